/*
 * Drives the golf-ball screen through its setup buttons into a two-player, one-round game, then
 * checks where launched balls end up. A swipe helper turns an upward distance measured from the
 * ball's centre into stage touch events, so each shot goes through the same input path a finger
 * would. One test plays both players' shots through to the ranking and the next start. The other
 * test places a ball directly in a turning hole and checks that it follows the spinner instead of
 * staying where it entered the field.
 */
package com.jalnetor.screen.golfball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.TestGame;

import org.junit.Before;
import org.junit.Test;

import x8.Ball;

public class GolfBallScreenTest {
    private GolfBallScreen screen;

    @Before
    public void open() throws Exception {
        screen = TestGame.open(GolfBallScreen::new);
        TestGame.advance(0.2f);
        // Two players and one round, so the round ends after each player has shot once, which the
        // first test relies on.
        TestGame.tap(TestGame.find("btPlayers2"));
        TestGame.tap(TestGame.find("btRounds1"));
        TestGame.tap(TestGame.find("btStart"));
        // Waits for the start sequence so that a ball is ready to be swiped when each test begins.
        TestGame.advance(2.1f);
    }

    /** Swipes the waiting ball straight up by the given length. */
    private void swipeUp(final float length) throws Exception {
        TestGame.run(() -> {
            Stage stage = screen.stage;
            Ball ball = screen.currentBall;
            // Both points lie on the ball's horizontal centre, so the swipe is vertical; each
            // point is converted to screen coordinates because the stage's touch methods take
            // screen pixels.
            Vector2 from = ball.localToStageCoordinates(new Vector2(ball.getWidth() / 2, ball.getHeight() / 2));
            stage.stageToScreenCoordinates(from);
            Vector2 to = ball.localToStageCoordinates(new Vector2(ball.getWidth() / 2, ball.getHeight() / 2 + length));
            stage.stageToScreenCoordinates(to);
            stage.touchDown((int) from.x, (int) from.y, 0, 0);
            // The release reuses from.x with to.y, which keeps it exactly in line with the press
            // after the int casts.
            stage.touchUp((int) from.x, (int) to.y, 0, 0);
        });
    }

    @Test
    public void bothPlayersRollIntoTheMiddleOfTheSpinner() throws Exception {
        // Past the turning holes too fast to drop in, slow enough at the middle one.
        swipeUp(393);
        // The assertions below expect the ball to have stopped in the spinner's middle hole, worth
        // 50, within 3.5 seconds.
        TestGame.advance(3.5f);
        Ball first = screen.playerBalls.get(0).get(0);
        assertEquals(50, first.getPoints());
        assertSame(screen.spinner, first.getParent());
        // After the first shot the turn passes to the second of the two players chosen in setup.
        assertEquals(2, screen.currentPlayer);

        TestGame.advance(0.5f);
        swipeUp(393);
        TestGame.advance(3.5f);
        assertEquals(50, screen.playerBalls.get(1).get(0).getPoints());
        // Each player has shot once and only one round was chosen, so the round is over.
        assertTrue(screen.roundEnded);

        TestGame.advance(1f);
        Actor ok = TestGame.find("btOk");
        assertNotNull("the ranking shows", ok);
        TestGame.tap(ok);
        // Starting again resets the shot count to 1 and takes the earlier ball off the spinner.
        TestGame.tap(TestGame.find("btStart"));
        assertFalse(screen.roundEnded);
        assertEquals(1, screen.shotCount);
        assertFalse(first.hasParent());
    }

    @Test
    public void aBallInATurningHoleTurnsWithTheSpinner() throws Exception {
        final Ball ball = screen.currentBall;
        final Vector2 hole = new Vector2();
        TestGame.run(() -> {
            screen.launchBall(ball, new Vector2(0, 1), 1);
            // The 20 hole at the top of the spinner, wherever it has turned to.
            hole.set(screen.toGroupCoords(screen.goals.get(1), 30, 30, screen.field));
            // Body coordinates are the field coordinates divided by 100, the scale this test
            // assumes between the field and the physics world.
            ball.getBody().setTransform(hole.x / 100f, hole.y / 100f, 0f);
            ball.getBody().setLinearVelocity(0f, 1f);
            // update brings the actor to its body's new position before checkGoalEntries tests it
            // against the holes; an upward speed of 1 is expected to be slow enough to drop in.
            ball.update();
            screen.checkGoalEntries();
            assertEquals(20, ball.getPoints());
            assertSame(screen.spinner, ball.getParent());
        });
        TestGame.advance(0.75f);
        Vector2 now = TestGame.call(() -> ball.localToStageCoordinates(new Vector2(40, 40)));
        Vector2 holeNow = TestGame.call(() -> screen.goals.get(1).localToStageCoordinates(new Vector2(30, 30)));
        // After 0.75 seconds the ball's point (40, 40) still lies within one pixel of the hole's
        // point (30, 30).
        assertTrue(now.dst(holeNow) < 1f);
        Vector2 then = TestGame.call(() -> screen.field.localToStageCoordinates(new Vector2(hole)));
        // The ball is also more than 100 pixels from where the hole was when the ball entered,
        // which holds only if the turning spinner carried it along.
        assertTrue(now.dst(then) > 100f);
    }
}
