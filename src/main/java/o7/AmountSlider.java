/*
 * Shows an integer between two arrow buttons and keeps it clamped to min..max through the
 * constructor, step and setRange. show slides the group in from two widths left of its resting
 * centre after the given delay and turns touch on only once it arrives. hide turns touch off at
 * once, slides back out and then hides the group. Both use the centre stored by setCenterPosition,
 * so that must be set before either runs.
 */
package o7;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import assets.Assets;
import ui.Button;
import util.Strings;

/**
 * A number picked with two arrows before a round: its name on the left, the value between the
 * arrows. It slides in from the left when shown and back out when hidden.
 */
public class AmountSlider extends Group {
    public static final float WIDTH = 760f;
    public static final float HEIGHT = 130f;

    public int value;
    public int min, max;
    /**
     * Runs after a player changed the value.
     */
    public Runnable onChange;

    private final float delay;
    private final Label valueLabel;
    private float centerX, centerY;

    public AmountSlider(String labelKey, int min, int max, int initial, float delay) {
        this.min = min;
        this.max = max;
        this.delay = delay;
        // The clamp lets min win when min exceeds max; for example min 2, max 6 and initial 9 give
        // 6.
        value = Math.max(min, Math.min(max, initial));
        setSize(WIDTH, HEIGHT);
        setVisible(false);
        // Touch stays off until show's slide-in sequence ends.
        setTouchable(Touchable.disabled);

        Image back = new Image(Assets.getInstance().getWhitePixel());
        back.setSize(WIDTH, HEIGHT);
        back.setColor(0f, 0f, 0f, 0.5f);
        addActor(back);

        Label.LabelStyle style = new Label.LabelStyle(Assets.getInstance().getFont("font_line"), Color.WHITE);
        Label name = new Label(Strings.get(labelKey), style);
        name.pack();
        name.setPosition(30f, HEIGHT / 2f, Align.left);
        name.setTouchable(Touchable.disabled);
        addActor(name);

        TextureRegion right = Assets.getInstance().getRegion("menu/atlas0/ui/ui_sidescroll.png");
        // The left arrow is a flipped copy of the right arrow's region, so the shared region
        // itself stays unflipped.
        TextureRegion left = new TextureRegion(right);
        left.flip(true, false);
        Button less = new Button(left, right.getRegionWidth(), right.getRegionHeight(), new Runnable() {
            @Override
            public void run() {
                step(-1);
            }
        });
        less.setName("btLess");
        less.setPosition(450f, HEIGHT / 2f, Align.center);
        addActor(less);
        Button more = new Button(right, right.getRegionWidth(), right.getRegionHeight(), new Runnable() {
            @Override
            public void run() {
                step(1);
            }
        });
        more.setName("btMore");
        more.setPosition(680f, HEIGHT / 2f, Align.center);
        addActor(more);

        valueLabel = new Label("", style);
        valueLabel.setFontScale(1.4f);
        valueLabel.setTouchable(Touchable.disabled);
        addActor(valueLabel);
        showValue();
    }

    /**
     * Moves the value by one arrow step, kept within the range.
     */
    public void step(int amount) {
        // At value 6 with max 6, step(1) computes 6 again and returns early, so onChange runs only
        // on a real change.
        int next = Math.max(min, Math.min(max, value + amount));
        if (next == value) return;
        value = next;
        showValue();
        if (onChange != null) onChange.run();
    }

    /**
     * Changes the range; a value outside it is pulled to the nearer end.
     */
    public void setRange(int min, int max) {
        this.min = min;
        this.max = max;
        // Unlike step, a range change does not run onChange, even when it moves the value.
        value = Math.max(min, Math.min(max, value));
        showValue();
    }

    /**
     * Where the slider rests while shown.
     */
    public void setCenterPosition(float x, float y) {
        centerX = x;
        centerY = y;
        setPosition(x, y, Align.center);
    }

    public void show() {
        clearActions();
        setVisible(true);
        // Starts 1520 left of the resting centre, off to the side, before sliding in.
        setPosition(centerX - WIDTH * 2f, centerY, Align.center);
        addAction(Actions.sequence(
                Actions.delay(delay),
                Actions.moveToAligned(centerX, centerY, Align.center, 0.2f),
                Actions.touchable(Touchable.enabled)));
    }

    public void hide() {
        // Touch is turned off before the slide-out so arrow taps during the animation cannot
        // change the value.
        setTouchable(Touchable.disabled);
        clearActions();
        addAction(Actions.sequence(
                Actions.moveToAligned(centerX - WIDTH * 2f, centerY, Align.center, 0.2f),
                Actions.visible(false)));
    }

    private void showValue() {
        valueLabel.setText(String.valueOf(value));
        valueLabel.pack();
        // Placed after pack so the number stays centred at 565, between the arrows at 450 and 680,
        // whatever its digit count.
        valueLabel.setPosition(565f, HEIGHT / 2f, Align.center);
    }
}
