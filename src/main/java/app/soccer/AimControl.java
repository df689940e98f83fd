/*
 * Turns each child of a player group into a drag-to-shoot control for its physics body. The shot
 * aims opposite to the drag, and the child's circle, arrow and dot are scaled and rotated to show
 * the power. Releasing after a long enough drag pushes the body, plays a sound, switches the whole
 * group off and calls onKick, which must be set before any kick.
 */
package app.soccer;

import Extend.Box2d.IBody;

import CalmeVo.GAudio;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Scene;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

public class AimControl {
    public IGroup group;
    public Runnable onKick;

    public AimControl(IGroup group) {
        this.group = group;
        // Every child must be a group that carries a body component and has glow, circle, arrow
        // and dot children.
        group.ForEach(actor -> setupDrag(actor));
    }

    public final void setupDrag(IActor actor0) {
        final IGroup target = (IGroup) actor0;
        final IBody body = (IBody) target.GetComponent("body");
        final Vector2 start = new Vector2(), dir = new Vector2();

        target.GetActor().addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer starts an aim. Returning true makes the listener receive
                // the drag and release of that touch.
                if (pointer != 0) return false;
                start.set(x, y);
                dir.setZero();
                target.GetActor().localToStageCoordinates(start);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                Vector2 touch = target.GetActor().localToStageCoordinates(new Vector2(x, y));
                // Start minus touch, so the aim points away from the drag, like a slingshot.
                dir.set(start).sub(touch);
                // Power is the drag length divided by 200, capped at 1. The glow shows while power
                // stays below the 0.3 kick threshold.
                float power = dir.len() / 200f;
                if (power > 1) power = 1;
                boolean canGlow = power < 0.3f;
                target.FindChild("glow").setVisible(canGlow);
                target.FindChild("circle").setScale(power);
                target.FindChild("arrow").setScale(power);
                Scene.SetStageRotation(target.FindChild("arrow"), dir.angleDeg() - 90);
                target.FindChild("dot").setScale(power);
                Scene.SetStageRotation(target.FindChild("dot"), dir.angleDeg() - 90);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                target.RunAction("off");
                float power = dir.len() / 200f;
                if (power > 1) power = 1;
                // Too short a drag does not kick
                if (power < 0.3f) return;
                // The length is capped at 200 and then reduced by 40. A kick needs a length of at
                // least 60, so the vector spans 20 to 160 before it is scaled by 6.
                if (dir.len() > 200) dir.setLength(200);
                dir.setLength(dir.len() - 40);

                body.GetBody().applyForceToCenter(dir.scl(6), true);
                GAudio.i.PlaySound("quick1");
                deactivate();
                onKick.run();
            }
        });
    }

    public void deactivate() {
        group.RunAction("off");
        group.RunAction("off0");
    }

    public void activate() {
        group.RunAction("start");
    }
}
