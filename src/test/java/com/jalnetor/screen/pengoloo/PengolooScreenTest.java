/*
 * Tests a dice-and-memory egg game. Each turn both dice are rolled and the player may pick eggs;
 * an egg whose value equals a die not yet used is won and moves to the player's row, while any
 * other egg goes back. Screen tests drive PengolooScreen by tapping the roll button and eggs, with
 * timed waits between taps. Logic tests work on EggBoard directly, including the computer's memory
 * of opened eggs, which findMatch and botPicks search.
 */
package com.jalnetor.screen.pengoloo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.TestGame;

import java.util.Arrays;

import org.junit.Test;
import ui.Popup;

public class PengolooScreenTest {

    /**
     * Returns the text of the first Label in the result popup's panel, or null if the panel has
     * none.
     */
    private static String bannerText() throws Exception {
        Popup popup = (Popup) TestGame.find("result");
        return TestGame.call(() -> {
            for (Actor actor : popup.panel.getChildren().toArray()) {
                if (actor instanceof Label) return ((Label) actor).getText().toString();
            }
            return null;
        });
    }

    /**
     * A free egg that does, or does not, show the value of an unused die, or -1.
     */
    private static int eggFor(PengolooScreen screen, boolean winning) throws Exception {
        // Scans eggs in index order, skipping won eggs and eggs that cannot be touched, and counts
        // an egg as winning when its value equals a die whose used flag is still clear; returns
        // the first egg whose outcome matches the request.
        return TestGame.call(() -> {
            EggBoard board = screen.board;
            for (int i = 0; i < EggBoard.EGGS; i++) {
                if (board.taken[i] || screen.eggs[i].getTouchable() != Touchable.enabled) continue;
                boolean wins = (!board.diceUsed[0] && board.values[i] == board.dice[0])
                        || (!board.diceUsed[1] && board.values[i] == board.dice[1]);
                if (wins == winning) return i;
            }
            return -1;
        });
    }

    private static void roll(PengolooScreen screen) throws Exception {
        // The 2.1-second wait lets the roll finish before any egg is tapped.
        TestGame.tap(screen.rollButton);
        TestGame.advance(2.1f);
    }

    @Test
    public void playsARoundAgainstTheComputerAndStartsTheNext() throws Exception {
        // The finally block puts two-player mode back for later tests.
        TestGame.get().setPlayMode("bot");
        try {
            PengolooScreen screen = TestGame.open(PengolooScreen::new);
            // Both players have five eggs already, so the next egg won ends the round.
            TestGame.run(() -> {
                MathUtils.random.setSeed(5);
                screen.board.wins[0] = 5;
                screen.board.wins[1] = 5;
            });
            boolean botPlayed = false;
            // Runs at most 100 half-second steps; each one rolls when the button shows, or, while
            // player 1 may pick (the egg group passes touches to its children), taps an egg.
            for (int step = 0; step < 100 && TestGame.find("btOk") == null; step++) {
                // botPlayed turns true once the turn reaches the computer; from then on player 1
                // aims for winning eggs, which end the round since both players start at five.
                if (screen.turn == 1) botPlayed = true;
                if (screen.rollButton.isVisible()) {
                    TestGame.tap(screen.rollButton);
                } else if (screen.turn == 0 && screen.eggGroup.getTouchable() == Touchable.childrenOnly) {
                    // Player 1 loses the first turn, so the computer gets its turn.
                    int egg = eggFor(screen, botPlayed);
                    // If no free egg of the wanted kind is left, one of the other kind is taken so
                    // that the turn still moves on.
                    if (egg < 0) egg = eggFor(screen, !botPlayed);
                    if (egg >= 0) TestGame.tap(screen.eggs[egg]);
                }
                TestGame.advance(0.5f);
            }
            assertNotNull("the round ends", TestGame.find("btOk"));
            assertTrue("the computer played a turn", botPlayed);
            // Starting from five each, the round ends when one side reaches six.
            assertEquals(6, Math.max(screen.board.wins[0], screen.board.wins[1]));

            // Confirming clears the wins and puts every egg back, unwon, at its home spot and full
            // scale.
            TestGame.tap(TestGame.find("btOk"));
            TestGame.advance(0.1f);
            assertNull(TestGame.find("result"));
            assertArrayEquals(new int[] {0, 0}, screen.board.wins);
            for (int i = 0; i < EggBoard.EGGS; i++) {
                assertFalse(screen.board.taken[i]);
                assertEquals(PengolooScreen.eggX(i), screen.eggs[i].getX(Align.center), 0.01f);
                assertEquals(1f, screen.eggs[i].getScaleX(), 0.01f);
            }
            assertEquals("the computer starts the second round and rolls by itself", 1, screen.turn);
            assertFalse(screen.rollButton.isVisible());
        } finally {
            TestGame.get().setPlayMode("2player");
        }
    }

    @Test
    public void aWonEggGoesToThePlayersRowALostOneBackAndTheSixthWinsAtOnce() throws Exception {
        PengolooScreen screen = TestGame.open(PengolooScreen::new);
        // In two-player mode, seed 2 fixes the dice.
        TestGame.run(() -> MathUtils.random.setSeed(2));
        roll(screen);
        int won = eggFor(screen, true);
        TestGame.tap(screen.eggs[won]);
        // The egg is disabled at once, so it cannot be tapped again while it moves to player 1's
        // first spot.
        assertEquals(Touchable.disabled, screen.eggs[won].getTouchable());
        TestGame.advance(1.7f);
        assertTrue(screen.board.taken[won]);
        assertEquals(1, screen.board.wins[0]);
        assertEquals(PengolooScreen.spotX(0), screen.eggs[won].getX(Align.center), 0.01f);
        assertEquals(PengolooScreen.spotY(0), screen.eggs[won].getY(Align.center), 0.01f);
        // The turn stays with player 1 after a win, leaving one more pick.
        assertEquals("one pick is left", 0, screen.turn);

        // A losing pick returns the egg to its home height, passes the turn to player 2 and shows
        // the roll button again.
        int lost = eggFor(screen, false);
        TestGame.tap(screen.eggs[lost]);
        TestGame.advance(1.6f);
        assertFalse(screen.board.taken[lost]);
        assertEquals(PengolooScreen.eggY(lost), screen.eggs[lost].getY(Align.center), 0.01f);
        assertEquals(1, screen.turn);
        assertTrue(screen.rollButton.isVisible());

        // Player 2 has five eggs: the sixth, won with the first pick, ends the round.
        TestGame.run(() -> screen.board.wins[1] = 5);
        roll(screen);
        TestGame.tap(screen.eggs[eggFor(screen, true)]);
        TestGame.advance(2.2f);
        assertEquals("Player 2 wins!", bannerText());
        assertEquals(1, screen.board.remaining);
    }

    @Test
    public void anEggUsesTheFirstUnusedDieOfItsValueAndATurnHasTwoPicks() {
        EggBoard board = new EggBoard();
        board.shuffle();
        int[] threes = new int[2];
        // Collects the indexes of the two eggs showing 3; other becomes the first egg that does
        // not show 3.
        for (int i = 0, n = 0; i < EggBoard.EGGS; i++) if (board.values[i] == 3) threes[n++] = i;
        int other = board.values[0] == 3 ? 1 : 0;
        while (board.values[other] == 3) other++;

        board.beginTurn();
        // The dice are set by hand after beginTurn, so the outcome does not depend on the roll.
        board.dice[0] = 3;
        board.dice[1] = 3;
        assertTrue(board.open(0, threes[0]));
        // With both dice showing 3, the first egg uses die 0 and leaves die 1 free for the second
        // egg.
        assertArrayEquals(new boolean[] {true, false}, board.diceUsed);
        assertTrue("a double wins both eggs of its value", board.open(0, threes[1]));
        assertFalse("two picks a turn", board.canPick(0));
        assertEquals(2, board.wins[0]);

        board.beginTurn();
        // Clears both flags and sets die 1 to 6, leaving die 0 at 3.
        board.diceUsed[0] = board.diceUsed[1] = false;
        board.dice[1] = 6;
        assertFalse(board.open(1, other));
        assertFalse(board.taken[other]);
        // The losing pick is not taken and still leaves player 2 a pick, until wins reach the
        // goal.
        assertTrue(board.canPick(1));
        board.wins[1] = EggBoard.GOAL;
        assertFalse("six eggs end the picking", board.canPick(1));
    }

    @Test
    public void theComputerLooksThroughItsThreeNewestMemoriesAndPicksTwoDifferentEggs() {
        EggBoard board = new EggBoard();
        board.shuffle();
        int[] fives = new int[2];
        // fives gets the two eggs showing 5, and others gets the first three eggs that do not.
        for (int i = 0, n = 0; i < EggBoard.EGGS; i++) if (board.values[i] == 5) fives[n++] = i;
        int[] others = new int[3];
        for (int i = 0, n = 0; n < 3; i++) if (board.values[i] != 5) others[n++] = i;

        board.beginTurn();
        board.open(0, fives[0]);
        for (int egg : others) board.open(0, egg);
        // Only the three newest memories are searched, and the five is the fourth.
        assertEquals("the five was opened four eggs ago", -1, board.findMatch(5, -1));
        // Opening the five again puts it at the front of memory, which lists eggs newest first.
        board.open(1, fives[0]);
        assertEquals(Arrays.asList(fives[0], others[2], others[1], others[0]), board.memory);
        assertEquals(fives[0], board.findMatch(5, -1));
        // A match is removed from memory, leaving three entries.
        assertEquals("found, it is forgotten", 3, board.memory.size());

        // fives[1] goes to the front but is marked won, so the search skips it, and fives[0] has
        // already been forgotten.
        board.memory.add(0, fives[1]);
        board.taken[fives[1]] = true;
        assertEquals("a won egg is passed over", -1, board.findMatch(5, -1));

        // Both dice show 5 and both fives are remembered: the two picks still differ.
        board.taken[fives[1]] = false;
        board.dice[0] = board.dice[1] = 5;
        for (int seed = 0; seed < 20; seed++) {
            MathUtils.random.setSeed(seed);
            // For each seed, botPicks runs on a fresh board holding the same values and dice, with
            // both fives in memory and no egg won.
            EggBoard copy = new EggBoard();
            System.arraycopy(board.values, 0, copy.values, 0, EggBoard.EGGS);
            System.arraycopy(board.dice, 0, copy.dice, 0, 2);
            copy.memory.addAll(Arrays.asList(fives[0], fives[1]));
            int[] picks = copy.botPicks();
            assertNotEquals(picks[0], picks[1]);
            assertTrue(picks[0] == fives[0] || picks[0] == fives[1]);
        }
    }
}
