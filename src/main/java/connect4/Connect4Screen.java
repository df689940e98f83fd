package connect4;

import CalmeVo.GAudio;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.ITable;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import core.BaseGameScreen;

import game.GameOverPopup;
import game.GameScreen;

import y7.Connect4Board;

/**
 * Connect Four: the layout's "table" holds the 42 cells in the order row * 7 + column, row 0 at
 * the bottom; a tap on a cell drops the player's piece into its column. The first to line up four
 * wins, a full board is a draw; against the computer it plays player 2.
 */
public class Connect4Screen extends BaseGameScreen {
    public Connect4Board board = new Connect4Board();
    public GameScreen scene;
    public ITable table;
    public int player = 1;
    public int gameCount;
    public int p1, p2;
    public boolean vsBot;

    public Connect4Screen(Runnable onBack) {
        super("connect4");
        // Runs before the mode popup, so a computer opponent chosen in an earlier game is cleared
        // first.
        resetMode();
        scene = new GameScreen();
        scene.Show();
        attachTransition(scene, onBack);
        table = scene.FindIGroup("board").FindITable("table");
        // The cells are bound once; startNewGame only clears them.
        table.ForEach(this::bindCell);
        createModePopup(this::startVsBot, this::startNewGame).Show();
    }

    private void bindCell(IActor cell) {
        // This relies on the cells keeping the row * 7 + column order; z-index 15, for example, is
        // column 1.
        int column = cell.GetActor().getZIndex() % 7;
        cell.AddClick(() -> onColumnClicked(column));
    }

    private void onColumnClicked(int column) {
        // The computer's turn takes no taps, and a full column takes no piece.
        if (vsBot && player == 2) return;
        // A negative row from columnFor means the column is full.
        if (board.columnFor(column) < 0) return;
        drop(column);
    }

    private void startVsBot() {
        selectBotMode();
        vsBot = true;
        startNewGame();
    }

    public final void drop(int column) {
        GAudio.i.PlaySound("drop_ball");
        // place returns the row the piece lands in. The column must not be full: taps are checked
        // above, and the computer's column comes from bestMove.
        int row = board.place(column, player);
        IGroup cell = (IGroup) table.GetIChild(row * 7 + column);
        cell.FindIImage("img").SetTexture("chip" + player);
        cell.FindIImage("img").RunAction("on");

        // The win is checked before the full board, so a last piece that lines up four counts as a
        // win, not a draw.
        int[] line = board.winLine(player);
        if (line != null) {
            for (int index : line) table.GetIChild(index).RunAction("glow");
            endGame(player);
        } else if (board.isFull()) {
            endGame(0);
        } else {
            nextTurn();
        }
    }

    public final void nextTurn() {
        // 3 - player swaps 1 and 2.
        player = 3 - player;
        beginTurn();
    }

    public final void beginTurn() {
        scene.setTurn(player);
        if (vsBot && player == 2) {
            int column = board.bestMove(2);
            // The column is chosen now and dropped a second later; taps are ignored meanwhile, so
            // the board cannot change in between.
            scene.Run(() -> drop(column), 1);
        }
    }

    public final void endGame(int winner) {
        // Taps stay off until the next startNewGame.
        table.GetActor().setTouchable(Touchable.disabled);
        if (winner == 1) p1++;
        if (winner == 2) p2++;
        scene.setPlayerLabel(1, p1);
        scene.setPlayerLabel(2, p2);
        GameOverPopup popup = new GameOverPopup(this::startNewGame);
        popup.showResult(winner);
        scene.Run(popup::Show, 1.5f);
    }

    public final void startNewGame() {
        // The starting player alternates between games.
        gameCount++;
        // The first game gives gameCount 1, so player 1 starts; the second gives 2, so player 2
        // starts.
        player = gameCount % 2 == 0 ? 2 : 1;
        board.clear();
        table.ForEach(Connect4Screen::clearCell);
        table.GetActor().setTouchable(Touchable.enabled);
        scene.setPlayerLabel(1, p1);
        scene.setPlayerLabel(2, p2);
        startMatch();
        beginTurn();
    }

    public static void clearCell(IActor cell) {
        cell.RunAction("reset");
    }
}
