/*
 * Tests the disc-soccer screen through stage touches and its physics bodies. One test clears three
 * team 2 discs from the middle, kicks a team 1 disc into the top goal and checks the score and
 * team 2's kick-off. Another checks that a short pull kicks nothing and that the turn passes only
 * after play stops. The last sets the ball moving into the bottom goal and checks that it scores
 * once.
 */
package com.jalnetor.screen.soccer;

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

public class SoccerScreenTest {
    private SoccerScreen screen;

    @Before
    public void open() throws Exception {
        screen = TestGame.open(SoccerScreen::new);
        TestGame.advance(0.2f);
    }

    /** Pulls a disc back by (dx, dy) board pixels and lets go, as a finger does. */
    private void pull(final SoccerPlayer player, final float dx, final float dy) throws Exception {
        TestGame.run(() -> {
            // The screen is cast to BaseScreen so that the stage field is read through that type.
            Stage stage = ((com.jalnetor.screen.BaseScreen) screen).stage;
            Vector2 from = player.localToStageCoordinates(new Vector2(player.getWidth() / 2, player.getHeight() / 2));
            Vector2 to = new Vector2(from).add(dx, dy);
            stage.stageToScreenCoordinates(from);
            stage.stageToScreenCoordinates(to);
            stage.touchDown((int) from.x, (int) from.y, 0, 0);
            // A press, a drag to the pulled point and a release make up one pull. In the first
            // test a pull of -220 in y sends the disc to the top goal, so the kick goes opposite
            // the pull.
            stage.touchDragged((int) to.x, (int) to.y, 0);
            stage.touchUp((int) to.x, (int) to.y, 0, 0);
        });
    }

    @Test
    public void aKickIntoTheTopGoalScoresForTeamOneAndTeamTwoKicksOffNext() throws Exception {
        assertEquals(1, screen.turn);
        // The three discs of team 2 in the middle of the field step aside.
        TestGame.run(() -> {
            // Body positions are in physics world units, not board pixels; moving these discs to x
            // 2 clears the path toward the top goal.
            screen.team2Players[0].body.setTransform(2f, 15.25f, 0f);
            screen.team2Players[3].body.setTransform(2f, 13.25f, 0f);
            screen.team2Players[4].body.setTransform(2f, 11.25f, 0f);
        });
        pull(screen.team1Players[4], 0, -220);
        TestGame.advance(1f);
        assertEquals(1, screen.score1);
        assertEquals(0, screen.score2);
        assertEquals("1", screen.score1Label.getText().toString());
        // After a goal, team 1's discs take no touches until the banner is dismissed.
        assertFalse(screen.team1Players[0].isTouchable());

        TestGame.advance(1f);
        Actor ok = TestGame.find("btOk");
        assertNotNull("the goal banner shows", ok);
        TestGame.tap(ok);
        assertEquals(2, screen.turn);
        // After OK the pieces are back at kick-off: the ball at y 9.125 and team 1's disc 4 at y
        // 7, within 0.01.
        assertEquals(9.125f, screen.ballBody.getPosition().y, 0.01f);
        assertEquals(7f, screen.team1Players[4].body.getPosition().y, 0.01f);
        assertTrue(screen.team2Players[0].isTouchable());
    }

    @Test
    public void theTurnPassesOnlyOnceEverythingHasStopped() throws Exception {
        // Too short a pull kicks nothing.
        pull(screen.team1Players[0], 0, -40);
        // A 40-pixel pull is too short to kick, so turnReady stays false and the turn stays with
        // team 1.
        TestGame.advance(0.5f);
        assertFalse(screen.turnReady);
        assertEquals(1, screen.turn);

        pull(screen.team1Players[0], 150, 0);
        TestGame.advance(0.5f);
        // A sideways pull of 150 kicks. turnReady is true at once, but the turn stays 1 and team
        // 1's discs stay locked until everything stops.
        assertTrue(screen.turnReady);
        assertEquals(1, screen.turn);
        assertFalse(screen.team1Players[1].isTouchable());
        // This waits at most eight seconds for the turn to move to team 2.
        for (int i = 0; i < 8 && TestGame.call(() -> screen.turn) == 1; i++) {
            TestGame.advance(1f);
        }
        assertEquals(2, screen.turn);
        assertTrue(screen.team2Players[1].isTouchable());
        assertFalse(screen.team1Players[1].isTouchable());
        assertEquals(0, screen.score1 + screen.score2);
    }

    @Test
    public void theBallInTheBottomGoalScoresForTeamTwo() throws Exception {
        TestGame.run(() -> {
            // The ball is placed at y 2 and moves down at 8 units per second, so it enters the
            // bottom goal within the next half second.
            screen.ballBody.setTransform(5.375f, 2f, 0f);
            screen.ballBody.setLinearVelocity(0f, -8f);
        });
        TestGame.advance(0.5f);
        assertEquals(0, screen.score1);
        assertEquals(1, screen.score2);
        // A goal is counted once however long the ball lies in the net.
        TestGame.advance(1f);
        assertEquals(1, screen.score2);
    }
}
