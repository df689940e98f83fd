package w7;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

/**
 * A carrom coin: the queen (type 0), a black (1) or a white (2) coin. On the board it follows its
 * Box2D body; once pocketed it leaves the physics and only actions move it.
 */
public class Coin extends Image {
    /** The board is laid out at this many pixels per Box2D metre. */
    private static final float PIXELS_PER_METRE = 100f;

    public final Body body;
    public final int type;
    public final float startX, startY;

    public Coin(TextureRegion region, Body body, int type, float startX, float startY) {
        super(region);
        this.body = body;
        this.type = type;
        this.startX = startX;
        this.startY = startY;
        setOrigin(Align.center);
        setTouchable(Touchable.disabled);
        // Puts the body on the start spot and makes it active, so every new coin begins in play.
        reset();
    }

    /** Moves the image onto its body while the coin is in play. */
    public void syncWithBody() {
        // An inactive body belongs to a pocketed coin whose image the sinking action moves;
        // syncing would snap it back to where the body stopped.
        if (!body.isActive()) return;
        setPosition(body.getPosition().x * PIXELS_PER_METRE, body.getPosition().y * PIXELS_PER_METRE, Align.center);
    }

    /** Takes the coin out of play and lets it sink into the pocket centred on (px, py). */
    public void dropIntoPocket(float px, float py) {
        // The body is stilled before it leaves the physics.
        body.setLinearVelocity(0f, 0f);
        body.setAngularVelocity(0f);
        body.setActive(false);
        // Drops any earlier move so two actions never drive the position at once.
        clearActions();
        addAction(Actions.moveToAligned(px, py, Align.center, 0.3f, Interpolation.sineOut));
    }

    /** Puts a pocketed coin back in play on its starting spot. */
    public void returnToBoard() {
        // Stops a sink or fly action still running, which would otherwise drag the image off the
        // start spot.
        clearActions();
        body.setLinearVelocity(0f, 0f);
        body.setAngularVelocity(0f);
        // Box2D works in metres: a start at (250, 400) pixels puts the body at (2.5, 4).
        body.setTransform(startX / PIXELS_PER_METRE, startY / PIXELS_PER_METRE, 0f);
        body.setActive(true);
        // Woken so the body takes part in the next physics step at once.
        body.setAwake(true);
        setPosition(startX, startY, Align.center);
        toFront();
    }

    /** Back on its starting spot for a new game. */
    public void reset() {
        returnToBoard();
    }

    /** Flies the coin, out of play, to (x, y) on the board and then runs onDone. */
    public void moveTo(float x, float y, final Runnable onDone) {
        // The body is not touched, so a coin still in play would be snapped back by syncWithBody.
        clearActions();
        toFront();
        addAction(Actions.sequence(
                Actions.moveToAligned(x, y, Align.center, 0.4f, Interpolation.sineOut),
                Actions.run(onDone)));
    }
}
