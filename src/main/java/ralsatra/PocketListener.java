/*
 * Stops any body that touches a hole and sinks it into the hole. It registers a contact listener
 * on the hole actor's "body" component. On contact it halts iBodyB, clears its actor's actions and
 * runs a sequence: deactivate the body, move the actor to the hole centre, then play its "hole"
 * action. The static onPocket callback is told about the piece straight away. It must be assigned
 * before the first contact, which RalsatraGame's constructor does.
 */
package ralsatra;

import Extend.Box2d.IBody;

import CalmeVo.GDX;
import CalmeVo.GUIData.IChild.IActor;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;

public class PocketListener {
    /**
     * Static, so every hole shares one callback and the last assignment wins.
     */
    public static GDX.Runnable<IActor> onPocket;

    public PocketListener(final IActor holeActor) {
        IBody body = holeActor.GetComponent("body");
        body.AddListener(new IBody.IBodyListener() {
            private void disableBody() {
                iBodyB.GetBody().setActive(false);
            }

            private void showHole() {
                iBodyB.GetIActor().RunAction("hole");
            }

            @Override
            public void BeginContact() {
                // stop the piece and let it sink into the centre of the hole
                iBodyB.GetBody().setLinearVelocity(0, 0);
                iBodyB.GetBody().setAngularVelocity(0);
                Vector2 target = holeActor.GetLocalPos(1);
                // Converts the hole's point into the coordinate space of the pocketed actor's
                // parent, the space its own position is set in.
                holeActor.GetActor().localToActorCoordinates(iBodyB.GetActor().getParent(), target);
                RunnableAction disableAtHole = Actions.run(() -> disableBody());
                // Alignment 1 is centre in libGDX, so the piece's centre glides onto the target
                // over 0.4 seconds.
                MoveToAction sinkIntoHole = Actions.moveToAligned(target.x, target.y, 1, 0.4f, Interpolation.smooth);
                RunnableAction showSpriteHole = Actions.run(() -> showHole());
                iBodyB.GetActor().clearActions();
                // The body is deactivated before the move starts, and the hole action only plays
                // after the move finishes.
                iBodyB.GetActor().addAction(Actions.sequence(disableAtHole, sinkIntoHole, showSpriteHole));
                // Runs at contact time, while the sink animation is still playing.
                onPocket.Run(iBodyB.GetIActor());
            }
        });
    }
}
