/*
 * Exercises the Sorry screen in two ways: a whole bot game driven by simulated taps, and direct
 * setup of PlayerGroup state (positions, moveKey, afterMove) before calling its move methods.
 * Every state change runs inside TestGame.run or call. TestGame.advance then lets the timed moves
 * and callbacks finish before the asserts read positions. Positions are path indices relative to
 * each colour, SorryGeometry maps them to board cells, and a pawn sent back or reset holds -2. The
 * bot test switches play mode to "bot" and restores "2player" in finally, so later tests start in
 * two-player mode.
 */
package com.jalnetor.screen.sorry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.TestGame;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import sorrygame.SorryGeometry;

public class SorryScreenTest {

    /**
     * Does what a person would do next: draw a card, tap the highlighted pawn, or take the first
     * choice offered.
     */
    private static void playHuman(final SorryScreen screen) throws Exception {
        // Checks run in a fixed order: the deck, then the first pawn, then the board choice. Each
        // call makes at most one tap, so the caller must advance time between calls.
        Actor deck = TestGame.find("deck");
        if (TestGame.call(deck::isTouchable)) {
            TestGame.tap(deck);
            return;
        }
        SorryScreen.PlayerGroup me = screen.players.get(0);
        // Only the first pawn is checked, because it is the only pawn the bot test places near
        // home; a touchable pawn means the game waits for it to be picked.
        if (TestGame.call(() -> me.pawns[0].isTouchable())) {
            TestGame.tap(me.pawns[0]);
            return;
        }
        if (TestGame.call(screen.boardSelect::isVisible)) {
            Actor choice = TestGame.find("btChoice1");
            // If btChoice1 is missing or not touchable, the loop tries btStep1, btStep2 and so on
            // until one is touchable. The loop has no upper bound, so it relies on a touchable
            // button existing while boardSelect is visible.
            for (int steps = 1; choice == null || !TestGame.call(choice::isTouchable); steps++)
                choice = TestGame.find("btStep" + steps);
            TestGame.tap(choice);
        }
    }

    @Test
    public void thePlayerDrawsAndBringsAPawnHomeBeforeTheComputerAndTheRoundStartsAgain() throws Exception {
        TestGame.get().setPlayMode("bot");
        try {
            final SorryScreen screen = TestGame.open(SorryScreen::new);
            // The seed is set through run after the screen opens and before setup, so the card
            // sequence repeats from run to run.
            TestGame.run(() -> MathUtils.random.setSeed(2));
            TestGame.advance(0.3f);
            TestGame.tap(TestGame.find("btPieces1"));
            TestGame.tap(TestGame.find("btStart"));
            // After btPieces1 and btStart, these asserts pin the setup the rest of the test
            // depends on: two players, the second yellow and a bot.
            assertEquals(2, screen.players.size());
            assertEquals("yellow", screen.players.get(1).colorName);
            assertTrue(screen.players.get(1).bot);
            // The player's pawn has come round the board and waits in its safety lane, 4 from home.
            TestGame.run(() -> {
                SorryScreen.PlayerGroup me = screen.players.get(0);
                // The logic position and the pawn actor move together; the actor sits 25 below the
                // cell centre with bottom alignment, so the drawn pawn matches position 60.
                me.positions[0] = 60;
                float[] c = SorryGeometry.positionOf(0, 60);
                me.pawns[0].setPosition(c[0], c[1] - 25f, Align.bottom);
            });
            Actor ok = null;
            // Allows up to 120 actions at 0.5 s each, about 60 s of game time, and stops as soon
            // as btOk shows that the round is over.
            for (int i = 0; i < 120 && ok == null; i++) {
                playHuman(screen);
                TestGame.advance(0.5f);
                ok = TestGame.find("btOk");
            }
            assertNotNull("the round ends", ok);
            // Red alone finished: its pawn went from 60 to 64, four steps on, which the next
            // assert confirms.
            assertEquals(Arrays.asList("red"), screen.finishedNames);
            assertEquals(64, screen.players.get(0).positions[0]);

            TestGame.tap(ok);
            // Tapping OK clears the finish list and puts every player's first pawn back at -2.
            assertTrue(screen.finishedNames.isEmpty());
            for (SorryScreen.PlayerGroup player : screen.players) assertEquals(-2, player.positions[0]);
        } finally {
            TestGame.get().setPlayMode("2player");
        }
    }

    @Test
    public void theDeckHoldsFortyFiveCards() throws Exception {
        GobbletLogic deck = TestGame.call(() -> new GobbletLogic(1082f, 1091f));
        // Card names are strings, so each count goes through Collections.frequency on the name.
        assertEquals(45, deck.cards.size());
        assertEquals(5, Collections.frequency(deck.cards, "1"));
        assertEquals(4, Collections.frequency(deck.cards, "13"));
        assertEquals(0, Collections.frequency(deck.cards, "6"));
    }

    @Test
    public void movesStopAtHomeBackUpRoundTheStartAndSlideOnlyOnOtherColoursSlides() throws Exception {
        final SorryScreen screen = TestGame.open(SorryScreen::new);
        TestGame.advance(0.3f);
        TestGame.tap(TestGame.find("btStart"));
        final SorryScreen.PlayerGroup red = screen.players.get(0), yellow = screen.players.get(1);
        // relativePos is checked as the inverse of cellOf for colour 0; cellOf gives -1 for red's
        // path 59, which maps to no ring cell.
        assertEquals("path 0 is the cell after the start", 5, SorryGeometry.cellOf(0, 0));
        assertEquals(0, screen.relativePos(0, 5));
        assertEquals(-1, SorryGeometry.cellOf(0, 59));
        // Worked example: 1 - 4 = -3, which wraps to 57, so the path wraps with a length of 60.
        assertEquals("backing 4 from path 1 wraps past the start", 57, red.advance(1, -4));
        // With a red pawn on 10, red cannot land there. Path 64 is still legal and 65 is not, so
        // 64 is the furthest position.
        red.positions[1] = 10;
        assertFalse("red's own pawn", red.isLegal(10));
        assertTrue(red.isLegal(64));
        assertFalse(red.isLegal(65));
        // These slideLength results are pinned as given. The move below relies on a slide of 3
        // that starts at red's path 26.
        assertEquals(0, SorryGeometry.slideLength(0, 1));
        assertEquals(3, SorryGeometry.slideLength(2, 1));
        assertEquals(-1, SorryGeometry.slideLength(2, 2));

        // Red lands on the start of yellow's first slide (cell 31, red's path 26) and slides to
        // its end, sending home the yellow pawn standing on the way.
        TestGame.run(() -> {
            // afterMove is a no-op so the turn does not move on. onArrive(0) runs the landing
            // logic for pawn 0 as if it had just reached 26.
            red.moveKey = "3";
            red.afterMove = () -> { };
            red.positions[0] = 26;
            // Yellow's pawn is set on ring cell 33, converted to yellow's own path with colour
            // index 2. Red's path 26 is cell 31 (path 0 is cell 5), so the slide to 29 (cell 34)
            // passes over cell 33.
            yellow.positions[0] = screen.relativePos(2, 33);
            red.onArrive(0);
        });
        // 1.5 s covers the slide before the positions are read.
        TestGame.advance(1.5f);
        assertEquals(29, red.positions[0]);
        assertEquals(-2, yellow.positions[0]);
    }

    @Test
    public void theSorryCardTakesAPawnFromStartOntoAnOpponentAndSendsItHome() throws Exception {
        final SorryScreen screen = TestGame.open(SorryScreen::new);
        TestGame.advance(0.3f);
        TestGame.tap(TestGame.find("btStart"));
        final SorryScreen.PlayerGroup red = screen.players.get(0), yellow = screen.players.get(1);
        TestGame.run(() -> {
            // Yellow's third pawn sits on its path 40. collectOptions for red's first two pawns
            // with card "13" must add exactly two options.
            yellow.positions[2] = 40;
            red.moveKey = "13";
            red.options.clear();
            red.collectOptions(0);
            red.collectOptions(1);
        });
        assertEquals(2, red.options.size());
        assertEquals(Arrays.asList("swap"), Arrays.asList(red.options.get(0).keySet().toArray()));
        TestGame.run(() -> {
            red.afterMove = () -> { };
            red.selectedPawn = 0;
            // The first target from findTargets is the yellow pawn. applySwap puts red's pawn 0 on
            // that cell and sends yellow's pawn to -2. Cells are compared through cellOf because
            // path numbers differ per colour.
            red.applySwap(screen.findTargets(red).get(0));
        });
        TestGame.advance(1f);
        assertEquals(SorryGeometry.cellOf(2, 40), SorryGeometry.cellOf(0, red.positions[0]));
        assertEquals(-2, yellow.positions[2]);
    }

    @Test
    public void aSevenSplitWhoseSecondPawnCannotMoveEndsTheTurn() throws Exception {
        final SorryScreen screen = TestGame.open(SorryScreen::new);
        TestGame.advance(0.3f);
        TestGame.tap(TestGame.find("btStart"));
        final SorryScreen.PlayerGroup red = screen.players.get(0);
        // An array holds the flag because the lambda cannot assign a local variable.
        final boolean[] done = {false};
        // Red plays 3 of the 7 with its first pawn; the other 4 would take the second pawn past home.
        TestGame.run(() -> {
            red.moveKey = "7";
            red.afterMove = () -> done[0] = true;
            red.positions[0] = 10;
            red.positions[1] = 62;
            // Pawn 0 takes 3 of the 7 (10 to 13). The remaining 4 would take pawn 1 from 62 to 66,
            // past 64, so no follow-up move exists.
            red.prepareSevenFollowUp(0, 3, Arrays.asList(1));
        });
        TestGame.advance(1f);
        assertEquals(13, red.positions[0]);
        // A tap on a pawn that has nothing to do changes nothing.
        TestGame.run(() -> red.onPawnClick(1));
        TestGame.advance(1f);
        assertEquals(62, red.positions[1]);
        assertTrue("the turn passes on", done[0]);
    }
}
