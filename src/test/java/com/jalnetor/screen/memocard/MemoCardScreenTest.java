/*
 * Plays a memory-card screen by reading each card's `cardKey` and tapping cards through
 * `TestGame`. The tests cover clearing the board, a card tapped twice mid-deal and a mismatched
 * pair. Each waits on game time for the deal, the flip and the reset.
 */
package com.jalnetor.screen.memocard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.jalnetor.TestGame;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class MemoCardScreenTest {

    @Test
    public void findingEveryPairDealsANewRound() throws Exception {
        MemoCardScreen screen = TestGame.open(MemoCardScreen::new);
        int roundsBefore = TestGame.call(() -> screen.game.getSettings().getInteger("rounds_played", 0));
        // One second of game time lets the deal finish before any card is tapped.
        TestGame.advance(1f);

        Set<MemoCardScreen.Card> found = new HashSet<>();
        // `toArray` copies are iterated because libGDX `Array` does not allow nested iteration
        // with its shared iterators.
        for (MemoCardScreen.Card card : screen.cards.toArray(MemoCardScreen.Card.class)) {
            // A card already taken as a partner is skipped so no pair is tapped twice.
            if (found.contains(card)) continue;
            for (MemoCardScreen.Card partner : screen.cards.toArray(MemoCardScreen.Card.class)) {
                if (partner != card && partner.cardKey.equals(card.cardKey)) {
                    TestGame.tap(card);
                    TestGame.tap(partner);
                    TestGame.advance(0.5f);
                    found.add(card);
                    found.add(partner);
                    break;
                }
            }
        }
        // Clearing every pair in this round gives a score of 30.
        assertEquals(30, screen.score);

        TestGame.advance(3f);
        assertEquals(0, screen.score);
        assertEquals(Touchable.enabled, screen.board.getTouchable());
        assertEquals(roundsBefore + 1, (int) TestGame.call(() -> screen.game.getSettings().getInteger("rounds_played", 0)));
    }

    @Test
    public void aCardClickedWhileTheDealTurnsItFaceDownIsNotPairedWithItself() throws Exception {
        MemoCardScreen screen = TestGame.open(MemoCardScreen::new);
        // Only 0.1 s has passed, so the deal is still running when the card is tapped.
        TestGame.advance(0.1f);
        MemoCardScreen.Card card = screen.cards.peek();
        TestGame.tap(card);
        TestGame.advance(0.5f);
        TestGame.tap(card);
        assertEquals(0, screen.score);
    }

    @Test
    public void aWrongPairTurnsBackAndScoresNothing() throws Exception {
        MemoCardScreen screen = TestGame.open(MemoCardScreen::new);
        TestGame.advance(1f);
        MemoCardScreen.Card first = screen.cards.get(0);
        MemoCardScreen.Card other = null;
        for (MemoCardScreen.Card card : screen.cards) {
            // This keeps the last card with a different key; if every key matched, `other` would
            // stay null.
            if (!card.cardKey.equals(first.cardKey)) other = card;
        }
        TestGame.tap(first);
        TestGame.tap(other);
        // After 1.6 s the wrong pair is hidden again and can be tapped.
        TestGame.advance(1.6f);
        assertEquals(0, screen.score);
        assertFalse(first.picture.isVisible());
        assertTrue(first.isTouchable());
    }
}
