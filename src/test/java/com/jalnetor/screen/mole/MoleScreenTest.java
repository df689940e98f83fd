/*
 * Plays the single-player mole screen: only a popped-up mole scores, and only once; the clock and
 * the pop delay change as time passes; and after the time-up result the round starts over.
 * callOnTimeUp ends the round directly so the test need not wait out the clock.
 */
package com.jalnetor.screen.mole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.TestGame;
import com.jalnetor.screen.molesmash.Mole;

import org.junit.Test;

public class MoleScreenTest {

    @Test
    public void hitsScoreUntilTheTimeIsUpThenTheRoundStartsOver() throws Exception {
        MoleScreen screen = TestGame.open(MoleScreen::new);
        TestGame.advance(1.3f);
        Mole up = null;
        for (Mole mole : screen.moles) {
            // Moles still in their holes are tapped to show they do not score; the last mole that
            // is not ready is kept for the hit.
            if (!mole.isReady()) up = mole;
            else TestGame.tap(mole);
        }
        assertEquals("a mole in its hole cannot be hit", 0, screen.score);
        assertNotNull("one mole has popped up", up);
        TestGame.tap(up);
        // A second tap on the same mole must not add another point.
        TestGame.tap(up);
        assertEquals("a mole scores once", 1, screen.score);
        assertEquals("1", screen.scoreLabel.getText().toString());

        // After 5.3 seconds in all, the timer shows 55s and the pop delay has dropped from 1 to
        // 0.9.
        TestGame.advance(4f);
        assertEquals("55s", screen.timeLabel.getText().toString());
        assertEquals("the moles come faster every five seconds", 0.9f, screen.popDelay, 0.01f);
        TestGame.run(() -> MoleScreen.callOnTimeUp(screen));
        assertTrue(screen.finished);
        TestGame.advance(1.2f);
        Actor ok = TestGame.find("btOk");
        assertNotNull("the score shows", ok);

        TestGame.tap(ok);
        assertNull(TestGame.find("result"));
        assertFalse(screen.finished);
        assertEquals(0, screen.score);
        // Starting over also puts the pop delay back to 1.
        assertEquals(1f, screen.popDelay, 0.01f);
    }
}
