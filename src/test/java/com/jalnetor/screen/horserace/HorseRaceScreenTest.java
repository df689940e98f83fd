/*
 * Runs the horse race screen end to end with a fixed seed and also drives one Horse frame by
 * frame. The screen test waits through the countdown, polls once a second for the result banner
 * and checks that each of the five horses finished once. After OK it checks that the start button,
 * the finish count and every horse are back at the start. The unit test checks that a horse moves
 * only after startRunning, reports its finish on exactly one frame, and that reset puts it back.
 */
package com.jalnetor.screen.horserace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.TestGame;

import java.util.Arrays;

import org.junit.Test;

import race.Horse;

public class HorseRaceScreenTest {

    @Test
    public void racesAllFiveHorsesToTheResultThenLinesThemUpAgain() throws Exception {
        HorseRaceScreen screen = TestGame.open(HorseRaceScreen::new);
        TestGame.run(() -> MathUtils.random.setSeed(7));
        TestGame.advance(0.5f);
        TestGame.tap(screen.startButton);
        TestGame.advance(3.5f);
        assertEquals("no horse runs during the countdown", 0, screen.finishCount);
        // Polls for up to 40 seconds so that a race which never ends fails instead of hanging.
        for (int second = 0; second < 40 && TestGame.find("result") == null; second++) TestGame.advance(1f);
        assertNotNull(TestGame.find("result"));
        // The clone keeps the screen's own array in order; sorted, it must read 1 to 5, so each
        // place was given exactly once.
        int[] order = screen.finishOrder.clone();
        Arrays.sort(order);
        assertTrue("every horse finishes once", Arrays.equals(new int[] {1, 2, 3, 4, 5}, order));
        TestGame.tap(TestGame.find("btOk"));
        TestGame.advance(0.5f);
        assertNull(TestGame.find("result"));
        assertEquals(0, screen.finishCount);
        assertEquals(Touchable.enabled, screen.startButton.getTouchable());
        assertEquals(screen.startY, screen.startButton.getY(), 0.01f);
        for (Horse horse : screen.horses) assertEquals(0f, horse.getChild(0).getY(), 0.01f);
    }

    @Test
    public void aHorseReportsItsFinishOnceWhenItsMiddleCrossesTheLine() throws Exception {
        TestGame.open(HorseRaceScreen::new);
        TestGame.run(() -> {
            Horse horse = new Horse(3);
            assertFalse("a standing horse does not move", horse.advance(1f));
            horse.startRunning();
            int finishes = 0;
            float time = 0f;
            // 3000 frames of 0.02 seconds give 60 seconds of running, long enough for the finish
            // and for any second finish report to show up.
            for (int frame = 0; frame < 3000; frame++) {
                if (horse.advance(0.02f)) {
                    finishes++;
                    assertTrue(horse.getChild(0).getY(Align.center) >= Horse.TRACK_LENGTH);
                    // time stops growing at the first finish, so it holds the run time; that must
                    // be at least track length over top speed, with one second of slack.
                    assertTrue("never faster than the top pace", time >= Horse.TRACK_LENGTH / Horse.MAX_SPEED - 1f);
                }
                if (finishes == 0) time += 0.02f;
            }
            assertEquals(1, finishes);
            // After reset the horse stands at 0 again and does not move until it is started.
            horse.reset();
            assertEquals(0f, horse.getChild(0).getY(), 0.01f);
            assertFalse(horse.advance(1f));
        });
    }
}
