/*
 * Builds a result popup that lists each finishing snail under its place number, one row every 140
 * units down from near the panel top, with an OK button that closes it.
 */
package snailrace;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;

import java.util.List;

import assets.Assets;
import ui.Popup;
import util.Strings;

/**
 * The snails in the order they reached the finish, the winner first.
 */
public class FinishDialog extends Popup {
    public static final String BUTTON_PATH = "menu/atlas0/ui/btn/btn_green1.png";

    public FinishDialog(float width, float height, MainGame game, String atlasPrefix, List<Integer> finishOrder,
            final Runnable onClose) {
        // The panel grows by 140 units per snail, so three snails give a panel of 800 by 720.
        super(width, height, 800f, 300f + finishOrder.size() * 140f);
        setName("result");
        float top = panel.getHeight() - 110f;
        for (int place = 0; place < finishOrder.size(); place++) {
            float y = top - place * 140f;
            addLabel((place + 1) + ".", 1.4f, 220f, y);
            // finishOrder holds zero-based snail indices, so adding 1 picks the same snail image
            // file that the racing snail uses.
            Image snail = new Image(Assets.getInstance().getRegion(atlasPrefix + "snail_" + (finishOrder.get(place) + 1) + ".png"));
            snail.setSize(snail.getPrefWidth() * 0.7f, snail.getPrefHeight() * 0.7f);
            snail.setPosition(460f, y, Align.center);
            panel.addActor(snail);
        }
        addButton(BUTTON_PATH, Strings.get("ok"), 400f, 110f, new Runnable() {
            @Override
            public void run() {
                // The popup hides first and only then runs onClose, which may be null.
                hide();
                if (onClose != null) onClose.run();
            }
        }).setName("btOk");
    }
}
