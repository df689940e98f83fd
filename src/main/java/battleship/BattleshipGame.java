/*
 * Runs a two-player game screen in which the constructor shows a transition screen, builds a
 * TurnController on the "board" group and opens a mode popup with a bot choice and a human choice.
 * For the bot choice, askFirstPlayer shows one prepare screen and pairs its model with a freshly
 * initialized opponent model in startBotGame. For the human choice, startPlayerTwo chains two
 * prepare screens so both models reach startHumanGame together. Once the controller reports a
 * winner, a game-over popup leads back to the mode popup.
 */
package battleship;

import CalmeVo.Screens.Screen;
import CalmeVo.Translate;

import game.GameOverPopup;
import game.ModePopup;
import game.TutorialPopup;

import game.board2.TurnController;

import game.board4.PrepareScreen;

import core.BaseGameScreen;

import ships.BoardModel;

public class BattleshipGame extends BaseGameScreen {
    public TurnController board;

    public BattleshipGame(Runnable onStart) {
        super("battleship");

        resetMode();
        transition = new game.GameScreen();
        transition.Show();
        attachTransition(transition, onStart);
        
        BoardModel model1 = new BoardModel();
        BoardModel model2 = new BoardModel();
        model1.initialize();
        model2.initialize();
        
        board = new TurnController(transition.FindIGroup("board"));
        // The controller passes the winning player index here, and showWinner turns it into a
        // popup.
        board.onWinner = winner -> showWinner(winner);

        createModePopup(() -> askFirstPlayer(), () -> startPlayerTwo()).Show();
    }

    //nguoi chon trc
    private void handleFirstPick(BoardModel model1) {
        // In a bot game the opponent's model is only initialized and never goes through a prepare
        // screen.
        BoardModel model2 = new BoardModel();
        model2.initialize();
        board.startBotGame(model1, model2);
    }

    //nguoi chon sau
    private void handleSecondPick(BoardModel model1, BoardModel model2) {
        board.startHumanGame(model1, model2);
    }

    private void askSecondPlayer(BoardModel model1) {
        // This is reached only after player one's prepare screen finishes; the lambda carries
        // player one's model along so that both models arrive at handleSecondPick together.
        new PrepareScreen(Translate.i.Get("player") + " " + 2, model2 -> handleSecondPick(model1, model2)).Show();
    }

    public final void askFirstPlayer() {
        selectBotMode();
        new PrepareScreen(Translate.i.Get("player") + " " + 1, model1 -> handleFirstPick(model1)).Show();
        // startMatch runs as soon as the prepare screen is shown, not after the player has
        // finished it.
        startMatch();
    }

    public final void showWinner(int playerIndex) {
        // Dismissing the game-over popup reopens the mode choice through showMode.
        GameOverPopup popup = new GameOverPopup(() -> showMode());
        popup.showResult(playerIndex);
        popup.Show();
    }

    public final void startPlayerTwo() {
        resetMode();
        new PrepareScreen(Translate.i.Get("player") + " " + 1, model1 -> askSecondPlayer(model1)).Show();
        startMatch();
    }

    public final void showMode() {
        createModePopup(() -> askFirstPlayer(), () -> startPlayerTwo()).Show();
    }

    @Override
    public Screen createTutorial() {
        return new TutorialPopup(2);
    }

    @Override
    public Screen createModePopup(Runnable bot, Runnable human) {
        return new ModePopup("Mode", bot, human);
    }
}
