/*
 * Drives the crocodile screen. The teeth and penalty steppers set how many teeth show and how many
 * of them bite. The start button deals the rings, and each tap spends one tooth until the last
 * bite locks the board and brings the setup controls back. The asserts are consistent with teeth
 * starting at 10 and the penalty at 1, and the penalty is kept below the tooth count.
 */
package com.jalnetor.screen.crocodile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.jalnetor.TestGame;

import org.junit.Test;

public class CrocodileScreenTest {

    @Test
    public void pressesTeethUntilTheLastBiteThenTheStartButtonComesBack() throws Exception {
        CrocodileScreen screen = TestGame.open(CrocodileScreen::new);
        TestGame.advance(1f);
        assertEquals(Touchable.enabled, screen.startButton.getTouchable());
        // Three bites among six teeth.
        for (int i = 0; i < 4; i++) TestGame.tap(screen.teeth.findActor("btLess"));
        for (int i = 0; i < 2; i++) TestGame.tap(screen.penalty.findActor("btMore"));
        // Four btLess taps took the teeth from 10 to 6, and two btMore taps raised the penalty
        // from 1 to 3.
        assertEquals(6, screen.teeth.value);
        assertEquals(3, screen.penalty.value);
        TestGame.tap(screen.startButton);
        TestGame.advance(1f);
        assertEquals(6, screen.selectedRings.size);
        int bites = 0;
        for (CrocodileScreen.Ring ring : screen.rings) {
            if (!ring.isVisible()) continue;
            if (ring.selected) bites++;
            TestGame.tap(ring);
            assertEquals("a pressed tooth is spent", Touchable.disabled, ring.getTouchable());
            TestGame.advance(1f);
            // The break comes before the jaw check because the third bite ends the round and
            // leaves the board disabled.
            if (bites == 3) break;
            assertEquals("the jaw opens again after a bite", Touchable.enabled, screen.board.getTouchable());
        }
        assertEquals(3, bites);
        assertEquals("the last bite ends the round", Touchable.disabled, screen.board.getTouchable());
        // After 1.5 s the round is over: the teeth stepper shows again and the start button takes
        // taps.
        TestGame.advance(1.5f);
        assertTrue(screen.teeth.isVisible());
        assertEquals(Touchable.enabled, screen.startButton.getTouchable());
        TestGame.tap(screen.startButton);
        TestGame.advance(1f);
        for (CrocodileScreen.Ring ring : screen.rings) {
            if (ring.isVisible()) assertEquals("a new round sets every tooth back", Touchable.enabled, ring.getTouchable());
        }
    }

    @Test
    public void aTapNearTheEdgeOfTheStartButtonStarts() throws Exception {
        CrocodileScreen screen = TestGame.open(CrocodileScreen::new);
        TestGame.advance(1f);
        TestGame.run(() -> {
            // The touch lands at 97% of the width and 95% of the height, near the button's
            // top-right corner, well inside its bounds but far from the centre.
            Vector2 point = screen.startButton.localToStageCoordinates(
                    new Vector2(screen.startButton.getWidth() * 0.97f, screen.startButton.getHeight() * 0.95f));
            screen.stage.stageToScreenCoordinates(point);
            screen.stage.touchDown((int) point.x, (int) point.y, 0, 0);
            screen.stage.touchUp((int) point.x, (int) point.y, 0, 0);
        });
        assertEquals("the round started", Touchable.disabled, screen.startButton.getTouchable());
    }

    @Test
    public void thePenaltyStaysBelowTheToothCount() throws Exception {
        CrocodileScreen screen = TestGame.open(CrocodileScreen::new);
        TestGame.run(() -> {
            // Starting from 1, a step of 8 reaches 9, one below the starting ten teeth.
            screen.penalty.step(8);
            assertEquals(9, screen.penalty.value);
            // Dropping the teeth to 4 pulls the penalty from 9 down to 3. A later step up stays
            // capped at 3, and teeth at 2 leave a penalty of 1.
            screen.teeth.step(-6);
            assertEquals(4, screen.teeth.value);
            assertEquals("the bites are pulled down to one below the teeth", 3, screen.penalty.value);
            screen.penalty.step(1);
            assertEquals(3, screen.penalty.value);
            screen.teeth.step(-5);
            assertEquals(2, screen.teeth.value);
            assertEquals(1, screen.penalty.value);
            // restoreRings(5, 2) shows five rings and hides two bites among them, which the loop
            // below counts.
            screen.restoreRings(5, 2);
        });
        int shown = 0, bites = 0;
        for (CrocodileScreen.Ring ring : screen.rings) {
            if (ring.isVisible()) shown++;
            if (ring.selected) bites++;
            if (ring.selected) assertTrue("bites hide only among the shown teeth", ring.isVisible());
        }
        assertEquals(5, shown);
        assertEquals(2, bites);
    }
}
