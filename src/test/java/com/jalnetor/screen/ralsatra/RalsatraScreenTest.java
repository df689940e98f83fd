package com.jalnetor.screen.ralsatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.TestGame;

import org.junit.Before;
import org.junit.Test;

import w7.Coin;

public class RalsatraScreenTest {
    private RalsatraScreen screen;

    @Before
    public void open() throws Exception {
        screen = TestGame.open(RalsatraScreen::new);
        TestGame.advance(0.2f);
    }

    /** Touches the actor at (x, y) of its own, drags by (dx, dy) stage units and lets go. */
    private void drag(final Actor actor, final float x, final float y, final float dx, final float dy) throws Exception {
        TestGame.run(() -> {
            Stage stage = screen.stage;
            Vector2 from = actor.localToStageCoordinates(new Vector2(x, y));
            Vector2 to = new Vector2(from).add(dx, dy);
            stage.stageToScreenCoordinates(from);
            stage.stageToScreenCoordinates(to);
            stage.touchDown((int) from.x, (int) from.y, 0, 0);
            stage.touchDragged((int) to.x, (int) to.y, 0);
            stage.touchUp((int) to.x, (int) to.y, 0, 0);
        });
    }

    /** Sinks a coin as a shot would and lets the shot end. */
    private void pocketAndSettle(final Coin... coins) throws Exception {
        TestGame.run(() -> {
            for (Coin coin : coins) {
                // pendingRemovals holds this shot's pocketed coins until finishStrike settles
                // them.
                coin.dropIntoPocket(113, 159);
                screen.pendingRemovals.add(coin);
            }
            // finishStrike is run as if a shot were in progress.
            screen.striking = true;
            screen.finishStrike();
        });
        // 1.5 seconds lets the turn handover finish.
        TestGame.advance(1.5f);
    }

    @Test
    public void aCoinShotIntoAPocketScoresAndThePlayerShootsAgain() throws Exception {
        final Coin coin = screen.blackCoins.get(0);
        assertSame(screen.player1, screen.activePlayer);
        // A black coin lies between the left end of player 1's baseline and the bottom left pocket.
        TestGame.run(() -> {
            coin.body.setTransform(1.662f, 1.867f, 0f);
            // The sprite is moved to match the body that was just placed.
            coin.syncWithBody();
        });
        // A drag of zero length on player 1's baseline group puts the striker there, with its
        // centre near 268.5.
        drag(screen.player1.group, 1, 75, 0, 0);
        Striker striker = screen.player1.striker;
        assertEquals(268.5f, striker.getCenterX(), 2f);

        // Too short a pull shoots nothing.
        drag(striker, 44, 44, 20, 10);
        // The pull of (20, 10) is about 22 units, which is too short.
        assertFalse(screen.striking);
        // (0.887, 0.462) is close to a unit vector, so this pull is about 55 units long.
        drag(striker, 44, 44, 55 * 0.887f, 55 * 0.462f);
        assertTrue(screen.striking);
        // Five seconds is long enough for every body to come to rest.
        TestGame.advance(5f);
        assertFalse(screen.striking);
        assertFalse(coin.body.isActive());
        assertEquals(1, screen.player1.pocketed.size);
        assertEquals("1", screen.player1.scoreLabel.getText().toString());
        assertSame(screen.player1, screen.activePlayer);
        // Once the shot ends, the striker goes back to centre 538.5.
        assertEquals(538.5f, striker.getCenterX(), 0.1f);
        assertTrue(striker.isVisible());
    }

    @Test
    public void aShotThatSinksNoOwnCoinPassesTheTurnAndAFoulCostsAScoredCoin() throws Exception {
        // Black coins are player 1's, so sinking one keeps the turn.
        pocketAndSettle(screen.blackCoins.get(0));
        assertSame(screen.player1, screen.activePlayer);
        // Player 1 sinks only a coin of player 2: it counts for player 2 and the turn passes.
        pocketAndSettle(screen.whiteCoins.get(0));
        assertEquals(1, screen.player2.pocketed.size);
        assertSame(screen.player2, screen.activePlayer);

        // Player 2 sinks a white coin and the striker: the coin comes back, and so does one scored.
        final Coin white = screen.whiteCoins.get(1);
        TestGame.run(() -> {
            white.dropIntoPocket(113, 159);
            screen.pendingRemovals.add(white);
            screen.striking = true;
            // The striker is reactivated and given a contact with pocket 2, so processCollisions
            // counts it as pocketed.
            screen.player2.striker.body.setActive(true);
            screen.collisions.add(new Object[]{screen.player2.striker, RalsatraScreen.pocketPositions[2]});
            screen.processCollisions();
        });
        assertTrue(screen.foul);
        TestGame.advance(1.5f);
        assertFalse(screen.foul);
        assertTrue(white.body.isActive());
        // whiteCoins.get(0) was the coin player 2 had scored; it comes back onto the board with
        // the foul.
        assertTrue(screen.whiteCoins.get(0).body.isActive());
        assertEquals(0, screen.player2.pocketed.size);
        assertEquals(1, screen.player1.pocketed.size);
        assertSame(screen.player1, screen.activePlayer);
    }

    @Test
    public void theQueenMustBeCoveredByTheNextCoin() throws Exception {
        // The queen alone: she waits on the player's marker and the player shoots again.
        pocketAndSettle(screen.queen);
        // The queen waits in selectedCoin; coinSelected stays false until a coin covers her.
        assertSame(screen.queen, screen.player1.selectedCoin);
        assertFalse(screen.coinSelected);
        assertSame(screen.player1, screen.activePlayer);
        // The next shot sinks nothing of the player's: the queen goes back and the turn passes.
        pocketAndSettle();
        assertNull(screen.player1.selectedCoin);
        assertTrue(screen.queen.body.isActive());
        assertSame(screen.player2, screen.activePlayer);

        // Player 2 sinks the queen and covers her with a white coin in the same shot.
        pocketAndSettle(screen.queen, screen.whiteCoins.get(0));
        assertSame(screen.queen, screen.player2.selectedCoin);
        assertTrue(screen.coinSelected);
        assertSame(screen.player2, screen.activePlayer);
    }

    @Test
    public void clearingTheSideWinsOnlyWithTheQueenCovered() throws Exception {
        // All nine black coins, which is player 1's whole side.
        final Coin[] blacks = screen.blackCoins.toArray(Coin.class);
        // Without the queen covered, the shot that would clear the side is undone.
        pocketAndSettle(blacks);
        assertEquals(0, screen.player1.pocketed.size);
        assertTrue(blacks[8].body.isActive());
        assertSame(screen.player2, screen.activePlayer);

        pocketAndSettle(screen.whiteCoins.get(0));
        pocketAndSettle(screen.queen, screen.whiteCoins.get(1));
        assertTrue(screen.coinSelected);
        // The active player is set directly to skip player 2's turn.
        TestGame.run(() -> screen.activePlayer = screen.player1);
        pocketAndSettle(blacks);
        assertTrue(screen.turnEnding);
        assertEquals(9, screen.player1.pocketed.size);
        Actor ok = TestGame.find("btOk");
        assertNotNull("the result banner shows", ok);
        TestGame.tap(ok);
        assertFalse(screen.turnEnding);
        assertEquals(0, screen.player1.pocketed.size);
        assertTrue(blacks[8].body.isActive());
        // The queen goes back to the centre height of 546.5.
        assertEquals(546.5f, screen.queen.getY(Align.center), 0.1f);
        // The second game opens with player 2.
        assertSame(screen.player2, screen.activePlayer);
    }
}
