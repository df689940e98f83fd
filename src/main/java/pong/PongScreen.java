/*
 * Runs a turn-based game on a GameScreen, with a TurnController over its "shape" group and a mode
 * popup that starts either a match against a bot or a two-player match. When the controller ends a
 * turn with a winner, the score is counted and a result popup appears after 0.4 seconds. Closing
 * that popup calls refreshScore, which shows the updated scores and resets the board for the next
 * round.
 */
package pong;

import CalmeVo.GUIData.IGroup;
import CalmeVo.Screens.Screen;

import app.turns.TurnController;

import game.GameOverPopup;

import game.GameScreen;
import game.TutorialPopup;

import core.BaseGameScreen;

import com.badlogic.gdx.scenes.scene2d.Touchable;

public class PongScreen extends BaseGameScreen {

    public int p1, p2;
    public TurnController board;

    public PongScreen(Runnable onExit) {
        super("ponghauki");
        GameScreen screen = new GameScreen();
        screen.Show();
        attachTransition(screen, onExit);

        board = new TurnController("shape", screen.GetIGroup());
        // The index passed to onTurnEnd is treated as the winner and goes straight to showResult.
        board.onTurnEnd = (p) -> onWinner(p);
        createModePopup(() -> startVsBot(), () -> startTwoPlayers()).Show();
    }

    private void enableTouch() {
        transition.setTouchable(Touchable.enabled);
    }

    private void onWinner(Integer p) {
        showResult(p, .4f);
    }

    private void startVsBot() {
        setPlayerNames();
        board.initPlayers();
        refreshScore();
    }

    private void startTwoPlayers() {
        board.resetPlayers();
        refreshScore();
    }

    /**
     * Also switches to bot mode through selectBotMode before relabelling the two player panels.
     */
    public final void setPlayerNames() {
        selectBotMode();
        IGroup p1 = transition.FindIGroup("player1");
        p1.FindILabel("lbName").RunAction("player");

        IGroup p2 = transition.FindIGroup("player2");
        p2.FindILabel("lbName").RunAction("bot");
    }

    @Override
    public Screen createTutorial() {
        return new TutorialPopup(3);
    }

    public final void showResult(int winner, float delay) {
        GameOverPopup win = new GameOverPopup(() -> refreshScore());
        win.showResult(winner);
        win.onShow = () -> enableTouch();
        // Touch stays off until the popup's onShow runs enableTouch, so the board can't be played
        // while the popup is still pending.
        transition.setTouchable(Touchable.disabled);
        transition.Run(() -> win.Show(), delay);

        // Only winners 1 and 2 score; any other value leaves both scores as they were.
        if (winner == 1) p1++;
        if (winner == 2) p2++;
    }

    /**
     * The labels are refreshed before the board reset, so they show the scores counted in
     * showResult.
     */
    public final void refreshScore() {
        // Also used as the popup's close callback and by both start modes, so every new round
        // begins here.
        startMatch();
        transition.setPlayerLabel(1, p1);
        transition.setPlayerLabel(2, p2);
        board.resetGame();
    }
}
