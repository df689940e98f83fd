package ralsatra;

import Extend.Box2d.IBody;

import CalmeVo.GDX;
import CalmeVo.GUIData.IChild.IActor;

import com.badlogic.gdx.math.Vector2;

import z9.a_2;
import z9.g_2;
import z9.l_2;

/**
 * Constructed per hole via the "newHole" action; forwards every piece touching the hole to the
 * static callback.
 */
public class PocketListener {
    public static GDX.Runnable<IActor> onPocket;

    public PocketListener(final IActor holeActor) {
        IBody body = holeActor.GetComponent("body");
        body.AddListener(new IBody.IBodyListener() {
            private void disableBody() {
                iBodyB.GetBody().z(false);
            }

            private void showHole() {
                iBodyB.GetIActor().RunAction("hole");
            }

            // Runs on first contact; clearing current actions keeps an earlier animation from
            // fighting the sink.
            @Override
            public void BeginContact() {
                // stop the piece and let it sink into the centre of the hole
                iBodyB.GetBody().C(0, 0);
                iBodyB.GetBody().A(0);
                // Hole centre is moved into the piece's parent space so the move lands on the
                // hole.
                Vector2 target = holeActor.GetLocalPos(1);
                holeActor.GetActor().localToActorCoordinates(iBodyB.GetActor().getParent(), target);
                l_2 disableAtHole = a_2.s(() -> disableBody());
                g_2 sinkIntoHole = a_2.l(target.x, target.y, 1, 0.4f, t9.g_2.w);
                l_2 showSpriteHole = a_2.s(() -> showHole());
                iBodyB.GetActor().clearActions();
                // In order: body disabled so physics stops moving it, slide to the centre, then
                // the hole action.
                iBodyB.GetActor().addAction(a_2.y(disableAtHole, sinkIntoHole, showSpriteHole));
                onPocket.Run(iBodyB.GetIActor());
            }
        });
    }
}
