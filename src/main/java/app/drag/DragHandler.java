/*
 * Lets a pointer drag a Box2D body through a mouse joint. The constructor replaces the actor's
 * listeners with one InputListener. Touch-down creates the joint, dragging moves its target while
 * the same pointer is held, and touch-up destroys it. The listener, dragTo and releaseJoint share
 * the mouseJoint and pointer fields, so at most one joint exists per handler at a time.
 */
package app.drag;

import Extend.Box2d.GBox2d;
import Extend.Box2d.IBody;

import CalmeVo.GUIData.IChild.IActor;

import com.badlogic.gdx.scenes.scene2d.InputListener;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;

import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class DragHandler {

    public MouseJoint mouseJoint;
    public int pointer;

    public DragHandler(IActor getter, Body body) {


        // The body is read from the component at each touch, so it may still be null before the
        // physics body exists.
        IBody bodyGetter = getter.GetComponent(IBody.class);
        MouseJointDef def = this.createJointDef(body);
        // Any listeners already on the actor are dropped, so this handler is the only one
        // receiving its touches.
        getter.GetActor().clearListeners();
        getter.GetActor().addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Body bodyG = bodyGetter.GetBody();
                // Returning false makes the stage skip later drag and up events for this touch,
                // and a second finger cannot start another joint while one is active.
                if ((bodyG == null) || (mouseJoint != null)) {
                    return false;
                }

                // The grabbing pointer is saved so touchDragged and touchUp ignore every other
                // finger.
                DragHandler.this.pointer = pointer;
                def.bodyB = bodyG;
                // Converts the touch from actor-local to stage coordinates, then to physics units,
                // because the joint target is in world space.
                Vector2 vec = GBox2d.GameToPhysics(getter.GetActor().localToStageCoordinates(new Vector2(x, y)));
                def.target.set(vec);
                mouseJoint = (MouseJoint) GBox2d.CreateJoint(def);

                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // Only the pointer that grabbed the body may drag it
                if ((mouseJoint == null) || (pointer != DragHandler.this.pointer)) {
                    return;
                }

                // Only stage coordinates are passed here, because dragTo does the physics
                // conversion itself.
                Vector2 vec = getter.GetActor().localToStageCoordinates(new Vector2(x, y));
                dragTo(vec);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if ((mouseJoint == null) || (pointer != DragHandler.this.pointer)) {
                    return;
                }

                releaseJoint();
            }

        });
    }

    public final void dragTo(Vector2 target) {
        if (mouseJoint == null) {
            return;
        }

        Vector2 vec = GBox2d.GameToPhysics(target);
        mouseJoint.setTarget(vec);
    }

    /**
     * bodyA is the body given to the constructor and serves as the joint's anchor; bodyB is filled
     * in at touch-down. maxForce caps how hard the joint pulls.
     */
    public final MouseJointDef createJointDef(Body target) {
        MouseJointDef jointDef = new MouseJointDef();

        jointDef.bodyA = target;
        jointDef.maxForce = 5000;
        jointDef.dampingRatio = 1;
        jointDef.frequencyHz = 5000;
        jointDef.collideConnected = true;

        return jointDef;
    }

    /**
     * Safe to call when no drag is active; clearing the field lets the next touch-down create a
     * new joint.
     */
    public final void releaseJoint() {
        if (mouseJoint != null) {
            GBox2d.DestroyJoint(mouseJoint);
        }

        mouseJoint = null;
    }

}
