package com.jalnetor.screen;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.jalnetor.MainGame;

import o7.PlayerLabel;
import util.Strings;

/**
 * A game for two players who take turns. Player 1 moves first in each round; against the
 * computer, player 2 is the computer.
 */
public abstract class TurnGameScreen extends BaseGameScreen {
    /**
     * Whose turn it is: 0 for player 1, 1 for player 2.
     */
    public int turn;
    public PlayerLabel firstPlayer, secondPlayer;

    public TurnGameScreen(MainGame game) {
        super(game);
    }

    /**
     * Lets the player whose turn it is touch the board, or stops all touches.
     */
    public abstract void setInputEnabled(boolean enabled);

    /**
     * Makes the computer's move; called when it is the computer's turn.
     */
    public void playBotMove() {
    }

    /**
     * Seconds the computer waits before it moves.
     */
    public float getTurnDelay() {
        return 0.6f;
    }

    public boolean isVsComputer() {
        return "bot".equals(getMode());
    }

    /**
     * The player whose turn it is, 1 or 2.
     */
    public int getCurrentPlayer() {
        return turn + 1;
    }

    public PlayerLabel currentPlayerLabel() {
        return turn == 0 ? firstPlayer : secondPlayer;
    }

    public String getOpponentName() {
        return isVsComputer() ? Strings.get("bot") : Strings.get("player") + " 2";
    }

    /**
     * Gives the first turn of a round to player 1.
     */
    public void startRound() {
        turn = 0;
        onTurnChanged();
    }

    /**
     * Puts out the label of the player who has moved, then gives the turn to the other player.
     */
    public void nextTurn() {
        if (currentPlayerLabel() != null) currentPlayerLabel().setActive(false);
        turn = 1 - turn;
        onTurnChanged();
    }

    /**
     * Marks the player whose turn it is, then lets that player move: the computer after a short
     * delay, a person by touch.
     */
    public void onTurnChanged() {
        if (firstPlayer != null) firstPlayer.setActive(turn == 0);
        if (secondPlayer != null) secondPlayer.setActive(turn == 1);
        if (isVsComputer() && turn == 1) {
            setInputEnabled(false);
            stage.addAction(Actions.delay(getTurnDelay(), Actions.run(new Runnable() {
                @Override
                public void run() {
                    playBotMove();
                }
            })));
        } else {
            setInputEnabled(true);
        }
    }

    /**
     * Stops play at once when the round is decided.
     */
    @Override
    public void onGameOver() {
        setInputEnabled(false);
        super.onGameOver();
    }
}
