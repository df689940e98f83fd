/*
 * Plays one seeded round of the shake-bite screen to its end. Each step taps a lit tooth when
 * there is one: an ordinary tooth first, then the bite tooth. When nothing is lit it taps the roll
 * button, and otherwise it just lets time pass. Once the jaw shuts, the test waits two seconds and
 * expects a fresh board and a rounds_played setting one higher.
 */
package com.jalnetor.screen.shakebite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.jalnetor.TestGame;

import org.junit.Test;

import tile.DiceTile;

public class ShakeBiteScreenTest {

    @Test
    public void pressingMatchedTeethUntilTheBiteToothShutsTheJawThenStartsOver() throws Exception {
        // Seeding the shared random generator makes the rolled faces repeat from run to run, so
        // the 60-step loop takes the same path every time.
        TestGame.run(() -> MathUtils.random.setSeed(5));
        ShakeBiteScreen screen = TestGame.open(ShakeBiteScreen::new);
        // The count is read before the round because the settings may already hold a value, so the
        // final check compares against this starting number rather than against zero.
        int roundsBefore = TestGame.call(() -> screen.game.getSettings().getInteger("rounds_played", 0));
        TestGame.advance(0.1f);
        int pressed = 0;
        for (int step = 0; step < 60 && !screen.locked; step++) {
            // One ordinary tooth first, then the bite tooth as soon as it lights.
            DiceTile lit = null;
            for (DiceTile tile : screen.tiles) {
                if (!tile.isTouchable()) continue;
                if (lit != null) assertEquals("only teeth of the rolled face light", lit.getFace(), tile.getFace());
                // The first touchable tile is taken, and a later one replaces it when its target
                // flag equals (pressed > 0). Example: if an ordinary tile A and a target tile B
                // are both lit, pressed 0 keeps A, because B's flag true differs from false;
                // pressed 1 switches to B.
                if (lit == null || tile.isTarget() == (pressed > 0)) lit = tile;
            }
            if (lit != null) {
                for (DiceTile tile : screen.tiles) {
                    // Every tile still in the dice group that shows the lit face must be touchable
                    // too, not just the one that will be tapped.
                    if (tile.getParent() == screen.diceGroup && tile.getFace() == lit.getFace()) assertTrue(tile.isTouchable());
                }
                TestGame.tap(lit);
                TestGame.advance(0.8f);
                pressed++;
                // This check is skipped once the jaw has locked, because the tooth that shut it is
                // not expected to sit in the tray.
                if (!screen.locked) assertSame("a pressed tooth goes to the tray", screen.trayGroup, lit.getParent());
            } else if (screen.rollButton.isVisible()) {
                TestGame.tap(screen.rollButton);
                TestGame.advance(1.3f);
            } else {
                TestGame.advance(0.3f);
            }
        }
        assertTrue("the bite tooth shuts the jaw", screen.locked);
        assertTrue("an ordinary tooth went to the tray first", pressed >= 2);
        assertTrue(screen.hamClosed.isVisible());

        TestGame.advance(2f);
        assertFalse(screen.locked);
        assertFalse(screen.hamClosed.isVisible());
        for (DiceTile tile : screen.tiles) assertSame(screen.diceGroup, tile.getParent());
        assertTrue(screen.rollButton.isVisible());
        assertEquals(roundsBefore + 1, (int) TestGame.call(() -> screen.game.getSettings().getInteger("rounds_played", 0)));
    }
}
