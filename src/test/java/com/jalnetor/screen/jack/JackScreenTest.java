/*
 * Tests the hamster card game on the jack screen with a fixed seed. Small helpers query cards by
 * whether they are still active and whether they are the matching one. spinTo skips the spin
 * animation by setting spinResult and calling resolveSpinResult directly. The tests expect result
 * 0 to allow two pulls, 3 one pull, 1 a put-back of a pulled card and 4 another spin. Pulling the
 * matching card locks the board until a new round is dealt with ten active cards, one of them the
 * match.
 */
package com.jalnetor.screen.jack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.jalnetor.TestGame;

import org.junit.Test;

import cards.Card;

public class JackScreenTest {

    /**
     * Returns the first card in the given state, or null when no card is in that state.
     */
    private static Card card(JackScreen screen, boolean active, boolean match) throws Exception {
        return TestGame.call(() -> {
            for (Card card : screen.cards) {
                if (card.isActive() == active && card.isMatch() == match) return card;
            }
            return null;
        });
    }

    private static int count(JackScreen screen, boolean active) throws Exception {
        return TestGame.call(() -> {
            int n = 0;
            for (Card card : screen.cards) if (card.isActive() == active) n++;
            return n;
        });
    }

    private static int matches(JackScreen screen) throws Exception {
        return TestGame.call(() -> {
            int n = 0;
            for (Card card : screen.cards) if (card.isMatch()) n++;
            return n;
        });
    }

    /**
     * The spinner counts as offered only when both its group and its button are visible.
     */
    private static boolean spinnerUp(JackScreen screen) throws Exception {
        return TestGame.call(() -> screen.spinGroup.isVisible() && screen.spinButton.isVisible());
    }

    /**
     * Opens the board and waits until the spinner is offered for the first time.
     */
    private static JackScreen open() throws Exception {
        JackScreen screen = TestGame.open(JackScreen::new);
        TestGame.run(() -> MathUtils.random.setSeed(4));
        // 1.6 seconds are expected to be enough for the deal to finish and the spinner to appear.
        TestGame.advance(1.6f);
        assertTrue(spinnerUp(screen));
        return screen;
    }

    /**
     * Settles the spin on a result as the spinner does once it stops.
     */
    private static void spinTo(JackScreen screen, int result) throws Exception {
        TestGame.run(() -> {
            screen.spinResult = result;
            screen.resolveSpinResult();
        });
        // 0.5 seconds let the actions that follow the result run.
        TestGame.advance(0.5f);
    }

    @Test
    public void spinsUntilTheHamsterJumpsAndDealsTheNextRound() throws Exception {
        JackScreen screen = open();
        assertEquals(10, count(screen, true));
        assertEquals(1, matches(screen));
        // Bounded at 60 steps; locked becomes true once the hamster's card is pulled.
        for (int step = 0; step < 60 && !screen.locked; step++) {
            if (spinnerUp(screen)) {
                TestGame.tap(screen.spinButton);
                // 5.5 seconds cover a spin until it stops and its result is applied.
                TestGame.advance(5.5f);
            } else if (screen.turnsLeft >= 0) {
                // A put-back result takes back a pulled card; a pull takes the hamster's card.
                TestGame.tap(screen.spinResult == 1 ? card(screen, false, false) : card(screen, true, true));
                TestGame.advance(0.5f);
            } else {
                TestGame.advance(0.5f);
            }
        }
        assertTrue("the hamster's card was pulled", screen.locked);
        assertTrue("the hamster jumps out of the box", screen.hamsterImage.getY() > 721f);

        TestGame.advance(2f);
        assertFalse("a new round is dealt", screen.locked);
        assertEquals(10, count(screen, true));
        assertEquals(1, matches(screen));
        // -1 after the deal: no pick is pending until the next spin.
        assertEquals(-1, screen.turnsLeft);
        TestGame.advance(1.2f);
        assertTrue(spinnerUp(screen));
    }

    @Test
    public void aPullResultTakesItsCardsAndThenTheSpinnerReturns() throws Exception {
        JackScreen screen = open();
        // Result 0 allows two pulls, taking the active count from ten to eight.
        spinTo(screen, 0);
        assertFalse(spinnerUp(screen));
        TestGame.tap(card(screen, true, false));
        TestGame.advance(0.5f);
        Card second = card(screen, true, false);
        TestGame.tap(second);
        TestGame.advance(0.5f);
        assertEquals("two cards pulled", 8, count(screen, true));
        assertFalse(second.isActive());
        assertFalse(screen.locked);

        // A third pull is refused, so even the matching card stays active and the board stays
        // unlocked.
        Card third = card(screen, true, true);
        TestGame.tap(third);
        assertTrue("no pull left", third.isActive());
        assertFalse(screen.locked);
        TestGame.advance(1.5f);
        assertTrue(spinnerUp(screen));

        // Result 3 allows a single pull, taking the count from eight to seven.
        spinTo(screen, 3);
        TestGame.tap(card(screen, true, false));
        TestGame.advance(1.5f);
        assertEquals("one card pulled", 7, count(screen, true));
        assertTrue(spinnerUp(screen));
    }

    @Test
    public void aPutBackReturnsAPulledCardAndHidesTheHamsterAnew() throws Exception {
        JackScreen screen = open();
        spinTo(screen, 1);
        Card pulled = card(screen, false, false);
        // During a put-back only pulled cards react, so tapping an active card leaves ten active.
        TestGame.tap(card(screen, true, false));
        assertEquals("only pulled cards can be chosen", 10, count(screen, true));
        TestGame.tap(pulled);
        TestGame.advance(0.5f);
        assertTrue(pulled.isActive());
        // The put-back raises the active count to 11, and there is still one match, which is
        // active.
        assertEquals(11, count(screen, true));
        assertEquals(1, matches(screen));
        assertTrue(card(screen, true, true) != null);
        TestGame.advance(1.0f);
        assertTrue(spinnerUp(screen));

        // Result 4 offers the spinner again at once with no pick pending.
        spinTo(screen, 4);
        assertTrue("another spin", spinnerUp(screen));
        assertEquals(-1, screen.turnsLeft);
    }
}
