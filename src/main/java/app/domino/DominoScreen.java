/*
 * Builds a game screen around a CardGame board and shows a delayed result popup whose close
 * restarts the board. The turn-end callback is set before startGame, so it is already in place for
 * the first game.
 */
package app.domino;

import CalmeVo.Screens.Screen;

import app.cards.CardGame;

import core.BaseGameScreen;

import game.GameOverPopup;
import game.GameScreen;
import game.TutorialPopup;

public class DominoScreen extends BaseGameScreen {
    public CardGame board;

    public DominoScreen(Runnable onBack) {
        super("domino");
        GameScreen format = new GameScreen();
        format.Show();
        attachTransition(format, onBack);
        board = new CardGame(format.GetIGroup());
        // The callback value is cast to int and passed to showResult; the popup built there calls
        // refreshBoard when it is closed.
        board.onTurnEnd = c -> showResult((int) c);
        board.startGame();
        resetMode();
        startMatch();
    }

    @Override
    public Screen createTutorial() {
        return new TutorialPopup(4);
    }

    public final void showResult(int result) {
        // Khi game kết thúc → hiện popup kết quả
        GameOverPopup popup = new GameOverPopup(this::refreshBoard);
        popup.showResult(result);
        transition.Run(popup::Show, 0.4f); // delay để popup xuất hiện sau chút
    }

    public final void refreshBoard() {
        board.startGame();
    }

}
