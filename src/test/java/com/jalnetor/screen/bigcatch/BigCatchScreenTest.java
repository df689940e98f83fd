/*
 * Plays one round of the big-catch screen with TestGame taps and time steps. It checks that the
 * play area locks while a catch rises, that the big catch starts a transition that ends the round,
 * and that the saved rounds_played count then grows by exactly one.
 */
package com.jalnetor.screen.bigcatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.jalnetor.TestGame;

import items.CatchItem;

import org.junit.Test;

public class BigCatchScreenTest {

    @Test
    public void pullingUpTheBigCatchEndsTheRound() throws Exception {
        BigCatchScreen screen = TestGame.open(BigCatchScreen::new);
        int roundsBefore = TestGame.call(() -> screen.game.getSettings().getInteger("rounds_played", 0));
        TestGame.advance(0.2f);

        // The second tap lands while the play area is disabled, so item 1 is not pulled and stays
        // touchable; the loop below therefore starts again at index 1.
        TestGame.tap(screen.items.get(0));
        TestGame.tap(screen.items.get(1));
        assertTrue("nothing else is pulled while a catch comes up", screen.items.get(1).isTouchable());
        assertEquals(Touchable.disabled, screen.playArea.getTouchable());
        TestGame.advance(0.5f);

        for (int i = 1; i < screen.items.size && !screen.transitioning; i++) {
            assertEquals(Touchable.childrenOnly, screen.playArea.getTouchable());
            TestGame.tap(screen.items.get(i));
            TestGame.advance(0.5f);
        }
        assertTrue("one of the twelve is the big catch", screen.transitioning);
        assertEquals(Touchable.disabled, screen.playArea.getTouchable());

        // After this 1.7 s step the transition is over and the round has reset, so every item
        // takes taps again.
        TestGame.advance(1.7f);
        assertFalse(screen.transitioning);
        assertEquals(Touchable.childrenOnly, screen.playArea.getTouchable());
        for (CatchItem item : screen.items) assertTrue(item.isTouchable());
        assertEquals(roundsBefore + 1, (int) TestGame.call(() -> screen.game.getSettings().getInteger("rounds_played", 0)));
    }
}
