/*
 * Builds a mode-selection screen. It stores the "long_device" config flag in device settings,
 * shows a GameScreen as the transition, and binds a MatchController to its "board" group. A mode
 * popup then starts either a bot match or a two-player match. When the controller reports a
 * winner, a game-over popup is shown through the transition, and closing it restarts via
 * refreshBoard.
 */
package screen;

import CalmeVo.Config;
import CalmeVo.Screens.Screen;

import game.GameScreen;
import game.GameOverPopup;
import game.ModePopup;
import game.TutorialPopup;

import app.rock.MatchController;

import core.BaseGameScreen;

import platform.DeviceSettings;

public class ModeSelectScreen extends BaseGameScreen {

    public MatchController board;
    public ModeSelectScreen(Runnable back) {
        super("anquan");
        boolean longDevice = Config.i.GetValue("long_device", false);
        DeviceSettings.instance.setLongDevice(longDevice);
        transition = new GameScreen();
        transition.Show();

        attachTransition(transition, back);
        board = new MatchController(transition.FindIGroup("board"));
        // Attached before any round starts, so the first finished round already reaches
        // showResult.
        board.onWinner = winner -> showResult(winner);
        createModePopup(() -> startVsBot(), () -> startTwoPlayers()).Show();
    }

    private void startTwoPlayers() {
        board.setAutoOpponent(false);
        refreshBoard();
    }

    private void startVsBot() {
        selectBotMode();
        board.setAutoOpponent(true);
        refreshBoard();
    }

    @Override
    public Screen createModePopup(Runnable onOneVsOne, Runnable onOneVsTwo) {
        return new ModePopup("Mode", onOneVsOne, onOneVsTwo);
    }

    @Override
    public Screen createTutorial() {
        return new TutorialPopup(5);
    }
    public final void showResult(int winner) {
        GameOverPopup show = new GameOverPopup(() -> refreshBoard());
        show.showResult(winner);
        // The popup is handed to transition.Run with 0.4f rather than shown at once.
        transition.Run(() -> show.Show(), 0.4f);
    }

    public final void refreshBoard() {
        // The match is reset through startMatch before the controller begins a new round.
        startMatch();
        board.startRound();
    }
}
