package troublegame;

import com.jalnetor.MainGame;

import java.util.ArrayList;
import java.util.List;

import sorrygame.RoundEndDialog;

/**
 * The places of the colours that brought their pieces home, first place on top. Its button
 * starts the next game.
 */
public class RankingDialog extends RoundEndDialog {
    public RankingDialog(float width, float height, MainGame game, List<Integer> finishedVariants, Runnable onRestart) {
        // The colour names keep the order of finishedVariants, first place first, and follow the
        // piece prefix.
        super(width, height, "ranking", "games/trouble/atlas0/piece_", colorNames(finishedVariants), onRestart);
    }

    private static List<String> colorNames(List<Integer> variants) {
        List<String> names = new ArrayList<>();
        // Variants index COLORS, so they must lie in 0..3.
        for (int variant : variants) names.add(BoardLayout.COLORS[variant]);
        return names;
    }
}
