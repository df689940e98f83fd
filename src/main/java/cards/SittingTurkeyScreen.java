/*
 * Opens a game screen with its transition, builds a GameBoard on it and starts a round. When the
 * board reports an end, showResult opens a game-over popup that plays the winner's color action,
 * or hides its "group" for a draw. Leaving it hides the transition, then builds a fresh screen.
 */
package cards;

import CalmeVo.Screens.Screen;

import core.BaseGameScreen;

import game.GameScreen;
import game.GameOverPopup;
import game.TutorialPopup;

import platform.DeviceSettings;

public class SittingTurkeyScreen extends BaseGameScreen
{
    public Runnable onFinish;

    public SittingTurkeyScreen(Runnable _exit)
    {
        super("Sittingturkey");
        DeviceSettings.instance.setEnabled(false);
        onFinish = _exit;

        GameScreen screen = new GameScreen();
        screen.Show();
        attachTransition(screen, _exit);
        GameBoard gameBoard = new GameBoard(screen.GetIGroup());
        gameBoard.endListener = this::showResult;
        gameBoard.startRound();
    }

    /**
     * The new screen keeps the same exit callback and starts its own round.
     */
    private void restart() { new SittingTurkeyScreen(onFinish); }

    @Override
    public Screen createTutorial()
    {
        return new TutorialPopup(20);
    }

    public final void showResult(String color)
    {
        GameOverPopup popup = new GameOverPopup(this::returnToMenu);
        if(color.equals("draw")) popup.FindActor("group").setVisible(false);
        else popup.RunAction(color);
        popup.Show();
    }

    public final void returnToMenu()
    {
        transition.hideDone = this::restart;
        transition.Hide();
    }
}
