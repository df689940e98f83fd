package plinko;


import core.BaseGameScreen;

import game.GameScreen;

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
        // The scene is shown before the transition back to onBack is attached and the match
        // starts.
        scene.Show();
        attachTransition(scene, onBack);
        startMatch();
    }
}
