package woodenmemory;


import core.BaseGameScreen;

import game.GameScreen;

/**
 * Wooden memory: the menu's entry shows the game's layout with its back and help buttons. The
 * older build's rules of the game are not in the tree, and the program's version keeps them in
 * its own screen, so the screen has no play of its own.
 */
public class WoodenMemoryScreen extends BaseGameScreen {
    public GameScreen scene;

    public WoodenMemoryScreen(Runnable onBack) {
        super("woodenmemory");
        resetMode();
        // This GameScreen is the screen's only content; it is shown before the transition and the
        // match are set up around it.
        scene = new GameScreen();
        scene.Show();
        attachTransition(scene, onBack);
        startMatch();
    }
}
