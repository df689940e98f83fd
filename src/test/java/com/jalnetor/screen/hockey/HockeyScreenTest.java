/*
 * Checks scoring on the hockey screen by placing the puck's physics body in front of a goal with a
 * speed toward it and letting the screen's own goal detection run. A goal stops play and updates
 * the scores and the score label. After the goal banner's OK, play resumes and the puck is served
 * again from the position the test expects.
 */
package com.jalnetor.screen.hockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.TestGame;

import org.junit.Test;

public class HockeyScreenTest {

    @Test
    public void puckInTheTopGoalScoresForPlayerOneAndServesAgain() throws Exception {
        HockeyScreen screen = TestGame.open(HockeyScreen::new);
        TestGame.advance(0.2f);
        assertTrue(screen.inPlay);

        TestGame.run(() -> {
            // At y 17.5 moving up at 12 units per second, the puck is expected to reach the top
            // goal within 0.6 seconds.
            screen.ballBody.setTransform(5.4f, 17.5f, 0f);
            screen.ballBody.setLinearVelocity(0f, 12f);
        });
        TestGame.advance(0.6f);
        assertFalse(screen.inPlay);
        assertEquals(1, screen.score1);
        assertEquals(0, screen.score2);
        assertEquals("1", screen.score1Label.getText().toString());

        TestGame.advance(1.2f);
        Actor ok = TestGame.find("btOk");
        assertNotNull("the goal banner shows", ok);
        TestGame.tap(ok);
        // Play resumes at once on OK, and the score carries over to the next serve.
        assertTrue(screen.inPlay);
        assertEquals(1, screen.score1);
        // The next serve comes from the other half of the table.
        assertEquals(14.6f, screen.ballBody.getPosition().y, 0.01f);
    }

    @Test
    public void puckInTheBottomGoalScoresForPlayerTwo() throws Exception {
        HockeyScreen screen = TestGame.open(HockeyScreen::new);
        TestGame.advance(0.2f);
        TestGame.run(() -> {
            // Mirror of the first test: at y 1.5 moving down, the puck reaches the bottom goal,
            // which counts for player two.
            screen.ballBody.setTransform(5.4f, 1.5f, 0f);
            screen.ballBody.setLinearVelocity(0f, -12f);
        });
        TestGame.advance(0.6f);
        assertEquals(0, screen.score1);
        assertEquals(1, screen.score2);
    }
}
