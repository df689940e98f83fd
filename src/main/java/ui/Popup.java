package ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import assets.Assets;

/**
 * A panel in the middle of a dimmed screen. The dimmer takes every touch, so nothing under the
 * popup reacts while it is open.
 */
public class Popup extends Group {
    /**
     * A packed RGBA8888 value.
     */
    public static final Color PANEL_COLOR = new Color(0x6b4226ff);

    public final Group panel;

    public Popup(float width, float height, float panelWidth, float panelHeight) {
        setSize(width, height);
        // The dimmer is touchable and covers the whole popup, which is what swallows the touches.
        Image dim = new Image(Assets.getInstance().getWhitePixel());
        dim.setSize(width, height);
        dim.setColor(0, 0, 0, 0.6f);
        addActor(dim);

        panel = new Group();
        panel.setSize(panelWidth, panelHeight);
        // Centre origin, so the opening scale grows from the middle.
        panel.setOrigin(Align.center);
        panel.setPosition(width / 2f, height / 2f, Align.center);
        Image back = new Image(Assets.getInstance().getWhitePixel());
        back.setSize(panelWidth, panelHeight);
        back.setColor(PANEL_COLOR);
        panel.addActor(back);
        addActor(panel);
    }

    /**
     * Adds the popup on top of the stage. The panel then grows from 80% to full size over 0.2
     * seconds with a slight overshoot.
     */
    public void show(Stage stage) {
        stage.addActor(this);
        panel.setScale(0.8f);
        panel.addAction(Actions.scaleTo(1f, 1f, 0.2f, Interpolation.swingOut));
    }

    public void hide() {
        remove();
    }

    /**
     * Adds a button with a caption to the panel, centred on (x, y).
     */
    public Button addButton(String regionPath, String caption, float x, float y, Runnable onClick) {
        Button button = Button.create(regionPath, caption, onClick);
        button.setPosition(x, y, Align.center);
        panel.addActor(button);
        return button;
    }

    /**
     * Adds a label to the panel, centred on (x, y).
     */
    public Label addLabel(String text, float fontScale, float x, float y) {
        Label label = new Label(text, new Label.LabelStyle(Assets.getInstance().getFont("font_line"), Color.WHITE));
        label.setFontScale(fontScale);
        // Packed before centring, so the position uses the text's size at this scale. Not
        // touchable, so it never becomes the touch target.
        label.pack();
        label.setPosition(x, y, Align.center);
        label.setTouchable(Touchable.disabled);
        panel.addActor(label);
        return label;
    }
}
