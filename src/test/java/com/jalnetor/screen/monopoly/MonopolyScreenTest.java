package com.jalnetor.screen.monopoly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.jalnetor.TestGame;

import org.junit.Test;

public class MonopolyScreenTest {

    /**
     * Opens the board and starts a game of the given number of players from the count dialog.
     */
    private static MonopolyScreen start(int players) throws Exception {
        MonopolyScreen screen = TestGame.open(MonopolyScreen::new);
        TestGame.run(() -> MathUtils.random.setSeed(7));
        TestGame.advance(0.3f);
        TestGame.tap(TestGame.find("btPlayers" + players));
        return screen;
    }

    /**
     * Gives the squares to a player, with the houses on each.
     */
    private static void own(MonopolyScreen screen, int playerId, int houses, int... indices) throws Exception {
        TestGame.run(() -> {
            for (int index : indices) {
                Tile tile = screen.getTile(index);
                screen.getPlayerById(playerId).addTile(tile);
                tile.setHouses(houses);
            }
        });
    }

    private static boolean visible(Actor actor) {
        if (actor == null || actor.getStage() == null) return false;
        for (Actor a = actor; a != null; a = a.getParent())
            if (!a.isVisible()) return false;
        return true;
    }

    @Test
    public void playsAgainstTheBotUntilOnePlayerIsLeftThenStartsOver() throws Exception {
        TestGame.get().setPlayMode("bot");
        try {
            final MonopolyScreen screen = start(2);
            assertTrue(TestGame.call(() -> screen.players.get(1) instanceof BotPlayer));
            // The bot holds every street with a hotel, every station and utility; player 1 is
            // nearly broke.
            TestGame.run(() -> {
                for (int i = 0; i < 40; i++) {
                    Tile tile = screen.getTile(i);
                    if (tile.info.price == 0 || tile.info.type.equals("tax")) continue;
                    screen.getPlayerById(2).addTile(tile);
                    if (Tiles.isColorGroup(tile.info.type)) tile.setHouses(5);
                }
                screen.getPlayerById(1).money = 10;
            });
            String[] choices = { "btBankrupt", "btFold", "btPay", "done" };
            for (int step = 0; step < 200 && TestGame.find("result") == null; step++) {
                boolean acted = false;
                for (String name : choices) {
                    Actor button = TestGame.find(name);
                    if (visible(button)) {
                        TestGame.tap(button);
                        acted = true;
                        break;
                    }
                }
                if (!acted && TestGame.call(() -> screen.rollEnabled && screen.currentPlayer.isHuman)) TestGame.tap(screen.diceGroup);
                TestGame.advance(0.5f);
            }
            Actor ok = TestGame.find("btOk");
            assertNotNull("the winner is shown", ok);
            assertTrue(TestGame.call(() -> screen.getPlayerById(1).bankrupt));
            assertEquals(1, (int) TestGame.call(() -> screen.activePlayers.size));
            assertSame(screen.getPlayerById(2), TestGame.call(() -> screen.activePlayers.first()));
            assertTrue("the bankrupt player's squares went back to the bank",
                    TestGame.call(() -> screen.getTile(1).ownerId == 2));
            TestGame.tap(ok);
            MonopolyScreen next = TestGame.call(() -> (MonopolyScreen) TestGame.get().getScreen());
            assertTrue(next != screen);
            TestGame.advance(0.3f);
            assertNotNull("a new game asks for the players", TestGame.find("btPlayers2"));
            assertEquals(0, (int) TestGame.call(() -> next.players.size));
        } finally {
            TestGame.get().setPlayMode("2player");
        }
    }
}
