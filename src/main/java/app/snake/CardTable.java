/*
 * Seats the players and runs the turn loop, wiring each SnakeBoard to the shared Deck and footer
 * dialog. startRound resets every player's pieces and the deck, then playTurn hands the turn to
 * players[turnIndex]. A drawn card reaches the current player's chooseStep through deck.onDrawn.
 * The player's turn callback advances turnIndex and plays the next turn. When a player completes,
 * selectCard records its seat number. Once all but one have finished, onRoundEnd receives that
 * finishing order. Choice-dialog options are gathered from the pieces of every player except the
 * one asking.
 */
package app.snake;

import CalmeVo.GDX;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Util;

import app.util.text.TextHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.domino.panel.ChoiceDialog;
import app.domino.panel.Option;
import app.endgame.EndGamePopup;

public class CardTable {
    public IGroup group;
    public List<SnakeBoard> players = new ArrayList<SnakeBoard>();
    /**
     * Seat numbers of players in the order they completed this round; cleared by startRound.
     */
    public List<Integer> selected = new ArrayList<>();

    public Deck deck;
    public ChoiceDialog footer;

    public GDX.Runnable<List<Integer>> onRoundEnd;
    public int pieceCount;

    public int turnIndex;

    public CardTable(IGroup group){
        this.group = group;

        deck = new Deck(group.FindIGroup("board").FindIGroup("deck"));
        deck.onDrawn = t -> onCardChosen(t);
        footer = new ChoiceDialog(group.FindIGroup("board").FindIGroup("footer"));

        group.RunAction("gameoff");
    }

    public void seatWithBots(int qty, int piecesPerPlayer){
        pieceCount = piecesPerPlayer;
        // The human is always seat 1 with colour "r"; forEachSuit adds the other seats after it.
        addHumanPlayer("r");
        forEachSuit(qty, s -> addBotPlayer(s));
    }

    public void seatAllHumans(int qty, int piecesPerPlayer) {
        pieceCount = piecesPerPlayer;
        addHumanPlayer("r");
        forEachSuit(qty, s -> addHumanPlayer(s));
    }

    public void startRound(){
        selected.clear();
        for (SnakeBoard p : players)
            p.startGame(pieceCount);

        deck.resetDeck();
        playTurn();
    }

    public final void selectCard(int param){
        selected.add(param);
        // With 4 players the third completion (3 >= 3) ends the round; earlier completions show
        // EndGamePopup, letting the user end the round now or keep playing.
        if(selected.size() >= players.size() - 1)
            onRoundEnd.Run(selected);
        else
            new EndGamePopup(param, () -> roundDone(), () -> retryTurn()).Show();
    }

    public final void playTurn() {
        players.get(turnIndex).turnPending(() -> nextTurn());
    }

    private void roundDone(){
        onRoundEnd.Run(selected);
    }

    private void nextTurn() {
        advanceTurn();
        playTurn();
    }

    private void retryTurn() {
        advanceTurn();
        playTurn();
    }

    public final void addPlayer(int param, SnakeBoard p) {
        // param is the 1-based seat number fixed when the player was added.
        p.onComplete = () -> selectCard(param);
        p.dialogFactory = () -> footerAction();
        p.onTurnStart = () -> deck.showHand();
        // A card that reaches this player is passed to enterRoom on every other player.
        p.onArrive = t -> hideHand(p, t);

        p.bonusChoices = () -> movesOf(p);
        p.altChoices = () -> playableOf(p);
        players.add(p);
    }

    public final void onCardChosen(TextHolder text) {
        players.get(turnIndex).chooseStep(text.text);
    }

    public final void advanceTurn() {
        turnIndex++;
        // Wraps back to seat index 0 after the last player.
        if (turnIndex >= players.size()) turnIndex = 0;
    }

    private ChoiceDialog footerAction() {
        return footer;
    }

    private void hideHand(SnakeBoard topPlayer, IActor card) {
        hideFromAll(topPlayer, card);
    }

    public final void hideFromAll(SnakeBoard topPlayer, IActor card) {
        Util.For(players, p -> hideHandFrom(topPlayer, card, p));
    }

    public static void hideHandFrom(SnakeBoard topPlayer, IActor card, SnakeBoard bot) {
        // The arriving player is skipped; only the others receive the card.
        if (bot.equals(topPlayer)) return;
        bot.enterRoom(card);
    }

    private List<Option> movesOf(SnakeBoard topPlayer) {
        return gatherFrom(topPlayer, player -> movesFor(topPlayer, player));
    }

    private List<Option> playableOf(SnakeBoard topPlayer) {
        return gatherFrom(topPlayer, player -> takesFor(topPlayer, player));
    }

    public final List<Option> gatherFrom(SnakeBoard topPlayer, GDX.Func1<List<Option>, SnakeBoard> fetch) {
        List<Option> list = new ArrayList<Option>();
        Util.For(players, b -> collectFrom(topPlayer, list, fetch, b));
        return list;
    }

    public final void addBotPlayer(String color) {
        // Seat number is taken before the add, so seats run 1, 2, 3 in seating order.
        int seatNum = players.size() + 1;
        group.FindIGroup("player_" + color).RunAction("bot");
        BotPlayer bot = new BotPlayer(color, group.FindIGroup("player_" + color), group.FindIGroup("board"));
        // Bots draw by triggering the deck click themselves instead of waiting for a tap.
        bot.flipAction = () -> deck.onClick();
        addPlayer(seatNum, bot);
    }

    public final void addHumanPlayer(String color) {
        int seatNum = players.size() + 1;
        SnakeBoard player = new SnakeBoard(color, group.FindIGroup("player_" + color), group.FindIGroup("board"));
        addPlayer(seatNum, player);
    }

    public static List movesFor(SnakeBoard topPlayer, SnakeBoard bot) {
        // Each of bot's pieces becomes a Runnable that lands topPlayer on that piece.
        return bot.mapPieces(p -> moveCardAction(topPlayer, bot, p));
    }

    public static Runnable moveCardAction(SnakeBoard topPlayer, SnakeBoard bot, Integer p) {
        return () -> moveCard(topPlayer, p, bot);
    }

    public static void moveCard(SnakeBoard topPlayer, Integer p, SnakeBoard bot) {
        topPlayer.landOnTarget(p, bot);
    }

    public static List takesFor(SnakeBoard topPlayer, SnakeBoard bot) {
        // Same as movesFor, but each action calls landWithoutMove instead of landOnTarget.
        return bot.mapPieces(p -> takeCardAction(topPlayer, bot, p));
    }

    public static Runnable takeCardAction(SnakeBoard topPlayer, SnakeBoard bot, Integer p) {
        return () -> takeCard(topPlayer, p, bot);
    }

    public static void takeCard(SnakeBoard topPlayer, Integer p, SnakeBoard b) {
        topPlayer.landWithoutMove(p, b);
    }

    public static void collectFrom(SnakeBoard topPlayer, List list, GDX.Func1 fetcher, SnakeBoard p) {
        if (p.equals(topPlayer)) return;
        // The fetcher's result is cast to a Collection and appended; the asking player contributes
        // nothing.
        list.addAll((Collection) fetcher.Run(p));
    }

    /**
     * qty counts all seats including the human: 2 adds "y", 3 adds "b","y", 4 adds "b","y","g";
     * any other qty adds no opponents.
     */
    public final void forEachSuit(int qty, GDX.Runnable<String> run){
        if(qty == 2) run.Run("y");
        if(qty == 3) {
            run.Run("b");
            run.Run("y");
        }
        if(qty == 4) {
            run.Run("b");
            run.Run("y");
            run.Run("g");
        }
    }
}
