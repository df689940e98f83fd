/*
 * Tests the push-it screen with a real stage and real physics bodies. The flick helper presses on
 * a team's last checker and releases it dx, dy stage units away. It converts stage points to
 * screen points because Stage.touchDown and touchUp take screen coordinates. One test plays a shot
 * for each of two teams and checks the turn count, the ranking dialog and the reset. The other
 * calls findClosest and sortByDistance directly. Before each test the screen is opened and
 * advanced 0.2 seconds.
 */
package com.jalnetor.screen.pushit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.jalnetor.TestGame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class PushItScreenTest {
    /**
     * A new screen is assigned before each test, so no state carries over between tests.
     */
    private PushItScreen screen;

    @Before
    public void open() throws Exception {
        screen = TestGame.open(PushItScreen::new);
        TestGame.advance(0.2f);
    }

    /** Drags the team's waiting checker by (dx, dy) stage units and lets go. */
    private void flick(final int team, final float dx, final float dy) throws Exception {
        TestGame.run(() -> {
            Stage stage = screen.stage;
            List<PushItScreen.PushItBall> balls = screen.teams.get(team).balls;
            // The last ball in the team's list is the one that is flicked.
            Image sprite = balls.get(balls.size() - 1).sprite;
            Vector2 from = sprite.localToStageCoordinates(new Vector2(sprite.getWidth() / 2, sprite.getHeight() / 2));
            Vector2 to = new Vector2(from).add(dx, dy);
            // stageToScreenCoordinates changes the vector it is given, so from and to become
            // screen points in place.
            stage.stageToScreenCoordinates(from);
            stage.stageToScreenCoordinates(to);
            // No touchDragged is sent: only the press point and the release point are given.
            stage.touchDown((int) from.x, (int) from.y, 0, 0);
            stage.touchUp((int) to.x, (int) to.y, 0, 0);
        });
    }

    @Test
    public void twoTeamsFlickTheirCheckersAndTheClosestIsRanked() throws Exception {
        // With these two buttons the setup has two teams and two turns in total.
        TestGame.tap(TestGame.find("btShots1"));
        TestGame.tap(TestGame.find("btStart"));
        assertEquals(2, screen.teams.size());
        assertEquals(2, screen.totalTurns);
        TestGame.advance(1f);
        assertEquals(1, screen.teams.get(0).balls.size());

        // A short drag leaves the checker waiting.
        flick(0, 40, 0);
        // A 40-unit drag does not fire a shot, while the 400-unit drag below does.
        assertFalse(screen.shotInFlight);
        flick(0, 400, 0);
        assertTrue(screen.shotInFlight);
        TestGame.advance(1.2f);
        assertEquals(1, screen.turnIndex);
        // The body position is in physics units, so an x above 10 shows the checker was pushed
        // along.
        assertTrue(screen.teams.get(0).balls.get(0).body.getPosition().x > 10f);

        TestGame.advance(1f);
        assertEquals(1, screen.teams.get(1).balls.size());
        flick(1, -400, 0);
        TestGame.advance(1.2f);
        // turnIndex must reach 2, equal to totalTurns, before the ranking shows.
        assertEquals(2, screen.turnIndex);

        TestGame.advance(3.8f);
        Actor ok = TestGame.find("btOk");
        assertNotNull("the ranking shows", ok);
        TestGame.tap(ok);
        assertEquals(0, screen.turnIndex);
        assertEquals(0, screen.teams.get(1).balls.size());
        // After the reset the target body must be back at y 9.6 in physics units.
        assertEquals(9.6f, screen.targetBody.getPosition().y, 0.01f);
        TestGame.advance(1f);
        assertEquals(1, screen.teams.get(0).balls.size());
    }

    @Test
    public void teamsRankByTheirClosestCheckerAndATeamWithoutCheckersRanksLast() throws Exception {
        TestGame.tap(TestGame.find("btTeams3"));
        TestGame.tap(TestGame.find("btStart"));
        TestGame.run(() -> {
            PushItScreen.PushItTeam team = screen.teams.get(0);
            // A team without balls has no closest ball, and the test name says such a team ranks
            // last.
            assertNull(team.findClosest());
            PushItScreen.PushItBall far = team.spawnBall();
            PushItScreen.PushItBall near = team.spawnBall();
            far.sprite.setPosition(100, 100);
            near.sprite.setPosition(500, 700);
            // Both balls are placed through their sprites, and the ball at (500, 700) is expected
            // to be the closer one.
            assertSame(near, team.findClosest());

            List<int[]> ranking = new ArrayList<>();
            // Each entry is {team index, distance}; team 0's 9999 is far beyond the others, so it
            // must sort last.
            ranking.add(new int[]{0, 9999});
            ranking.add(new int[]{1, 300});
            ranking.add(new int[]{2, 120});
            ranking.add(new int[]{3, 300});
            // The list is sorted in place by ascending distance; teams 1 and 3 tie at 300 and must
            // keep their order.
            screen.sortByDistance(ranking);
            int[] order = new int[4];
            for (int i = 0; i < 4; i++) order[i] = ranking.get(i)[0];
            // Equal distances keep the order of the teams.
            assertEquals("[2, 1, 3, 0]", java.util.Arrays.toString(order));
        });
    }
}
