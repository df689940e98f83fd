package com.jalnetor.screen.monopoly;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import ui.Dialogs;
import ui.Popup;
import ui.TradeDialog;
import util.Strings;

/**
 * The auction of a square nobody bought. Starting with the player whose turn it is, each player
 * in turn raises the bid or folds; when the bidding comes back to the leader, the leader buys
 * the square for the bid. If everyone folds before a first bid, nobody gets it.
 */
public class PropertyCard extends Popup {
    private final MonopolyScreen screen;
    private final Tile tile;
    private final Array<Player> players;
    private final int[] bids, limits;
    private final Label[] rows;
    private final Group options = new Group();
    private final TradeDialog.CashSlider slider = new TradeDialog.CashSlider();
    private final int starterId;
    public int currentBid;
    public int currentId;
    public int leaderId = -1;

    public PropertyCard(float width, float height, MonopolyScreen screen, Tile tile) {
        super(width, height, 960f, 1500f);
        setName("auction");
        this.screen = screen;
        this.tile = tile;
        this.players = screen.getPlayerList();
        // These arrays are indexed by player id, which runs 1..size, so slot 0 is unused.
        bids = new int[players.size + 1];
        limits = new int[players.size + 1];
        rows = new Label[players.size + 1];
        TileCard card = new TileCard(tile.index);
        card.setPosition(480f, 1200f, Align.center);
        panel.addActor(card);
        addLabel(Strings.get("mono_auction"), 1.2f, 480f, 940f);
        for (int i = 0; i < players.size; i++) {
            Player player = players.get(i);
            rows[player.id] = addLabel("", 1f, 480f, 860f - i * 70f);
            rows[player.id].setVisible(false);
            // The limit is fixed from the bot's money and squares at the start of the auction.
            if (!player.isHuman) limits[player.id] = botLimit(player, tile);
        }
        slider.setPosition(280f, 270f);
        options.addActor(slider);
        panel.addActor(options);
        addButton(Dialogs.GREEN, Strings.get("mono_bid"), 270f, 130f, new Runnable() {
            @Override
            public void run() {
                submitBid();
            }
        }).setName("btBid");
        addButton(Dialogs.ORANGE, Strings.get("mono_fold"), 690f, 130f, new Runnable() {
            @Override
            public void run() {
                fold();
            }
        }).setName("btFold");
        options.addActor(panel.findActor("btBid"));
        options.addActor(panel.findActor("btFold"));
        starterId = screen.getCurrentPlayerNow().id;
        setCurrent(starterId);
    }

    /**
     * A computer player goes up to 90% of the price when it has more money than the price, else
     * to all its money; up to 110% of the price when the square is in a group it already has a
     * square of.
     */
    public static int botLimit(Player bot, Tile tile) {
        // For example, a price of 200 with more than 200 in hand gives 180. Within a group it
        // gives 220, capped by the bot's money.
        int limit = bot.money > tile.info.price ? (int) (tile.info.price * 0.9f) : bot.money;
        Array<Tile> owned = bot.tradeableTiles();
        String group = Tiles.groupOf(tile.info.type);
        for (int i = 0; i < owned.size; i++)
            if (group != null && group.equals(Tiles.groupOf(owned.get(i).info.type))) limit = Math.min(bot.money, (int) (tile.info.price * 1.1f));
        return limit;
    }

    private void nextPlayer() {
        // Ids wrap from the last player back to 1.
        setCurrent(currentId < players.size ? currentId + 1 : 1);
    }

    private void setCurrent(int id) {
        currentId = id;
        Player player = screen.getPlayerById(id);
        if (player.bankrupt) {
            nextPlayer();
            return;
        }
        if (bids[id] < 0) {
            // Back at the starter with no bid made means everyone folded, so nobody gets the
            // square. Once there is a leader, folded players are only skipped.
            if (id == starterId && leaderId < 0) cancel();
            else nextPlayer();
            return;
        }
        // The bid went all the way round without being raised, so the leader wins.
        if (id == leaderId) {
            win();
            return;
        }
        Label row = rows[id];
        row.setVisible(true);
        // A player who cannot go above the bid folds without being asked.
        if (currentBid >= player.money) {
            fold();
            return;
        }
        setRow(Strings.get("player") + " " + id + ": " + Strings.get("mono_bid") + "?");
        slider.setByBid(currentBid, player.money);
        options.setVisible(player.isHuman);
        if (!player.isHuman) addAction(Actions.delay(1f, Actions.run(new Runnable() {
            @Override
            public void run() {
                botBid();
            }
        })));
    }

    private void setRow(String text) {
        rows[currentId].setText(text);
        rows[currentId].pack();
        rows[currentId].setX(480f, Align.center);
    }

    /**
     * A computer player opens at 1, then raises halfway to its limit plus one; once the bid has
     * reached its limit it folds. E.g. a bid of 100 and a limit of 200 give 151.
     */
    private void botBid() {
        int limit = limits[currentId];
        // With no bid yet, even a bot with a limit of 0 opens, so the first bid is never folded.
        if (currentBid >= limit && leaderId != -1) {
            fold();
            return;
        }
        // The raise is capped at the limit, so a bot never bids past it.
        slider.cash = leaderId == -1 ? 1 : Math.min(limit, 1 + (limit - currentBid) / 2 + currentBid);
        submitBid();
    }

    private void submitBid() {
        // The bid is taken from the slider for bots and humans alike; a bot sets it just before.
        leaderId = currentId;
        currentBid = slider.cash;
        bids[currentId] = currentBid;
        setRow(Strings.get("player") + " " + currentId + ": $" + currentBid);
        passOn();
    }

    private void fold() {
        bids[currentId] = -1;
        setRow(Strings.get("player") + " " + currentId + ": " + Strings.get("mono_fold"));
        passOn();
    }

    private void passOn() {
        options.setVisible(false);
        addAction(Actions.delay(1f, Actions.run(new Runnable() {
            @Override
            public void run() {
                nextPlayer();
            }
        })));
    }

    private void win() {
        // Input is blocked during the two-second pause so no further bid can come in.
        setTouchable(Touchable.disabled);
        setRow(Strings.get("player") + " " + currentId + ": $" + currentBid + " - " + Strings.get("mono_won"));
        // Copied into finals because the delayed run reads them after this method returns.
        final int winnerId = currentId, price = currentBid;
        addAction(Actions.delay(2f, Actions.run(new Runnable() {
            @Override
            public void run() {
                hide();
                screen.showBuildDialog(winnerId, tile, price);
            }
        })));
    }

    private void cancel() {
        setTouchable(Touchable.disabled);
        setRow(Strings.get("mono_auction_cancel"));
        addAction(Actions.delay(2f, Actions.run(new Runnable() {
            @Override
            public void run() {
                hide();
                screen.getCurrentPlayerNow().showActions();
            }
        })));
    }
}
