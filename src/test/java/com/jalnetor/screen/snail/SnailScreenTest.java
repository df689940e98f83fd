/*
 * Tests the snail race. One test seeds the random source, sets every snail one step before the
 * finish and taps roll until the result banner shows. It expects five distinct finishers, all at
 * step 8, and a full reset after OK. The other calls advanceByDice and moveSnail directly to check
 * which snail each die moves, doubles, stopping at the finish and the roll button coming back when
 * nothing can move.
 */
package com.jalnetor.screen.snail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.jalnetor.TestGame;

import java.util.HashSet;

import org.junit.Test;

import snailrace.BoardSelectDialog;

public class SnailScreenTest {

    @Test
    public void rollsUntilFiveSnailsAreHomeThenLinesThemUpAgain() throws Exception {
        SnailScreen screen = TestGame.open(SnailScreen::new);
        TestGame.run(() -> {
            MathUtils.random.setSeed(2);
            // Every snail one square before the finish, so a few rolls decide the race.
            for (int i = 0; i < 6; i++) screen.moveSnail(i, 7);
        });
        // This waits for the moves to play out before the roll button is expected back.
        TestGame.advance(3.2f);
        assertTrue(screen.rollButton.isVisible());
        for (int roll = 0; roll < 30 && TestGame.find("result") == null; roll++) {
            if (screen.rollButton.isVisible()) TestGame.tap(screen.rollButton);
            TestGame.advance(2f);
        }
        assertNotNull(TestGame.find("result"));
        assertTrue(screen.gameOver);
        // The race ends with five finishers even though six snails run.
        assertEquals(5, screen.finishOrder.size());
        assertEquals("each finisher once", 5, new HashSet<>(screen.finishOrder).size());
        for (int i : screen.finishOrder) assertEquals(8, screen.snails[i].getStep());
        TestGame.tap(TestGame.find("btOk"));
        assertNull(TestGame.find("result"));
        assertFalse(screen.gameOver);
        assertTrue(screen.finishOrder.isEmpty());
        for (BoardSelectDialog snail : screen.snails) {
            assertEquals(0, snail.getStep());
            assertFalse(snail.isFinished());
        }
        assertTrue(screen.rollButton.isVisible());
    }

    @Test
    public void eachDieMovesItsSnailAndADoubleMovesOneSnailTwice() throws Exception {
        SnailScreen screen = TestGame.open(SnailScreen::new);
        TestGame.run(() -> {
            // A die value of n moves snails[n - 1]. The double 3, 3 moves snails[2] twice, to step
            // 2, while 1 and 6 move snails[0] and snails[5] once each and leave snails[1] alone.
            screen.advanceByDice(3, 3);
            assertEquals(2, screen.snails[2].getStep());
            screen.advanceByDice(1, 6);
            assertEquals(1, screen.snails[0].getStep());
            assertEquals(1, screen.snails[5].getStep());
            assertEquals(0, screen.snails[1].getStep());
        });
        TestGame.advance(1f);
        TestGame.run(() -> {
            // A move past the finish stops on it, and a snail at the finish moves no more.
            assertEquals(1, screen.moveSnail(2, 9));
            assertEquals(8, screen.snails[2].getStep());
            assertEquals(0, screen.moveSnail(2, 1));
        });
        TestGame.advance(3f);
        assertTrue(screen.snails[2].isFinished());
        assertEquals(1, screen.finishOrder.size());
        assertEquals(2, (int) screen.finishOrder.get(0));
        assertFalse(screen.snails[0].isFinished());
        // Hiding the button first shows that advanceByDice itself brings it back: 3, 3 names only
        // snails[2], which has already finished.
        TestGame.run(() -> screen.rollButton.setVisible(false));
        TestGame.run(() -> screen.advanceByDice(3, 3));
        assertTrue("no snail can move, so the dice come back", screen.rollButton.isVisible());
    }
}
