package troublegame;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;

import java.util.List;

import assets.Assets;
import ui.Popup;
import util.Strings;

/**
 * The places of the colours that brought their pieces home, first place on top. Its button
 * starts the next game.
 */
public class RankingDialog extends Popup {
    public RankingDialog(float width, float height, MainGame game, List<Integer> finishedVariants, final Runnable onRestart) {
        super(width, height, 900f, 400f + 150f * finishedVariants.size());
        setName("result");
        float top = panel.getHeight() - 90f;
        addLabel(Strings.get("ranking"), 1.4f, 450f, top);
        for (int i = 0; i < finishedVariants.size(); i++) {
            float y = top - 150f - i * 150f;
            addLabel((i + 1) + ".", 1.3f, 300f, y);
            Image piece = new Image(Assets.getInstance().getRegion("games/trouble/atlas0/piece_" + BoardLayout.COLORS[finishedVariants.get(i)] + ".png"));
            piece.setPosition(480f, y, Align.center);
            panel.addActor(piece);
        }
        addButton(BaseGameScreen.BUTTON_PATH, Strings.get("ok"), 450f, 140f, new Runnable() {
            @Override
            public void run() {
                hide();
                onRestart.run();
            }
        }).setName("btOk");
    }
}
