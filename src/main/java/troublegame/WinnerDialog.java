package troublegame;

import sorrygame.TurnPromptDialog;

/**
 * Tells that a colour has brought all its pieces home while others still play: the players may
 * look at the ranking now (which ends the game) or play on for the next places.
 */
public class WinnerDialog extends TurnPromptDialog {
    public WinnerDialog(float width, float height, int variant, Runnable onShowRanking, Runnable onContinue) {
        // The variant's colour name, 0 to 3, completes the piece image prefix.
        super(width, height, "games/trouble/atlas0/piece_", BoardLayout.COLORS[variant], onShowRanking, onContinue);
    }
}
