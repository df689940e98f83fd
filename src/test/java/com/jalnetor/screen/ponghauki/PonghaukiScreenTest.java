/*
 * Tests the Ponghauki screen, which is built on BoardLogic and the MorrisScreen slots shared with
 * tapatan. The first test plays a seeded game against the computer until the end dialog appears.
 * The second uses a scripted four-tap opening that leaves player 1 with no move. The third calls
 * BoardLogic.findMove directly on a set position. The first test restores the 2player mode in its
 * finally block, so later tests start in that mode even if an assertion fails.
 */
package com.jalnetor.screen.ponghauki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.TestGame;
import com.jalnetor.screen.tapatan.BoardLogic;
import com.jalnetor.screen.tapatan.MorrisScreen;
import com.jalnetor.screen.tapatan.TapatanScreenTest;

import org.junit.Test;

public class PonghaukiScreenTest {

    @Test
    public void computerBlocksThePlayerAndTheBoardClears() throws Exception {
        TestGame.get().setPlayMode("bot");
        try {
            final PonghaukiScreen screen = TestGame.open(PonghaukiScreen::new);
            // Seeding MathUtils.random inside the game's run makes the computer's choices repeat
            // from run to run.
            TestGame.run(() -> MathUtils.random.setSeed(5));
            Actor ok = null;
            // The loop runs up to 100 times. Each pass advances 1.6 seconds, then plays the
            // player's move through TapatanScreenTest.playFirstMove unless the OK button is
            // already showing.
            for (int move = 0; move < 100 && ok == null; move++) {
                TestGame.advance(1.6f);
                ok = TestGame.find("btOk");
                if (ok == null) TapatanScreenTest.playFirstMove(screen);
            }
            assertNotNull("the game ends", ok);
            // The game must end with turn at 1 and player 1 blocked.
            assertEquals(1, screen.turn);
            assertTrue("the player has no move", screen.board.isBlocked(1));

            TestGame.tap(ok);
            // After OK, every slot on both sides must hold -1 as its occupant.
            for (int side = 0; side < 2; side++)
                for (MorrisScreen.Slot slot : screen.playerSlots.get(side))
                    assertEquals(-1, slot.occupant);
        } finally {
            TestGame.get().setPlayMode("2player");
        }
    }

    @Test
    public void aPlayerLeftWithoutAMoveLoses() throws Exception {
        final PonghaukiScreen screen = TestGame.open(PonghaukiScreen::new);
        // Player 1 on 1 and 4, player 2 on 0 and 3: the empty 2 touches only player 2.
        int[] points = {1, 0, 4, 3};
        // The taps alternate between players in the order 1, 0, 4, 3, and each tap waits 0.5
        // seconds first.
        for (int point : points) {
            TestGame.advance(0.5f);
            TestGame.tap(screen.hintImages.get(point));
        }
        TestGame.advance(1.6f);
        assertNotNull(TestGame.find("btOk"));
        assertEquals(2, screen.getCurrentPlayer());
        assertTrue(screen.board.isBlocked(1));
    }

    @Test
    public void computerTakesTheMoveThatBlocksThePlayer() {
        MathUtils.random.setSeed(2);
        // The board has 5 points and 2 tokens a side and uses the screen's adjacency and noLinks
        // tables.
        BoardLogic board = new BoardLogic(5, 2, PonghaukiScreen.adjacency, PonghaukiScreen.noLinks);
        // Player 1 on 1 and 4, player 2 on 3 and 2: 2 -> 0 leaves 2 empty between player 2's tokens.
        board.move(0, 0, 1);
        // move takes a 0-based side, while findMove, isBlocked and findLine take player numbers 1
        // and 2, as the position comment shows.
        board.move(1, 0, 3);
        board.move(0, 1, 4);
        board.move(1, 1, 2);
        BoardLogic.GobbletMove move = board.findMove(2);
        // The expected move takes slot 1, the token on point 2, to point 0.
        assertEquals(1, move.slotIndex);
        assertEquals(0, move.point);
        board.move(1, move.slotIndex, move.point);
        assertTrue(board.isBlocked(1));
        // findLine(2) returns null because the blocking move forms no line; the win comes only
        // from the block.
        assertNull(board.findLine(2));
    }
}
