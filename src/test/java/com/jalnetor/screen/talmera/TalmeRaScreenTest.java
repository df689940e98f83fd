/*
 * Tests the pair-matching card game on TalmeRaScreen and its Seat class. One test plays a full
 * two-seat game by tapping the yellow seat's first card whenever it takes input. The others check
 * pair finding and when a seat counts as finished, using Seats built through TestGame.call without
 * a screen. Card names follow a value_Suit pattern or "joker", and the joker has value 0.
 */
package com.jalnetor.screen.talmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.jalnetor.TestGame;

import java.util.Arrays;
import java.util.List;

import n8.Card;
import n8.Seat;
import org.junit.Test;

public class TalmeRaScreenTest {

    /**
     * A seat holding the named cards, not on any screen.
     */
    private static Seat seat(boolean sameColorPairs, String... names) throws Exception {
        return TestGame.call(() -> {
            Seat seat = new Seat(true, "blue", 0, 100);
            seat.init();
            seat.resetHand(sameColorPairs);
            for (String name : names) seat.receiveCard(new Card(name));
            return seat;
        });
    }

    private static String pair(Seat seat) {
        List<Card> pair = seat.findPair();
        // Formats a found pair as "first+second", or returns null when findPair finds none.
        return pair == null ? null : pair.get(0).name + "+" + pair.get(1).name;
    }

    @Test
    public void twoPlayersPlayToTheOldMaidAndDealAgain() throws Exception {
        TalmeRaScreen screen = TestGame.open(TalmeRaScreen::new);
        TestGame.advance(0.3f);
        // The deck is cut down to the aces, twos and the joker, so the game lasts a few turns.
        TestGame.run(() -> {
            screen.allCards.removeIf(card -> card.value > 2);
            // Seeded together with the deck cut, so the deal and the draws repeat from run to run.
            MathUtils.random.setSeed(7);
        });
        TestGame.tap(TestGame.find("btPlay"));
        assertEquals(Arrays.asList(screen.redSeat, screen.yellowSeat), screen.seats);
        // Allows up to 120 steps of 0.5 s. Yellow's first card is tapped only when it has
        // listeners, which is taken as the sign that the player may draw it.
        for (int step = 0; step < 120 && TestGame.find("btOk") == null; step++) {
            boolean canDraw = TestGame.call(() -> !screen.yellowSeat.cards.isEmpty()
                    && screen.yellowSeat.cards.get(0).getListeners().size > 0);
            if (canDraw) TestGame.tap(screen.yellowSeat.cards.get(0));
            TestGame.advance(0.5f);
        }
        assertNotNull("the game ends", TestGame.find("btOk"));
        // matchedSeats lists seats in finishing order: the first has no cards left and the last
        // holds the joker.
        assertEquals(2, screen.matchedSeats.size());
        Seat loser = screen.matchedSeats.get(1);
        assertTrue("the loser keeps the joker", loser.cards.stream().anyMatch(card -> card.value == 0));
        assertTrue(screen.matchedSeats.get(0).cards.isEmpty());
        int firstOut = screen.seats.indexOf(screen.matchedSeats.get(0));

        TestGame.tap(TestGame.find("btOk"));
        TestGame.advance(0.1f);
        assertNull(TestGame.find("btOk"));
        assertTrue(screen.matchedSeats.isEmpty());
        assertEquals("the first out deals first", firstOut, screen.startIndex);
        TestGame.advance(3f);
        // After the 3 s deal the cut deck is dealt again: four aces, four twos and the joker make
        // 9 cards across both seats.
        assertEquals(9, screen.redSeat.cards.size() + screen.yellowSeat.cards.size());
        assertFalse(screen.redSeat.isFinished());
    }

    @Test
    public void aPairIsTheLowestValueTwiceAndTheJokerPairsWithNothing() throws Exception {
        // findPair takes the lowest value held twice, so the 3s win over the 7s, and the joker
        // never pairs. With sameColorPairs set, 5 of Hearts and 5 of Spades stay apart while 9 of
        // Diamonds and 9 of Hearts pair.
        assertEquals("3_Club+3_Heart", pair(seat(false, "joker", "7_Spade", "3_Club", "7_Heart", "3_Heart")));
        assertNull(pair(seat(false, "joker", "1_Club", "2_Club", "13_Heart")));

        Seat strict = seat(true, "5_Heart", "5_Spade", "9_Diamond", "9_Heart");
        assertEquals("only one colour pairs", "9_Diamond+9_Heart", pair(strict));
        assertNull(pair(seat(true, "5_Heart", "5_Spade", "joker")));
        assertEquals("5_Heart+5_Spade", pair(seat(false, "5_Heart", "5_Spade")));
    }

    @Test
    public void aSeatIsOutWhenItsLastCardIsTaken() throws Exception {
        Seat seat = seat(false, "4_Club", "joker");
        int[] outs = {0};
        seat.onFinished = () -> outs[0]++;
        // pickRandomCard removes the card it returns. Removing the last remaining card fires
        // onFinished, and a later removal of a card the seat no longer holds does not fire it
        // again.
        Card drawn = TestGame.call(seat::pickRandomCard);
        assertEquals(1, seat.cards.size());
        assertFalse(seat.cards.contains(drawn));
        assertFalse(seat.isFinished());
        TestGame.run(() -> seat.removeCard(seat.cards.get(0)));
        assertTrue(seat.isFinished());
        assertEquals(1, outs[0]);
        TestGame.run(() -> seat.removeCard(drawn));
        assertEquals("once only", 1, outs[0]);
    }
}
