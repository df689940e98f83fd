package pocky;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import assets.Assets;

/**
 * A stick of Pocky, standing in the box at its place and slant. One stick a round is tied to the
 * rope: pulling it tips the box. Any other stick is pulled out and laid aside.
 */
public class PockyTile extends Image {
    private static final float PULL_HEIGHT = 160f;

    private final float homeX, homeY, homeRotation;
    private final int index;
    private boolean selected;

    public PockyTile(String atlasPrefix, int index, float x, float y, float rotationDeg) {
        super(Assets.getInstance().getRegion(atlasPrefix + "stick.png"));
        this.index = index;
        homeX = x;
        homeY = y;
        homeRotation = rotationDeg;
        // The origin is at the foot, so rotation turns the stick about its foot and moveToParent
        // keeps the foot in place.
        setOrigin(Align.bottom);
        reset();
    }

    /**
     * Standing at its place, not tied and touchable.
     */
    public void reset() {
        selected = false;
        clearActions();
        // The position is the bottom-left corner, not the foot.
        setPosition(homeX, homeY);
        setRotation(homeRotation);
        getColor().a = 1f;
        setVisible(true);
        setTouchable(Touchable.enabled);
    }

    /**
     * Ties the rope to this stick.
     */
    public void select() {
        selected = true;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Draws the stick up out of the box along its slant, over the root group.
     */
    public void pull(Group root, Runnable onDone) {
        setTouchable(Touchable.disabled);
        // The stick is reparented first so that it is drawn over the box while it rises.
        moveToParent(root);
        // The stick moves 160 along its own slant: at 30° that is about (-80, 138.6).
        Vector2 along = new Vector2(0f, PULL_HEIGHT).rotateDeg(getRotation());
        addAction(Actions.sequence(
                Actions.moveBy(along.x, along.y, 0.3f, Interpolation.pow2Out),
                Actions.run(onDone)));
    }

    /**
     * Lays the pulled stick aside at the top of the root group, one place a stick; interpolation
     * may be null for an even move.
     */
    public void moveAway(Group root, float duration, Interpolation interpolation, Runnable onDone) {
        moveToParent(root);
        // Sticks 0 to 14 are spread from 60 to width - 60: with a width of 1200 they lie 77.1
        // apart, and stick 14 sits at 1140.
        float x = 60f + index * ((root.getWidth() - 120f) / 14f);
        addAction(Actions.sequence(
                Actions.parallel(
                        Actions.moveTo(x, root.getHeight() - getHeight() - 300f, duration, interpolation),
                        Actions.rotateTo(0f, duration)),
                Actions.run(onDone)));
    }

    /**
     * The box tips over: the stick flies out to a random place.
     */
    public void scatter(Group root) {
        moveToParent(root);
        setTouchable(Touchable.disabled);
        addAction(Actions.parallel(
                Actions.moveTo(MathUtils.random(0f, root.getWidth() - getWidth()), MathUtils.random(0f, 400f), 0.5f, Interpolation.pow2Out),
                Actions.rotateTo(MathUtils.random(-180f, 180f), 0.5f)));
    }

    /**
     * Goes back into the box to its place and slant.
     */
    public void returnTo(Group tileGroup) {
        moveToParent(tileGroup);
        addAction(Actions.parallel(
                Actions.moveTo(homeX, homeY, 0.6f, Interpolation.pow2Out),
                Actions.rotateTo(homeRotation, 0.6f)));
    }

    /**
     * Where the rope is tied, near the stick's foot, in the board's coordinates.
     */
    public Vector2 getRopePoint(Group board) {
        // The point is 40 up the stick's middle and passes through stage coordinates, so it
        // follows the stick's rotation.
        return board.stageToLocalCoordinates(localToStageCoordinates(new Vector2(getWidth() / 2f, 40f)));
    }

    /**
     * Moves the stick to another parent where it stands on screen.
     */
    private void moveToParent(Group parent) {
        // Under the same parent nothing needs converting.
        if (getParent() == parent) return;
        // The foot is found on stage before the stick changes parent, then placed at the same spot
        // in the new parent so the stick does not jump.
        Vector2 origin = localToStageCoordinates(new Vector2(getOriginX(), getOriginY()));
        parent.stageToLocalCoordinates(origin);
        parent.addActor(this);
        setPosition(origin.x - getOriginX(), origin.y - getOriginY());
    }
}
