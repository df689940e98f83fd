/*
 * Lets the user drag a Box2D body by touch through a mouse joint between a given body and the
 * actor's body. The constructor replaces the actor's listeners with one that creates the joint on
 * touch down, moves its target while the same pointer drags, and destroys it on touch up. A
 * delayed action also destroys it resetDelay seconds after each press. joint and pointerId are
 * shared by these handlers, and releaseJoint is the one place that clears the joint.
 */
package drag;

import Extend.Box2d.GBox2d;
import Extend.Box2d.IBody;

import CalmeVo.GAudio;
import CalmeVo.GUIData.IChild.IActor;

import com.badlogic.gdx.scenes.scene2d.InputListener;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;

import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class DragHandler {
    public float resetDelay = 0.2f;
    public IActor actor;
    public int pointerId;
    public MouseJoint joint;

    public DragHandler(IActor actor, Body body) {
        this.actor = actor;
        IBody bodyRef = actor.GetComponent(IBody.class);
        // The definition is built once and reused for every press; only bodyB and target change.
        MouseJointDef jointDef = createJoint(body);
        actor.GetActor().clearListeners();
        actor.GetActor().addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Body body = bodyRef.GetBody();
                // Returning false while the body doesn't exist yet means this listener gets no
                // drag or up events for the touch.
                if (body == null) return false;
                pointerId = pointer;
                jointDef.bodyB = body;
                Vector2 worldAnchor = GBox2d.GameToPhysics(actor.GetActor().localToStageCoordinates(new Vector2(x, y)));
                jointDef.target.set(worldAnchor);
                // Destroys any joint left from an earlier press first, so at most one joint
                // exists.
                releaseJoint();
                joint = (MouseJoint) GBox2d.CreateJoint(jointDef);
                // scheduleRelease clears all the actor's actions before queuing the release, so
                // each press restarts the countdown; with 0.2f the drag ends about 0.2 seconds
                // after the press even while the finger stays down.
                scheduleRelease();
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // Ignores other pointers and drags that arrive after the joint was released.
                if (joint == null || !(pointerId == pointer)) {
                    return;
                }
                Vector2 screen = actor.GetActor().localToStageCoordinates(new Vector2(x, y));
                moveJoint(screen);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (joint != null && pointerId == pointer) {
                    GAudio.i.PlaySound("quick1");
                    releaseJoint();
                }
            }
        });
    }

    public final void moveJoint(Vector2 world) {
        if (joint == null) return;
        // Callers pass stage coordinates, which are converted to physics units here.
        Vector2 position = GBox2d.GameToPhysics(world);
        joint.setTarget(position);
    }

    public final MouseJointDef createJoint(Body body) {
        MouseJointDef def = new MouseJointDef();
        def.bodyA = body;
        def.frequencyHz = 30;
        def.dampingRatio = 0.8f;
        def.maxForce = 140;
        def.collideConnected = true;
        return def;
    }

    public final void scheduleRelease() {
        actor.GetActor().clearActions();
        actor.Delay(() -> releaseJoint(), resetDelay);
    }

    public final void releaseJoint() {
        if (joint != null) {
            GBox2d.DestroyJoint(joint);
        }
        joint = null;
    }

}
