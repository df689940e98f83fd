/*
 * Plays the wooden memory screen through TestGame. A player rolls, then taps an unopened card. A
 * card whose value equals the die leaves unmatchedCards and adds one to that player's pieceCounts,
 * while any other card stays where it was; the turn passes either way. Tests force cases by
 * editing unmatchedCards, pieceCounts and diceValue inside TestGame.run, then check the deal, the
 * counts and the turn after OK is tapped.
 */
package com.jalnetor.screen.woodenmemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnetor.TestGame;

import java.util.Collections;
import java.util.Comparator;

import actors.MemoryCard;
import org.junit.After;
import o7.PlayerLabel;
import org.junit.Test;
import ui.Popup;

public class WoodenMemoryScreenTest {

    /**
     * Runs after every test, failed ones too, because the first test switches the mode to "bot".
     */
    @After
    public void resetMode() throws Exception {
        TestGame.get().setPlayMode("2player");
    }

    /**
     * Rolls for the player whose turn it is and waits until a card may be opened.
     */
    private static void roll(WoodenMemoryScreen screen) throws Exception {
        TestGame.tap(screen.rollButton);
        // The tests treat 2.1 seconds as enough time for the roll to settle and for the cards to
        // take taps.
        TestGame.advance(2.1f);
    }

    /**
     * An unopened card whose value is, or is not, the die's, or null.
     */
    private static MemoryCard cardWith(WoodenMemoryScreen screen, boolean equalToDie) throws Exception {
        // Returns the first card in unmatchedCards order for which "value equals diceValue"
        // matches equalToDie. With no such card it returns null.
        return TestGame.call(() -> {
            for (MemoryCard card : screen.unmatchedCards) {
                if ((card.getValue() == screen.diceValue) == equalToDie) return card;
            }
            return null;
        });
    }

    private static String bannerText() throws Exception {
        // Gives the first Label's text in the popup panel, or null if the panel has no Label. The
        // result popup must already be shown.
        Popup popup = (Popup) TestGame.find("result");
        return TestGame.call(() -> {
            for (Actor actor : popup.panel.getChildren().toArray()) {
                if (actor instanceof Label) return ((Label) actor).getText().toString();
            }
            return null;
        });
    }

    @Test
    public void playsARoundAgainstTheComputerAndStartsTheNext() throws Exception {
        TestGame.get().setPlayMode("bot");
        WoodenMemoryScreen screen = TestGame.open(WoodenMemoryScreen::new);
        // The deal is cut down to its 1s and 2s, so the round ends within a few turns.
        TestGame.run(() -> {
            // Sorting by value puts the 1s first, so cardWith picks the lowest card. The final
            // total of 4 pieces follows from this cut deal.
            screen.unmatchedCards.removeIf(card -> card.getValue() > 2);
            screen.unmatchedCards.sort(Comparator.comparingInt(MemoryCard::getValue));
            MathUtils.random.setSeed(3);
        });
        // Each step either rolls, or taps a matching card, or taps any other card, so every turn
        // is used up. The 200-step cap bounds the test to 100 seconds of game time.
        for (int step = 0; step < 200 && TestGame.find("btOk") == null; step++) {
            if (screen.rollButton.isVisible()) {
                TestGame.tap(screen.rollButton);
            } else if (screen.holeGroup.getTouchable() == Touchable.childrenOnly) {
                MemoryCard card = cardWith(screen, true);
                TestGame.tap(card != null ? card : cardWith(screen, false));
            }
            TestGame.advance(0.5f);
        }
        assertNotNull("the round ends", TestGame.find("btOk"));
        assertTrue(screen.unmatchedCards.isEmpty());
        assertEquals(4, screen.pieceCounts[0] + screen.pieceCounts[1]);

        TestGame.tap(TestGame.find("btOk"));
        TestGame.advance(0.1f);
        assertNull(TestGame.find("btOk"));
        // Twelve cards again shows a full new deal, not just the four left after the cut.
        assertEquals(12, screen.unmatchedCards.size());
        assertEquals(0, screen.pieceCounts[0] + screen.pieceCounts[1]);
        assertEquals("the computer starts the second round and rolls at once", 1, screen.turn);
        assertFalse(screen.rollButton.isVisible());
    }

    @Test
    public void aCardEqualToTheDieGoesToThePileAndEitherWayTheTurnPasses() throws Exception {
        WoodenMemoryScreen screen = TestGame.open(WoodenMemoryScreen::new);
        TestGame.run(() -> MathUtils.random.setSeed(2));
        TestGame.advance(0.1f);
        roll(screen);
        MemoryCard match = cardWith(screen, true);
        TestGame.tap(match);
        // The holes stop taking touches as soon as one card is tapped, until that card has been
        // handled.
        assertEquals("one card at a time", Touchable.disabled, screen.holeGroup.getTouchable());
        TestGame.advance(2.1f);
        assertFalse(screen.unmatchedCards.contains(match));
        assertEquals(1, screen.pieceCounts[0]);
        // Only the card's y against 100 is checked, not its exact spot.
        assertTrue("the card lies by player 1", match.getY() < 100f);
        assertEquals(1, screen.turn);
        // firstPlayer's first child shows the idle colour once the turn has moved to index 1.
        assertEquals("only the player to move is lit", PlayerLabel.IDLE_COLOR, screen.firstPlayer.getChildren().first().getColor());

        roll(screen);
        MemoryCard miss = cardWith(screen, false);
        // The position is kept so the test can show that a missed card does not move.
        float x = miss.getX(), y = miss.getY();
        TestGame.tap(miss);
        TestGame.advance(2.1f);
        assertTrue(screen.unmatchedCards.contains(miss));
        assertEquals(0, screen.pieceCounts[1]);
        assertEquals(x, miss.getX(), 0.01f);
        assertEquals(y, miss.getY(), 0.01f);
        assertEquals(0, screen.turn);
        assertTrue(screen.rollButton.isVisible());
    }

    @Test
    public void aWonCardCannotScoreAgain() throws Exception {
        WoodenMemoryScreen screen = TestGame.open(WoodenMemoryScreen::new);
        TestGame.advance(0.1f);
        roll(screen);
        MemoryCard won = cardWith(screen, true);
        TestGame.tap(won);
        TestGame.advance(2.1f);
        roll(screen);
        // diceValue is forced to the won card's value, so the only reason left not to score is
        // that the card is no longer unmatched.
        TestGame.run(() -> screen.diceValue = won.getValue());
        TestGame.tap(won);
        TestGame.advance(2.1f);
        assertEquals(0, screen.pieceCounts[1]);
        // Turn 1 is unchanged and the holes still accept children, so player 2 can tap again.
        assertEquals("the tap used no turn", 1, screen.turn);
        assertEquals(Touchable.childrenOnly, screen.holeGroup.getTouchable());
    }

    @Test
    public void takingTheLastCardEndsTheRoundAndTheNextIsDealtAfresh() throws Exception {
        WoodenMemoryScreen screen = TestGame.open(WoodenMemoryScreen::new);
        TestGame.advance(0.1f);
        roll(screen);
        final MemoryCard last = screen.cards[0];
        TestGame.run(() -> {
            // retainAll leaves only cards[0] unmatched. At 6 to 5 with a matching die, player 1
            // reaches 7 and wins.
            screen.unmatchedCards.retainAll(Collections.singleton(last));
            screen.pieceCounts[0] = 6;
            screen.pieceCounts[1] = 5;
            screen.diceValue = last.getValue();
        });
        TestGame.tap(last);
        // 3.2 seconds gives the card its move plus the banner time to appear.
        TestGame.advance(3.2f);
        assertEquals("Player 1 wins!", bannerText());

        TestGame.tap(TestGame.find("btOk"));
        TestGame.advance(0.1f);
        assertEquals(0, screen.pieceCounts[0]);
        assertEquals(12, screen.unmatchedCards.size());
        // Each card must be back at its hole and at scale 1, undoing the move to the pile.
        for (int i = 0; i < 12; i++) {
            assertEquals(WoodenMemoryScreen.holeX[i], screen.cards[i].getX(), 0.01f);
            assertEquals(WoodenMemoryScreen.holeY[i], screen.cards[i].getY(), 0.01f);
            assertEquals(1f, screen.cards[i].getScaleX(), 0.01f);
        }
        assertEquals("player 2 starts the second round", 1, screen.turn);
    }
}
