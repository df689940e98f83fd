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

        // The board's game-over callback opens the result popup with the winner.
        board = new GameBoard(transition.FindIGroup("board"));
        board.onGameOver = (p) -> showWinner(p);
        // The first choice plays against the computer and the second seats two players;
        // showModeSelect builds the same popup after a game ends.
        createModePopup(() -> startVsComputer(), () -> startTwoPlayers()).Show();
    }

    public final void showModeSelect() {
        createModePopup(() -> startVsComputer(), () -> startTwoPlayers()).Show();
    }

    @Override
    public Screen createModePopup(Runnable onVsComputer, Runnable onMultiplayer) {
        return new ModePopup("Mode", onVsComputer, onMultiplayer);
    }

    @Override
    public Screen createTutorial() {
        return new TutorialPopup(5);
    }

    public final void startVsComputer() {
        selectBotMode();
        board.startGame();
        startMatch();
    }

    public final void showWinner(int win) {
        // Closing the result popup returns to mode selection rather than starting another round
        // directly.
        GameOverPopup popup = new GameOverPopup(() -> {
            showModeSelect();
        });
        popup.showResult(win);
        popup.Show();
    }

    public final void startTwoPlayers() {
        resetMode();
        board.restartGame();
        startMatch();
    }
}
