/*
 * Runs one timed popcorn round to its end and back. After 61 seconds the timer must stop at 0:00,
 * and the score must stay frozen while the dialog shows. Tapping OK must start a fresh round with
 * a score of 0 and nearly a full minute.
 */
package com.jalnetor.screen.popcorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.TestGame;

import org.junit.Test;

public class PopCornScreenTest {

    @Test
    public void roundRunsOutShowsScoreAndRestarts() throws Exception {
        PopCornScreen screen = TestGame.open(PopCornScreen::new);
        TestGame.advance(0.5f);
        assertTrue(screen.running);

        TestGame.advance(61f);
        assertFalse(screen.running);
        assertEquals("0:00", screen.timerLabel.getText().toString());
        // The score is captured as soon as time runs out, so the later check proves the extra 1.5
        // seconds added nothing.
        int caught = screen.score;
        TestGame.advance(1.5f);
        Actor ok = TestGame.find("btOk");
        assertNotNull("the score dialog shows once time is up", ok);
        assertEquals(caught, screen.score);

        TestGame.tap(ok);
        assertNull(TestGame.find("btOk"));
        assertTrue(screen.running);
        assertEquals(0, screen.score);
        // The check is greater than 59 rather than an exact value, so a time near 60 passes.
        assertTrue(screen.timeLeft > 59f);
    }
}
