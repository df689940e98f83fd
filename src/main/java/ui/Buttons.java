package ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import assets.Assets;
import util.Strings;

/**
 * The action buttons of the Monopoly board: a 192 by 100 button of a skin from
 * "menu/atlas0/ui/btn/" with its text in the middle, named after its text key.
 */
public final class Buttons {
    public static final float WIDTH = 192f;
    public static final float HEIGHT = 100f;

    private Buttons() {
    }

    public static Button create(String labelKey, String skin, Runnable onClick) {
        // The skin is a bare region name under menu/atlas0/ui/btn/, such as "btn_green1", without
        // folder or extension.
        Button button = new Button(Assets.getInstance().getRegion("menu/atlas0/ui/btn/" + skin + ".png"), WIDTH, HEIGHT, onClick);
        // Named after the text key, so the button can be found by that key.
        button.setName(labelKey);
        Label label = new Label(Strings.get(labelKey), new Label.LabelStyle(Assets.getInstance().getFont("font_line"), Color.WHITE));
        label.setFontScale(0.75f);
        label.pack();
        // Packed first, so centring on the middle of the 192 by 100 button uses the text's real
        // size.
        label.setPosition(WIDTH / 2f, HEIGHT / 2f, Align.center);
        // The caption never becomes the touch target.
        label.setTouchable(Touchable.disabled);
        button.addActor(label);
        return button;
    }
}
