/*
 * Plays a fishing round. Each fish counts once against remainingFish, and catching the last one
 * sets finished and locks the pond. After 2 s the pond refills and rounds_played rises by one.
 */
package com.jalnetor.screen.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.jalnetor.TestGame;

import a8.Fish;

import org.junit.Test;

public class FishingScreenTest {

    @Test
    public void catchingEveryFishFillsThePondAgain() throws Exception {
        FishingScreen screen = TestGame.open(FishingScreen::new);
        int roundsBefore = TestGame.call(() -> screen.game.getSettings().getInteger("rounds_played", 0));
        TestGame.advance(0.5f);
        Fish first = screen.fishList.first();
        TestGame.tap(first);
        // The second tap on the same fish must not count again, so only one fish is gone from the
        // total.
        TestGame.tap(first);
        assertEquals("a fish counts once", screen.fishList.size - 1, screen.remainingFish);

        for (Fish fish : screen.fishList) {
            if (fish != first) TestGame.tap(fish);
        }
        assertEquals(0, screen.remainingFish);
        assertTrue(screen.finished);
        assertEquals(Touchable.disabled, screen.fishPond.getTouchable());

        // The 2 s step covers the refill, after which every fish counts as remaining again.
        TestGame.advance(2f);
        assertFalse(screen.finished);
        assertEquals(screen.fishList.size, screen.remainingFish);
        assertTrue(first.isVisible());
        assertEquals(roundsBefore + 1, (int) TestGame.call(() -> screen.game.getSettings().getInteger("rounds_played", 0)));
    }
}
