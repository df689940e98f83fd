package zalnovio;

import CalmeVo.Screens.Screen;

import game.GameOverPopup;
import game.GameScreen;
import game.ModePopup;
import game.TutorialPopup;

import core.BaseGameScreen;

import ui.board.GameBoard;

public class ZalnovioScreen extends BaseGameScreen {
    public GameBoard board;

    public ZalnovioScreen(Runnable onExit) {
        super("zalnovio");
        resetMode();

        transition = new GameScreen();
        transition.Show();
        attachTransition(transition, onExit);

        // The board's undo callback is routed to the game-over popup, so it receives the winner
        // value passed to showResult.
        board = new GameBoard(transition.FindIGroup("board"));
        board.onUndo = (p) -> onPointClicked(p);
        // The first choice plays against the computer and the second seats two players;
        // showModeSelect builds the same popup after a game ends.
        createModePopup(() -> onRollClicked(), () -> onEndTurn()).Show();
    }

    public final void showModeSelect() {
        createModePopup(() -> onRollClicked(), () -> onEndTurn()).Show();
    }

    @Override
    public Screen createModePopup(Runnable onMultiplayer, Runnable onVsComputer) {
        return new ModePopup("Mode", onMultiplayer, onVsComputer);
    }

    @Override
    public Screen createTutorial() {
        return new TutorialPopup(5);
    }

    public final void onRollClicked() {
        selectBotMode();
        board.startGame();
        startMatch();
    }

    public final void onPointClicked(int win) {
        // Closing the result popup returns to mode selection rather than starting another round
        // directly.
        GameOverPopup popup = new GameOverPopup(() -> {
            showModeSelect();
        });
        popup.showResult(win);
        popup.Show();
    }

    public final void onEndTurn() {
        resetMode();
        board.restartGame();
        startMatch();
    }
}
