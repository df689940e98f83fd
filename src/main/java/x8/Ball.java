package x8;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import assets.Assets;

/**
 * A player's ball. It waits on the aim bar, out of the physics, until it is swiped; then it rolls
 * on its Box2D body until it stops or drops into a goal, where it stays.
 */
public class Ball extends Image {
    /** The field is laid out at this many pixels per Box2D metre. */
    private static final float PIXELS_PER_METRE = 100f;
    /** A swipe's force, in field pixels, is divided by this to give the impulse. */
    private static final float FORCE_PER_IMPULSE = 50f;

    private final String atlasPrefix;
    private final Body body;
    /** A locked ball keeps its rotation while it rolls. */
    private final boolean locked;
    private boolean launched;
    private boolean scored;
    private int points;
    private Runnable onStopped;

    public Ball(String atlasPrefix, Body body, boolean locked) {
        super(Assets.getInstance().getRegion(atlasPrefix + "balls/ball1.png"));
        this.atlasPrefix = atlasPrefix;
        this.body = body;
        this.locked = locked;
        // A locked ball's body cannot turn, and update leaves its image unrotated.
        body.setFixedRotation(locked);
        setOrigin(Align.center);
    }

    /** Player n plays the ball of colour n. */
    public void setPlayer(int player) {
        setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion(atlasPrefix + "balls/ball" + player + ".png")));
    }

    /** Whether a swipe on the waiting ball may shoot it. */
    public void setSwipeEnabled(boolean enabled) {
        // A launched ball never takes touch again, whatever the caller asks.
        setTouchable(enabled && !launched ? Touchable.enabled : Touchable.disabled);
    }

    /** Keeps the waiting ball centred on (x, y) of the field. */
    public void followAim(float x, float y) {
        setPosition(x, y, Align.center);
    }

    /**
     * Puts the body where the ball sits and shoots it; onStopped runs once the ball has stopped or
     * dropped into a goal. The longer the swipe, the louder the shot.
     */
    public void shoot(Vector2 force, float distance, Runnable onStopped) {
        launched = true;
        this.onStopped = onStopped;
        setTouchable(Touchable.disabled);
        // The body jumps to the image's centre in metres: an image centred at (500, 200) puts the
        // body at (5, 2).
        body.setTransform(getX(Align.center) / PIXELS_PER_METRE, getY(Align.center) / PIXELS_PER_METRE, 0f);
        body.setActive(true);
        // Impulse is force / 50, so a force of (0, 600) gives (0, 12); applied at the centre of
        // mass, it adds no spin.
        body.applyLinearImpulse(force.x / FORCE_PER_IMPULSE, force.y / FORCE_PER_IMPULSE,
                body.getWorldCenter().x, body.getWorldCenter().y, true);
        // Volume reaches full at a distance of 300; a distance of 150 plays at 0.5.
        Assets.getInstance().getSound("menu/sound/obj/quick1.mp3").play(Math.min(1f, distance / 300f));
    }

    /** Moves the rolling ball onto its body, and reports once that it has stopped. */
    public void update() {
        // A scored ball is moved by its drop action, so its image is no longer synced to the body.
        if (launched && !scored && body.isActive()) {
            setPosition(body.getPosition().x * PIXELS_PER_METRE, body.getPosition().y * PIXELS_PER_METRE, Align.center);
            if (!locked) setRotation(body.getAngle() * MathUtils.radiansToDegrees);
        }
        if (onStopped != null && launched && isStopped()) {
            // Cleared before it runs, so the callback fires once, and a new one set by a shoot
            // inside it is kept.
            Runnable stopped = onStopped;
            onStopped = null;
            stopped.run();
        }
    }

    public boolean isLaunched() {
        return launched;
    }

    public boolean isScored() {
        return scored;
    }

    /** A ball is still once it is in a goal, out of the physics, or asleep in it. */
    public boolean isStopped() {
        // A ball not yet shot counts as stopped; Box2D puts a body to sleep once it has come to
        // rest.
        return !launched || scored || !body.isActive() || !body.isAwake();
    }

    /** Drops the ball into a goal centred on (x, y) of its parent; the goal's points are its own. */
    public void markScored(int points, float x, float y) {
        scored = true;
        this.points = points;
        // The body is stilled and taken out of the physics, where it stays; only the 0.2-second
        // action moves the image.
        body.setLinearVelocity(0f, 0f);
        body.setAngularVelocity(0f);
        body.setActive(false);
        clearActions();
        addAction(Actions.moveToAligned(x, y, Align.center, 0.2f));
    }

    public int getPoints() {
        return points;
    }

    public Body getBody() {
        return body;
    }

    /** No longer the ball to shoot. */
    public void deactivate() {
        setTouchable(Touchable.disabled);
    }

    /** Takes the ball off the field; its body is destroyed by the screen. */
    public void destroy() {
        clearActions();
        // Only the actor leaves the stage; the body stays in the world until the screen destroys
        // it.
        remove();
    }
}
