package com.jalnetor.screen.monopoly;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import assets.Assets;
import ui.PlayerPanel;
import util.Strings;

/**
 * One seat: its money, squares, jail state and piece, and the turn of a player at the screen:
 * roll, walk, resolve the square landed on, then the action bar and the done button.
 */
public class Player {
    public static final int START_MONEY = 1500;
    public static final int SALARY = 200;
    public static final int JAIL_INDEX = 10;

    public final MonopolyScreen screen;
    public final int id;
    public final PlayerPanel panel;
    public final Image piece;
    public final float offsetX, offsetY;
    public int money = START_MONEY;
    public boolean bankrupt;
    public boolean isHuman = true;
    public boolean inJail;
    public int jailTurns;
    public int jailCards;
    /**
     * Set by the chance cards that send the piece to the nearest station: the rent there is
     * doubled once.
     */
    public boolean hasDoubleStation;
    public final Array<Tile> ownedTiles = new Array<>();
    public int position;
    public int doubleRolls;
    /**
     * Whether the last roll was made from jail; a double that frees the player gives no extra
     * turn.
     */
    public boolean rolledFromJail;

    public Player(MonopolyScreen screen, int id, PlayerPanel panel, Image piece, float offsetX, float offsetY) {
        this.screen = screen;
        this.id = id;
        this.panel = panel;
        this.piece = piece;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        piece.setVisible(true);
        refreshPanel();
    }

    /**
     * Begins this player's turn: with money below zero the debt has to be settled first,
     * otherwise the dice are lit, and a player in jail is asked how to get out. Nothing happens
     * while the done button of the turn is still showing.
     */
    public void startTurn() {
        // A second call while the done button is up must not restart the turn, so nothing is
        // changed before this check.
        if (screen.isDoneVisible()) return;
        screen.setCurrentPlayer(this);
        panel.setActive(true);
        screen.setActionsEnabled(true);
        if (money < 0) {
            screen.showDebtDialog(this);
        } else {
            screen.setRollEnabled(true);
            if (inJail) screen.showJailDialog(this);
        }
    }

    public void endTurn() {
        panel.setActive(false);
    }

    /**
     * Called once the dice have settled. Three doubles in a row send the player to jail; in jail
     * a roll without a double uses up one of two waiting turns, while a double or the third roll
     * lets the player out and walks.
     */
    public void move() {
        boolean pair = screen.isDoubleRoll();
        // A roll without a double resets the run, so only consecutive doubles count towards jail.
        doubleRolls = pair ? doubleRolls + 1 : 0;
        if (doubleRolls >= 3) {
            goToJail();
            return;
        }
        // jailTurns of 0 and 1 are waiting rolls. The third roll from jail (jailTurns 2) walks out
        // even without a double.
        if (inJail && !pair && jailTurns < 2) {
            jailTurns++;
            showActions();
            return;
        }
        rolledFromJail = inJail;
        // The double that frees the player does not start a new run of doubles.
        if (rolledFromJail) doubleRolls = 0;
        inJail = false;
        jailTurns = 0;
        walk(screen.getDiceTotal());
    }

    /**
     * Moves the piece square by square, forwards or backwards, paying the salary on Go, and
     * resolves the last square.
     */
    public void walk(int steps) {
        SequenceAction hops = Actions.sequence();
        int direction = steps < 0 ? -1 : 1;
        // Runs n over 1..steps, or -1..steps when going back. For example, -3 gives -1, -2, -3.
        // For 0 steps the loop is skipped and the piece lands where it stands.
        for (int n = direction; n != steps + direction; n += direction) {
            // The +40 keeps the index non-negative on a backward walk past square 0.
            final int index = (position + n + 40) % 40;
            hops.addAction(hopTo(index, 0.2f));
            hops.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    Assets.getInstance().getSound("menu/sound/obj/drop_ball.mp3").play();
                    // Every hop that reaches square 0, the last one included, pays the salary. It
                    // is paid as the piece gets there, not when the walk is queued.
                    if (index == 0) {
                        Assets.getInstance().getSound("menu/sound/obj/completed.mp3").play();
                        addMoney(SALARY);
                    }
                }
            }));
        }
        hops.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                land();
            }
        }));
        // The position is set now, before any hop has run, so land() at the end of the sequence
        // reads the final square.
        position = (position + steps + 40) % 40;
        piece.addAction(hops);
    }

    /**
     * Walks forwards to a square, past Go when it lies behind.
     */
    public void advanceTo(int index) {
        // The same square gives walk(0), which resolves it in place. For example, from 36 to 5 is
        // 5 + 40 - 36 = 9 steps.
        walk(index < position ? index + 40 - position : index - position);
    }

    private com.badlogic.gdx.scenes.scene2d.Action hopTo(int index, float duration) {
        Tile tile = screen.getTile(index);
        // Each player's offset keeps pieces apart on a shared square; the base sits 20 below the
        // square's center.
        return Actions.moveToAligned(tile.getX(Align.center) + offsetX, tile.getY(Align.center) + offsetY - 20f, Align.bottom, duration);
    }

    /**
     * Resolves the square under the piece.
     */
    public void land() {
        Tile tile = screen.getTile(position);
        // Tax squares also have a price, so they come through here too and are told apart in
        // landOnProperty.
        if (tile.info.price > 0) {
            landOnProperty(tile);
            return;
        }
        String type = tile.info.type;
        if (type.equals("chance")) {
            final int card = screen.nextChanceCard();
            Assets.getInstance().getSound("menu/sound/obj/quick1.mp3").play();
            screen.showMessage(Strings.get("mono_chance" + card), false, new Runnable() {
                @Override
                public void run() {
                    chanceCard(card);
                }
            });
        } else if (type.equals("chest")) {
            final int card = screen.nextChestCard();
            Assets.getInstance().getSound("menu/sound/obj/quick1.mp3").play();
            screen.showMessage(Strings.get("mono_chest" + card), true, new Runnable() {
                @Override
                public void run() {
                    chestCard(card);
                }
            });
        } else if (type.equals("go_jail")) {
            goToJail();
        } else {
            showActions();
        }
    }

    /**
     * Tax is paid to the bank; a square of the bank is offered for sale; another player's square
     * costs rent unless it is mortgaged.
     */
    public void landOnProperty(Tile tile) {
        if (tile.info.type.equals("tax")) {
            screen.showPayDialog(this, tile.info.price);
            // The turn goes on straight after the pay dialog is shown, without waiting for it.
            showActions();
            return;
        }
        // The double-station flag lasts only for this landing; it is dropped when no rent is paid.
        if (tile.ownerId == 0 || tile.ownerId == id) hasDoubleStation = false;
        if (tile.ownerId == 0) {
            offerForSale(tile);
        } else if (tile.ownerId != id) {
            // A mortgaged square charges no rent, but the turn goes on the same way.
            if (!tile.mortgaged) screen.chargeRent(this, screen.getPlayerById(tile.ownerId), tile);
            // Cleared only after the rent call, so it counts for at most this one charge.
            hasDoubleStation = false;
            showActions();
        } else {
            showActions();
        }
    }

    /**
     * With more money than the price the player may buy or auction the square; otherwise it goes
     * to auction.
     */
    public void offerForSale(Tile tile) {
        // Strictly more money is required. With exactly the price, the square goes to auction.
        if (money > tile.info.price) screen.showTradeOffer(tile);
        else screen.showPropertyCard(tile);
    }

    /**
     * After the square is resolved: a double rolled outside jail gives another roll, otherwise
     * the turn ends with the done button.
     */
    public void showActions() {
        screen.setActionsEnabled(true);
        // rolledFromJail also stops the extra roll on the turn that ends in jail, since inJail is
        // set by then.
        if (screen.isDoubleRoll() && !inJail && !rolledFromJail) startTurn();
        else screen.showDoneButton();
    }

    public void goToJail() {
        doubleRolls = 0;
        inJail = true;
        // The position is set at once while the piece only hops after the message. inJail is
        // already true when land() runs, so the turn ends there.
        position = JAIL_INDEX;
        Assets.getInstance().getSound("menu/sound/obj/wrong.mp3").play();
        screen.showMessage(Strings.get("player") + " " + id + ": " + Strings.get("mono_go_jail"), true, new Runnable() {
            @Override
            public void run() {
                piece.addAction(Actions.sequence(hopTo(JAIL_INDEX, 1f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        land();
                    }
                })));
            }
        });
    }

    public void chanceCard(int card) {
        switch (card) {
            case 1: advanceTo(39); break;
            case 2: advanceTo(0); break;
            case 3: advanceTo(24); break;
            case 4: advanceTo(11); break;
            case 5:
            // Both cards send the piece to the nearest station and double that rent once.
            case 6: hasDoubleStation = true; advanceTo(nearest(5, 15, 25, 35)); break;
            case 7: advanceTo(nearest(12, 28)); break;
            case 8: addMoney(50); showActions(); break;
            case 9: jailCards++; showActions(); break;
            // A negative walk goes back square by square and still lands on the end square.
            case 10: walk(-3); break;
            case 11: goToJail(); break;
            case 12: addMoney(-repairCost(25, 100)); showActions(); break;
            case 13: addMoney(-15); showActions(); break;
            case 14: advanceTo(5); break;
            case 15: settleWithPlayers(50); break;
            // Every card number not listed above, 16 included, pays 150.
            default: addMoney(150); showActions(); break;
        }
    }

    public void chestCard(int card) {
        switch (card) {
            case 1: advanceTo(0); break;
            case 2: addMoney(200); showActions(); break;
            case 3: addMoney(-50); showActions(); break;
            case 4: addMoney(50); showActions(); break;
            case 5: jailCards++; showActions(); break;
            case 6: goToJail(); break;
            case 7: addMoney(100); showActions(); break;
            case 8: addMoney(20); showActions(); break;
            case 9: settleWithPlayers(-10); break;
            case 10: addMoney(100); showActions(); break;
            case 11: addMoney(-100); showActions(); break;
            case 12: addMoney(-50); showActions(); break;
            case 13: addMoney(25); showActions(); break;
            case 14: addMoney(-repairCost(40, 115)); showActions(); break;
            case 15: addMoney(10); showActions(); break;
            default: addMoney(100); showActions(); break;
        }
    }

    /**
     * The first of the squares ahead of the piece, wrapping past Go to the first one.
     */
    private int nearest(int... squares) {
        // The squares must be given in ascending order. For example, from position 36 nothing in
        // 5, 15, 25, 35 is ahead, so the piece wraps to 5.
        for (int square : squares)
            if (square > position) return square;
        return squares[0];
    }

    /**
     * Every other player still in the game gets the amount and this player pays them all; a
     * negative amount collects from each instead.
     */
    public void settleWithPlayers(int amount) {
        // With 50 and three other live players, each gets 50 and this player pays 150. With -10,
        // each pays 10 and this player gets 30.
        int total = 0;
        Array<Player> all = screen.getPlayerList();
        for (int i = 0; i < all.size; i++) {
            Player other = all.get(i);
            if (other.bankrupt || other == this) continue;
            other.addMoney(amount);
            total -= amount;
        }
        addMoney(total);
        showActions();
    }

    /**
     * The repairs on every square: a hotel (five) costs the hotel rate, houses the house rate
     * each.
     */
    public int repairCost(int perHouse, int perHotel) {
        int total = 0;
        for (int i = 0; i < ownedTiles.size; i++) {
            int count = ownedTiles.get(i).houses;
            // Five houses stand for a hotel and cost only the hotel rate.
            total += count == 5 ? perHotel : count * perHouse;
        }
        return total;
    }

    public void addMoney(int amount) {
        money += amount;
        refreshPanel();
    }

    public void refreshPanel() {
        panel.setScore(money);
    }

    public void addTile(Tile tile) {
        ownedTiles.add(tile);
        tile.setOwner(id);
    }

    /**
     * Pays for a square bought from the bank or won at auction; the player whose turn it is
     * then goes on.
     */
    public void buildOn(Tile tile, int cost) {
        addMoney(-cost);
        addTile(tile);
        // An auction winner need not be the player whose turn it is, so the turn goes on from the
        // current player.
        screen.getCurrentPlayerNow().showActions();
    }

    /**
     * Leaves the game: the squares go back to the bank without houses or mortgages and the turn
     * passes on.
     */
    public void declareBankruptcy() {
        Assets.getInstance().getSound("menu/sound/obj/wrong.mp3").play();
        // The flag is set first so the auction and the turn order skip this player from here on.
        bankrupt = true;
        screen.removeActivePlayer(this);
        for (int i = 0; i < ownedTiles.size; i++) {
            Tile tile = ownedTiles.get(i);
            // setOwner(0) also hides the owner mark, and the houses and the mortgage mark are
            // cleared with it.
            tile.setOwner(0);
            tile.setHouses(0);
            tile.setMortgaged(false);
        }
        ownedTiles.clear();
        piece.setVisible(false);
        screen.hideDialogs();
        screen.endTurn();
    }

    /**
     * Money plus what the squares would raise: the mortgage value of each unmortgaged square and
     * the cost of its houses.
     */
    public int getNetWorth() {
        int total = money;
        for (int i = 0; i < ownedTiles.size; i++) {
            Tile tile = ownedTiles.get(i);
            if (tile.mortgaged) continue;
            // Mortgaged squares add nothing. Houses count at their full cost.
            total += tile.info.mortgageValue + tile.info.houseCost * tile.houses;
        }
        return total;
    }

    /**
     * The share of the square's group this player owns: 1 for the whole group, 0 for a square
     * without a group.
     */
    public float groupRatio(Tile tile) {
        Array<Tile> group = screen.getTilesOfGroup(Tiles.groupOf(tile.info.type));
        // A square outside any group counts as owning none of it.
        if (group == null) return 0f;
        int owned = 0;
        for (int i = 0; i < group.size; i++)
            if (group.get(i).ownerId == id) owned++;
        // For example, 2 of a 3-square group gives 0.667.
        return owned / (float) group.size;
    }

    /**
     * The most houses on any square of the group, or -1 when the group is not all this player's
     * (or the square has none). Houses are sold from the squares that have that many, so the
     * group stays even.
     */
    public int mostHousesInGroup(Tile tile) {
        Array<Tile> group = screen.getTilesOfGroup(Tiles.groupOf(tile.info.type));
        if (group == null) return -1;
        int most = 0;
        for (int i = 0; i < group.size; i++) {
            // A single square of the group held by anyone else, the bank included, gives -1.
            if (group.get(i).ownerId != id) return -1;
            most = Math.max(most, group.get(i).houses);
        }
        return most;
    }

    /**
     * The squares that can change hands: all but those of a whole group with houses on it.
     */
    public Array<Tile> tradeableTiles() {
        Array<Tile> result = new Array<>();
        for (int i = 0; i < ownedTiles.size; i++) {
            Tile tile = ownedTiles.get(i);
            // Only a whole group with houses is kept back. A partial group (-1) or a bare whole
            // group (0) can still be traded.
            if (mostHousesInGroup(tile) != 0 && groupRatio(tile) >= 1) continue;
            result.add(tile);
        }
        return result;
    }

    public boolean ownsBothUtilities() {
        int count = 0;
        for (int i = 0; i < ownedTiles.size; i++) {
            String type = ownedTiles.get(i).info.type;
            if (type.equals("electric") || type.equals("water")) count++;
        }
        return count >= 2;
    }

    public int stationCount() {
        int count = 0;
        for (int i = 0; i < ownedTiles.size; i++)
            if (ownedTiles.get(i).info.type.equals("station")) count++;
        return count;
    }
}
