/*
 * Tests the sitting-turkey card game. The first test stages an endgame with only a blue and a
 * green turkey left, plays it out by tapping whatever the person may tap until the result banner
 * shows, and then checks the new deal. The second calls the Deck row operations directly: move to
 * back, cover, aim, shoot, and hidden cards. The third builds a row by hand to check which colour
 * the computer shoots and that checkWinner ends the game. Helper open waits for the deal, and
 * tappable finds the next input.
 */
package com.jalnetor.screen.sittingturkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.jalnetor.TestGame;

import java.util.Arrays;

import org.junit.Test;
import turkey.Card;
import turkey.CardSlot;
import turkey.Deck;
import turkey.Player;

public class SittingTurkeyScreenTest {

    /**
     * Opens the game and waits until the row is dealt and the person is to play.
     */
    private static SittingTurkeyScreen open() throws Exception {
        SittingTurkeyScreen screen = TestGame.open(SittingTurkeyScreen::new);
        // 2.4 seconds lets the row and hands be dealt; turn 0 belongs to the person, player index
        // 0.
        TestGame.advance(2.4f);
        assertEquals(0, screen.currentTurn);
        return screen;
    }

    /**
     * Something the person may tap now: an offered slot or card, else a lit card of the hand.
     */
    private static Actor tappable(SittingTurkeyScreen screen) throws Exception {
        return TestGame.call(() -> {
            // An overlay, when present, is checked first: its first enabled child with a listener
            // is an offered slot or card. Otherwise the first hand card carrying listeners counts
            // as playable. Null means nothing can be tapped yet, so the caller only advances time.
            if (screen.overlayGroup != null) {
                for (Actor actor : screen.overlayGroup.getChildren()) {
                    if (actor.getTouchable() == Touchable.enabled && actor.getListeners().size > 0) return actor;
                }
            }
            for (Card card : screen.players.get(0).hand) {
                if (card.getListeners().size > 0) return card;
            }
            return null;
        });
    }

    @Test
    public void playsToTheLastColourAndDealsAgain() throws Exception {
        SittingTurkeyScreen screen = open();
        // Only a blue and a green turkey are left, at the front of the row and aimed at, and the
        // person's first card is a SHOOT, so the person's first shot ends the game.
        TestGame.run(() -> {
            Deck deck = screen.deck;
            Card blue = null, green = null;
            // This keeps the first blue and the first green card and puts every other non-EMPTY
            // card into shotCards, so only those two colours stay in play.
            for (Card card : deck.allCards) {
                if (card.kind.equals("blue") && blue == null) blue = card;
                else if (card.kind.equals("green") && green == null) green = card;
                else if (!card.kind.equals(Deck.EMPTY)) deck.shotCards.add(card);
            }
            for (CardSlot slot : deck.slots) {
                // Turkeys of other colours still lying in the row are hidden, while EMPTY cards
                // keep their slots.
                if (slot.card != blue && slot.card != green && !slot.card.kind.equals(Deck.EMPTY)) slot.card.setVisible(false);
            }
            // Both cards leave the draw pile before being placed, so neither is left in the pile
            // as well as in the row.
            deck.drawPile.remove(blue);
            deck.drawPile.remove(green);
            deck.placeInSlot(blue, deck.slots.get(0));
            deck.placeInSlot(green, deck.slots.get(1));
            deck.slots.get(0).setAimed(true);
            deck.slots.get(1).setAimed(true);
            Player person = screen.players.get(0);
            // Clearing the old hand's listeners stops tappable from choosing those cards, so the
            // new card is the one the person can play.
            for (Card card : person.hand) card.clearListeners();
            Card shoot = null;
            // The last action0 card, the SHOOT named above, moves to index 0 of the pile, the card
            // that popCard is expected to hand out next.
            for (Card card : screen.piles.drawPile) if (card.kind.equals("action0")) shoot = card;
            screen.piles.drawPile.remove(shoot);
            screen.piles.drawPile.add(0, shoot);
            person.addCard(screen.piles.popCard());
            // addCard puts the card at the end of the hand, so the last card is moved to index 0
            // before the hand is laid out again and the turn restarts.
            person.hand.add(0, person.hand.remove(person.hand.size() - 1));
            person.layoutHand();
            person.takeTurn();
        });
        // This runs up to 200 half-second steps, 100 seconds of game time, and stops as soon as
        // the result banner's OK button exists.
        for (int step = 0; step < 200 && TestGame.find("btOk") == null; step++) {
            Actor actor = tappable(screen);
            if (actor != null) TestGame.tap(actor);
            TestGame.advance(0.5f);
        }
        assertNotNull("the game ends", TestGame.find("btOk"));
        assertTrue(screen.isFinished());
        assertTrue(screen.deck.getRemainingColors().size() <= 1);

        TestGame.tap(TestGame.find("btOk"));
        TestGame.advance(0.1f);
        assertNull(TestGame.find("btOk"));
        assertFalse(screen.isFinished());
        // All four colours are back after the restart, and after 2.4 seconds every slot holds a
        // card that is not aimed at.
        assertEquals(4, screen.deck.getRemainingColors().size());
        TestGame.advance(2.4f);
        for (CardSlot slot : screen.cards) {
            assertNotNull(slot.card);
            assertFalse(slot.isAimed());
        }
        for (Player player : screen.players) assertEquals(3, player.hand.size());
        assertEquals("the person starts again", 0, screen.currentTurn);
    }

    @Test
    public void aShotTakesTheTurkeyOnTopAndTheRowClosesUp() throws Exception {
        SittingTurkeyScreen screen = open();
        TestGame.run(() -> {
            Deck deck = screen.deck;
            Card front = deck.slots.get(0).card, behind = deck.slots.get(1).card;
            // moveFirstToBack sends the front card to the last index of the draw pile and moves
            // the rest of the row forward one slot.
            deck.moveFirstToBack();
            assertEquals("the front card goes under the deck", deck.drawPile.size() - 1, deck.drawPile.indexOf(front));
            assertSame("the row marches on", behind, deck.slots.get(0).card);
        });
        TestGame.run(() -> {
            Deck deck = screen.deck;
            CardSlot first = deck.slots.get(0), second = deck.slots.get(1);
            Card own = first.card, other = second.card, third = deck.slots.get(2).card;
            Card next = deck.drawPile.get(0);
            // cover(first, second) puts the second slot's card on top of the first card, which it
            // then holds in its slot field. The third card closes up into the second slot, and the
            // draw pile's top card fills slot 5.
            deck.cover(first, second);
            assertSame(other, first.card);
            assertSame(own, other.slot);
            assertSame(third, second.card);
            assertSame("a new card at the back", next, deck.slots.get(5).card);

            deck.aimAt(first);
            // Shooting an aimed slot clears the aim. If the top card is a turkey it goes to
            // shotCards and the covered card shows again; an EMPTY top card stays where it is.
            deck.shoot(first);
            assertFalse(first.isAimed());
            boolean isTurkey = !other.kind.equals(Deck.EMPTY);
            assertEquals(isTurkey, deck.shotCards.contains(other));
            assertSame(isTurkey ? own : other, first.card);
        });
        TestGame.run(() -> {
            Deck deck = screen.deck;
            CardSlot slot = deck.slots.get(3);
            // The card is marked hidden before shooting, and the test expects it to stay in its
            // slot and out of shotCards.
            slot.card.setHidden(true);
            Card hidden = slot.card;
            deck.shoot(slot);
            assertSame("a hidden turkey cannot be shot", hidden, slot.card);
            assertFalse(deck.shotCards.contains(hidden));

        });
    }

    @Test
    public void theComputerShootsAnotherColourRatherThanItsOwn() throws Exception {
        SittingTurkeyScreen screen = open();
        TestGame.run(() -> {
            Deck deck = screen.deck;
            Player bot = screen.players.get(1);
            // Slot 0 gets a card of the bot's own colour, slot 1 a red card, and slots 2 to 5 four
            // different EMPTY cards, with only slots 0 and 1 aimed at.
            Card[] row = new Card[6];
            for (Card card : deck.allCards) {
                if (card.kind.equals(bot.color) && row[0] == null) row[0] = card;
                else if (card.kind.equals("red") && row[1] == null) row[1] = card;
            }
            for (Card card : deck.allCards) {
                for (int i = 2; i < 6; i++) {
                    // The contains check stops one EMPTY card from filling a second slot: once it
                    // fills row[i], it is found in the row for every later i.
                    if (row[i] == null && card.kind.equals(Deck.EMPTY) && !Arrays.asList(row).contains(card)) row[i] = card;
                }
            }
            for (int i = 0; i < 6; i++) {
                deck.slots.get(i).card = row[i];
                deck.slots.get(i).setAimed(i < 2);
            }
            // The action is built from the first card of piles.allCards, and evaluate is expected
            // to rank the red slot ahead of the bot's own colour with a best score of 1.
            Player.Action shoot = bot.createAction(screen.piles.allCards.get(0));
            shoot.evaluate();
            assertEquals(Arrays.asList(deck.slots.get(1), deck.slots.get(0)), shoot.candidates);
            assertEquals(1, shoot.bestScore);
            shoot.executeBest();
            assertTrue(deck.shotCards.contains(row[1]));

            // Shooting every turkey that is neither EMPTY nor the bot's colour leaves one colour,
            // so checkWinner must finish the game and the banner appears after 1.2 seconds.
            for (Card card : deck.allCards) if (!card.kind.equals(bot.color) && !card.kind.equals(Deck.EMPTY)) deck.shotCards.add(card);
            screen.checkWinner();
            assertTrue("one colour is left", screen.isFinished());
        });
        TestGame.advance(1.2f);
        assertNotNull(TestGame.find("btOk"));
    }
}
