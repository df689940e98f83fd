/*
 * Shows one player's dice as a stack of three images: a glow, a plate in the player's colour, and
 * the die face on top, with an auto-play button beside them. The owner drives it from outside.
 * activate and deactivate tint the plate and die white or grey. setRollEnabled decides whether a
 * tap on the die reaches onRollTap. roll plays the shake animation, then calls back. A new view
 * starts dimmed, untappable and with auto-play shown off.
 */
package h8;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import assets.Assets;
import ui.Button;
import util.Strings;

/**
 * One player's dice on a plate of the player's colour, with the auto-play toggle beside it (on
 * the left when mirrored). The dice is rolled by a tap while it is enabled.
 */
public class DiceView extends Group {
    public static final float SIZE = 150f;
    public static final Color DIM_COLOR = new Color(0x666666ff);

    private final Image plate;
    private final Image glow;
    private final Image dice;
    private final Button autoButton;
    private boolean active;

    public DiceView(String colorCode, boolean mirror, final Runnable onRollTap, Runnable onAutoToggle) {
        setSize(300f, SIZE);
        // With mirror the die takes the right half (x 150 to 300) and the button is centred at x
        // 75. Without it the die takes x 0 to 150 and the button sits at x 225.
        float diceX = mirror ? 150f : 0f;

        glow = new Image(Assets.getInstance().getRegion("games/ludo/atlas0/dice_glow.png"));
        glow.setPosition(diceX + SIZE / 2f, SIZE / 2f, Align.center);
        // The glow and the plate are never touchable, so the die image is the only part that
        // answers a tap.
        glow.setTouchable(Touchable.disabled);
        glow.setVisible(false);
        addActor(glow);

        plate = new Image(Assets.getInstance().getRegion("games/ludo/atlas0/dice_" + colorCode + ".png"));
        plate.setSize(SIZE, SIZE);
        plate.setPosition(diceX, 0f);
        plate.setTouchable(Touchable.disabled);
        addActor(plate);

        dice = new Image(Assets.getInstance().getRegion("menu/atlas0/xingau/dice_1.png"));
        dice.setPosition(diceX + SIZE / 2f, SIZE / 2f, Align.center);
        // The die starts untouchable, so its click listener fires only after setRollEnabled(true).
        dice.setTouchable(Touchable.disabled);
        dice.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onRollTap.run();
            }
        });
        addActor(dice);

        autoButton = Button.create("menu/atlas0/ui/btn/btn_oran3.png", Strings.get("auto"), onAutoToggle);
        autoButton.setName("btAuto_" + colorCode);
        autoButton.setBaseScale(0.4f);
        autoButton.setPosition(mirror ? 75f : 225f, SIZE / 2f, Align.center);
        addActor(autoButton);
        // The starting state: auto-play shown off and the dice dimmed as not in turn.
        setAutoPlay(false);
        deactivate();
    }

    /**
     * Shows the dice as the one whose turn it is.
     */
    public void activate() {
        active = true;
        plate.setColor(Color.WHITE);
        dice.setColor(Color.WHITE);
    }

    public void deactivate() {
        active = false;
        plate.setColor(DIM_COLOR);
        dice.setColor(DIM_COLOR);
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Shakes through the rolling faces, settles on the value, then runs onDone.
     */
    public void roll(int value, Runnable onDone) {
        // Clearing actions drops an unfinished roll, and that roll's onDone then never runs.
        dice.clearActions();
        SequenceAction shake = Actions.sequence();
        // Ten frames, dice_ani_1 to dice_ani_10, each held 0.06 s. The shake lasts about 0.6 s,
        // the final face shows 0.2 s more, and onDone runs after about 0.8 s.
        for (int i = 1; i <= 10; i++) {
            // The loop counter is copied into a final local so the anonymous Runnable can capture
            // it.
            final int frame = i;
            shake.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    setFace("dice_ani_" + frame);
                }
            }));
            shake.addAction(Actions.delay(0.06f));
        }
        final int face = value;
        shake.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                // The final image is dice_<value>, so value must match an existing face image,
                // such as 1 to 6.
                setFace("dice_" + face);
            }
        }));
        shake.addAction(Actions.delay(0.2f));
        shake.addAction(Actions.run(onDone));
        dice.addAction(shake);
    }

    private void setFace(String name) {
        dice.setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion("menu/atlas0/xingau/" + name + ".png")));
    }

    /**
     * Lights the auto toggle while the player lets the dice roll by itself.
     */
    public void setAutoPlay(boolean on) {
        // Only the button's image is tinted, so the button stays visible and tappable either way.
        autoButton.getImage().setColor(on ? Color.WHITE : DIM_COLOR);
    }

    public void setAutoToggleVisible(boolean visible) {
        autoButton.setVisible(visible);
    }

    public void setHighlighted(boolean highlighted) {
        glow.setVisible(highlighted);
    }

    public void setRollEnabled(boolean enabled) {
        // A disabled die ignores taps even while the view is active.
        dice.setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
    }
}
