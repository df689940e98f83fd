/*
 * Shows a player's name centred on a plate of the player's colour, in a fixed 300 by 90 group that
 * takes no touches. Only the plate is tinted: white while it is that player's turn, grey
 * otherwise. Each label starts out dimmed.
 */
package sorrygame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import assets.Assets;
import util.Strings;

/**
 * A player's name on a plate of the player's colour, lit while it is the player's turn.
 */
public class PawnLabel extends Group {
    public static final Color DIM_COLOR = new Color(0x666666ff);

    private final Image plate;

    public PawnLabel(String colorName, String name) {
        setSize(300f, 90f);
        setTouchable(Touchable.disabled);
        // The plate region is picked by the colour name passed in, so each colour needs its own
        // "label_" image in the atlas.
        plate = new Image(Assets.getInstance().getRegion("games/sorry/atlas0/label_" + colorName + ".png"));
        plate.setSize(300f, 90f);
        addActor(plate);
        Label label = new Label(name, new Label.LabelStyle(Assets.getInstance().getFont("font_line"), Color.WHITE));
        label.setFontScale(0.8f);
        label.pack();
        // (150, 45) is the middle of the 300 by 90 group, so the packed label stays centred
        // whatever the name's length.
        label.setPosition(150f, 45f, Align.center);
        addActor(label);
        // Starts dimmed until the turn logic calls activate.
        deactivate();
    }

    /**
     * "Computer n" for a bot, else "Player n".
     */
    public static String nameFor(boolean bot, int index) {
        // The key is chosen by the flag, then a space and the number are appended, so
        // nameFor(false, 3) gives the "player" string followed by " 3".
        return Strings.get(bot ? "bot" : "player") + " " + index;
    }

    public void activate() {
        plate.setColor(Color.WHITE);
    }

    public void deactivate() {
        plate.setColor(DIM_COLOR);
    }
}
