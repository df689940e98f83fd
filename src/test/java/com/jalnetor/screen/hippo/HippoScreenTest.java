/*
 * Plays one round of the hippo screen with a fixed random seed until the hippo is full, then
 * checks that a new round is dealt and counted in the saved settings. The loop reacts to what the
 * screen shows: it taps the roll button when that is visible, otherwise the lit tile, then taps
 * the hippo's head once for each step that tile gave.
 */
package com.jalnetor.screen.hippo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.jalnetor.TestGame;

import board.GobbletLogic;

import org.junit.Test;

public class HippoScreenTest {

    @Test
    public void feedingTheHippoUntilItIsFullStartsANewRound() throws Exception {
        HippoScreen screen = TestGame.open(HippoScreen::new);
        // A fixed seed makes the rolls and the lit tiles the same on every run.
        TestGame.run(() -> MathUtils.random.setSeed(7));
        int roundsBefore = TestGame.call(() -> screen.game.getSettings().getInteger("rounds_played", 0));
        TestGame.advance(0.2f);
        assertTrue("30 taps on the board, 5 to 10 fewer to fill the hippo", screen.movesLeft >= 20 && screen.movesLeft <= 25);
        TestGame.tap(screen.tiles[0]);
        assertFalse("an unlit tile cannot be picked", screen.tiles[0].isUsed());
        // A short round: the hippo is full after the next three taps.
        TestGame.run(() -> screen.movesLeft = 3);

        int fed = 0;
        // Capped at 40 steps so that a screen which never finishes fails the assertion instead of
        // hanging.
        for (int step = 0; step < 40 && !screen.finished; step++) {
            GobbletLogic lit = null;
            // Keeps the last touchable tile, or null when none is lit.
            for (GobbletLogic tile : screen.tiles) if (tile.isTouchable()) lit = tile;
            if (screen.rollButton.isVisible()) {
                TestGame.tap(screen.rollButton);
                TestGame.advance(1.4f);
            } else if (lit != null) {
                int left = screen.movesLeft;
                TestGame.tap(lit);
                TestGame.advance(0.9f);
                // Tapping a lit tile sets pendingSteps to the tile's count, and the head taps
                // below use those steps up.
                assertEquals(lit.getCount(), screen.pendingSteps);
                for (int tap = lit.getCount(); tap > 0 && !screen.finished; tap--) {
                    TestGame.tap(screen.headImage);
                    TestGame.advance(0.25f);
                }
                // Each head tap spends one move; clamping at 0 covers a count larger than the
                // moves left, e.g. 3 left and a count of 5 give 0 on both sides.
                assertEquals(Math.max(0, left - lit.getCount()), Math.max(0, screen.movesLeft));
                fed++;
            } else {
                TestGame.advance(0.5f);
            }
        }
        assertTrue("the hippo is full", screen.finished);
        assertTrue(fed > 0);

        // After 2.2 seconds the full hippo's round is over: tiles are unused, the roll button
        // shows and rounds_played is one higher.
        TestGame.advance(2.2f);
        assertFalse(screen.finished);
        for (GobbletLogic tile : screen.tiles) assertFalse(tile.isUsed());
        assertTrue(screen.rollButton.isVisible());
        assertEquals(roundsBefore + 1, (int) TestGame.call(() -> screen.game.getSettings().getInteger("rounds_played", 0)));
    }
}
