package troublegame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import assets.Assets;
import ui.Button;
import util.Strings;

/**
 * A player's name on a plate of the player's colour, lit while it is the player's turn, with the
 * auto toggle that lets the dice roll by itself, on the side facing the middle of the screen.
 */
public class PlayerPanel extends Group {
    public static final float WIDTH = 300f;
    public static final float HEIGHT = 110f;
    /**
     * Opaque grey in RGBA8888, used for both an off toggle and an idle plate.
     */
    public static final Color DIM_COLOR = new Color(0x666666ff);

    private final Image plate;
    private final Button autoButton;

    public PlayerPanel(int variant, String name, boolean leftSide, Runnable onToggleAuto) {
        setSize(WIDTH, HEIGHT);
        plate = new Image(Assets.getInstance().getRegion("games/trouble/atlas0/panel_" + BoardLayout.COLORS[variant] + ".png"));
        plate.setSize(WIDTH, HEIGHT);
        // The plate and the label take no touches, so a tap reaches only the auto toggle.
        plate.setTouchable(Touchable.disabled);
        addActor(plate);

        Label label = new Label(name, new Label.LabelStyle(Assets.getInstance().getFont("font_line"), Color.WHITE));
        label.setFontScale(0.8f);
        label.pack();
        label.setPosition(WIDTH / 2f, HEIGHT / 2f, Align.center);
        label.setTouchable(Touchable.disabled);
        addActor(label);

        autoButton = Button.create("menu/atlas0/ui/btn/btn_oran3.png", Strings.get("auto"), onToggleAuto);
        autoButton.setName("btAuto" + variant);
        autoButton.setBaseScale(0.45f);
        // On a left-side panel the toggle sits 70 past the plate's right edge, otherwise 70 before
        // its left edge, so it faces the middle of the screen.
        autoButton.setPosition(leftSide ? WIDTH + 70f : -70f, HEIGHT / 2f, Align.center);
        addActor(autoButton);
        // A new panel starts dimmed, with auto off and no turn.
        setReady(false);
        hideTurn();
    }

    /**
     * Lights the auto toggle while the player lets the dice roll by itself.
     */
    public void setReady(boolean ready) {
        autoButton.getImage().setColor(ready ? Color.WHITE : DIM_COLOR);
    }

    public void showTurn() {
        plate.setColor(Color.WHITE);
    }

    public void hideTurn() {
        plate.setColor(DIM_COLOR);
    }

    /**
     * A bot rolls by itself, so its panel has no auto toggle.
     */
    public void markAsBot() {
        autoButton.setVisible(false);
    }
}
