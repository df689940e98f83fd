package puck;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import assets.Assets;

/**
 * A sling puck. A finger that takes hold of it pulls it through a mouse joint for a moment and
 * lets go on its own, so a puck is flicked rather than carried; its image follows its body.
 */
public class GobbletLogic extends Image {
    /** The board is laid out at this many pixels per Box2D metre. */
    private static final float PIXELS_PER_METRE = 100f;
    /** Seconds a finger can hold the puck before the joint lets go by itself. */
    private static final float HOLD_TIME = 0.2f;

    public final Body body;
    public final float startX, startY;

    private final World world;
    /**
     * One definition is reused for every joint; only bodyB and target change.
     */
    private final MouseJointDef jointDef = new MouseJointDef();
    private MouseJoint joint;
    private int pointerId;

    public GobbletLogic(TextureRegion region, World world, Body anchorBody, Body body, float startX, float startY) {
        super(region);
        this.world = world;
        this.body = body;
        this.startX = startX;
        this.startY = startY;
        setOrigin(Align.center);

        // A high frequency with 0.8 damping makes the puck follow the finger closely with little
        // overshoot, and maxForce limits how hard it is pulled.
        jointDef.bodyA = anchorBody;
        jointDef.frequencyHz = 30f;
        jointDef.dampingRatio = 0.8f;
        jointDef.maxForce = 140f;
        // The puck still collides with the anchor body while held.
        jointDef.collideConnected = true;

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only one finger holds the puck; returning false leaves a second touch to other
                // actors.
                if (joint != null) return false;
                // The pointer is kept so that drags and lifts of other fingers are ignored.
                pointerId = pointer;
                jointDef.bodyB = GobbletLogic.this.body;
                // The target is set before the joint is created, so the pull starts from the touch
                // point.
                jointDef.target.set(toWorld(x, y));
                joint = (MouseJoint) GobbletLogic.this.world.createJoint(jointDef);
                // The joint lets go after HOLD_TIME even if the finger stays down.
                clearActions();
                // After 0.2s the puck is let go even while the finger is still down.
                addAction(Actions.delay(HOLD_TIME, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        release();
                    }
                })));
                // Returning true routes this pointer's drag and lift to the puck.
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (joint == null || pointer != pointerId) return;
                joint.setTarget(toWorld(x, y));
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (joint == null || pointer != pointerId) return;
                // The sound plays only when the finger lifts before the timer; after the timer,
                // joint is null and this returns early.
                Assets.getInstance().getSound("menu/sound/obj/quick1.mp3").play();
                release();
            }
        });
    }

    /** A touch on the puck, from its own coordinates to Box2D metres on the board. */
    private Vector2 toWorld(float x, float y) {
        // The parent's coordinates are board pixels, the same ones syncWithBody uses.
        return localToParentCoordinates(new Vector2(x, y)).scl(1f / PIXELS_PER_METRE);
    }

    /** Lets go of the puck; it may run from the timer and from the touch, and acts only once. */
    private void release() {
        // Setting joint to null afterwards makes a second call do nothing.
        if (joint != null) world.destroyJoint(joint);
        joint = null;
    }

    /** Back on its start spot, at rest, for a new round. */
    public void reset() {
        clearActions();
        release();
        body.setLinearVelocity(0f, 0f);
        body.setAngularVelocity(0f);
        // The start spot is in pixels: (300, 500) becomes (3, 5) m.
        body.setTransform(startX / PIXELS_PER_METRE, startY / PIXELS_PER_METRE, 0f);
        // The image is moved at once, without waiting for the next sync.
        syncWithBody();
    }

    /** Moves the image onto its body. */
    public void syncWithBody() {
        setPosition(body.getPosition().x * PIXELS_PER_METRE, body.getPosition().y * PIXELS_PER_METRE, Align.center);
    }
}
