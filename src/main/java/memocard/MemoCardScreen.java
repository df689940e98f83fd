package memocard;


import memorycard.game.MemoryBoard;

import core.BaseGameScreen;

import game.GameOverPopup;
import game.GameScreen;

/**
 * Memory card game: the layout's "table" holds the cards; once every pair is found the result
 * shows and replay deals the same board again.
 */
public class MemoCardScreen extends BaseGameScreen {
    public MemoryBoard board;

    public MemoCardScreen(Runnable onBack) {
        super("memocard");
        resetMode();
        GameScreen scene = new GameScreen();
        scene.Show();
        attachTransition(scene, onBack);
        board = new MemoryBoard(scene.FindITable("table"));
        board.onAllMatched = this::showResult;
        board.resetBoard();
        startMatch();
    }

    public final void showResult() {
        GameOverPopup popup = new GameOverPopup(this::replay);
        popup.showResult(1);
        popup.Show();
    }

    public final void replay() {
        board.resetBoard();
        startMatch();
    }
}
