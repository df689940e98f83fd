/*
 * Plays the two-player hen game. open() sets the mode and opens the screen; each tap then lifts a
 * hen, pays her eggs into scores for the player whose turn it is, and sets her on another nest,
 * taking TAP_TIME to settle. The tests read the shared scores, turn, finished and activeChickens
 * fields. winnerText forces a result by writing scores and calling endRound directly.
 */
package com.jalnetor.screen.chicken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnetor.TestGame;

import org.junit.Test;

import x7.ChickenActor;

public class ChickenScreenTest {
    /**
     * Lifting a hen and setting her on a new nest.
     */
    private static final float TAP_TIME = 1.8f;

    /**
     * Two-player mode is set before the screen opens, and the 0.3 s step lets the opening settle
     * before any tap.
     */
    private static ChickenScreen open() throws Exception {
        TestGame.get().setPlayMode("2player");
        ChickenScreen screen = TestGame.open(ChickenScreen::new);
        TestGame.advance(0.3f);
        return screen;
    }

    @Test
    public void playersFindEveryEggThenANewRoundStarts() throws Exception {
        ChickenScreen screen = open();
        for (int tap = 0; tap < 8; tap++) {
            // The first active hen is read again on each pass because activeChickens changes
            // between taps; eight such taps are expected to find all eleven eggs.
            TestGame.tap(TestGame.call(() -> screen.activeChickens.get(0)));
            TestGame.advance(TAP_TIME);
        }
        assertTrue(screen.finished);
        // Five hens hide one egg and three hide two.
        assertEquals(11, screen.scores[0] + screen.scores[1]);

        TestGame.advance(1.2f);
        Actor ok = TestGame.find("btOk");
        assertNotNull("the winner shows", ok);
        // Tapping OK starts a new round: scores go back to zero, and all eight hens are active and
        // touchable again.
        TestGame.tap(ok);
        assertFalse(screen.finished);
        assertEquals(0, screen.scores[0] + screen.scores[1]);
        assertEquals(8, screen.activeChickens.size());
        assertEquals(Touchable.enabled, screen.chickens[0].getTouchable());
    }

    @Test
    public void aHenPaysHerEggsOnceToThePlayerWhoseTurnItIsThenMoves() throws Exception {
        ChickenScreen screen = open();
        ChickenActor hen = TestGame.call(() -> screen.activeChickens.get(0));
        int points = hen.getPoints();
        Actor nest = hen.getNest();
        TestGame.tap(hen);
        TestGame.advance(TAP_TIME);
        assertEquals(points, screen.scores[0]);
        assertEquals(0, hen.getPoints());
        assertNotSame("she sits on another nest", nest, hen.getNest());
        // Player 1 (index 0) moves first, so her points land in scores[0] and the turn moves on to
        // index 1.
        assertEquals(1, screen.turn);

        // Tapped again she has nothing left, and the turn passes back.
        TestGame.tap(hen);
        TestGame.advance(TAP_TIME);
        assertEquals(points, screen.scores[0]);
        assertEquals(0, screen.scores[1]);
        assertEquals(0, screen.turn);
        assertEquals(7, screen.activeChickens.size());
    }

    @Test
    public void theHigherScoreWinsAndATieGoesToPlayerTwo() throws Exception {
        assertEquals("Player 1 wins!", winnerText(6, 5));
        assertEquals("Player 2 wins!", winnerText(5, 6));
        assertEquals("Player 2 wins!", winnerText(4, 4));
    }

    /**
     * Opens a fresh screen for each call and sets both scores and ends the round inside
     * TestGame.run. It waits 1.2 s for the result panel, then returns the text of the first Label
     * in the panel's last child, or null when there is none.
     */
    private static String winnerText(int first, int second) throws Exception {
        ChickenScreen screen = open();
        TestGame.run(() -> {
            screen.scores[0] = first;
            screen.scores[1] = second;
            screen.endRound();
        });
        TestGame.advance(1.2f);
        return TestGame.call(() -> {
            Group panel = ((Group) screen.stage.getRoot().findActor("result"));
            Actor[] children = ((Group) panel.getChildren().peek()).getChildren().toArray(Actor.class);
            for (Actor child : children) {
                if (child instanceof Label) return ((Label) child).getText().toString();
            }
            return null;
        });
    }
}
