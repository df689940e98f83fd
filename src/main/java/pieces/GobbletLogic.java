package pieces;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import assets.Assets;

/**
 * A shuffleboard stone. It waits on the aim bar, out of the physics, until it is flicked; then it
 * slides on its Box2D body until it stops or leaves the lane for the gutter.
 */
public class GobbletLogic extends Image {
    /** The lane is laid out at this many pixels per Box2D metre. */
    private static final float PIXELS_PER_METRE = 100f;

    private final String atlasPrefix;
    private final Body body;
    private boolean launched;
    private boolean out;
    private int score;

    public GobbletLogic(String atlasPrefix, Body body) {
        // A stone starts blue until setPlayer chooses its colour.
        super(Assets.getInstance().getRegion(atlasPrefix + "checker_blue.png"));
        this.atlasPrefix = atlasPrefix;
        this.body = body;
        setOrigin(Align.center);
    }

    /** Player 1 plays the blue stones, player 2 the red ones. */
    public void setPlayer(int player) {
        setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion(
                atlasPrefix + (player == 1 ? "checker_blue.png" : "checker_red.png"))));
    }

    /** Puts the waiting stone with its centre on (x, y) of the lane. */
    public void setStartPosition(float x, float y) {
        setPosition(x, y, Align.center);
    }

    public boolean isLaunched() {
        return launched;
    }

    /** Whether a swipe on the waiting stone may flick it. */
    public void setLaunchable(boolean launchable) {
        // A launched stone never takes touches again, whatever is asked.
        setTouchable(launchable && !launched ? Touchable.enabled : Touchable.disabled);
    }

    /**
     * Puts the body where the stone sits and flicks it. The velocity, in lane pixels, becomes an
     * impulse in metres.
     */
    public void launch(Vector2 velocity) {
        launched = true;
        setTouchable(Touchable.disabled);
        // The body is only placed at the flick, from the stone's centre: (250, 400) px gives (2.5,
        // 4) m.
        body.setTransform(getX(Align.center) / PIXELS_PER_METRE, getY(Align.center) / PIXELS_PER_METRE, 0f);
        body.setActive(true);
        // The impulse acts at the centre of mass, so it adds no spin; a velocity of (800, 0) px
        // gives an impulse of (8, 0).
        body.applyLinearImpulse(velocity.x / PIXELS_PER_METRE, velocity.y / PIXELS_PER_METRE,
                body.getWorldCenter().x, body.getWorldCenter().y, true);
        Assets.getInstance().getSound("menu/sound/obj/quick1.mp3").play();
    }

    /** Moves the stone onto its body while it slides. */
    public void syncFromBody() {
        // A waiting stone and a stone in the gutter keep their own position.
        if (out || !body.isActive()) return;
        setPosition(body.getPosition().x * PIXELS_PER_METRE, body.getPosition().y * PIXELS_PER_METRE, Align.center);
        // Box2D gives the angle in radians, while actors turn in degrees.
        setRotation(body.getAngle() * MathUtils.radiansToDegrees);
    }

    /** A stone rests once it has stopped, or lies in the gutter. */
    public boolean isResting() {
        // A waiting stone, whose body is not active yet, also counts as resting; a sleeping body
        // has stopped.
        return out || !body.isActive() || !body.isAwake();
    }

    /** Whether the stone left the lane; it then scores nothing. */
    public boolean isOut() {
        return out;
    }

    /** Parks a stone that left the lane in the gutter, centred on (cx, cy), out of play. */
    public void relocate(float cx, float cy) {
        // out is set first so that syncFromBody stops moving the stone and it scores nothing.
        out = true;
        body.setLinearVelocity(0f, 0f);
        body.setAngularVelocity(0f);
        // An inactive body takes no part in the simulation or in collisions.
        body.setActive(false);
        setPosition(cx, cy, Align.center);
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getScore() {
        return score;
    }

    public Body getBody() {
        return body;
    }

    /** Takes the stone off the lane; its body is destroyed by the screen. */
    public void destroy() {
        clearActions();
        // Only the image leaves the stage here; the body remains in the world.
        remove();
    }
}
