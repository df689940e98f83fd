/*
 * Tests TroubleScreen and BoardLayout. One test runs a full game with player 1 on auto against a
 * bot. Others check how colour-relative track steps map onto shared ring cells, and drive
 * PlayerSlot directly for entering, exact-count moves, captures, bonus rolls and finishing. A
 * position of -1 is off the board. Steps 0 to 27 lie on the shared ring, where yellow's step is
 * red's minus 14, wrapped by 28. Steps 28 to 31 form each colour's own finish lane, with 31 the
 * last cell. The bot test restores "2player" in finally.
 */
package com.jalnetor.screen.trouble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.TestGame;

import org.junit.Test;

import troublegame.BoardLayout;

public class TroubleScreenTest {

    @Test
    public void thePlayerOnAutoRacesTheComputerRoundTheBoardAndTheGameStartsAgain() throws Exception {
        TestGame.get().setPlayMode("bot");
        try {
            final TroubleScreen screen = TestGame.open(TroubleScreen::new);
            // The seed makes the dice repeat, so the race finishes within the loop below.
            TestGame.run(() -> MathUtils.random.setSeed(9316));
            TestGame.advance(0.3f);
            TestGame.tap(TestGame.find("btPieces1"));
            TestGame.tap(TestGame.find("btStart"));
            assertEquals(2, screen.players.size());
            assertEquals(2, screen.players.get(1).variant);
            assertTrue(screen.players.get(1).isBot);
            assertTrue(screen.rollButton.isVisible());
            // btAuto0 puts player 1 on auto, so no further taps are needed until the game ends.
            TestGame.tap(TestGame.find("btAuto0"));
            Actor ok = null;
            // Allows up to 40 s of game time for btOk to appear.
            for (int i = 0; i < 40 && ok == null; i++) {
                TestGame.advance(1f);
                ok = TestGame.find("btOk");
            }
            assertNotNull("the game ends", ok);
            assertEquals(1, screen.finishedIds.size());
            TroubleScreen.PlayerSlot first = screen.players.get(screen.finishedIds.get(0) == 0 ? 0 : 1);
            // The finisher's first piece ends on 31, the last finish cell.
            assertEquals(31, first.positions[0]);
            assertTrue(first.done);

            TestGame.tap(ok);
            // After OK every player's first piece is back at -1 and no player is done.
            for (TroubleScreen.PlayerSlot slot : screen.players) {
                assertEquals(-1, slot.positions[0]);
                assertFalse(slot.done);
            }
        } finally {
            TestGame.get().setPlayMode("2player");
        }
    }

    @Test
    public void theRingIsSharedButEachColourHasItsOwnFinishLane() {
        assertEquals("red's 14th step is yellow's start", BoardLayout.toCell(2, 0), BoardLayout.toCell(0, 14));
        assertNotEquals(BoardLayout.toCell(0, 28), BoardLayout.toCell(2, 28));
        assertTrue(BoardLayout.isBonusCell(BoardLayout.toCell(0, 4)));
        assertFalse(BoardLayout.isBonusCell(BoardLayout.toCell(0, 28)));
    }

    @Test
    public void piecesEnterOnASixMoveOnlyByExactCountsAndCaptureOpponents() throws Exception {
        final TroubleScreen screen = TestGame.open(TroubleScreen::new);
        TestGame.advance(0.3f);
        TestGame.tap(TestGame.find("btStart"));
        final TroubleScreen.PlayerSlot red = screen.players.get(0), yellow = screen.players.get(1);
        TestGame.run(() -> {
            red.waiting = false;
            screen.rollButton.setVisible(false);
            red.lastRoll = 5;
        });
        // From the start a 5 allows no move and a 6 lets all four pieces enter. With a red piece
        // on the entry cell 0, only that piece can move.
        assertEquals(0, red.legalMoves().size);
        red.lastRoll = 6;
        assertEquals(4, red.legalMoves().size);
        red.positions[1] = 0;
        assertEquals("the entry cell holds one of red's own", 1, red.legalMoves().size);
        red.positions[1] = 27;
        red.positions[2] = 29;
        red.lastRoll = 2;
        // 27 + 2 lands on red's own piece at 29, and 27 + 5 = 32 is past 31. Only the exact 27 + 4
        // = 31 is allowed.
        assertFalse("own piece on 29", red.canMove(1));
        red.lastRoll = 5;
        assertFalse("past the last finish cell", red.canMove(1));
        red.lastRoll = 4;
        assertTrue(red.canMove(1));

        // Red moves 5 -> 10, the cell yellow's piece holds: it goes home; no bonus, no six: the turn passes.
        TestGame.run(() -> {
            red.positions[0] = 10;
            // Yellow's step 24 is red's step 10: 10 - 14 + 28.
            yellow.positions[3] = 10 - 14 + 28;
            red.lastRoll = 5;
            red.onTurnDone = () -> screen.currentIndex = 1;
            // The capture shows at once: yellow's piece is at -1 before any time passes.
            // onTurnDone runs only after 0.8 s of advance.
            red.movePieceAt(0);
        });
        assertEquals(-1, yellow.positions[3]);
        TestGame.advance(0.8f);
        assertEquals(1, screen.currentIndex);
        // Landing on a bonus corner (track 4) gives another roll.
        TestGame.run(() -> {
            screen.currentIndex = 0;
            red.positions[0] = 4;
            red.lastRoll = 3;
            red.movePieceAt(0);
        });
        assertTrue(red.waiting);
        assertTrue(screen.rollButton.isVisible());

        // Red's pieces on its four last cells are all home.
        TestGame.run(() -> screen.rollButton.setVisible(false));
        // Fills all four red positions with 28 to 31; allHome needs every piece in the finish
        // lane.
        System.arraycopy(new int[]{28, 29, 30, 31}, 0, red.positions, 0, 4);
        assertTrue(red.allHome());
        red.positions[0] = 20;
        assertFalse(red.allHome());
        assertArrayEquals(new int[]{20, 29, 30, 31}, red.positions);
    }
}
