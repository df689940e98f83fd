package x7;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import assets.Assets;

/**
 * A hen sitting on a nest. Its rank is the number of eggs hidden under it, and each egg is worth
 * a point. A tap lifts the hen, shows its eggs and sets it down again.
 */
public class ChickenActor extends Group {
    public static final float WIDTH = 110f;
    public static final float HEIGHT = 120f;
    /**
     * The hen's feet rest this far below the middle of its nest.
     */
    public static final float NEST_OFFSET = 18f;
    /**
     * How far a tap lifts the hen; the same distance brings her back down.
     */
    public static final float LIFT = 110f;

    public final String atlasPrefix;
    private final Image eggs;
    private final Image hen;
    private Actor nest;
    private int points;

    public ChickenActor(String atlasPrefix) {
        this.atlasPrefix = atlasPrefix;
        setSize(WIDTH, HEIGHT);
        // The eggs lie in the nest, under the hen, and only show while she is lifted.
        eggs = new Image();
        eggs.setTouchable(Touchable.disabled);
        eggs.setVisible(false);
        addActor(eggs);
        // Added after the eggs, so the hen is drawn over them.
        hen = new Image(Assets.getInstance().getRegion(atlasPrefix + "chicken.png"));
        hen.setSize(WIDTH, HEIGHT);
        addActor(hen);
    }

    /**
     * Gives the hen a nest; animate moves her onto it.
     */
    public void assign(Actor nest) {
        this.nest = nest;
    }

    /**
     * The nest the hen holds.
     */
    public Actor getNest() {
        return nest;
    }

    public void setRank(int rank) {
        // The rank is the egg count, and so the points.
        points = rank;
    }

    public int getPoints() {
        return points;
    }

    /**
     * The eggs have been taken: the hen has nothing under her any more.
     */
    public void resetPoints() {
        // Only the count changes; eggs shown by a tap stay until hide.
        points = 0;
    }

    /**
     * Moves the hen onto her nest in the given seconds, then runs onDone when there is one.
     */
    public void animate(float duration, Runnable onDone) {
        // assign must run first, or this throws. The hen's centre goes over the nest's centre and
        // her bottom NEST_OFFSET below it: a nest centred at (300, 200) puts her lower-left corner
        // at (245, 182).
        SequenceAction move = Actions.sequence(Actions.moveTo(nest.getX(Align.center) - WIDTH / 2f,
                nest.getY(Align.center) - NEST_OFFSET, duration, Interpolation.pow2Out));
        if (onDone != null) move.addAction(Actions.run(onDone));
        addAction(move);
    }

    /**
     * Lifts the hen to show what lies under her: onPoints runs while she is up, onDone once she
     * is down again.
     */
    public void tap(Runnable onPoints, Runnable onDone) {
        // With no points no egg image is set or shown; otherwise a region named after the count,
        // such as "egg3.png", must exist.
        if (points > 0) {
            TextureRegionDrawable region = new TextureRegionDrawable(
                    Assets.getInstance().getRegion(atlasPrefix + "egg" + points + ".png"));
            eggs.setDrawable(region);
            eggs.setSize(region.getMinWidth(), region.getMinHeight());
            // Centred at (55, 18), the point she rests on, so the eggs show where she sat.
            eggs.setPosition(WIDTH / 2f, NEST_OFFSET, Align.center);
            eggs.setVisible(true);
        }
        // Only the hen moves, the eggs stay at the nest. The lift takes 1.2 seconds: onPoints runs
        // at 0.3, once she is up, and onDone at 1.2, once she is down.
        hen.addAction(Actions.sequence(
                Actions.moveBy(0f, LIFT, 0.3f, Interpolation.pow2Out),
                Actions.run(onPoints),
                Actions.delay(0.6f),
                Actions.moveBy(0f, -LIFT, 0.3f, Interpolation.pow2In),
                Actions.run(onDone)));
    }

    /**
     * Clears the eggs shown by the last tap.
     */
    public void hide() {
        eggs.setVisible(false);
    }

    public void setEnabled(boolean enabled) {
        setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
    }
}
