/*
 * Tests the two-player lane version: each player has a lane of cat buckets, and a hit on the lit
 * bucket scores for that lane's side. litCat finds the touchable bucket in a lane and fails if it
 * sees two. The round is ended directly through callEndRound instead of waiting out the clock, and
 * the winner's wording is checked by building EndRoundDialog on its own.
 */
package com.jalnetor.screen.molesmash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnetor.TestGame;

import versus.EndRoundDialog;

import org.junit.Test;

public class MoleSmashScreenTest {

    /**
     * Returns null when no bucket in the lane is touchable.
     */
    private static MoleSmashScreen.CatBucket litCat(MoleSmashScreen screen, int lane) {
        MoleSmashScreen.CatBucket lit = null;
        for (MoleSmashScreen.CatBucket cat : screen.laneMoles.get(lane)) {
            if (cat.isTouchable()) {
                assertNull("one lit cat a lane", lit);
                lit = cat;
            }
        }
        return lit;
    }

    @Test
    public void eachPlayerScoresInTheirLaneAndTheRoundEndsWithBothScores() throws Exception {
        MoleSmashScreen screen = TestGame.open(MoleSmashScreen::new);
        TestGame.advance(1.2f);
        MoleSmashScreen.CatBucket first = litCat(screen, 0);
        TestGame.tap(first);
        MoleSmashScreen.CatBucket next = litCat(screen, 0);
        // After a hit another bucket lights at once, with no time advanced.
        assertNotSame("the cat just hit does not light again at once", first, next);
        TestGame.tap(next);
        // A hit in lane 1 scores for the right-hand side.
        TestGame.tap(litCat(screen, 1));
        assertEquals(2, screen.leftScore);
        assertEquals(1, screen.rightScore);
        assertEquals("2", screen.leftScoreLabel.getText().toString());

        TestGame.advance(2f);
        // 3.2 seconds into the round the timer shows 57.
        assertEquals("57", screen.timeLabel.getText().toString());
        TestGame.run(() -> MoleSmashScreen.callEndRound(screen));
        TestGame.advance(1.2f);
        Actor ok = TestGame.find("btOk");
        assertNotNull("the round's result shows", ok);

        TestGame.tap(ok);
        assertNull(TestGame.find("result"));
        assertEquals(0, screen.leftScore);
        assertEquals(0, screen.rightScore);
        TestGame.advance(1.2f);
        // After the reset a bucket in lane 1 lights again within 1.2 seconds.
        assertNotNull(litCat(screen, 1));
    }

    @Test
    public void theHigherScoreWinsTheRound() throws Exception {
        assertTrue(resultText(3, 5).contains("Player 2 wins"));
        assertTrue(resultText(4, 1).contains("Player 1 wins"));
        assertTrue(resultText(2, 2).contains("Draw"));
    }

    private static String resultText(int left, int right) throws Exception {
        return TestGame.call(() -> {
            // The dialog gets fixed sizes, the two scores and null as its last argument; its
            // labels are joined one per line so the test can search the text for the verdict.
            EndRoundDialog dialog = new EndRoundDialog(1080f, 1920f, TestGame.get(), left, right, null);
            StringBuilder text = new StringBuilder();
            for (Actor actor : dialog.panel.getChildren()) {
                if (actor instanceof Label) text.append(((Label) actor).getText()).append('\n');
            }
            return text.toString();
        });
    }
}
