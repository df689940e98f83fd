/*
 * Opens a screen that asks for a mode before starting a dice match. Both mode panels start hidden,
 * and the popup's two callbacks build either the multiplayer DiceGame or the single-player
 * DiceMenu on their panel before calling startMatch. Its tutorial is tutorial number 7.
 */
package app.welrorel;

import CalmeVo.Screens.Screen;

import core.BaseGameScreen;

import platform.DeviceSettings;

import app.dice.DiceGame;
import app.dice.DiceMenu;

import game.GameScreen;
import game.TutorialPopup;

public class WelroRelScreen extends BaseGameScreen {

    public GameScreen layout;

    public WelroRelScreen(Runnable onClose) {
        super("welrorel");
        layout = new GameScreen();
        layout.Show();
        attachTransition(layout, onClose);

        // Neither panel is visible before a mode is picked; what shows them is up to the game each
        // callback creates.
        layout.FindActor("single").setVisible(false);
        layout.FindActor("multi").setVisible(false);
        createModePopup(this::startMulti, this::startSingle)
                .Show();
    }

    private void startMulti() {
        // Only the multiplayer path writes this setting; the single-player path leaves it
        // unchanged.
        DeviceSettings.instance.setSinglePlayer(false);
        new DiceGame(layout.FindIGroup("multi"));
        startMatch();
    }

    private void startSingle() {
        new DiceMenu(layout.FindIGroup("single"));
        startMatch();
    }

    @Override
    public Screen createTutorial() {
        return new TutorialPopup(7);
    }
}
