/*
 * Runs a forty-tile property board game on a libGDX scene2d stage. buildScene lays out the board,
 * tiles, action bar, player panels, dice and pieces; onShow then asks for a player count through
 * DiceRollDialog, whose callback runs addPlayers and startGame to shuffle two sixteen-card decks
 * and begin the first seat's turn. A click on the dice area leads to rollDice, which animates both
 * dice and after two seconds calls the current Player's move; endTurn advances currentPlayerIndex,
 * skipping bankrupt seats, and once at most one active player remains it restarts the screen with
 * a winner. Rent, houses, mortgages and bot rent offers are computed here, and Player money mostly
 * changes inside dialog callbacks. Player objects and this screen share state through public
 * fields such as currentPlayer, diceTotal and doubleRoll.
 */
package com.jalnetor.screen.monopoly;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;

import java.util.Comparator;

import assets.Assets;
import dialog.ResultDialog;
import ui.BuildDialog;
import ui.Buttons;
import ui.ConfirmDialog;
import ui.DebtDialog;
import ui.DiceRollDialog;
import ui.Dialogs;
import ui.JailDialog;
import ui.PayDialog;
import ui.PayRentDialog;
import ui.PlayerPanel;
import ui.TradeDialog;
import util.Callback;
import ui.Button;
import ui.Popup;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class MonopolyScreen extends BaseGameScreen {
    // Higher actors first, so pieces lower on the board are drawn in front.
    public static final Comparator<Actor> actorYOrder = new Comparator<Actor>() {
        @Override
        public int compare(Actor a, Actor b) {
            return Float.compare(b.getY(), a.getY());
        }
    };
    // Per-player offsets of the pieces on a tile; index 0 is unused.
    public static final float[][] pieceOffsets = new float[][]{ new float[0], {-30, 0}, {-20, -10}, {0, -20}, {0, 0}, {20, -20}, {10, -10} };
    /**
     * boardGroup is 1080 by 1131 and holds every board-relative actor; tileGroup holds the forty
     * Tile actors.
     */
    public Group boardGroup, tileGroup;
    public Group diceGroup;
    public Image die1, die2;
    public Image diceGlow, dicePointer;
    public Button doneButton;
    public Group bottomBar;
    /**
     * Filled by buildBottomBar in the order build, sell, mortgage, redeem, trade.
     */
    public final Array<Button> actionButtons = new Array<>();
    public Group popupGroup;
    /**
     * Indexed by player id 1 to 6; slot 0 stays null, like playerPieces and row 0 of pieceOffsets.
     */
    public final PlayerPanel[] playerPanels = new PlayerPanel[7];
    /**
     * Each deck holds the card numbers 1 to 16 after startGame; drawing rotates the deck rather
     * than emptying it.
     */
    public final Array<Integer> chanceCards = new Array<>(), chestCards = new Array<>();
    /**
     * Indexed by board position 0 to 39, filled by buildTiles.
     */
    public final Tile[] tiles = new Tile[40];
    /**
     * Maps a group name from Tiles.groupOf to that group's tiles in board order.
     */
    public final ObjectMap<String, Array<Tile>> tilesByGroup = new ObjectMap<>();
    public final Image[] playerPieces = new Image[7];
    /**
     * players keeps every seat, bankrupt ones included, so currentPlayerIndex stays a valid seat
     * index; activePlayers starts as a copy and shrinks through removeActivePlayer, and its size
     * decides when the game ends.
     */
    public final Array<Player> players = new Array<>();
    public final Array<Player> activePlayers = new Array<>();
    /**
     * Gates the dice click listener; change it through setRollEnabled so the glow and pointer
     * follow it.
     */
    public boolean rollEnabled;
    /**
     * diceTotal and doubleRoll are written by rollDice and read later for utility rent and by
     * isDoubleRoll.
     */
    public int diceTotal;
    public boolean doubleRoll;
    /**
     * currentPlayerIndex indexes players, not activePlayers. currentPlayer is assigned only
     * through setCurrentPlayer, never by endTurn or startGame.
     */
    public int currentPlayerIndex;
    public Player currentPlayer;

    public MonopolyScreen(MainGame game) {
        super(game);
    }

    @Override
    public boolean hasTopBar() {
        return true;
    }

    @Override
    public void onHide() {
        // Nothing to do for this screen.
    }

    @Override
    public String getBackgroundPath() {
        return "menu/texture/bg_brownwood.jpg";
    }

    public Player getCurrentPlayerNow() {
        return currentPlayer;
    }

    /**
     * The end-of-game check runs before the index advances, so the winner is whoever is left in
     * activePlayers. The index wraps past the last seat: with four seats and index 3, it becomes 4
     * and resets to 0. A bankrupt seat is skipped by calling endTurn again, which also calls that
     * seat's endTurn and re-checks the active count.
     */
    public void endTurn() {
        doneButton.setVisible(false); setActionsEnabled(false);
        players.get(currentPlayerIndex).endTurn();
        if (activePlayers.size <= 1) {
            restartScreen(activePlayers.first().id); return;
        }
        else if(++currentPlayerIndex >= players.size) { currentPlayerIndex = 0;}
        if (players.get(currentPlayerIndex).bankrupt)
            endTurn();
        else
            players.get(currentPlayerIndex).startTurn();
    }

    public Array<Player> getPlayerList() {
        return players;
    }

    /**
     * A null group returns null, and so does a name never registered, since ObjectMap.get gives
     * null for absent keys.
     */
    public Array<Tile> getTilesOfGroup(String group) {
        if (group == null) return null;
        return tilesByGroup.get(group);
    }

    /**
     * The base rent is rents indexed by house count. An unimproved colour tile doubles it when the
     * owner holds the whole group (groupRatio at least 1). Utilities ignore the table: with a dice
     * total of 8 the rent is 80 if the owner has both utilities, else 32. Stations index rents by
     * the owner's station count and double it when the payer's hasDoubleStation is set.
     */
    public void chargeRent(Player payer, Player receiver, Tile tile) {
        int houses = tile.houses;
        Tiles.TileInfo info = tile.info;
        int amount = info.rents[houses];
        String type = info.type;
        if (houses == 0 && Tiles.isColorGroup(type) && receiver.groupRatio(tile) >= 1)
            amount *= 2;
        if (type.equals("electric") || type.equals("water"))
            amount = receiver.ownsBothUtilities() ? diceTotal * 10 : diceTotal * 4;
        if (type.equals("station"))
            amount = info.rents[receiver.stationCount()] * (payer.hasDoubleStation ? 2 : 1);
        // Copied into a variable that is never reassigned because the anonymous Runnable can only
        // capture effectively final locals, and amount is reassigned above.
        int finalAmount = amount;
        // Balances change only inside this Runnable, which Dialogs.transfer is given, not when
        // chargeRent returns.
        Dialogs.transfer(stage, payer.id, receiver.id, finalAmount, new Runnable() {
            @Override
            public void run() {
                payer.addMoney(-finalAmount); receiver.addMoney(finalAmount); payer.refreshPanel();
            }
        });
    }

    public void setCurrentPlayer(Player player) { currentPlayer = player; }

    public void removeActivePlayer(Player player) { activePlayers.removeValue(player, true); }

    public Player getPlayerById(int id) {
        for (int i = 0; i < players.size; ++i)
            if (players.get(i).id == id) return players.get(i);
        return null;
    }

    /**
     * Roll and the action bar are disabled first, so further clicks cannot start a second roll
     * during the animation. MathUtils.random(1, 6) is inclusive, so each die is 1 to 6 and the
     * total is 2 to 12.
     */
    public void rollDice() {
        setRollEnabled(false); setActionsEnabled(false);
        int d1 = MathUtils.random(1, 6), d2 = MathUtils.random(1, 6);
        doubleRoll = d1 == d2; diceTotal = d1 + d2;
        Assets.getInstance().getSound("menu/sound/obj/diceshake.mp3").play();
        animateDie(die1, d1); animateDie(die2, d2);
        // The two-second delay outlasts the die animation: 10 to 12 face swaps 0.1 s apart,
        // running alongside a one-second bounce.
        stage.addAction(sequence(delay(2), run(new Runnable() {
            @Override
            public void run() { players.get(currentPlayerIndex).move(); }
        })));
    }

    public boolean isDoubleRoll() {
        return doubleRoll;
    }

    @Override
    public void showHelp() {
        new ResultDialog(metrics.getWidth(), metrics.getHeight(), "monopoly", "mono", 16).show(stage);
    }

    /**
     * Valid indices are 0 to 39; anything else throws ArrayIndexOutOfBoundsException.
     */
    public Tile getTile(int index) {
        return tiles[index];
    }

    public int getDiceTotal() { return diceTotal; }

    /**
     * Takes the front card and moves it to the back: a deck starting [5, 2, 9, ...] returns 5 and
     * becomes [2, 9, ..., 5]. startGame must have filled the deck first.
     */
    public int nextChanceCard() {
        Integer card = chanceCards.first(); chanceCards.removeIndex(0); chanceCards.add(card);
        return card;
    }

    public boolean isDoneVisible() {
        return doneButton.isVisible();
    }

    public int nextChestCard() {
        Integer card = chestCards.first(); chestCards.removeIndex(0); chestCards.add(card);
        return card;
    }

    /**
     * A missing or bankrupt owner ends the offer at once. A bot owner gets no dialog: the offer
     * is refused outright when the group's estimated rent exceeds the price or the owner already
     * holds over half the group, otherwise it is accepted automatically.
     */
    public final void showRentDialog(BotPlayer bot, Tile tile, Array<Tile> group, int toPay, Runnable onDone) {
        Player owner = getPlayerById(tile.ownerId);
        // given starts empty and is passed unchanged to both payForGroup calls and to
        // PayRentDialog.
        Array<Tile> given = new Array<>();
        if (owner == null)
            onDone.run();
        else if(owner.bankrupt)
            onDone.run();
        else {
            if (!owner.isHuman) {
                if (RentCalculator.estimate(this, group, owner.id) > toPay || owner.groupRatio(tile) > 0.5f) {
                    Dialogs.showOutcome(stage, false, onDone); return;
                }
                RentCalculator.payForGroup(this, bot.id, owner.id, given, group, toPay, 0);
                Dialogs.showOutcome(stage, true, onDone); return;
            }
            else {
                // A human owner is shown the offer; accept pays through RentCalculator,
                // decline just reports the refusal. Both paths end by running onDone.
                Popup dialog = new PayRentDialog(metrics.getWidth(), metrics.getHeight(), this, bot.id, owner.id, given, group, toPay, 0,
                        new Runnable() {
                            @Override
                            public void run() {
                                RentCalculator.payForGroup(MonopolyScreen.this, bot.id, owner.id, given, group, toPay, 0);
                                Dialogs.showOutcome(stage, true, onDone);
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() { Dialogs.showOutcome(stage, false, onDone); }
                        });
                dialog.show(stage);
            }
        }
    }

    /**
     * Money is deducted only when the dialog is confirmed, and no balance check is made here.
     */
    public void showPayDialog(Player player, int amount) {
        ConfirmDialog dialog = new PayDialog(metrics.getWidth(), metrics.getHeight(), player.id, amount);
        dialog.setOnConfirm(new Runnable() {
            @Override
            public void run() { player.addMoney(-amount); player.refreshPanel(); }
        });
        dialog.show(stage);
    }

    /**
     * The bot's offer is the single tile's rent estimate for its current owner, scaled by a random
     * factor. The factor is 0.8 to 1.1, then 1 to 1.2 above 1000, then 1.1 to 1.3 above 2000, with
     * later checks overriding earlier ones. With an estimate of 200, money of 2500 and a factor of
     * 1.2, the offer is 240. The offer is abandoned unless the bot holds strictly more than it.
     */
    public void botBuyDecision(BotPlayer bot, Tile tile, Runnable onDone) {
        Array<Tile> tileList = new Array<>();
        tileList.add(tile);
        float mod = MathUtils.random(0.8f, 1.1f);
        if (bot.money > 1000)
            mod = MathUtils.random(1, 1.2f);
        if (bot.money > 2000)
            mod = MathUtils.random(1.1f, 1.3f);
        int rent = (int)(RentCalculator.estimate(this, tileList, tile.ownerId) * mod);
        if (bot.money <= rent) { onDone.run(); return; }
        // The offer appears after a three-second pause and reaches showRentDialog as the amount to
        // pay.
        stage.addAction(sequence(delay(3), run(new Runnable() {
            @Override
            public void run() { showRentDialog(bot, tile, tileList, rent, onDone); }
        })));
    }

    public void hideDoneButton() { doneButton.setVisible(false); }
    public void showDoneButton() { doneButton.setVisible(true); }
    public void setRollEnabled(boolean enabled) {
        rollEnabled = enabled; diceGlow.setVisible(enabled); dicePointer.setVisible(enabled);
    }

    /**
     * Enforces even building. Every tile in the group must belong to the player and be
     * unmortgaged, and a house may go only on a tile at the group's lowest count while that count
     * is below 5. With counts 2, 3, 3 only the tile with 2 qualifies; when all reach 5 none does.
     */
    public boolean canBuildHouse(Tile tile, Player player) {
        if (!Tiles.isColorGroup(tile.info.type)) return false;
        Array<Tile> tiles = getTilesOfGroup(Tiles.groupOf(tile.info.type));
        int minHouses = 5;
        for (int i = 0; i < tiles.size; ++i) {
            Tile t = tiles.get(i);
            if (t.ownerId != player.id || t.mortgaged) return false;
            minHouses = Math.min(t.houses, minHouses);
        }
        return minHouses < 5 && tile.houses <= minHouses;
    }

    /**
     * The Done-independent refresh of currentPlayer's panel runs right after show returns, not
     * after confirmation; getPlayerById(id).buildOn runs only on confirm.
     */
    public void showBuildDialog(int id, Tile tile, int cost) {
        ConfirmDialog dialog = new BuildDialog(metrics.getWidth(), metrics.getHeight(), id, tile.index, cost);
        dialog.setOnConfirm(new Runnable() {
            @Override
            public void run() { getPlayerById(id).buildOn(tile, cost); }
        });
        dialog.show(stage);
        currentPlayer.refreshPanel();
    }

    /**
     * mostHousesInGroup gives the count that would be affected; selling is allowed only when
     * that is positive and the tile has at least that many houses.
     */
    public boolean canSellHouse(Tile tile, Player player) {
        if (!Tiles.isColorGroup(tile.info.type)) return false;
        int most = player.mostHousesInGroup(tile);
        return most > 0 && tile.houses >= most;
    }

    /**
     * Greys the bar and all its buttons through tintActor and disables touch on the whole bar, so
     * none of its buttons receive input.
     */
    public void setActionsEnabled(boolean enabled) {
        tintActor(bottomBar, enabled ? Color.WHITE : Color.GRAY);
        bottomBar.setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
    }

    /**
     * House purchases and sales both use the full houseCost, with no refund discount. None of
     * these four methods checks the owner's balance; the menu filters do that.
     */
    public void addHouse(Tile tile) {
        tile.setHouses(tile.houses + 1); getPlayerById(tile.ownerId).addMoney(-tile.info.houseCost);
    }

    public void sellHouse(Tile tile) {
        tile.setHouses(tile.houses - 1); getPlayerById(tile.ownerId).addMoney(tile.info.houseCost);
    }

    public void mortgageTile(Tile tile) {
        tile.setMortgaged(true); getPlayerById(tile.ownerId).addMoney(tile.info.mortgageValue);
    }

    /**
     * Redeeming costs mortgage value times 1.1, truncated: 75 gives 82.5, charged as 82.
     */
    public void redeemTile(Tile tile) {
        tile.setMortgaged(false); getPlayerById(tile.ownerId).addMoney(-(int)(tile.info.mortgageValue * 1.1f));
    }

    public void hideDialogs() {
        Dialogs.hideAll(stage, null);
    }

    /**
     * The order matters: boardGroup must exist before the builders add to it, and children are
     * drawn in insertion order, so tiles sit under pieces and the Done button is added last.
     * setActionsEnabled needs bottomBar to exist. The board ignores touch until startGame enables
     * it.
     */
    @Override
    public void buildScene() {
        float screenWidth = metrics.getWidth(), screenHeight = metrics.getHeight();
        boardGroup = new Group();
        boardGroup.setSize(1080, 1131);
        // The board is centred 200 px above screen centre. The bar, dice, panels and Done button
        // use negative y so they hang below the board image.
        boardGroup.setPosition(screenWidth / 2, screenHeight / 2 + 200, Align.center);
        boardGroup.setTouchable(Touchable.disabled);
        stage.addActor(boardGroup);
        boardGroup.addActor(new Image(Assets.getInstance().getRegion("games/monopoly/atlas0/board/board.png")));
        buildTiles();
        buildDecorations();
        buildBottomBar();
        buildPlayerPanels();
        buildDiceArea();
        buildPlayerPieces();
        createDoneButton();
        setActionsEnabled(false);
    }

    public void showMessage(String text, final boolean night, final Runnable onFinish) {
        Dialogs.showMessage(stage, text, night, onFinish);
    }

    /**
     * Only tiles with a positive price that are not tax tiles open a card when clicked.
     */
    private void buildTiles() {
        tileGroup = new Group();
        tileGroup.setSize(1080, 1131);
        boardGroup.addActor(tileGroup);
        for (int i = 0; i < 40; ++i) {
            final Tile tile = new Tile(i);
            tiles[i] = tile;
            tileGroup.addActor(tile);
            if (tile.info.price > 0 && !tile.info.type.equals("tax"))
                tile.onClick = new Runnable() {
                    @Override
                    public void run() { showTileCard(tile); }
                };
            String zone = Tiles.groupOf(tile.info.type);
            if (zone != null) {
                // The add after the closing parenthesis runs on every tile with a group, not only
                // when a new Array is created.
                if (!tilesByGroup.containsKey(zone))
                    tilesByGroup.put(zone, new Array<Tile>()); tilesByGroup.get(zone).add(tile);
            }
        }
    }

    public final void createDoneButton() {
        doneButton = Buttons.create("done", "btn_green1", new Runnable() {
            @Override public void run() { endTurn(); }
        });
        // Board coordinates put it below the dice area; it stays hidden until showDoneButton.
        doneButton.setPosition(444, -489);
        doneButton.setVisible(false);
        boardGroup.addActor(doneButton);
    }

    public void showJailDialog(final Player player) {
        // Passes two flags: whether jailTurns is still below 2, and whether the player holds a
        // jail card. Paying costs 50 with no balance check, using a card consumes one, and the
        // third choice changes nothing here.
        new JailDialog(metrics.getWidth(), metrics.getHeight(), player.id, player.jailTurns < 2, player.jailCards > 0,
                new Runnable() {
                    @Override
                    public void run() { player.inJail = false; player.addMoney(-50); }
                },
                new Runnable() {
                    @Override
                    public void run() { player.jailCards--; player.inJail = false; }
                },
                new Runnable() {
                    @Override
                    public void run() { }
                }).show(stage);
    }

    public void showDebtDialog(final Player player) {
        // The flag tells the dialog whether net worth is non-negative. Only the second choice
        // acts, by declaring bankruptcy.
        new DebtDialog(metrics.getWidth(), metrics.getHeight(), player.id, player.money, player.getNetWorth() >= 0,
                new Runnable() {
                    @Override
                    public void run() { }
                },
                new Runnable() {
                    @Override
                    public void run() { player.declareBankruptcy(); }
                }).show(stage);
    }

    public void showPropertyCard(Tile tile) {
        new PropertyCard(metrics.getWidth(), metrics.getHeight(), this, tile).show(stage);
    }

    public void showTimer(int seconds, Runnable onFinish) {
        Dialogs.showTimer(stage, seconds, onFinish);
    }

    public void showTileCard(Tile tile) {
        // Only one tile card is shown at a time: any earlier popup is removed first.
        if (popupGroup != null) popupGroup.remove();
        float w = metrics.getWidth(), h = metrics.getHeight();
        final Group popup = new Group();
        popup.setSize(w, h);
        popupGroup = popup;
        Actor tileCard = new TileCard(tile.index);
        tileCard.setScale(1.8f);
        tileCard.setPosition(w / 2, h / 2 + 200, Align.center);
        popupGroup.addActor(tileCard);
        Button quitButton = new Button(Assets.getInstance().getRegion("menu/atlas0/ui/btn/btn_red2.png"), 144, 145, new Runnable() {
            @Override
            public void run() {
                popup.remove();
                // An older popup's quit button clears popupGroup only if it still points to that
                // popup, so it cannot drop the reference to a newer card.
                if (popupGroup == popup)
                    popupGroup = null;
            }
        });
        Image quitImage = new Image(Assets.getInstance().getRegion("menu/atlas0/ui/ui_quit.png"));
        quitImage.setPosition(72, 72.5f, Align.center);
        quitImage.setTouchable(Touchable.disabled);
        quitButton.addActor(quitImage);
        // The button's top sits 413.4 px below the scaled card's centre.
        quitButton.setPosition(w / 2, h / 2 + 200 - 383.4f - 30, Align.top);
        popupGroup.addActor(quitButton);
        stage.addActor(popupGroup);
    }

    public final void addPlayers(int playerCount) {
        // Seat 1 is always a plain Player. Seats 2 to playerCount become BotPlayer in "bot" mode
        // and Player otherwise. Panels and offsets exist only for ids up to 6.
        boolean bots = "bot".equals(getMode());
        players.add(new Player(this, 1, playerPanels[1], playerPieces[1], pieceOffsets[1][0], pieceOffsets[1][1]));
        for (int i = 2; i <= playerCount; ++i) {
            if (bots) players.add(new BotPlayer(this, i, playerPanels[i], playerPieces[i], pieceOffsets[i][0], pieceOffsets[i][1]));
            else players.add(new Player(this, i, playerPanels[i], playerPieces[i], pieceOffsets[i][0], pieceOffsets[i][1]));
        }
        // Only panels of human players are made visible.
        for (int i2 = 0; i2 < players.size; ++i2)
            if (players.get(i2).isHuman) playerPanels[players.get(i2).id].setVisible(true);
    }

    @Override
    public void onShow() {
        new DiceRollDialog(metrics.getWidth(), metrics.getHeight(), new Callback<Integer>() {
            @Override
            public void accept(Integer playerCount) {
                addPlayers(playerCount); startGame();
            }
        }).show(stage);
        super.onShow();
    }

    /**
     * Two actions run in parallel: 10 to 12 random animation frames from 1 to 8, 0.1 s apart, then
     * the final face; and a jump 200 px up with a one-second bounceOut back. clearActions stops
     * any animation left from a previous roll.
     */
    public final void animateDie(final Image dice, final int value) {
        float x = dice.getX(), y = dice.getY();
        dice.clearActions();
        dice.addAction(sequence(repeat(MathUtils.random(10, 12), sequence(run(new Runnable() {
            @Override
            public void run() {
                dice.setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion("menu/atlas0/xingau/dice_ani_" +
                        MathUtils.random(1, 8) + ".png")));
            }
        }), delay(0.1f))), run(new Runnable() {
            @Override
            public void run() { dice.setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion("menu/atlas0/xingau/dice_" + value + ".png"))); }
        })));
        dice.addAction(sequence(moveTo(x, y + 200), moveTo(x, y, 1, Interpolation.bounceOut)));
    }

    /**
     * The bar's top edge is at board y 0. Buttons sit at x = 20 + 210 * i, so 20, 230, 440, 650
     * and 860; ids and actions must stay aligned by index.
     */
    public final void buildBottomBar() {
        bottomBar = new Group();
        bottomBar.setSize(1080, 117);
        bottomBar.setPosition(540, 0, Align.top);
        boardGroup.addActor(bottomBar);
        bottomBar.addActor(new Image(Assets.getInstance().getRegion("games/monopoly/atlas0/player/middlebar.png")));
        String[][] ids = new String[][]{ {"build", "btn_blue1"}, {"sell", "btn_green1"}, {"mortgage", "btn_blue1"},
                {"redeem", "btn_green1"}, {"trade", "btn_oran1"}};
        Runnable[] actions = new Runnable[] {
                new Runnable() { @Override public void run() { showBuildMenu(); } },
                new Runnable() { @Override public void run() { showSellMenu(); } },
                new Runnable() { @Override public void run() { showMortgageMenu(); } },
                new Runnable() { @Override public void run() { showRedeemMenu(); } },
                new Runnable() { @Override public void run() { showTradeMenu(); } } };
        for (int i = 0; i < 5; ++i) {
            Button button = Buttons.create(ids[i][0], ids[i][1], actions[i]);
            button.setPosition(20 + i * 210, 8.5f);
            actionButtons.add(button);
            bottomBar.addActor(button);
        }
    }

    public final void showTradeMenu() {
        new TradeDialog(metrics.getWidth(), metrics.getHeight(), this).show(stage);
    }

    /**
     * Both card decals are rotated 45 degrees about their centres and ignore touch.
     */
    public final void buildDecorations() {
        Image chest = new Image(Assets.getInstance().getRegion("games/monopoly/atlas0/card/chest.png"));
        chest.setOrigin(Align.center);
        chest.setRotation(45);
        chest.setPosition(390, 732, Align.center); chest.setTouchable(Touchable.disabled);
        boardGroup.addActor(chest);
        Image chance = new Image(Assets.getInstance().getRegion("games/monopoly/atlas0/card/chance.png"));
        chance.setOrigin(Align.center); chance.setRotation(45); chance.setPosition(701, 424, Align.center);
        chance.setTouchable(Touchable.disabled);
        boardGroup.addActor(chance);
    }

    /**
     * Recursively sets the same colour on the actor and every descendant.
     */
    public final void tintActor(Actor actor, Color color) {
        actor.setColor(color);
        if (actor instanceof Group) {
            Group group = (Group) actor;
            for (Actor child : group.getChildren())
                tintActor(child, color);
        }
    }

    /**
     * Lays out panels in two columns and three rows. Player 2 (row 0, column 1) lands at x 715, y
     * -259; player 3 (row 1, column 0) at x 29, y -127 - 264 - 20 = -411.
     */
    public final void buildPlayerPanels() {
        for (int i = 1; i <= 6; ++i) {
            PlayerPanel panel = new PlayerPanel(i, false);
            int row = (i - 1) / 2, col = (i - 1) % 2;
            float x = 29 + col * (645 + 41);
            float y = -127 - (row + 1) * (110 + 22) - row * 20;
            panel.setPosition(x, y); panel.setVisible(false);
            playerPanels[i] = panel;
            boardGroup.addActor(panel);
        }
    }

    /**
     * Resets both decks to 1 to 16 and shuffles them, copies every seat into activePlayers, and
     * hands the first turn to seat 0.
     */
    private void startGame() {
        chanceCards.clear(); chestCards.clear();
        for (int i = 1; i <= 16; ++i) {
            chanceCards.add(i); chestCards.add(i);
        }
        chanceCards.shuffle(); chestCards.shuffle();
        activePlayers.clear(); activePlayers.addAll(players);
        boardGroup.setTouchable(Touchable.enabled);
        currentPlayerIndex = 0;
        players.get(0).startTurn();
    }

    /**
     * Disables the board, waits one second, shows the winner with that player's piece image, then
     * replaces this screen with a fresh MonopolyScreen.
     */
    private void restartScreen(final int winningPlayerId) {
        boardGroup.setTouchable(Touchable.disabled);
        final String path = "games/monopoly/atlas0/pieces/player" + winningPlayerId + ".png";
        stage.addAction(sequence(delay(1), run(new Runnable() {
            @Override
            public void run() {
                showWinner(winningPlayerId, path, 1, new Runnable() {
                    @Override
                    public void run() { game.setScreen(new MonopolyScreen(game)); }
                });
            }
        })));
    }

    private void buildPlayerPieces() {
        // Children are re-sorted by actorYOrder every frame, so draw order follows the pieces'
        // current heights as they move.
        Group pieceGroup = new Group() {
            @Override
            public void act(float delta) {
                super.act(delta);
                getChildren().sort(actorYOrder);
            }
        };
        pieceGroup.setTouchable(Touchable.disabled);
        boardGroup.addActor(pieceGroup);
        for (int i = 1; i <= 6; ++i) {
            Image piece = new Image(Assets.getInstance().getRegion("games/monopoly/atlas0/pieces/player" + i + ".png"));
            piece.setOrigin(piece.getWidth() / 2, 0);
            piece.setScale(0.5f);
            float[] offset = pieceOffsets[i];
            // Pieces start hidden at board point (973, 124) plus their seat offset, anchored at
            // bottom centre and drawn at half scale.
            piece.setPosition(offset[0] + 973, offset[1] + 124, Align.bottom);
            piece.setVisible(false);
            playerPieces[i] = piece;
            pieceGroup.addActor(piece);
        }
    }

    private void buildDiceArea() {
        diceGroup = new Group();
        diceGroup.setSize(272, 144);
        diceGroup.setPosition(540, -200, Align.top);
        boardGroup.addActor(diceGroup);
        diceGlow = new Image(Assets.getInstance().getRegion("games/monopoly/texture/dice_glow.png"));
        diceGlow.setPosition(136, 72, Align.center);
        diceGlow.setVisible(false);
        diceGroup.addActor(diceGlow);
        diceGroup.addActor(new Image(Assets.getInstance().getRegion("games/monopoly/atlas0/dice/dice_slot.png")));
        die1 = createDie(76);
        die2 = createDie(196);
        dicePointer = new Image(Assets.getInstance().getRegion("games/monopoly/atlas0/dice/pointer.png"));
        // The pointer is flipped vertically and bobs 60 px down and back forever, 0.6 s each way,
        // while visible.
        dicePointer.setOrigin(Align.center); dicePointer.setScale(1, -1); dicePointer.setPosition(136, 0, Align.top);
        float baseY = dicePointer.getY();
        dicePointer.addAction(forever(sequence(moveTo(dicePointer.getX(), baseY - 60, 0.6f),
                moveTo(dicePointer.getX(), baseY, 0.6f))));
        dicePointer.setVisible(false);
        diceGroup.addActor(dicePointer);
        // The listener covers the whole dice group, but a roll happens only while rollEnabled is
        // set.
        diceGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (rollEnabled) rollDice();
            }
        });
    }

    private Image createDie(float x) {
        // Dice are 150 by 150, centred at x 76 or 196 inside the 272-wide group.
        Image die = new Image(Assets.getInstance().getRegion("menu/atlas0/xingau/dice_1.png"));
        die.setSize(150, 150);
        die.setOrigin(Align.center);
        die.setPosition(x, 68, Align.center);
        die.setTouchable(Touchable.disabled);
        diceGroup.addActor(die);
        return die;
    }

    public void showTradeOffer(final Tile tile) {
        // Accepting opens the build dialog for currentPlayer, using the tile's price as the cost;
        // the other choice shows the property card.
        new TradeOfferDialog(metrics.getWidth(), metrics.getHeight(), tile.index, new Runnable() {
            @Override
            public void run() { showBuildDialog(currentPlayer.id, tile, tile.info.price); }
        }, new Runnable() {
            @Override
            public void run() { showPropertyCard(tile); }
        }).show(stage);
    }

    /**
     * Offers the current player's colour tiles, limited to those they can afford that pass
     * canBuildHouse. Closing any of these menus restarts the current player's turn through
     * startTurn.
     */
    public final void showBuildMenu() {
        showTileMenu("build", "games/monopoly/atlas0/icon_house.png", getUpgradeableTiles(),
                new TileActionDialog.TileFilter() {
                    @Override
                    public boolean accepts(Tile tile) {
                        return currentPlayer.money >= tile.info.houseCost && canBuildHouse(tile, currentPlayer);
                    }
                }, new Callback<Tile>() {
            @Override
            public void accept(Tile tile) {
                addHouse(tile);
            }
        });
    }

    public final void showSellMenu() {
        showTileMenu("sell", "games/monopoly/atlas0/icon_house.png", getUpgradeableTiles(),
                new TileActionDialog.TileFilter() {
                    @Override
                    public boolean accepts(Tile tile) {
                        return canSellHouse(tile, currentPlayer);
                    }
                }, new Callback<Tile>() {
            @Override
            public void accept(Tile tile) {
                sellHouse(tile);
            }
        });
    }

    /**
     * Only tiles without houses that are not already mortgaged can be mortgaged.
     */
    public final void showMortgageMenu() {
        showTileMenu("mortgage", "games/monopoly/atlas0/mortgaged.png", currentPlayer.ownedTiles,
                new TileActionDialog.TileFilter() {
                    @Override
                    public boolean accepts(Tile tile) {
                        return tile.houses == 0 && !tile.mortgaged;
                    }
                }, new Callback<Tile>() {
            @Override
            public void accept(Tile tile) {
                mortgageTile(tile);
            }
        });
    }

    public final void showRedeemMenu() {
        showTileMenu("redeem", "games/monopoly/atlas0/mortgaged.png", currentPlayer.ownedTiles,
                new TileActionDialog.TileFilter() {
                    @Override
                    public boolean accepts(Tile tile) {
                        // Uses the same truncated 110% cost that redeemTile charges.
                        return tile.mortgaged && currentPlayer.money >= (int) (tile.info.mortgageValue * 1.1f);
                    }
                }, new Callback<Tile>() {
            @Override
            public void accept(Tile tile) {
                redeemTile(tile);
            }
        });
    }

    public final void showTileMenu(String title, String iconPath, Array<Tile> tileList, TileActionDialog.TileFilter filter, Callback<Tile> callback) {
        new TileActionDialog(metrics.getWidth(), metrics.getHeight(), title, iconPath, tileGroup, tileList, filter, callback, new Runnable() {
            @Override public void run() { currentPlayer.startTurn(); }
        }).show(stage);
    }

    /**
     * Keeps only the current player's tiles whose type is a colour group, leaving out stations and
     * utilities.
     */
    public final Array<Tile> getUpgradeableTiles() {
        Array<Tile> result = new Array<>();
        for (int i = 0; i < currentPlayer.ownedTiles.size; ++i)
            if (Tiles.isColorGroup(currentPlayer.ownedTiles.get(i).info.type))
                result.add(currentPlayer.ownedTiles.get(i));
        return result;
    }
}
