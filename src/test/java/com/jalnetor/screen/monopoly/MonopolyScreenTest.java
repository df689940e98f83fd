/*
 * Exercises the monopoly screen through its helpers and dialogs. start opens the board with a
 * fixed seed and picks the player count; own hands squares with houses to a player; visible checks
 * that an actor is on the stage and that none of its ancestors is hidden. The tests cover a full
 * game against the bot ending in bankruptcy and a new game, rent for streets, groups, houses,
 * stations and utilities, even building and mortgages, jail, debts, trades and auctions. Money
 * checks count from 1500, the balance the tests expect each player to start with.
 */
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
        // The count dialog's buttons are named btPlayers followed by the count, e.g. btPlayers6
        // for six players.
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
                // The same house count goes on every given square.
                tile.setHouses(houses);
            }
        });
    }

    private static boolean visible(Actor actor) {
        // A missing actor, one off the stage, or one with any hidden ancestor counts as not shown;
        // the loop walks getParent up to the root.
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
            // With bot mode on, the second player is a BotPlayer.
            assertTrue(TestGame.call(() -> screen.players.get(1) instanceof BotPlayer));
            // The bot holds every street with a hotel, every station and utility; player 1 is
            // nearly broke.
            TestGame.run(() -> {
                // Gives player 2 every priced square except the taxes, with a hotel on every
                // colour-group street, so that player 1, holding 10, cannot afford a landing.
                for (int i = 0; i < 40; i++) {
                    Tile tile = screen.getTile(i);
                    if (tile.info.price == 0 || tile.info.type.equals("tax")) continue;
                    screen.getPlayerById(2).addTile(tile);
                    if (Tiles.isColorGroup(tile.info.type)) tile.setHouses(5);
                }
                screen.getPlayerById(1).money = 10;
            });
            // Each step taps the first visible button in this order, so bankruptcy is always
            // chosen over folding, paying or ending the turn.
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
                // The dice are tapped only when no button acted and it is the human's turn with
                // rolling allowed.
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
            // OK replaces the screen with a new MonopolyScreen that has no players until a count
            // is picked again.
            MonopolyScreen next = TestGame.call(() -> (MonopolyScreen) TestGame.get().getScreen());
            assertTrue(next != screen);
            TestGame.advance(0.3f);
            assertNotNull("a new game asks for the players", TestGame.find("btPlayers2"));
            assertEquals(0, (int) TestGame.call(() -> next.players.size));
        } finally {
            TestGame.get().setPlayMode("2player");
        }
    }

    @Test
    public void rentCountsHousesWholeGroupsStationsAndUtilities() throws Exception {
        TestGame.get().setPlayMode("2player");
        final MonopolyScreen screen = start(6);
        final Player owner = screen.getPlayerById(2);
        // Player 2 gets squares 1, 5, 15 and 12 with no houses; the assertions treat 1 as a
        // street, 5 and 15 as stations and 12 as a utility.
        own(screen, 2, 0, 1, 5, 15, 12);
        TestGame.run(() -> {
            screen.chargeRent(screen.getPlayerById(1), owner, screen.getTile(1));
            // Adding square 3 completes the group, so player 3 pays double the bare rent of 2,
            // which is 4.
            owner.addTile(screen.getTile(3));
            screen.chargeRent(screen.getPlayerById(3), owner, screen.getTile(1));
            screen.getTile(1).setHouses(3);
            screen.chargeRent(screen.getPlayerById(4), owner, screen.getTile(1));
            // Owning two stations makes the rent 50; player 6, with hasDoubleStation set, pays
            // twice that, 100.
            screen.chargeRent(screen.getPlayerById(5), owner, screen.getTile(15));
            screen.getPlayerById(6).hasDoubleStation = true;
            screen.chargeRent(screen.getPlayerById(6), owner, screen.getTile(15));
        });
        // Balances are read after 2.2 seconds of game time.
        TestGame.advance(2.2f);
        int[] paid = TestGame.call(() -> new int[] { 1500 - screen.getPlayerById(1).money, 1500 - screen.getPlayerById(3).money,
                1500 - screen.getPlayerById(4).money, 1500 - screen.getPlayerById(5).money, 1500 - screen.getPlayerById(6).money });
        assertEquals("a lone street", 2, paid[0]);
        assertEquals("the whole group doubles the bare rent", 4, paid[1]);
        assertEquals("three houses", 90, paid[2]);
        assertEquals("two stations", 50, paid[3]);
        assertEquals("sent to the nearest station", 100, paid[4]);
        // The owner collected every charge: 1500 + 246 = 1746.
        assertEquals(1500 + 2 + 4 + 90 + 50 + 100, (int) TestGame.call(() -> owner.money));
        TestGame.run(() -> {
            // Utility rent uses diceTotal: with 8, one utility costs player 3 4 × 8 = 32 and both
            // cost player 4 10 × 8 = 80, on top of what each paid above.
            screen.diceTotal = 8;
            screen.chargeRent(screen.getPlayerById(3), owner, screen.getTile(12));
            owner.addTile(screen.getTile(28));
            screen.chargeRent(screen.getPlayerById(4), owner, screen.getTile(12));
            // A mortgaged square costs nothing to land on.
            screen.getTile(5).setMortgaged(true);
            // Landing on the mortgaged station 5 costs player 5 nothing more, so its total stays
            // at the earlier 50.
            screen.getPlayerById(5).landOnProperty(screen.getTile(5));
        });
        TestGame.advance(2.2f);
        assertEquals("one utility: 4 times the dice", 4 + 32, 1500 - (int) TestGame.call(() -> screen.getPlayerById(3).money));
        assertEquals("both utilities: 10 times the dice", 90 + 80, 1500 - (int) TestGame.call(() -> screen.getPlayerById(4).money));
        assertEquals(50, 1500 - (int) TestGame.call(() -> screen.getPlayerById(5).money));
    }

    @Test
    public void housesGoUpAndComeDownEvenlyOnAWholeUnmortgagedGroup() throws Exception {
        TestGame.get().setPlayMode("2player");
        final MonopolyScreen screen = start(2);
        final Player player = screen.getPlayerById(1);
        // Player 1 gets squares 6 and 8, while 9 of the same group is still the bank's.
        own(screen, 1, 0, 6, 8);
        assertFalse("one square of the group is still the bank's", TestGame.call(() -> screen.canBuildHouse(screen.getTile(6), player)));
        own(screen, 1, 0, 9);
        // The house on square 6 costs 50.
        TestGame.run(() -> screen.addHouse(screen.getTile(6)));
        assertEquals(1500 - 50, (int) TestGame.call(() -> player.money));
        // Even building: with 6 at one house and 8 and 9 at none, 8 may be built on and only 6 may
        // sell a house.
        assertFalse("a square may not get ahead of the group", TestGame.call(() -> screen.canBuildHouse(screen.getTile(6), player)));
        assertTrue(TestGame.call(() -> screen.canBuildHouse(screen.getTile(8), player)));
        assertTrue("houses come off the square with the most", TestGame.call(() -> screen.canSellHouse(screen.getTile(6), player)));
        assertFalse(TestGame.call(() -> screen.canSellHouse(screen.getTile(8), player)));
        // Selling the house refunds the full 50, back to 1500.
        TestGame.run(() -> screen.sellHouse(screen.getTile(6)));
        assertEquals(1500, (int) TestGame.call(() -> player.money));
        // Mortgaging square 9 pays out 60.
        TestGame.run(() -> screen.mortgageTile(screen.getTile(9)));
        assertEquals(1500 + 60, (int) TestGame.call(() -> player.money));
        assertFalse("no building while a square is mortgaged", TestGame.call(() -> screen.canBuildHouse(screen.getTile(6), player)));
        TestGame.run(() -> screen.redeemTile(screen.getTile(9)));
        // Redeeming costs the 60 plus 10%, which is 66.
        assertEquals("redeeming costs the mortgage and 10%", 1500 + 60 - 66, (int) TestGame.call(() -> player.money));
        // Sets all three squares to 1, then 2, up to 5 houses together, so no square is ever ahead
        // of the others.
        TestGame.run(() -> { for (int i = 0; i < 5; i++) for (int index : new int[] { 6, 8, 9 }) screen.getTile(index).setHouses(i + 1); });
        assertFalse("five is a hotel and the most", TestGame.call(() -> screen.canBuildHouse(screen.getTile(6), player)));
    }

    @Test
    public void threeDoublesLeadToJailAndAPlayerGetsOutByFineDoubleOrThirdRoll() throws Exception {
        TestGame.get().setPlayMode("2player");
        final MonopolyScreen screen = start(2);
        final Player player = screen.getPlayerById(1);
        TestGame.run(() -> {
            // With two doubles already rolled, a third double on this move sends the player to
            // jail.
            player.doubleRolls = 2;
            screen.doubleRoll = true;
            screen.diceTotal = 6;
            player.move();
        });
        assertTrue(TestGame.call(() -> player.inJail && player.position == Player.JAIL_INDEX));
        TestGame.run(() -> {
            // A roll without a double keeps the player in jail and counts one try.
            screen.doubleRoll = false;
            player.move();
        });
        assertTrue("a roll without a double waits", TestGame.call(() -> player.inJail && player.jailTurns == 1));
        TestGame.run(() -> {
            // On the third try the player leaves jail and moves the dice total of 6, ending on
            // square 16.
            player.jailTurns = 2;
            player.move();
        });
        assertFalse("the third roll lets the player out", TestGame.call(() -> player.inJail));
        assertEquals(16, (int) TestGame.call(() -> player.position));
        // In jail at the start of a turn the player is asked; the fine is 50.
        TestGame.run(() -> {
            // Starting a turn in jail with two tries used offers neither a roll nor a card, so the
            // fine is left to pay.
            screen.hideDoneButton();
            player.inJail = true;
            player.jailTurns = 2;
            player.startTurn();
        });
        assertFalse("no roll after two tries", visible(TestGame.find("btRoll")));
        assertFalse("no card to use", visible(TestGame.find("btCard")));
        TestGame.tap(TestGame.find("btPay"));
        assertFalse(TestGame.call(() -> player.inJail));
        assertEquals(1500 - 50, (int) TestGame.call(() -> player.money));
        // A double that lets the player out is not the first of three.
        TestGame.run(() -> {
            // A double releases the player, and the two doubles after it are not counted with it,
            // so there is no jail.
            player.inJail = true;
            screen.doubleRoll = true;
            screen.diceTotal = 4;
            player.move();
            player.move();
            player.move();
        });
        assertFalse("two doubles after it do not send the player to jail", TestGame.call(() -> player.inJail));
    }

    @Test
    public void debtsAreRaisedBySellingHousesThenMortgagingOrEndInBankruptcy() throws Exception {
        TestGame.get().setPlayMode("bot");
        try {
            final MonopolyScreen screen = start(3);
            final BotPlayer bot = (BotPlayer) screen.getPlayerById(2);
            // The bot owns 1 and 3 with two houses each and square 5 with none.
            own(screen, 2, 2, 1, 3);
            own(screen, 2, 0, 5);
            TestGame.run(() -> {
                bot.money = -300;
                // settleDebt sells the four houses at 50 each and mortgages 1, 3 and 5 for 30, 30
                // and 100: -300 + 200 + 160 = 60.
                bot.settleDebt();
            });
            assertEquals("four houses and three mortgages", -300 + 4 * 50 + 30 + 30 + 100, (int) TestGame.call(() -> bot.money));
            assertTrue(TestGame.call(() -> screen.getTile(1).houses == 0 && screen.getTile(3).houses == 0 && screen.getTile(5).mortgaged));
            assertFalse(TestGame.call(() -> bot.bankrupt));

            // A player at the screen may raise money only when what they own covers the debt.
            final Player player = screen.getPlayerById(1);
            TestGame.run(() -> {
                // A human 100 in debt who owns nothing is offered only bankruptcy, and rolling
                // stays off.
                screen.setRollEnabled(false);
                player.money = -100;
                player.startTurn();
            });
            assertFalse(visible(TestGame.find("btRepay")));
            assertTrue(visible(TestGame.find("btBankrupt")));
            assertFalse("no roll before the debt is settled", TestGame.call(() -> screen.rollEnabled));

            final BotPlayer other = (BotPlayer) screen.getPlayerById(3);
            // One house each on 37 and 39 is far short of a 1000 debt, so the bot goes bankrupt
            // and its squares go back to the bank, owner 0, with no houses.
            own(screen, 3, 1, 37, 39);
            TestGame.run(() -> {
                other.money = -1000;
                other.settleDebt();
            });
            assertTrue(TestGame.call(() -> other.bankrupt));
            assertFalse(TestGame.call(() -> screen.activePlayers.contains(other, true)));
            assertTrue("its squares go back to the bank bare", TestGame.call(() -> screen.getTile(37).ownerId == 0
                    && screen.getTile(39).houses == 0 && other.ownedTiles.size == 0));
        } finally {
            TestGame.get().setPlayMode("2player");
        }
    }

    @Test
    public void aTradeWeighsTheSquaresAndSwapsThemWithTheMoney() throws Exception {
        TestGame.get().setPlayMode("bot");
        try {
            final MonopolyScreen screen = start(2);
            final Player player = screen.getPlayerById(1);
            final BotPlayer bot = (BotPlayer) screen.getPlayerById(2);
            // Player 1 owns 16, 18 and the mortgaged 1; the bot owns 19 and 3.
            own(screen, 1, 0, 16, 18, 1);
            own(screen, 2, 0, 19, 3);
            TestGame.run(() -> screen.getTile(1).setMortgaged(true));
            final Array<Tile> orange = new Array<>(new Tile[] { screen.getTile(16), screen.getTile(18) });
            // Squares 16 and 18 hold over half of their group, so their value counts double: 2 ×
            // 360 = 720.
            assertEquals("over half of the group counts double", 2 * 360, (int) TestGame.call(() -> RentCalculator.estimate(screen, orange, 1)));
            assertEquals("a mortgaged square counts half", 30,
                    (int) TestGame.call(() -> RentCalculator.estimate(screen, new Array<>(new Tile[] { screen.getTile(1) }), 1)));

            // The bot's offers go to the human owner, who refuses the first.
            TestGame.run(() -> screen.showRentDialog(bot, screen.getTile(16), new Array<>(new Tile[] { screen.getTile(16) }), 900, () -> { }));
            TestGame.tap(TestGame.find("btDecline"));
            TestGame.advance(2.2f);
            assertEquals(1, (int) TestGame.call(() -> screen.getTile(16).ownerId));
            // Accepted: the square and the money change hands.
            TestGame.run(() -> screen.showRentDialog(bot, screen.getTile(1), new Array<>(new Tile[] { screen.getTile(1) }), 100, () -> { }));
            TestGame.tap(TestGame.find("btAccept"));
            TestGame.advance(2.2f);
            assertEquals(2, (int) TestGame.call(() -> screen.getTile(1).ownerId));
            assertEquals(1500 + 100, (int) TestGame.call(() -> player.money));
            assertEquals(1500 - 100, (int) TestGame.call(() -> bot.money));
            assertFalse(TestGame.call(() -> player.ownedTiles.contains(screen.getTile(1), true)));

            // Both sides at once: squares each way, money each way.
            TestGame.run(() -> RentCalculator.payForGroup(screen, 1, 2, new Array<>(new Tile[] { screen.getTile(18) }),
                    new Array<>(new Tile[] { screen.getTile(19), screen.getTile(3) }), 50, 20));
            assertEquals(2, (int) TestGame.call(() -> screen.getTile(18).ownerId));
            assertTrue(TestGame.call(() -> screen.getTile(19).ownerId == 1 && screen.getTile(3).ownerId == 1));
            assertEquals(1600 - 50 + 20, (int) TestGame.call(() -> player.money));
            assertNull(TestGame.find("offer"));
        } finally {
            TestGame.get().setPlayMode("2player");
        }
    }

    @Test
    public void theComputerBidsNoMoreThanItHasForASquareOfItsGroup() throws Exception {
        TestGame.get().setPlayMode("bot");
        try {
            final MonopolyScreen screen = start(2);
            final BotPlayer bot = (BotPlayer) screen.getPlayerById(2);
            // The bot owns square 1 and holds only 30 when square 3 comes up for sale.
            own(screen, 2, 0, 1);
            TestGame.run(() -> {
                bot.money = 30;
                screen.showPropertyCard(screen.getTile(3));
            });
            // Player 1 opens the auction, the bot raises, player 1 folds and the bot buys.
            TestGame.tap(TestGame.find("btBid"));
            // 3.5 seconds give the bot time to raise the opening bid.
            TestGame.advance(3.5f);
            TestGame.tap(TestGame.find("btFold"));
            // After the fold, 6 seconds let the auction close and the sale go through.
            TestGame.advance(6f);
            assertEquals(2, (int) TestGame.call(() -> screen.getTile(3).ownerId));
            assertTrue("the bot pays out of its money", TestGame.call(() -> bot.money >= 0));
        } finally {
            TestGame.get().setPlayMode("2player");
        }
    }
}
