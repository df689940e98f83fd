package com.jalnetor.screen.skillball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.TestGame;

import org.junit.Before;
import org.junit.Test;

import x8.Ball;

public class SkillBallScreenTest {
    private SkillBallScreen screen;

    @Before
    public void open() throws Exception {
        screen = TestGame.open(SkillBallScreen::new);
        TestGame.advance(0.2f);
    }

    /** Chooses two players with one ball each and waits for the field to pan back. */
    private void startTwoPlayersOneBall() throws Exception {
        TestGame.tap(TestGame.find("btPlayers2"));
        TestGame.tap(TestGame.find("btRounds1"));
        TestGame.tap(TestGame.find("btStart"));
        // 2.1 seconds let the field pan back before any swipe.
        TestGame.advance(2.1f);
    }

    /** Swipes the waiting ball straight up by the given length. */
    static void swipeUp(final SkillBallScreen screen, final float length) throws Exception {
        TestGame.run(() -> {
            Stage stage = screen.stage;
            Ball ball = screen.currentBall;
            Vector2 from = ball.localToStageCoordinates(new Vector2(ball.getWidth() / 2, ball.getHeight() / 2));
            Vector2 to = new Vector2(from).add(0, length);
            stage.stageToScreenCoordinates(from);
            stage.stageToScreenCoordinates(to);
            stage.touchDown((int) from.x, (int) from.y, 0, 0);
            // Touch-up reuses the start x, so the swipe is exactly vertical. No drag event is
            // sent.
            stage.touchUp((int) from.x, (int) to.y, 0, 0);
        });
    }

    @Test
    public void eachPlayerRollsABallIntoAGoalAndTheHigherTotalRanksFirst() throws Exception {
        startTwoPlayersOneBall();
        assertEquals(2, screen.playerCount);
        assertEquals(1, screen.roundCount);
        // currentPlayer counts from 1, while playerBalls is indexed from 0.
        assertEquals(1, screen.currentPlayer);

        // A short swipe shoots nothing.
        swipeUp(screen, 30);
        assertFalse(screen.currentBall.isLaunched());
        // The lengths 320 and 358 decide which goal the ball settles in, so the points depend on
        // them.
        swipeUp(screen, 320);
        TestGame.advance(3f);
        Ball first = screen.playerBalls.get(0).get(0);
        assertTrue(first.isScored());
        assertEquals(10, first.getPoints());
        assertEquals(2, screen.currentPlayer);

        // Player 2 rolls harder: over the first goal, into the second.
        TestGame.advance(0.5f);
        swipeUp(screen, 358);
        TestGame.advance(3f);
        Ball second = screen.playerBalls.get(1).get(0);
        assertEquals(20, second.getPoints());
        assertTrue(screen.roundEnded);

        TestGame.advance(1f);
        Actor ok = TestGame.find("btOk");
        assertNotNull("the ranking shows", ok);
        TestGame.tap(ok);
        // The next game starts from its setup.
        TestGame.tap(TestGame.find("btStart"));
        assertFalse(screen.roundEnded);
        assertEquals(1, screen.currentPlayer);
        assertEquals(1, screen.shotCount);
        assertEquals(0, screen.playerBalls.get(1).size());
        // The next game removes the earlier balls from the stage.
        assertFalse(first.hasParent());
    }

    @Test
    public void aBallScoresOnlyWhenItIsSlowNearAGoal() throws Exception {
        startTwoPlayersOneBall();
        final Ball ball = screen.currentBall;
        swipeUp(screen, 30);
        // The ball is launched first, then its body is moved by hand.
        TestGame.run(() -> screen.launchBall(ball, new Vector2(0, 1), 1));
        TestGame.run(() -> {
            // Fast over the 20 goal: it rolls on.
            ball.getBody().setTransform(5.4f, 30.4f, 0f);
            ball.getBody().setLinearVelocity(0f, 5f);
            // update is called after each move so the ball reads its new body position before the
            // goal check.
            ball.update();
            screen.checkGoalEntries();
            assertFalse(ball.isScored());
            // Slow, but 80 from the goal: it rolls on.
            ball.getBody().setTransform(6.2f, 30.4f, 0f);
            ball.getBody().setLinearVelocity(0f, 1f);
            ball.update();
            screen.checkGoalEntries();
            assertFalse(ball.isScored());
            // Slow and within 70: it drops in, and counts once.
            ball.getBody().setTransform(5.9f, 30.4f, 0f);
            ball.update();
            screen.checkGoalEntries();
            assertTrue(ball.isScored());
            assertEquals(20, ball.getPoints());
            // A scored ball's body is made inactive, and a second check adds nothing.
            assertFalse(ball.getBody().isActive());
            screen.checkGoalEntries();
            assertEquals(20, ball.getPoints());
        });
        // The ball in the goal ends the shot, and the next player is up.
        TestGame.advance(0.1f);
        assertEquals(2, screen.currentPlayer);
    }
}
