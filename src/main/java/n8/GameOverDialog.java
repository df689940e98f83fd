/*
 * Lays out the Old Maid ranking in a popup whose last size argument grows by 150 for each listed
 * seat colour, with one numbered row per colour, an old maid line and an OK button that hides the
 * popup and then runs the restart callback.
 */
package n8;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;

import java.util.List;

import assets.Assets;
import ui.Popup;
import util.Strings;

/**
 * The Old Maid ranking: the seats' colours from the first out to the loser, and a button that
 * deals again.
 */
public class GameOverDialog extends Popup {
    public final MainGame game;

    public GameOverDialog(float width, float height, MainGame game, List<String> colors, final Runnable onRestart) {
        // With three colours the last argument is 460 + 3 × 150 = 910.
        super(width, height, 900f, 460f + colors.size() * 150f);
        this.game = game;
        setName("result");
        float top = panel.getHeight() - 120f;
        addLabel(Strings.get("game_over"), 1.4f, 450f, top);
        for (int i = 0; i < colors.size(); i++) {
            // Row i sits 150 × (i + 1) below the title, so the first row is 150 below it.
            float y = top - 150f * (i + 1);
            addLabel((i + 1) + ".", 1.2f, 250f, y);
            Image seat = new Image(Assets.getInstance().getRegion("games/talmera/atlas0/seat_" + colors.get(i) + ".png"));
            seat.setPosition(480f, y, Align.center);
            panel.addActor(seat);
        }
        // The closing line goes 70 below the last row.
        addLabel(Strings.get("old_maid"), 1f, 450f, top - 150f * colors.size() - 70f);
        addButton(BaseGameScreen.BUTTON_PATH, Strings.get("ok"), 450f, 110f, new Runnable() {
            @Override
            public void run() {
                hide();
                onRestart.run();
            }
        }).setName("btOk");
    }
}
