/*
 * Tests the disc-flicking game on WelradorScreen. Each test opens a fresh screen in two-player
 * mode, feeds touch events to the stage to make shots, and advances time until the launched disc
 * rests. The cases pin the scoring to where discs end up: 20 in the hole at (538, 582), 15, 10 or
 * 5 by distance from that point, and nothing beyond the rings or off the board. Turns alternate
 * after each shot that comes to rest.
 */
package com.jalnetor.screen.welrador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.TestGame;

import org.junit.Before;
import org.junit.Test;

public class WelradorScreenTest {
    private WelradorScreen screen;

    @Before
    public void open() throws Exception {
        TestGame.get().setPlayMode("2player");
        // Runs before each test, so every test starts with a new screen and 0.5 s of setup time.
        screen = TestGame.open(WelradorScreen::new);
        TestGame.advance(0.5f);
    }

    /** Pulls the waiting disc back by (dx, dy) board pixels and lets go, as a finger does. */
    private void flick(final float dx, final float dy) throws Exception {
        // The disc centre is taken in stage coordinates and converted to screen coordinates,
        // because Stage.touchDown, touchDragged and touchUp expect screen coordinates. A press, a
        // drag by (dx, dy) and a release on pointer 0 make one flick.
        TestGame.run(() -> {
            Stage stage = screen.stage;
            Disc disc = screen.currentDisc;
            Vector2 from = disc.localToStageCoordinates(new Vector2(disc.getWidth() / 2, disc.getHeight() / 2));
            Vector2 to = new Vector2(from).add(dx, dy);
            stage.stageToScreenCoordinates(from);
            stage.stageToScreenCoordinates(to);
            stage.touchDown((int) from.x, (int) from.y, 0, 0);
            stage.touchDragged((int) to.x, (int) to.y, 0);
            stage.touchUp((int) to.x, (int) to.y, 0, 0);
        });
    }

    /** Flicks the waiting disc straight at a board point with the given pull. */
    private void flickAt(final float x, final float y, final float pull) throws Exception {
        // The aim runs from the disc centre to the target, is set to the pull length and then
        // negated, because the disc flies away from the pull. A target to the right of the disc
        // means pulling left.
        Vector2 aim = TestGame.call(() -> new Vector2(x, y)
            .sub(screen.currentDisc.getX(Align.center), screen.currentDisc.getY(Align.center)));
        aim.setLength(pull).scl(-1);
        flick(aim.x, aim.y);
    }

    /** Lets the flicked disc come to rest and the next one take its place. */
    private void settle() throws Exception {
        // Waits up to 30 times 0.5 s for launchedDisc to clear, then 0.5 s more so the next disc
        // takes its place.
        for (int i = 0; i < 30 && TestGame.call(() -> screen.launchedDisc) != null; i++) {
            TestGame.advance(0.5f);
        }
        assertNull("the flicked disc came to rest", TestGame.call(() -> screen.launchedDisc));
        TestGame.advance(0.5f);
    }

    /** Ends the round with the discs where they are, and lets it be scored. */
    private void scoreRound() throws Exception {
        // 2.5 s after finishRound lets the scoring run before the scores are read.
        TestGame.run(() -> screen.finishRound());
        TestGame.advance(2.5f);
    }

    @Test
    public void theLastDiscsEndTheRoundAndTheNextRoundStartsWithPlayerTwo() throws Exception {
        // A short round: each player has two discs left to flick.
        TestGame.run(() -> {
            for (int player = 0; player < 2; player++) {
                // Each player holds 8 pending discs at the start; clearing the first 6 leaves 2
                // each, so the round ends after 4 shots.
                screen.pendingDiscs.get(player).subList(0, 6).clear();
            }
        });
        float[] pulls = {190, 120, 160, 80};
        for (int shot = 0; shot < 4; shot++) {
            // Turns go 0, 1, 0, 1. Player 1 flicks with a negative dy and player 2 with a positive
            // one, with sideways offsets of -15, -5, 5 and 15.
            assertEquals(shot % 2, (int) TestGame.call(() -> screen.turn));
            flick(shot * 10 - 15, shot % 2 == 0 ? -pulls[shot] : pulls[shot]);
            settle();
        }
        assertTrue(screen.roundOver);
        TestGame.advance(2.6f);
        Actor ok = TestGame.find("btOk");
        assertNotNull("the result banner shows", ok);
        for (int player = 0; player < 2; player++) {
            int sum = 0;
            for (Disc disc : screen.discsByPlayer.get(player)) {
                sum += disc.pocketIndex;
            }
            // Each player's score must equal the sum of its discs' pocketIndex values.
            assertEquals(sum, screen.scores[player]);
        }
        assertTrue(screen.scores[0] + screen.scores[1] > 0);

        TestGame.tap(ok);
        assertFalse(screen.roundOver);
        assertEquals(0, screen.scores[0] + screen.scores[1]);
        // After OK the scores are zero and player 2 starts: it has 7 pending discs against player
        // 1's 8, one fewer for the player whose turn it is.
        assertEquals(1, screen.turn);
        assertEquals(7, screen.pendingDiscs.get(1).size());
        assertEquals(8, screen.pendingDiscs.get(0).size());
    }

    @Test
    public void ringsScoreFifteenTenAndFiveAndNothingBeyond() throws Exception {
        TestGame.run(() -> {
            // Discs are set at x = 538 + d on the centre line. 100 scores 15, 250 scores 10, 450
            // scores 5 and 515 scores nothing, for a total of 30.
            float[] distances = {100, 250, 450, 515};
            for (int i = 0; i < distances.length; i++) {
                screen.discsByPlayer.get(0).get(i).setPosition(538 + distances[i], 582, Align.center);
            }
        });
        scoreRound();
        assertEquals(15 + 10 + 5, screen.scores[0]);
        assertEquals(0, screen.scores[1]);
    }

    @Test
    public void aDiscInTheHoleScoresTwentyOnlyOnce() throws Exception {
        // A flick straight at the hole scores 20 as soon as the disc rests and passes the turn.
        // Ending the round does not count it again.
        flickAt(538, 582, 190);
        settle();
        assertEquals(20, screen.scores[0]);
        assertEquals(1, screen.turn);

        scoreRound();
        assertEquals(20, screen.scores[0]);
    }

    @Test
    public void aDiscFlickedOffTheBoardScoresNothing() throws Exception {
        // Pulling right and up sends the disc left and down, off the board. It ends more than 540
        // from the centre with its body inactive.
        flick(200, 60);
        settle();
        Disc gone = screen.discsByPlayer.get(0).get(0);
        assertTrue(screen.distanceFromCenter(gone) > 540);
        assertFalse(gone.body.isActive());
        assertEquals(1, screen.turn);

        scoreRound();
        assertEquals(0, screen.scores[0]);
    }

    @Test
    public void aDiscKnockedOutOfTheRingsScoresNothing() throws Exception {
        // Player 2's disc lies at the edge of the outer ring, to the left of player 1's.
        Disc target = screen.discsByPlayer.get(1).get(0);
        // Player 2's first disc is taken out of its pending list, placed at (330, 150) and
        // launched with a zero vector. It is worth 5 there before player 1 flicks at it with a
        // pull of 150.
        TestGame.run(() -> {
            screen.pendingDiscs.get(1).remove(target);
            target.setPosition(330, 150, Align.center);
            target.launch(new Vector2(), 100);
        });
        assertEquals(5, (int) TestGame.call(() -> screen.pointsFor(target)));

        flickAt(330, 150, 150);
        settle();
        assertEquals(0, (int) TestGame.call(() -> screen.pointsFor(target)));
        scoreRound();
        assertEquals(0, screen.scores[1]);
    }
}
