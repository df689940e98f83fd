package core;

import CalmeVo.Screens.Screen;

import game.GameScreen;
import game.ModePopup;
import game.TutorialPopup;

import platform.DeviceSettings;

/**
 * The base of the older build's game screens. The game shows its layout screen and attaches it
 * (attachTransition), which wires the layout's back button to hide it and go back, and its help
 * button to the game's tutorial (createTutorial). Games with two modes show createModePopup,
 * whose first choice plays against the computer (selectBotMode) and whose second is two players;
 * either way, startMatch is called as play starts.
 */
public class BaseGameScreen {
    public String gameId;
    public GameScreen transition;

    public BaseGameScreen(String gameId) {
        this.gameId = gameId;
        DeviceSettings.instance.setMenuActive(false);
    }

    public void attachTransition(GameScreen screen, Runnable onBack) {
        transition = screen;
        // The back and help buttons are found by their names in the layout.
        screen.AddClick("btBack", () -> back(onBack));
        // A new tutorial for each tap; subclasses give their own through createTutorial.
        screen.AddClick("btHelp", () -> createTutorial().Show());
    }

    /**
     * Hides the layout screen; onBack runs once it is off the stage.
     */
    public void back(Runnable onBack) {
        // Set before Hide, so the callback is in place when the hiding ends.
        transition.hideDone = onBack;
        transition.Hide();
    }

    /**
     * Clears the computer opponent left from an earlier game, before the game is set up.
     */
    public void resetMode() {
        // The single-player flag stays false unless selectBotMode sets it.
        DeviceSettings.instance.setSinglePlayer(false);
    }

    /**
     * The player chose to play against the computer.
     */
    public void selectBotMode() {
        DeviceSettings.instance.setSinglePlayer(true);
    }

    /**
     * Play starts (again) on the layout screen; the games deal their own rounds.
     */
    public void startMatch() {
    }

    public Screen createTutorial() {
        return new TutorialPopup();
    }

    /**
     * The first runnable plays against the computer, the second is two players.
     */
    public Screen createModePopup(Runnable vsComputer, Runnable multiplayer) {
        return new ModePopup(vsComputer, multiplayer);
    }
}
