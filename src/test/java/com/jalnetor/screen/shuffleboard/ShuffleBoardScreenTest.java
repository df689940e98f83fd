/*
 * Tests the shuffleboard screen by sending raw touches to its stage. The first test flicks six
 * stones in turn off the side of the lane, expects alternating players and zero scores, and then
 * checks the state after the result banner is dismissed. The second calls scoreStone on fixed
 * positions, then launches a stone past the far end of the lane. The swipe helper turns stage
 * offsets into screen touches, and settle waits for play to stop.
 */
package com.jalnetor.screen.shuffleboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.TestGame;

import org.junit.Before;
import org.junit.Test;

import pieces.GobbletLogic;

public class ShuffleBoardScreenTest {
    private ShuffleBoardScreen screen;

    @Before
    public void open() throws Exception {
        screen = TestGame.open(ShuffleBoardScreen::new);
        TestGame.advance(0.2f);
    }

    /** Swipes the waiting stone by (dx, dy) stage units. */
    private void swipe(final float dx, final float dy) throws Exception {
        TestGame.run(() -> {
            Stage stage = screen.stage;
            GobbletLogic stone = screen.currentStone;
            // The stone's centre is converted to stage coordinates and then to screen coordinates,
            // because Stage.touchDown and touchUp take screen pixels, whose y axis points down.
            Vector2 from = stone.localToStageCoordinates(new Vector2(stone.getWidth() / 2, stone.getHeight() / 2));
            Vector2 to = new Vector2(from).add(dx, dy);
            stage.stageToScreenCoordinates(from);
            stage.stageToScreenCoordinates(to);
            // Only a press and a release are sent, with no drag in between, so the distance
            // between the two points is what sets the swipe.
            stage.touchDown((int) from.x, (int) from.y, 0, 0);
            stage.touchUp((int) to.x, (int) to.y, 0, 0);
        });
    }

    /** Lets the stones come to rest until the next stone waits on the aim bar, or the game is over. */
    private void settle() throws Exception {
        // This runs at most 40 half-second steps, 20 seconds of game time, and stops early once no
        // launched stone is moving and the board group has no running actions.
        for (int i = 0; i < 40 && TestGame.call(() -> screen.launched && !screen.gameOver
                || screen.boardGroup.hasActions()); i++) {
            TestGame.advance(0.5f);
        }
        assertTrue(!screen.launched || screen.gameOver);
    }

    @Test
    public void sixStonesAreFlickedInTurnAndTheRoundIsScored() throws Exception {
        // A tap flicks nothing.
        swipe(0, 30);
        assertFalse(screen.currentStone.isLaunched());
        // Every stone is flicked off the side of the lane, so neither player scores.
        for (int shot = 1; shot <= 6; shot++) {
            // Players are numbered 1 and 2: shot 1 gives 2 - 1 = 1 and shot 2 gives 2 - 0 = 2, so
            // odd shots belong to player 1.
            assertEquals(2 - shot % 2, screen.currentPlayer);
            // Player 1 swipes 300 units right and player 2 swipes 300 units left, so no stone is
            // meant to stay on the lane.
            swipe(shot % 2 == 0 ? -300 : 300, 0);
            assertTrue(screen.launched || screen.gameOver);
            settle();
        }
        assertTrue(screen.gameOver);
        for (int player = 0; player < 2; player++) {
            // stonesByPlayer is indexed from 0 while currentPlayer starts at 1, and each of the
            // two players ends the round with three stones.
            assertEquals(3, screen.stonesByPlayer.get(player).size());
            for (GobbletLogic stone : screen.stonesByPlayer.get(player)) {
                assertTrue(stone.isOut());
                assertEquals(0, stone.getScore());
            }
        }

        // This waits long enough for the result banner to appear before its OK button is looked up
        // by name.
        TestGame.advance(1.7f);
        Actor ok = TestGame.find("btOk");
        assertNotNull("the result banner shows", ok);
        TestGame.tap(ok);
        assertFalse(screen.gameOver);
        assertEquals(1, screen.currentPlayer);
        assertEquals(1, screen.shotCount);
        // After the restart, player 1 already holds one stone, the one waiting on the aim bar,
        // player 2 holds none, and shotCount starts at 1 rather than 0.
        assertEquals(1, screen.stonesByPlayer.get(0).size());
        assertEquals(0, screen.stonesByPlayer.get(1).size());
    }

    @Test
    public void theFarZoneScoresThreeTheNextTwoTheRestOfTheLaneOneAndTheGutterNothing() throws Exception {
        final GobbletLogic stone = screen.currentStone;
        TestGame.run(() -> {
            // Expected zones: y 3100 and y 2980 at x 216 score 3, y 2800 scores 2, and y 1200
            // scores 1. At y 3000, x 200 scores only 1, so that point lies outside the 3-point
            // zone that x 216 reaches.
            stone.setStartPosition(540, 3100);
            assertEquals(3, screen.scoreStone(stone));
            stone.setStartPosition(216, 2980);
            assertEquals(3, screen.scoreStone(stone));
            stone.setStartPosition(864, 2800);
            assertEquals(2, screen.scoreStone(stone));
            stone.setStartPosition(200, 3000);
            assertEquals(1, screen.scoreStone(stone));
            stone.setStartPosition(540, 1200);
            assertEquals(1, screen.scoreStone(stone));
        });

        // A stone that slides past the end of the lane lands in the gutter.
        swipe(0, 30);
        // The short swipe leaves the stone waiting; launchStone then pushes it straight up at
        // 1400, far enough to leave the lane.
        TestGame.run(() -> screen.launchStone(stone, new Vector2(0, 1400)));
        settle();
        assertTrue(stone.isOut());
        assertEquals(0, (int) TestGame.call(() -> screen.scoreStone(stone)));
        // The stone comes to rest above y 3300, beyond every scoring position tried above, and the
        // turn still passes to player 2.
        assertTrue(stone.getY(Align.center) > 3300);
        assertEquals(2, screen.currentPlayer);
    }
}
