/*
 * Builds the players of one match and runs their turns in a loop. Setup adds players in seat
 * order. registerView points each model's callbacks back here, so blocking, capture previews,
 * moves and wins are checked against the other players' views. runTurn asks the current player to
 * play, and the completion callback advances turnIndex and calls runTurn again, so the loop goes
 * on only through those callbacks. A win disables the board and later reports the winner's colour
 * to onFinished.
 */
package game.players;

import CalmeVo.GDX;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.ITable;
import CalmeVo.Scene;
import CalmeVo.Screens.Screen;

import com.badlogic.gdx.math.Vector2;

import logic.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class GameFlow {
    public Screen screen;
    public int boardSize=4;
    public int turnIndex = 0;
    public List<Player> players = new ArrayList<>();
    public Map<Player, PlayerController> playerViews = new HashMap<>();
    public GDX.Runnable<String> onFinished;
    public GameFlow(Screen screen, GDX.Runnable<String> onFinished) {
        this.screen = screen;
        this.onFinished=onFinished;
        screen.RunAction("off");
        screen.RunAction("reset");
    }
    private void showWinner(String color) {
        screen.FindActor("mid").toFront();
        screen.FindIGroup("board").RunAction("gameover");
        // Pass color to notifyFinished
        screen.Run(()->notifyFinished(color), 2);
    }
    private Boolean isBlockedAt(Player p, Integer square) {
        return isBlocked(p, square);
    }
    private void previewAt(Player p, Integer square) {
        previewMove(p, square);
    }
    private void moveAt(Player p, Integer i) {
        movePieceTo(p, i);
    }
    private void endGameFor(Player p) {
        endGameAfterDelay(p.color);
    }
    private void advanceTurnAfterMove() {
        nextPlayer();
        runTurn();
    }
    private void notifyFinished(String color) {
        onFinished.Run(color);
    }
    public void setupWithBots(int playerTotal,int size) {
        this.boardSize=size;
        addHumanPlayer("red");
        // Two players sit at red and yellow, three use red, green and yellow, and four add blue. A
        // total of one leaves red alone.
        if (playerTotal == 2) addBotPlayer("yellow");
        else {
            if (playerTotal > 1) addBotPlayer("green");
            if (playerTotal > 2) addBotPlayer("yellow");
            if (playerTotal > 3) addBotPlayer("blue");
        }
        enableBoard();
    }
    public final boolean isBlocked(Player owner, int square) {
        IActor slot = playerViews.get(owner).getPiece(square);
        for (Player p : players) {
            if (p.equals(owner)) continue;
            PlayerController view = playerViews.get(p);
            // Each player numbers the same slot actor in its own way. squareOf maps this slot into
            // p's numbering, or gives -1 when the slot has no key for p.
            int theirSquare = view.squareOf(slot);
            if (theirSquare != -1 && p.getPiecesAt(theirSquare).size() > 0)
                return true;
        }
        return false;
    }
    public final void endGameAfterDelay(String color) {
        IActor board= screen.FindIGroup("board");
        board.GetActor().setTouchable(Touchable.disabled);
        // Board touch goes off at once. showWinner runs after a delay of 1, and onFinished follows
        // after a further delay of 2.
        board.Delay(()->showWinner(color),1);
    }
    public final void registerView(PlayerController view) {
        Player p = view.model;
        view.onMoveFinished=(removePiece,target) -> placeDots(removePiece, target);
        p.blockedCheck= (square)-> isBlockedAt(p, square);
        p.onPreview=square-> previewAt(p, square);
        p.onMoved= (i)->moveAt(p, i);
        p.onWin=()->  endGameFor(p);
        playerViews.put(p, view);
        players.add(p);
    }

    public void setupAllHuman(int playerTotal,int size) {
        this.boardSize=size;
        addHumanPlayer("red");
        if (playerTotal == 2) addHumanPlayer("yellow");
        else {
            if (playerTotal > 1) addHumanPlayer("green");
            if (playerTotal > 2) addHumanPlayer("yellow");
            if (playerTotal > 3) addHumanPlayer("blue");
        }
        enableBoard();
    }
    public final void addBotPlayer(String color) {
        Player p = new Player(color);
        registerView(new BotPlayerController(p, screen.FindIGroup("board")));
    }
    public final void addHumanPlayer(String color) {
        Player p = new Player(color);
        registerView(new PlayerController(p, screen.FindIGroup("board")));
    }
    public final void nextPlayer() {
        // Wraps back to 0 after the last seat, so three players take turns in the order 0, 1, 2,
        // 0.
        if (++turnIndex >= players.size()) turnIndex = 0;
    }
    public final void showCapturePreview(IActor slot) {
        List<Actor> enemies = new ArrayList<>();
        for (Player p : players)
            enemies.addAll(playerViews.get(p).getPiecesFor(slot));
        placeDots(slot, enemies);
    }
    public final void placeDots(IActor removePiece, List<Actor> target) {
        Group board = (Group) screen.FindActor("board");
        ITable dot = (ITable) screen.FindIGroup("board").FindIChild("dot");
        Vector2 pos = removePiece.GetPos(1);
        // The piece's position is in its parent's coordinates, so it is converted into board
        // coordinates before the dot is placed.
        removePiece.GetActor().getParent().localToActorCoordinates(board, pos);
        dot.SetPos(pos, 1);
        dot.CloneChild(target, (c, n) -> placeDot(c, n));
    }
    public final void placeDot(Actor current, IActor nearest) {
        Group board = (Group) screen.FindActor("board");
        Vector2 pos = nearest.GetPos(4);
        Group parent = nearest.GetActor().getParent();
        parent.localToActorCoordinates(board, pos);
        Scene.SetPosition(current, pos, 4);
        // the more actors share the slot, the smaller the dot
        int total = Math.min(parent.getChildren().size, 3);
        // With a parent of 1 child the scale is 0.7 × 1.0 = 0.7. With 2 it is 0.7 × 0.75 = 0.525,
        // and with 3 or more it is 0.7 × 0.5 = 0.35.
        float scale = 0.5f + 0.25f * (3 - total) ;
        current.setScale(0.7f * scale);
    }
    public final void movePieceTo(Player owner, int square) {
        IActor slot = playerViews.get(owner).getPiece(square);
        captureOthers(owner, slot);
        showCapturePreview(slot);
    }
    public final void captureOthers(Player owner, IActor slot) {
        // A slot marked safe protects everyone on it. Otherwise each rival that has a square for
        // this slot captures there.
        if(slot.HasParam("safe"))return;
        for (Player p : players) {
            if (p.equals(owner)) continue;
            PlayerController view = playerViews.get(p);
            int square = view.squareOf(slot);
            if (square != -1) p.capture(square);
        }
    }
    public final void previewMove(Player owner, int square) {
        showCapturePreview(playerViews.get(owner).getPiece(square));
    }
    public void enableBoard() {
        screen.FindIGroup("board").GetActor().setTouchable(Touchable.enabled);
        // Each player starts with boardSize before the first turn goes to the seat at turnIndex.
        for (Player p : players) p.start(boardSize);
        runTurn();
    }
    public final void runTurn() {
        players.get(turnIndex).playTurn(()->advanceTurnAfterMove());
    }
}
