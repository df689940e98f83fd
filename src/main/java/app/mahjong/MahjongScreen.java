/*
 * Mahjong game screen that shows a background screen, builds a board on it and starts play. A win
 * opens a result popup, and closing that popup starts a new board game.
 */
package app.mahjong;

import CalmeVo.Screens.Screen;

import tiles.BoardController;

import game.GameScreen;
import game.GameOverPopup;
import game.TutorialPopup;

import core.BaseGameScreen;

public class MahjongScreen extends BaseGameScreen {
    public BoardController board;

    public MahjongScreen(Runnable onExit) {
        super("mahjong");
        resetMode();
        GameScreen bg = new GameScreen();
        bg.Show();
        attachTransition(bg, onExit);
        board = new BoardController(bg.GetIGroup());
        // The win value is cast to int and passed as the popup's result color.
        board.winListener = win -> {
            showTileDialog((int) win);
        };
        board.startGame();

        startMatch();
    }

    @Override
    public Screen createTutorial() {
        return new TutorialPopup(3);
    }

    public final void showTileDialog(int color) {
        // The close callback restarts the board, so dismissing the popup begins the next game.
        GameOverPopup dialog = new GameOverPopup(() -> refreshBoard());
        dialog.showResult(color);
        dialog.Show();
    }

    public final void refreshBoard() {
        board.startGame();
    }
}
