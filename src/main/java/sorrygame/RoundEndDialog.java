package sorrygame;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;

import java.util.List;

import assets.Assets;
import ui.Popup;
import util.Strings;

/**
 * The places of the colours that brought their pawns home, first place on top. Its button
 * starts the next round.
 */
public class RoundEndDialog extends Popup {
    public RoundEndDialog(float width, float height, MainGame game, List<String> finishedColorNames, final Runnable onRestart) {
        // The Sorry! ranking uses the "ranking" title and the same pawn regions as PawnActor.
        this(width, height, "ranking", "games/sorry/atlas0/pawn_", finishedColorNames, onRestart);
    }

    /**
     * The same places under another title, with the pieces of another game, whose regions are the
     * prefix, the colour and ".png"; Trouble's ranking and DorsaFen's result show them too.
     */
    protected RoundEndDialog(float width, float height, String titleKey, String regionPrefix, List<String> finishedColorNames, final Runnable onRestart) {
        // The panel grows 150 per place on a 400 base. For example, three colours make it 850
        // high.
        super(width, height, 900f, 400f + 150f * finishedColorNames.size());
        setName("result");
        float top = panel.getHeight() - 90f;
        addLabel(Strings.get(titleKey), 1.4f, 450f, top);
        for (int i = 0; i < finishedColorNames.size(); i++) {
            // The first place sits 150 under the title, and each place after it another 150 lower.
            float y = top - 150f - i * 150f;
            addLabel((i + 1) + ".", 1.3f, 300f, y);
            // Each name must match a region under the prefix, the way PawnActor's colour names do
            // under the Sorry! prefix.
            Image pawn = new Image(Assets.getInstance().getRegion(regionPrefix + finishedColorNames.get(i) + ".png"));
            pawn.setPosition(480f, y, Align.center);
            panel.addActor(pawn);
        }
        addButton(BaseGameScreen.BUTTON_PATH, Strings.get("ok"), 450f, 140f, new Runnable() {
            @Override
            public void run() {
                hide();
                // onRestart must not be null. It runs after the popup hides.
                onRestart.run();
            }
        }).setName("btOk");
    }
}
