package com.jalnetor.screen.monopoly;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

import ui.PlayerPanel;

/**
 * A seat the computer plays: it settles its debts by selling houses and mortgaging, leaves jail
 * with a card or the fine after two tries, buys what it can afford, offers to buy the squares
 * that complete its groups, and builds and redeems at the end of its turn.
 */
public class BotPlayer extends Player {

    public BotPlayer(MonopolyScreen screen, int id, PlayerPanel panel, Image piece, float offsetX, float offsetY) {
        super(screen, id, panel, piece, offsetX, offsetY);
        isHuman = false;
    }

    @Override
    public void startTurn() {
        screen.setCurrentPlayer(this);
        panel.setActive(true);
        screen.setActionsEnabled(false);
        // A debt left from before is settled first; settleDebt schedules the roll itself when the
        // bot stays in.
        if (money < 0) {
            settleDebt();
        } else {
            // May leave the bot in jail; the roll that follows is then its try for a double.
            if (inJail) leaveJail();
            rollLater();
        }
    }

    private void rollLater() {
        screen.showTimer(2, new Runnable() {
            @Override
            public void run() {
                screen.rollDice();
            }
        });
    }

    /**
     * Bankrupt when even selling everything cannot cover the debt, or when raising the money
     * falls short; otherwise the turn goes on.
     */
    public void settleDebt() {
        if (getNetWorth() < 0) {
            declareBankruptcy();
            return;
        }
        // A target of 0 raises just enough to bring money back to zero or above.
        raiseCash(0);
        if (money < 0) declareBankruptcy();
        else rollLater();
    }

    /**
     * A get-out-of-jail card is used first; after two waiting turns the fine is paid; otherwise
     * the bot tries for a double.
     */
    public void leaveJail() {
        if (jailCards > 0) {
            jailCards--;
            inJail = false;
        } else if (jailTurns >= 2) {
            inJail = false;
            // The fine is 50.
            addMoney(-50);
        }
    }

    /**
     * Houses go first, one a square a round so the groups stay even; squares are mortgaged only
     * when the houses do not cover the amount.
     */
    public void raiseCash(int needed) {
        sellHousesFor(needed);
        if (money >= needed) return;
        for (int i = 0; i < ownedTiles.size; i++) {
            Tile tile = ownedTiles.get(i);
            // Only squares with no houses and no mortgage are mortgaged here.
            if (tile.houses == 0 && !tile.mortgaged) {
                screen.mortgageTile(tile);
                if (money >= needed) break;
            }
        }
    }

    public void sellHousesFor(int needed) {
        boolean sold = false;
        for (int i = 0; i < ownedTiles.size; i++) {
            Tile tile = ownedTiles.get(i);
            if (screen.canSellHouse(tile, this)) {
                screen.sellHouse(tile);
                sold = true;
                if (money >= needed) return;
            }
        }
        // Passes repeat while one sold a house, and stop once a pass sells none.
        if (sold) sellHousesFor(needed);
    }

    /**
     * Builds where the whole group is its own and it has more than the house cost, and redeems a
     * mortgage when it has more than the price of redeeming.
     */
    public void manageHouses() {
        for (int i = 0; i < ownedTiles.size; i++) {
            Tile tile = ownedTiles.get(i);
            // Builds only with strictly more money than the house cost.
            if (screen.canBuildHouse(tile, this) && money > tile.info.houseCost) screen.addHouse(tile);
            // Redeeming needs more than the mortgage value times 1.1, cut to an int: a mortgage of
            // 60 needs more than 66.
            if (tile.mortgaged && money > (int) (tile.info.mortgageValue * 1.1f)) screen.redeemTile(tile);
        }
    }

    /**
     * Buys outright when it can pay the price, else the square goes to auction.
     */
    @Override
    public void offerForSale(Tile tile) {
        // Buying goes through showBuildDialog at the full price.
        if (money >= tile.info.price) screen.showBuildDialog(id, tile, tile.info.price);
        else screen.showPropertyCard(tile);
    }

    @Override
    public void showActions() {
        screen.hideDoneButton();
        // A double means another roll, except in jail or on the roll that got the bot out of jail.
        if (screen.isDoubleRoll() && !inJail && !rolledFromJail) {
            startTurn();
            return;
        }
        // Waits one second, then builds and redeems and ends the turn. The offer runs it when it
        // is settled.
        final Runnable finish = new Runnable() {
            @Override
            public void run() {
                screen.showTimer(1, new Runnable() {
                    @Override
                    public void run() {
                        manageHouses();
                        screen.endTurn();
                    }
                });
            }
        };
        for (int i = 0; i < ownedTiles.size; i++)
            if (offerForGroup(ownedTiles.get(i), finish)) return;
        finish.run();
    }

    /**
     * Looks in the square's group for a square another player owns and makes an offer for it; a
     * square with houses is never the reason for an offer.
     */
    public boolean offerForGroup(Tile tile, Runnable onDone) {
        if (tile.houses > 0) return false;
        Array<Tile> group = screen.getTilesOfGroup(Tiles.groupOf(tile.info.type));
        if (group == null) return false;
        Array<Tile> targets = new Array<>();
        for (int i = 0; i < group.size; i++) {
            Tile other = group.get(i);
            // ownerId 0 is an unowned square; only squares of other players are targets.
            if (other != tile && other.ownerId != 0 && other.ownerId != id) targets.add(other);
        }
        if (targets.size == 0) return false;
        // Shuffled so that among equal ratios the square picked is random; the strict > keeps the
        // first.
        targets.shuffle();
        Tile best = targets.first();
        for (int i = 0; i < targets.size; i++)
            if (groupRatio(targets.get(i)) > groupRatio(best)) best = targets.get(i);
        screen.botBuyDecision(this, best, onDone);
        return true;
    }
}
