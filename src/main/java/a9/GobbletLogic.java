package a9;

import com.jalnetor.MainGame;

import java.util.List;

import sorrygame.RoundEndDialog;

/**
 * The finishing order of a snakes and ladders game: each piece's colour beside its place, first
 * finisher on top. Its button closes it and starts the next game.
 */
public class GobbletLogic extends RoundEndDialog {
    public GobbletLogic(float width, float height, MainGame game, List<String> colorsInFinishOrder, Runnable onClose) {
        // The list is passed on as given, so its order is the order the dialog receives.
        super(width, height, "game_over", "games/dorsafen/atlas0/piece_", colorsInFinishOrder, onClose);
    }
}
