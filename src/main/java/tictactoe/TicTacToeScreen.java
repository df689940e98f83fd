/*
 * Plays noughts and crosses on a 3, 5 or 7 cell board against a bot or a second player. The mode
 * popup leads to showOptions, where choosing a size sets boardSize and winLength and calls
 * startNewGame. startNewGame makes a fresh BoardLogic and binds a click to each cell. Each move
 * goes through placeMark, which records the mark, draws it and then either ends the game through
 * checkWin or passes the turn in nextTurn. When vsBot is set, nextTurn schedules the bot's move.
 * The p1 and p2 scores carry over from round to round.
 */
package tictactoe;

import CalmeVo.GAudio;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.ITable;
import CalmeVo.Screens.Screen;

import com.badlogic.gdx.math.GridPoint2;

import c9.BoardLogic;

import com.badlogic.gdx.graphics.Color;

import game.OptionsScreen;
import game.GameOverPopup;

import game.GameScreen;

import core.BaseGameScreen;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.List;

public class TicTacToeScreen extends BaseGameScreen {
    /**
     * Size and win length come in pairs, 3/3, 5/4 or 7/5, set by the size buttons; boardSize also
     * selects the "board" plus size group.
     */
    public int boardSize = 3;
    public int winLength = 3;

    public BoardLogic logic;

    public int p1, p2;
    /**
     * Player 1 draws "x" and player 2 draws "o".
     */
    public int player = 1;
    /**
     * Counts the rounds played; its parity decides who moves first.
     */
    public int turnCount;
    public boolean vsBot;

    public IGroup boardGroup;
    public GameScreen scene;

    public TicTacToeScreen(Runnable onExit) {
        super("tiktaktoe");
        scene = new GameScreen();
        scene.Show();
        attachTransition(scene, onExit);

        createModePopup(() -> onStart(), () -> showOptions()).Show();
    }

    private void placeAtPoint(GridPoint2 point) {
        placeMark(player, point);
    }

    private void onCellClicked(int i) {
        // Clicks are ignored during the bot's turn and on occupied cells.
        if (vsBot && player == 2) return;

        GridPoint2 p = logic.toPosition(i);
        if (logic.getCell(p) != 0) return;

        placeMark(player, p);
    }

    private void bindCell(IActor actor) {
        // A cell's z-index serves as its board index, so the table's child order must match the
        // indexing used by BoardLogic.toPosition and indexOf.
        int i = actor.GetActor().getZIndex();
        actor.SetColor(Color.WHITE);

        actor.AddClick(() -> onCellClicked(i));
    }

    private void glowAt(GridPoint2 point) {
        highlightCell(player, point);
    }

    public static void unglowCell(IActor a) {
        a.SetColor(Color.GRAY);
    }

    private void chooseSize3(Screen s) {
        s.Hide();
        boardSize = 3;
        winLength = 3;
        startNewGame();
    }

    private void chooseSize5(Screen s) {
        s.Hide();
        boardSize = 5;
        winLength = 4;
        startNewGame();
    }

    private void chooseSize7(Screen s) {
        s.Hide();
        boardSize = 7;
        winLength = 5;
        startNewGame();
    }

    private void onStart() {
        setupPlayers();
        showOptions();
    }

    public final void scheduleBotMove() {
        GridPoint2 p = logic.findBestMove();
        // The move is picked now but placed one second later, by whichever player is current at
        // that moment.
        scene.Run(() -> placeAtPoint(p), 1);
    }

    public final boolean checkWin() {
        List<GridPoint2> won = logic.getWinningLine(player);
        if (won != null) {
            // A win waits two seconds, leaving time for the winning line to glow; a full board
            // counts as a draw with result 0 and waits one second.
            endGame(player, 2);
            showWin(won);
            return true;
        }
        if (logic.isFull()) {
            endGame(0, 1);
            return true;
        }
        return false;
    }

    public final void placeMark(int player, GridPoint2 point) {
        GAudio.i.PlaySound("drop_ball");
        ITable table = boardGroup.FindITable("table");
        logic.setCell(player, point);

        // The table child at the logic index is the cell group that holds the "img" image.
        IGroup cell = (IGroup) table.GetIChild(logic.indexOf(point));
        cell.FindIImage("img").SetTexture(player == 1 ? "x" : "o");
        cell.FindIImage("img").RunAction("on");

        // Once the game is over the "mid" turn indicator is hidden; otherwise play passes on.
        if (checkWin()) {
            scene.FindIGroup("mid").RunAction("off");
        }
        else nextTurn();
    }

    public final void endGame(int p, float time) {
        GameOverPopup win = new GameOverPopup(() -> startNewGame());
        win.showResult(p);
        // Touch stays off until startNewGame turns it back on.
        boardGroup.GetActor().setTouchable(Touchable.disabled);

        scene.Run(() -> win.Show(), time);

        if (p == 1) p1++;
        if (p == 2) p2++;
        scene.setPlayerLabel(1, p1);
        scene.setPlayerLabel(2, p2);
    }

    public final void nextTurn() {
        player++;
        // Toggles 1 to 2 and 2 back to 1.
        if (player > 2) player = 1;

        scene.setTurn(player);
        scene.FindIGroup("mid").RunAction("turn" + player);

        if (player == 2 && vsBot) {
            scheduleBotMove();
        }
    }

    public final void startNewGame() {
        // the starting player alternates between rounds
        turnCount++;
        // Example: in round 1 player 1 starts, and in round 2 player 2 starts.
        player = turnCount % 2 == 0 ? 2 : 1;
        scene.setPlayerLabel(1, p1);
        scene.setPlayerLabel(2, p2);

        boardGroup = scene.FindIGroup("board" + boardSize);
        ITable table = boardGroup.FindITable("table");
        boardGroup.GetActor().setVisible(true);
        boardGroup.GetActor().setTouchable(Touchable.enabled);
        table.ForIChild(a -> bindCell(a));

        // A fresh BoardLogic clears all cells; the old one is discarded.
        logic = new BoardLogic(boardSize, winLength);
        boardGroup.RunAction("off");

        scene.setTurn(player);
        scene.FindIGroup("mid").RunAction("turn" + player);

        // If the bot opens the round, its first move is scheduled right away.
        if (player == 2 && vsBot) {
            scheduleBotMove();
        }
    }

    public final void setupPlayers() {
        selectBotMode();
        vsBot = true;
        IGroup p1 = scene.FindIGroup("player1");
        p1.FindILabel("lbName").RunAction("player");

        IGroup p2 = scene.FindIGroup("player2");
        p2.FindILabel("lbName").RunAction("bot");
    }

    public final void highlightCell(int p, GridPoint2 point) {
        ITable table = boardGroup.FindITable("table");
        IGroup cell = (IGroup) table.GetIChild(logic.indexOf(point));
        // The colour goes back to white because showWin has just greyed every cell.
        cell.FindIImage("img").SetColor(Color.WHITE);
        cell.FindIImage("img").SetTexture(p == 1 ? "x_glow" : "o_glow");
    }

    public final void animateWin(List<GridPoint2> won) {
        int i = 0;
        for (GridPoint2 p : won) {
            // The cells light up one after another, 0.2 seconds apart, in the order
            // getWinningLine returns them.
            scene.Run(() -> glowAt(p), i * .2f);
            i++;
        }
        GAudio.i.PlaySound("completed");
    }

    public final void showWin(List<GridPoint2> won) {
        ITable table = boardGroup.FindITable("table");
        // Every cell is greyed first, so only the winning line appears lit.
        table.ForIChild(a -> unglowCell(a));
        animateWin(won);
    }

    public final void showOptions() {
        // Each size button hides this screen and starts a new game with its size.
        startMatch();

        Screen count = new Screen("Option");
        count.AddClick("bt3", () -> chooseSize3(count));
        count.AddClick("bt5", () -> chooseSize5(count));
        count.AddClick("bt7", () -> chooseSize7(count));
        count.Show();
    }

    @Override
    public Screen createTutorial() {
        return new OptionsScreen();
    }
}
