package a9;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;

import java.util.List;

import assets.Assets;
import ui.Popup;
import util.Strings;

/**
 * The finishing order of a snakes and ladders game: each piece's colour beside its place, first
 * finisher on top. Its button closes it and starts the next game.
 */
public class GobbletLogic extends Popup {
    public GobbletLogic(float width, float height, MainGame game, List<String> colorsInFinishOrder, final Runnable onClose) {
        super(width, height, 900f, 400f + 150f * colorsInFinishOrder.size());
        setName("result");
        float top = panel.getHeight() - 90f;
        addLabel(Strings.get("game_over"), 1.4f, 450f, top);
        for (int i = 0; i < colorsInFinishOrder.size(); i++) {
            float y = top - 150f - i * 150f;
            addLabel((i + 1) + ".", 1.3f, 300f, y);
            Image piece = new Image(Assets.getInstance().getRegion("games/dorsafen/atlas0/piece_" + colorsInFinishOrder.get(i) + ".png"));
            piece.setPosition(480f, y, Align.center);
            panel.addActor(piece);
        }
        addButton(BaseGameScreen.BUTTON_PATH, Strings.get("ok"), 450f, 140f, new Runnable() {
            @Override
            public void run() {
                hide();
                onClose.run();
            }
        }).setName("btOk");
    }
}
