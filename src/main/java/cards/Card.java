package cards;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.screen.jack.JackScreen;

import assets.Assets;
import ui.MaskedGroup;

/**
 * One card of the Jack board, standing in its hole. An active card sits down in the hole, only its
 * top showing; an inactive card stands pulled out. The hole masks the card through the stencil
 * buffer, so a card sinking into it disappears below the rim. One active card of each round is the
 * highlighted one that makes the hamster jump when it is pulled; it looks like every other card.
 */
public class Card extends MaskedGroup {
    public static final float WIDTH = 150f;
    public static final float HEIGHT = 200f;
    /**
     * How far an active card sinks into its hole.
     */
    public static final float SUNK = 140f;

    private final JackScreen screen;
    private final Image face;
    private boolean active;
    private boolean highlighted;
    private boolean selectable;

    public Card(JackScreen screen, int index, boolean rightSide, ShapeRenderer renderer) {
        super(index + 1, renderer);
        this.screen = screen;
        setName("card" + index);
        setSize(WIDTH, HEIGHT);
        face = new Image(Assets.getInstance().getRegion("games/jack/atlas0/card.png"));
        face.setSize(WIDTH, HEIGHT);
        // The face scales about its bottom centre, so the mirrored face stays over its hole.
        face.setOrigin(Align.bottom);
        // Cards of the right half lean the other way.
        face.setScaleX(rightSide ? -1f : 1f);
        // The face ignores touches, so a tap hits the card group itself, where the listener is
        // attached.
        face.setTouchable(Touchable.disabled);
        addActor(face);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onTapped(x, y);
            }
        });
    }

    private void onTapped(float x, float y) {
        // A tap counts only while the card bobs. bob sets selectable, and reset and clearSelection
        // clear it.
        if (!selectable) return;
        screen.onTouchAt(localToStageCoordinates(new Vector2(x, y)));
        screen.playHitShake();
        // active decides which call runs: a card down in its hole goes to onCardFlipped, and a
        // pulled-out card goes to onCardDeselected.
        if (active) screen.onCardFlipped(this);
        else screen.onCardDeselected(this);
    }

    /**
     * Out of the round: pulled out, not highlighted and not selectable.
     */
    public void reset() {
        active = false;
        highlighted = false;
        selectable = false;
        // Actions are cleared before y is set, so a running bob or slide cannot move the face
        // afterwards.
        face.clearActions();
        face.setY(0f);
    }

    /**
     * Puts the card into the round, down in its hole.
     */
    public void activate() {
        active = true;
        face.clearActions();
        face.setY(-SUNK);
    }

    public boolean isActive() {
        return active;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * Whether this is the card that makes the hamster jump.
     */
    public boolean isMatch() {
        return highlighted;
    }

    /**
     * Pulls the card out of its hole; it leaves the round.
     */
    public void open() {
        // active changes at once while the face is still sliding for 0.3 seconds, so isActive
        // reports the end state during the animation.
        active = false;
        face.clearActions();
        face.addAction(Actions.moveTo(0f, 0f, 0.3f, Interpolation.swingOut));
    }

    /**
     * Pushes the card back into its hole; it is in the round again.
     */
    public void close() {
        active = true;
        face.clearActions();
        face.addAction(Actions.moveTo(0f, -SUNK, 0.3f, Interpolation.fade));
    }

    /**
     * Stops the card waiting to be chosen and settles it where its state puts it.
     */
    public void clearSelection() {
        // A card that is not waiting keeps any slide that open or close started.
        if (!selectable) return;
        selectable = false;
        face.clearActions();
        face.setY(active ? -SUNK : 0f);
    }

    /**
     * An active card bobs in its hole until it is pulled or the choice ends.
     */
    public void animateActive() {
        bob(-SUNK);
    }

    /**
     * An inactive card bobs above its hole until it is pushed back or the choice ends.
     */
    public void animateInactive() {
        bob(0f);
    }

    private void bob(float restY) {
        // The bob restarts from restY each time, so it stays between restY and restY + 20 even if
        // it is called during a slide.
        selectable = true;
        face.clearActions();
        face.setY(restY);
        face.addAction(Actions.forever(Actions.sequence(
                Actions.moveTo(0f, restY + 20f, 0.3f, Interpolation.sine),
                Actions.moveTo(0f, restY, 0.3f, Interpolation.sine))));
    }
}
