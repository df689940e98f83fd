package game.board2;

import CalmeVo.GUIData.IGroup;

import model.Fleet;

public class BotPlayer extends BoardPlayer {

    public BotPlayer(Fleet b, IGroup group) {
        super(b, group);
    }

    // the bot fires at the opponent's board on its own after a short pause
    @Override
    public void enableNextTurn(BoardPlayer nextPlayer) {
        // After each hit on the opponent the bot fires again, keeping its turn until a miss.
        nextPlayer.onTurnPass = () -> resumeTurn(nextPlayer);
        // Waits 1 second before the shot; the human board is never made touchable here.
        view.delay(() -> playRandomMove(nextPlayer), 1);
    }

    private void resumeTurn(BoardPlayer nextPlayer) {
        enableNextTurn(nextPlayer);
    }

    public static void playRandomMove(BoardPlayer nextPlayer) {
        // Fires at the opponent's board using that board's own guessing state.
        nextPlayer.fireAt(nextPlayer.nextGuess());
    }
}
