/*
 * Drives the WelroRel screen through TestGame. Each test sets a play mode, opens the screen,
 * advances time and taps actors, then reads the screen's fields to check bids, challenges and the
 * dice count. The two bot tests switch to "bot" and put "2player" back in a finally block, so a
 * failing test cannot leave the mode changed. panelUp and resultText read actors only inside
 * TestGame.call, like every other actor read here. The third test checks the counting rule of a
 * single Dice directly.
 */
package com.jalnetor.screen.welrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnetor.TestGame;

import org.junit.Test;

import g8.Dice;

public class WelroRelScreenTest {

    /**
     * True only when the turn panel sits at y 0 and also accepts touches. A panel that is still
     * sliding in, or one that is shown but disabled, counts as down.
     */
    private static boolean panelUp(WelroRelScreen screen) throws Exception {
        return TestGame.call(() -> screen.turnPanel.getY() == 0f && screen.turnPanel.getTouchable() == Touchable.enabled);
    }

    /**
     * Expects the result popup to be open, because find would return null otherwise. Child 1 of
     * the popup is taken as the group that holds the labels, and each label's text ends with a
     * newline.
     */
    private static String resultText() throws Exception {
        final Group result = (Group) TestGame.find("result");
        return TestGame.call(() -> {
            StringBuilder text = new StringBuilder();
            for (Actor actor : ((Group) result.getChild(1)).getChildren()) {
                if (actor instanceof Label) text.append(((Label) actor).getText()).append('\n');
            }
            return text.toString();
        });
    }

    @Test
    public void bidsAgainstTheBotsUntilAChallengeThenStartsANewRound() throws Exception {
        TestGame.get().setPlayMode("bot");
        try {
            WelroRelScreen screen = TestGame.open(WelroRelScreen::new);
            // Seeding after the screen opens makes every later draw from MathUtils.random repeat
            // from run to run.
            TestGame.run(() -> MathUtils.random.setSeed(11));
            TestGame.advance(0.5f);
            TestGame.tap(screen.rollButton);
            TestGame.advance(1.5f);
            assertTrue(panelUp(screen));
            assertFalse("the first bid cannot be challenged", screen.challengeButton.isVisible());
            TestGame.tap(screen.redDice);
            assertTrue("the player peeks under the own cup", screen.redDice.open);
            // The last child of the panel's fourth child is tapped as the human's bid. Which bid
            // that is depends on how the screen fills that group.
            Actor bid = TestGame.call(() -> ((Group) screen.turnPanel.getChild(3)).getChildren().peek());
            TestGame.tap(bid);
            // At most 40 half-second steps, 20 seconds of game time, let the bots bid. Whenever
            // the panel is up with the challenge button shown, the human challenges, and the loop
            // stops as soon as the result popup exists.
            for (int step = 0; step < 40 && TestGame.find("result") == null; step++) {
                TestGame.advance(0.5f);
                if (panelUp(screen) && screen.challengeButton.isVisible()) TestGame.tap(screen.challengeButton);
            }
            assertNotNull("a challenge ends the round", TestGame.find("result"));
            assertTrue(screen.blueDice.open && screen.greenDice.open);
            // countedDice must equal the three cups' counts for the bid face added together, with
            // count applying the same rule as in the last test.
            assertEquals(screen.redDice.count(screen.bidFace) + screen.greenDice.count(screen.bidFace)
                    + screen.blueDice.count(screen.bidFace), screen.countedDice);
            TestGame.tap(TestGame.find("btOk"));
            TestGame.advance(0.5f);
            assertNull(TestGame.find("result"));
            assertEquals(0, screen.bidsMade);
            assertFalse(screen.redDice.open || screen.blueDice.open || screen.greenDice.open);
            assertEquals(Touchable.enabled, screen.rollButton.getTouchable());
        } finally {
            TestGame.get().setPlayMode("2player");
        }
    }

    @Test
    public void aFalseBidLosesForTheBidderAndATrueOneForTheChallenger() throws Exception {
        TestGame.get().setPlayMode("bot");
        try {
            WelroRelScreen screen = TestGame.open(WelroRelScreen::new);
            TestGame.advance(0.5f);
            TestGame.tap(screen.rollButton);
            TestGame.advance(1.5f);
            // GREEN challenges the human's bid of one more 4 than there are.
            TestGame.run(() -> {
                // Setting currentPlayer and the bid, then calling countDice, skips the bidding
                // entirely. With five 4s across the cups the bid is 6, one more than exists, so it
                // is false.
                screen.currentPlayer = 2;
                screen.bidFace = 4;
                screen.bidAmount = screen.redDice.count(4) + screen.greenDice.count(4) + screen.blueDice.count(4) + 1;
                screen.countDice();
            });
            TestGame.advance(3.5f);
            // The trailing space makes the name match only where it is followed by a space.
            assertTrue(resultText().contains(screen.playerNames[0] + " "));
            TestGame.tap(TestGame.find("btOk"));
            TestGame.advance(0.5f);
            TestGame.tap(screen.rollButton);
            TestGame.advance(1.5f);
            // BLUE challenges GREEN's bid of exactly as many 3s as there are.
            TestGame.run(() -> {
                screen.currentPlayer = 3;
                screen.bidFace = 3;
                // There is no +1 this time, so the bid equals the count exactly and holds, which
                // means the challenger loses.
                screen.bidAmount = screen.redDice.count(3) + screen.greenDice.count(3) + screen.blueDice.count(3);
                screen.countDice();
            });
            TestGame.advance(3.5f);
            assertTrue(resultText().contains("BLUE "));
        } finally {
            TestGame.get().setPlayMode("2player");
        }
    }

    @Test
    public void onesAreWildAndOnlyTheDiceInPlayCount() throws Exception {
        TestGame.get().setPlayMode("2player");
        TestGame.open(WelroRelScreen::new);
        TestGame.run(() -> {
            MathUtils.random.setSeed(5);
            Dice dice = new Dice("red");
            dice.init();
            int ones = 0;
            // Cup sizes 1 to 5 with six rolls each give 30 rolls in all.
            for (int count = 1; count <= 5; count++) {
                dice.setDiceCount(count);
                for (int round = 0; round < 6; round++) {
                    dice.roll();
                    // Every die counts for its own face, and a 1 for each of the five others.
                    int sum = 0;
                    for (int face = 2; face <= 6; face++) sum += dice.count(face);
                    // Three dice showing 1, 4, 4 give count(4) = 3 and a count of 1 for each of 2,
                    // 3, 5 and 6. That sums to 7, which is 3 + 4 × 1.
                    assertEquals(count + 4 * dice.count(1), sum);
                    ones += dice.count(1);
                }
            }
            // Without at least one 1, the wild term would be zero and the check above would not
            // test it.
            assertTrue(ones > 0);
        });
    }
}
