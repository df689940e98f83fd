/*
 * Runs a Tapatan match. The mode popup chooses two players or play against the computer. The
 * options screen then picks a board, which builds the BoardLogic, shows that board's group and
 * wires one click per point. Every game begins in startNewGame. Each move, from a click or from
 * the computer, passes through moveToken. moveToken updates the model and the points, then ends
 * the game or hands the turn to beginTurn. The scores p1 and p2 carry over from game to game.
 */
package tapatan;

import CalmeVo.GAudio;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Screens.Screen;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.jalnetor.screen.tapatan.BoardLogic;

import core.BaseGameScreen;

import game.GameOverPopup;
import game.GameScreen;

/**
 * Tapatan on one of three boards, the layout's "board1" (tapatan), "board2" (square) and
 * "board3" (circle), whose points are "slot0", "slot1"...: each player places three tokens, then
 * slides one to an empty neighbouring point. Three in a line wins; a player left without a move
 * ends the game in a draw. The rules are the program's tapatan BoardLogic; against the computer
 * it plays player 2.
 */
public class TapatanScreen extends BaseGameScreen {
    /**
     * player is 1 or 2, but BoardLogic arrays are indexed from 0, hence the player - 1 throughout.
     */
    public GameScreen scene;
    public BoardLogic board;
    public IGroup boardGroup;
    public int boardType = 1;
    public int player = 1;
    /**
     * Index of the chosen token in tokenPoints, or -1 when none is chosen.
     */
    public int selected = -1;
    /**
     * Games started so far; its parity picks who opens the next game.
     */
    public int turnCount;
    public int p1, p2;
    public boolean vsBot;

    public TapatanScreen(Runnable onBack) {
        super("tapatan");
        resetMode();
        scene = new GameScreen();
        scene.Show();
        attachTransition(scene, onBack);
        createModePopup(this::startVsBot, this::showOptions).Show();
    }

    private void startVsBot() {
        selectBotMode();
        vsBot = true;
        showOptions();
    }

    public final void showOptions() {
        Screen options = new Screen("Option");
        options.AddClick("bt1", () -> chooseBoard(options, 1));
        options.AddClick("bt2", () -> chooseBoard(options, 2));
        options.AddClick("bt3", () -> chooseBoard(options, 3));
        options.Show();
    }

    private void chooseBoard(Screen options, int type) {
        options.Hide();
        boardType = type;
        if (type == 1) board = new BoardLogic(7, 3, com.jalnetor.screen.tapatan.TapatanScreen.tapatanAdjacency,
                com.jalnetor.screen.tapatan.TapatanScreen.tapatanLines);
        else if (type == 2) board = new BoardLogic(9, 3, com.jalnetor.screen.tapatan.TapatanScreen.squareAdjacency,
                com.jalnetor.screen.tapatan.TapatanScreen.squareLines);
        else board = new BoardLogic(9, 3, com.jalnetor.screen.tapatan.TapatanScreen.circleAdjacency,
                com.jalnetor.screen.tapatan.TapatanScreen.circleLines);
        boardGroup = scene.FindIGroup("board" + type);
        boardGroup.GetActor().setVisible(true);
        // One click per entry of board.owners, so the layout needs a "slot" child for each of
        // those indices.
        for (int point = 0; point < board.owners.length; point++) {
            int p = point;
            boardGroup.FindIChild("slot" + point).AddClick(() -> onPointClicked(p));
        }
        startNewGame();
    }

    public final void startNewGame() {
        // The starting player alternates between games.
        turnCount++;
        // turnCount is raised first, so the first game gives 1 and player 1 opens, and the second
        // gives 2 and player 2 opens.
        player = turnCount % 2 == 0 ? 2 : 1;
        board.reset();
        selected = -1;
        // Clears the tokens and glows left from the previous game.
        for (int point = 0; point < board.owners.length; point++) pointAt(point).RunAction("reset");
        // Undoes the touch lock set by endGame.
        boardGroup.GetActor().setTouchable(Touchable.enabled);
        scene.setPlayerLabel(1, p1);
        scene.setPlayerLabel(2, p2);
        startMatch();
        beginTurn();
    }

    private IActor pointAt(int point) {
        return boardGroup.FindIChild("slot" + point);
    }

    /**
     * The token of the player still off the board, else -1.
     */
    private int tokenOffBoard() {
        // A negative entry means that token has not yet been placed.
        int[] points = board.tokenPoints[player - 1];
        for (int index = 0; index < points.length; index++)
            if (points[index] < 0) return index;
        return -1;
    }

    private int tokenAt(int point) {
        int[] points = board.tokenPoints[player - 1];
        for (int index = 0; index < points.length; index++)
            if (points[index] == point) return index;
        return -1;
    }

    private void onPointClicked(int point) {
        // Clicks are ignored while the computer plays player 2.
        if (vsBot && player == 2) return;
        int token = tokenOffBoard();
        // Once all three tokens are placed, clicking one of the player's own tokens selects it
        // instead of moving.
        if (token < 0 && board.owners[point] == player) {
            // A token on the board is picked first, then the point it slides to.
            if (selected >= 0) pointAt(board.tokenPoints[player - 1][selected]).RunAction("off");
            selected = tokenAt(point);
            pointAt(point).RunAction("glow");
            return;
        }
        // While placing, the first unplaced token moves; after that, the selected one. canMove
        // rejects any illegal target.
        if (token < 0) token = selected;
        if (token < 0 || !board.canMove(player - 1, token, point)) return;
        moveToken(token, point);
    }

    public final void moveToken(int token, int point) {
        // from is negative for a token being placed, so there is no old point to clear.
        int from = board.tokenPoints[player - 1][token];
        if (from >= 0) pointAt(from).RunAction("reset");
        board.move(player - 1, token, point);
        selected = -1;
        GAudio.i.PlaySound("drop_ball");
        pointAt(point).RunAction("player" + player);

        int opponent = player == 1 ? 2 : 1;
        // The line check comes before the blocked check, so a move that both makes a line and
        // blocks the opponent counts as a win.
        int[] line = board.findLine(player);
        if (line != null) {
            for (int p : line) pointAt(p).RunAction("glow");
            endGame(player);
        } else if (board.isBlocked(opponent)) {
            // Winner 0 marks a draw: the opponent has no legal move.
            endGame(0);
        } else {
            player = opponent;
            beginTurn();
        }
    }

    public final void beginTurn() {
        scene.setTurn(player);
        if (vsBot && player == 2) {
            // The move is computed now and played through scene.Run, so the computer's turn is
            // delayed.
            BoardLogic.GobbletMove move = board.findMove(2);
            scene.Run(() -> moveToken(move.slotIndex, move.point), 1);
        }
    }

    public final void endGame(int winner) {
        // The board stays untouchable until startNewGame, which the popup's restart calls.
        boardGroup.GetActor().setTouchable(Touchable.disabled);
        if (winner == 1) p1++;
        if (winner == 2) p2++;
        scene.setPlayerLabel(1, p1);
        scene.setPlayerLabel(2, p2);
        GameOverPopup popup = new GameOverPopup(this::startNewGame);
        popup.showResult(winner);
        scene.Run(popup::Show, 1);
    }
}
