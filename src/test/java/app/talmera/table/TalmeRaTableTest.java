/*
 * Tests the old maid hand logic of TalmeRaTable and the seat bookkeeping of Table. Hands are built
 * by hand: a TalmeRaTable on a lone "player1" group is restarted with the sorted flag, and each
 * card name becomes a Card2 that goes into both cards and the pile at its value. The seat tests
 * build a table group with a board, deck and img chain and four player groups. They then drive
 * startRound and onCardPlaced and read the order handed to onFinish.
 */
package app.talmera.table;

import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.IImage;

import cards.Card2;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * TalmeRa (old maid): which two cards of a hand make a pair, and the places of the seats.
 */
public class TalmeRaTableTest {
    /**
     * Wraps a new scene2d Group named name in an IGroup and attaches it under parent only when
     * parent is non-null.
     */
    private static IGroup group(String name, IGroup parent) {
        Group group = new Group();
        group.setName(name);
        IGroup iGroup = new IGroup(group);
        if (parent != null) parent.AddChild(iGroup);
        return iGroup;
    }

    /**
     * The sorted flag goes to restart before any card is added, and each card is put into both
     * cards and piles so the two stay in step.
     */
    private static TalmeRaTable hand(boolean sorted, String... names) {
        TalmeRaTable hand = new TalmeRaTable(group("player1", null));
        hand.restart(sorted);
        for (String name : names) {
            Card2 card = new Card2(name);
            hand.cards.add(card);
            hand.piles[card.value].add(card);
        }
        return hand;
    }

    /**
     * A null list gives null, so a hand without a pair can be checked with assertNull.
     */
    private static List<String> names(List<Card2> cards) {
        List<String> names = new ArrayList<>();
        if (cards == null) return null;
        for (Card2 card : cards) names.add(card.name);
        return names;
    }

    @Test
    public void anyTwoOfAValuePairUnlessSameColourIsAsked() {
        // The lowest value with two cards pairs first; the joker never pairs.
        TalmeRaTable hand = hand(false, "joker", "9_Club", "4_Heart", "9_Heart", "4_Spade");
        // The 9s and the 4s both pair, and the 4s come back, in the order they were added.
        assertEquals(Arrays.asList("4_Heart", "4_Spade"), names(hand.findPair()));
        assertNull(hand(false, "joker", "5_Club", "7_Club").findPair());

        // Same colour only: a black and a red card of a value stay in the hand.
        assertNull(hand(true, "4_Heart", "4_Spade").findPair());
        // With the sorted flag, 4_Club comes before 4_Spade even though the spade was added first.
        assertEquals(Arrays.asList("4_Club", "4_Spade"), names(hand(true, "4_Spade", "4_Club").findPair()));
        // Of 8_Heart, 8_Club and 8_Diamond, only the two red cards pair, and the club stays.
        assertEquals(Arrays.asList("8_Diamond", "8_Heart"),
                names(hand(true, "8_Heart", "8_Club", "8_Diamond").findPair()));

        TalmeRaTable drawn = hand(false, "2_Club", "3_Club");
        // Drawing removes the card from the hand and from its value's pile: one card is left and
        // that pile is empty.
        Card2 card = drawn.drawRandomCard();
        assertEquals(1, drawn.cards.size());
        assertEquals(0, drawn.piles[card.value].size());
    }

    /**
     * A table with a deck image on its board and four player groups.
     */
    private static IGroup fourSeatTable() {
        IGroup table = group("table", null);
        IGroup deck = group("deck", group("board", table));
        Image img = new Image();
        img.setName("img");
        deck.AddChild(new IImage(img));
        for (int i = 1; i <= 4; i++) group("player" + i, table);
        return table;
    }

    @Test
    public void seatsArePlacedInTheOrderTheyEmptyTheirHandsAndTheLastOneLast() {
        IGroup table = fourSeatTable();
        Table game = new Table(table);
        // Constructing the Table fills Deck.current with 53 cards.
        assertEquals(53, Deck.current.pile.size());
        List<List<Integer>> result = new ArrayList<>();
        game.onFinish = result::add;
        game.startRound(4, false);

        TalmeRaTable first = game.seats.get(0);
        // nextSeat wraps from the last of the four seats back to seat 0.
        assertEquals(first, game.nextSeat(game.seats.get(3)));
        game.seats.get(3).cards.add(new Card2("1_Club"));
        // Going back from index 0 wraps to seat 3, which has just been given a card.
        assertEquals(3, game.prevActive(0));

        game.onCardPlaced(game.seats.get(2));
        game.onCardPlaced(game.seats.get(0));
        // After seats 2 and then 0 empty their hands, startIndex is 2.
        assertEquals(2, game.startIndex);
        game.onCardPlaced(game.seats.get(3));
        // The result is checked only after a single act of 1.1 s on the table; places are given as
        // player numbers, which are seat index plus one.
        table.GetActor().act(1.1f);
        // Places 1 to 4: players 3, 1 and 4 emptied their hands, player 2 is left.
        assertEquals(Arrays.asList(Arrays.asList(3, 1, 4, 2)), result);
    }

    @Test
    public void aTwoSeatRoundAfterAFourSeatRoundWonBySeatFourDealsFromItsFirstSeat() {
        IGroup table = fourSeatTable();
        Table game = new Table(table);
        game.startRound(4, false);
        // Seat 3 is the first to empty its hand in the four-seat round; after that, a two-seat
        // round's nextSeat(null) still starts at seat 0.
        game.onCardPlaced(game.seats.get(3));

        game.startRound(2, false);
        assertEquals(game.seats.get(0), game.nextSeat(null));
    }
}
