/*
 * Plays a two-row shutter dice screen through `TestGame` helpers and reads its internal fields
 * directly. `shutters` is indexed `[row][n]` with n from 1 to 9; row 0 starts open and row 1
 * starts shut, as the reset checks show. The first test plays greedily with a fixed random seed
 * until the screen locks, then checks the restart. The second calls `closeShutter` and
 * `findSubsetsForSum` directly.
 */
package com.jalnetor.screen.doubleshutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.jalnetor.TestGame;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

import z7.Shutter;

public class DoubleShutterScreenTest {

    @Test
    public void rollsAndShutsFlapsUntilNoRowCanMakeTheSumThenStartsOver() throws Exception {
        DoubleShutterScreen screen = TestGame.open(DoubleShutterScreen::new);
        // The seed is set on the game thread so the sequence of rolls repeats on every run.
        TestGame.run(() -> MathUtils.random.setSeed(11));
        int roundsBefore = TestGame.call(() -> screen.game.getSettings().getInteger("rounds_played", 0));
        int shut = 0;
        // Capping the game at 40 rolls makes a screen that never locks fail the assertion instead
        // of looping forever.
        for (int roll = 0; roll < 40 && !screen.locked; roll++) {
            TestGame.tap(screen.rollButton);
            TestGame.advance(1.1f);
            boolean tapped = true;
            // Each pass taps one touchable flap, taking the highest number in the bottom row
            // before the top row, until none is left.
            while (tapped && !screen.locked) {
                tapped = false;
                for (int row = 0; row < 2 && !tapped; row++) {
                    for (int n = 9; n >= 1 && !tapped; n--) {
                        if (screen.shutters[row][n].isTouchable()) {
                            TestGame.tap(screen.shutters[row][n]);
                            shut++;
                            tapped = true;
                        }
                    }
                }
            }
        }
        assertTrue("the game ends", screen.locked);
        assertTrue(shut > 0);
        assertTrue(screen.overlayGroup.isVisible());
        assertEquals("Game over", screen.messageLabel.getText().toString());

        // After two seconds the round resets: unlocked, bottom row open, top row shut, and
        // `rounds_played` up by one.
        TestGame.advance(2f);
        assertFalse(screen.locked);
        for (int n = 1; n <= 9; n++) {
            assertTrue(screen.shutters[0][n].isOpen());
            assertFalse(screen.shutters[1][n].isOpen());
        }
        assertTrue(screen.rollButton.isVisible());
        assertEquals(roundsBefore + 1, (int) TestGame.call(() -> screen.game.getSettings().getInteger("rounds_played", 0)));
    }

    @Test
    public void aTopFlapOpensWhenTheBottomFlapUnderItIsShut() throws Exception {
        DoubleShutterScreen screen = TestGame.open(DoubleShutterScreen::new);
        TestGame.advance(0.1f);
        // At the start the top row is all shut, so sum 5 has no subset there. In the bottom row 5,
        // 4+1 and 3+2 use every number from 1 to 5.
        assertEquals(Collections.emptySet(), screen.findSubsetsForSum(1, 5));
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3, 4, 5)), screen.findSubsetsForSum(0, 5));

        TestGame.run(() -> {
            // With 10 remaining, shutting bottom 3 leaves 7. That opens top flap 7, and with 3
            // gone only 1+2 make 3.
            screen.remainingSum = 10;
            screen.closeShutter(0, 3);
        });
        Shutter top = screen.shutters[1][7];
        assertTrue(top.isOpen());
        assertTrue("the opened flap can make the 7 left", top.isTouchable());
        assertFalse(screen.shutters[0][3].isOpen());
        assertEquals(new HashSet<>(Arrays.asList(7)), screen.findSubsetsForSum(1, 7));
        assertEquals("a shut flap is not played again", new HashSet<>(Arrays.asList(1, 2)), screen.findSubsetsForSum(0, 3));
    }
}
