/*
 * Tests the Selvedor dice-and-bubble screen. One test plays a seeded two-player game, rolling and
 * tapping selected bubbles, until a player's count reaches 53 and the board resets. The other
 * calls revealDice directly with chosen dice to show when the side bubble opens.
 */
package com.jalnetor.screen.selvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.TestGame;

import org.junit.Test;

public class SelvedorScreenTest {

    @Test
    public void firstPlayerToPopAllBubblesWinsAndTheBoardResets() throws Exception {
        SelvedorScreen screen = TestGame.open(SelvedorScreen::new);
        // Seeding MathUtils.random inside the game's run makes the dice repeat from run to run.
        TestGame.run(() -> MathUtils.random.setSeed(7));
        Actor ok = null;
        // The loop allows up to 400 turns. When the roll button is hidden, a pass only looks for
        // the OK button.
        for (int turn = 0; turn < 400 && ok == null; turn++) {
            TestGame.advance(2.1f);
            if (!screen.rollButton.isVisible()) {
                ok = TestGame.find("btOk");
                continue;
            }
            TestGame.tap(screen.rollButton);
            TestGame.advance(2.1f);
            SelvedorScreen.PlayerState player = screen.getCurrentPlayer();
            while (player.selected.size > 0) TestGame.tap(player.selected.get(0));
            ok = TestGame.find("btOk");
        }
        assertNotNull("someone wins", ok);
        // One of the two counts must be exactly 53 when the game ends.
        assertTrue(screen.player1.count == 53 || screen.player2.count == 53);

        TestGame.tap(ok);
        assertEquals(0, screen.player1.count);
        assertEquals(0, screen.player2.count);
        // After OK both counts are 0 and the turn returns to player 1.
        assertEquals(1, screen.currentTurn);
    }

    @Test
    public void sideBubbleOpensOnlyOnTheExactDie() throws Exception {
        SelvedorScreen screen = TestGame.open(SelvedorScreen::new);
        TestGame.advance(0.1f);
        TestGame.run(() -> {
            // With the count at 50, the dice 7, 3 and 4 contain no 1, so the count stays at 50 and
            // the turn passes to player 2.
            screen.player1.count = 50;
            screen.player1.revealDice(7, 3, 4);
        });
        assertEquals("no 1 was rolled, so the turn passes", 2, screen.currentTurn);
        assertEquals(50, screen.player1.count);

        TestGame.run(() -> screen.player2.revealDice(0, 0, 0));
        // currentTurn is set back to 1 by hand so that player 1 can reveal again.
        TestGame.run(() -> {
            screen.currentTurn = 1;
            screen.player1.revealDice(7, 1, 6);
        });
        // With a 1 among the dice 7, 1 and 6, the count goes from 50 to 51, and exactly one bubble
        // is selected.
        assertEquals(51, screen.player1.count);
        assertEquals(1, screen.player1.selected.size);
    }
}
