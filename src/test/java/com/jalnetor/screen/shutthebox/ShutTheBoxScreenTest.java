/*
 * Tests the shut-the-box screen. The first test plays a seeded game, always tapping the highest
 * touchable number, until the box is shut or the message group shows that no move is left, and
 * then expects the board to reset. The second calls findCombinations directly. The third forces a
 * win and checks that the new board's roll button still responds.
 */
package com.jalnetor.screen.shutthebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.jalnetor.TestGame;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class ShutTheBoxScreenTest {

    @Test
    public void playsUntilTheBoxIsShutOrNoMoveIsLeftThenStartsOver() throws Exception {
        ShutTheBoxScreen screen = TestGame.open(ShutTheBoxScreen::new);
        // The seed is set after the screen opens, so it fixes the rolls made from here on.
        TestGame.run(() -> MathUtils.random.setSeed(3));
        TestGame.advance(0.7f);
        boolean over = false;
        for (int roll = 0; roll < 30 && !over; roll++) {
            TestGame.tap(screen.rollButton);
            TestGame.advance(2.1f);
            while (true) {
                ShutTheBoxScreen.NumberTile open = null;
                // This scans from 9 down to 1 and picks the highest touchable tile. The inner
                // while loop stops when no tile is touchable, that is, when nothing more can be
                // closed for this roll.
                for (int n = 9; n >= 1 && open == null; n--) {
                    if (screen.tiles[n].isTouchable()) open = screen.tiles[n];
                }
                if (open == null) break;
                TestGame.tap(open);
                TestGame.advance(0.1f);
            }
            // The game is over either when the message group shows or when all nine numbers are
            // closed; otherwise the test waits before the next roll.
            if (screen.messageGroup.isVisible() || screen.closedNumbers.size() == 9) {
                over = true;
            } else {
                TestGame.advance(0.7f);
            }
        }
        assertTrue("the game ends", over);
        // This waits for the reset, then expects an empty closed set and a roll button that is
        // visible and accepts touches.
        TestGame.advance(2.5f);
        assertTrue(screen.closedNumbers.isEmpty());
        assertTrue(screen.rollButton.isVisible());
        assertEquals(Touchable.enabled, screen.rollButton.getTouchable());
    }

    @Test
    public void combinationsUseAtMostThreeOpenNumbers() throws Exception {
        ShutTheBoxScreen screen = TestGame.open(ShutTheBoxScreen::new);
        java.util.List<Integer> all = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9);
        // Results are compared as sets, so order does not matter. A start of 3 toward 5 adds 2,
        // toward 6 adds 2 and 1, and 9 alone meets 9. From 1, two more numbers from 1 to 4 reach
        // at most 1 + 4 + 3 = 8, so 12 gives null, as does a start of 5 above the target 4.
        assertEquals(new HashSet<>(Arrays.asList(3, 2)), new HashSet<>(screen.findCombinations(3, 5, all, 3)));
        assertEquals(new HashSet<>(Arrays.asList(3, 2, 1)), new HashSet<>(screen.findCombinations(3, 6, all, 3)));
        assertEquals(Arrays.asList(9), screen.findCombinations(9, 9, all, 3));
        assertNull("12 cannot be reached from 1 with two more numbers", screen.findCombinations(1, 12, Arrays.asList(1, 2, 3, 4), 3));
        assertNull(screen.findCombinations(5, 4, all, 3));
    }

    @Test
    public void afterAWonGameTheNewBoardTakesARollAgain() throws Exception {
        ShutTheBoxScreen screen = TestGame.open(ShutTheBoxScreen::new);
        TestGame.advance(0.7f);
        TestGame.run(screen::winGame);
        TestGame.advance(2.5f);
        assertTrue(screen.rollButton.isVisible());
        TestGame.tap(screen.rollButton);
        // The roll button must hide on this tap, which shows it still takes input once the
        // post-win board is laid out.
        assertFalse("the roll button answers", screen.rollButton.isVisible());
    }
}
