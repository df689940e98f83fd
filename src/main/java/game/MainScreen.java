package game;

import game.menu.GameMenuScreen;

/**
 * The screen the older build opens once its asset packages have loaded: the game menu.
 */
public class MainScreen {
    public final GameMenuScreen menu;

    public MainScreen() {
        // The menu is built once, when this screen is made.
        menu = new GameMenuScreen();
    }
}
