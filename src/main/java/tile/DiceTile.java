package tile;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import assets.Assets;

/**
 * A tooth of ShakeBite. Each tooth shows a face, 1 to 3, matched by the die; one tooth a round is
 * the bite tooth that shuts the jaw when pressed. A tooth takes the touch only while the rolled
 * face matches it.
 */
public class DiceTile extends Group {
    private static final float TRAY_STEP = 60f;
    private static final float TRAY_Y = 1000f;

    private final String atlasPrefix;
    private final float homeX, homeY, homeRotation;
    private final int face;
    private final Image tooth;
    private final Image glow;
    private boolean target;

    public DiceTile(String atlasPrefix, int index, float x, float y, float rotation) {
        this.atlasPrefix = atlasPrefix;
        homeX = x;
        homeY = y;
        homeRotation = rotation;
        // The three faces are spread evenly over the thirteen teeth.
        face = index % 3 + 1;
        glow = new Image(Assets.getInstance().getRegion(atlasPrefix + "tooth_glow.png"));
        // The group takes the glow's size, and the tooth is centred in it.
        setSize(glow.getWidth(), glow.getHeight());
        // The squash in animateOut shrinks the tooth towards its base.
        setOrigin(Align.bottom);
        glow.setTouchable(Touchable.disabled);
        addActor(glow);
        tooth = new Image(Assets.getInstance().getRegion(atlasPrefix + "tooth_" + face + ".png"));
        tooth.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        addActor(tooth);
        reset();
    }

    /**
     * Back in its place in the jaw, not the bite tooth, not lit.
     */
    public void reset() {
        target = false;
        clearActions();
        setPosition(homeX, homeY);
        setRotation(homeRotation);
        setScale(1f);
        setVisible(true);
        // The face image is restored, since reveal may have swapped in the bite image.
        tooth.setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion(atlasPrefix + "tooth_" + face + ".png")));
        // The tooth stays untouchable until a roll matches it.
        disable();
    }

    /**
     * Makes this the bite tooth of the round.
     */
    public void setTarget() {
        target = true;
    }

    /**
     * Whether this is the bite tooth.
     */
    public boolean isTarget() {
        return target;
    }

    public int getFace() {
        return face;
    }

    /**
     * Lit and touchable: the rolled face matches it.
     */
    public void markMatched() {
        glow.setVisible(true);
        setTouchable(Touchable.enabled);
    }

    public void disable() {
        glow.setVisible(false);
        setTouchable(Touchable.disabled);
    }

    /**
     * Presses the tooth down.
     */
    public void animateOut(Runnable onDone) {
        // The tooth squashes to 0.7 of its height in 0.15 s and springs back in 0.1 s. onDone runs
        // after 0.25 s.
        addAction(Actions.sequence(
                Actions.scaleTo(1f, 0.7f, 0.15f),
                Actions.scaleTo(1f, 1f, 0.1f),
                Actions.run(onDone)));
    }

    /**
     * Moves the pressed tooth into the tray row, whose middle is centerX, after the teeth already
     * there.
     */
    public void moveTo(Group tray, float centerX, Runnable onDone) {
        // The count is taken before this tooth joins the tray, so the first tooth gets place 0.
        int place = tray.getChildren().size;
        // The current spot is converted into tray coordinates before reparenting, so the tooth
        // flies from where it stood instead of jumping.
        Vector2 start = localToStageCoordinates(new Vector2(0f, 0f));
        tray.stageToLocalCoordinates(start);
        tray.addActor(this);
        setPosition(start.x, start.y);
        // Place 6 is centred on centerX, and place 0 sits 360 to its left. Places 0 to 12 lie
        // evenly on both sides.
        float x = centerX + (place - 6) * TRAY_STEP - getWidth() / 2f;
        addAction(Actions.sequence(
                Actions.parallel(
                        Actions.moveTo(x, TRAY_Y, 0.4f, Interpolation.pow2Out),
                        Actions.rotateTo(0f, 0.4f),
                        Actions.scaleTo(0.6f, 0.6f, 0.4f)),
                Actions.run(onDone)));
    }

    /**
     * Shows the tooth back in the jaw once the round is over; the bite tooth shows it was the one.
     */
    public void reveal(Group diceGroup) {
        // The tooth comes back from the tray to the jaw group.
        diceGroup.addActor(this);
        clearActions();
        setPosition(homeX, homeY);
        setRotation(homeRotation);
        setScale(1f);
        disable();
        // Only the bite tooth's image changes; reset swaps it back.
        if (target) tooth.setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion(atlasPrefix + "tooth_bite.png")));
        // The tooth starts fully transparent and fades in over 0.3 s.
        getColor().a = 0f;
        addAction(Actions.fadeIn(0.3f));
    }
}
