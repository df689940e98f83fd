/*
 * Each place gets one row with a place number, the horse's picture at 70 percent of its size, and
 * a label naming the horse. OK hides the popup first, then runs the close callback if there is
 * one.
 */
package race;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;

import assets.Assets;
import ui.Popup;
import util.Strings;

/**
 * The finish order of a race: each place with its horse, the winner on top.
 */
public class RaceResultPopup extends Popup {
    public static final String BUTTON_PATH = "menu/atlas0/ui/btn/btn_green1.png";

    public RaceResultPopup(float width, float height, MainGame game, int[] finishOrder, final Runnable onClose) {
        // The panel grows by 150 for each place, plus 300 for the margins and the button. For
        // example, four horses give a height of 900.
        super(width, height, 800f, 300f + finishOrder.length * 150f);
        setName("result");
        float top = panel.getHeight() - 120f;
        for (int place = 0; place < finishOrder.length; place++) {
            // Rows step down by 150 from 120 below the panel's top, so with four horses the last
            // row sits 450 below the first.
            float y = top - place * 150f;
            addLabel((place + 1) + ".", 1.4f, 200f, y);
            Image horse = new Image(Assets.getInstance().getRegion("games/horserace/atlas0/horse_" + finishOrder[place] + ".png"));
            horse.setSize(horse.getPrefWidth() * 0.7f, horse.getPrefHeight() * 0.7f);
            horse.setPosition(360f, y, Align.center);
            panel.addActor(horse);
            addLabel(Strings.get("horse") + " " + finishOrder[place], 1.1f, 560f, y);
        }
        addButton(BUTTON_PATH, Strings.get("ok"), 400f, 110f, new Runnable() {
            @Override
            public void run() {
                hide();
                if (onClose != null) onClose.run();
            }
        }).setName("btOk");
    }
}
