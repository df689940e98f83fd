package gobblet;


import core.BaseGameScreen;

import game.GameOverPopup;
import game.GameScreen;

import game.board3.BoardController;

/**
 * Gobblet: the players take turns putting one of their unplayed pieces on an empty slot or over a
 * smaller piece; three in a line wins, and a player with no move left ends the game in a draw.
 * Against the computer it plays player 2.
 */
public class GobbletScreen extends BaseGameScreen {
    public GameScreen scene;
    public BoardController board;
    /**
     * Wins of players 1 and 2, kept across rounds.
     */
    public int p1, p2;

    public GobbletScreen(Runnable onBack) {
        super("gobblet");
        resetMode();
        scene = new GameScreen();
        scene.Show();
        attachTransition(scene, onBack);
        board = new BoardController(scene.GetIGroup());
        // The board reports the winner here when a round ends.
        board.onFinished = this::endGame;
        createModePopup(this::startVsBot, this::startTwoPlayers).Show();
    }

    private void startVsBot() {
        selectBotMode();
        board.setupPlayers();
        startRound();
    }

    private void startTwoPlayers() {
        board.resetPlayers();
        startRound();
    }

    public final void startRound() {
        scene.setPlayerLabel(1, p1);
        scene.setPlayerLabel(2, p2);
        board.startRound();
        startMatch();
    }

    public final void endGame(int winner) {
        // A winner other than 1 or 2 is a draw and changes neither score.
        if (winner == 1) p1++;
        if (winner == 2) p2++;
        scene.setPlayerLabel(1, p1);
        scene.setPlayerLabel(2, p2);
        GameOverPopup popup = new GameOverPopup(this::startRound);
        popup.showResult(winner);
        scene.Run(popup::Show, 1);
    }
}
