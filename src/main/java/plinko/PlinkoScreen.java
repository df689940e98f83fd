package plinko;

import CalmeVo.Screens.Screen;

import core.BaseGameScreen;

import game.GameScreen;
import game.TutorialPopup;

/**
 * Plinko: the menu's entry shows the game's layout with its back and help buttons. No rules of
 * the game are in the tree, so the screen has no play of its own.
 */
public class PlinkoScreen extends BaseGameScreen {
    public GameScreen scene;

    public PlinkoScreen(Runnable onBack) {
        super("plinko");
        resetMode();
        scene = new GameScreen();
        scene.Show();
        attachTransition(scene, onBack);
        startMatch();
    }

    @Override
    public Screen createTutorial() {
        return new TutorialPopup();
    }
}
