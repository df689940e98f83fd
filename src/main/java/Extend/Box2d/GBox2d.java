/*
 * Owns one physics world, shared through a static field, and steps it from the actor's act so that
 * physics advances with the stage. Contact events are passed on to the IBody objects stored as
 * body user data. Each new instance replaces the world, so the static helpers always use the
 * newest one.
 */
package Extend.Box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * The physics world of a screen, as an actor that steps it while the screen acts. The world has
 * no gravity (the tables are seen from above); SCALE game units make one metre.
 */
public class GBox2d extends Actor {
    public static final float SCALE = 100;
    public static World world;

    public GBox2d() {
        Box2D.init();
        world = new World(new Vector2(), true);
        world.setContactListener(new ContactListener() {
            @Override
            public void beginContact(Contact contact) {
                IBody a = IBodyOf(contact.getFixtureA().getBody()), b = IBodyOf(contact.getFixtureB().getBody());
                if (a == null || b == null) return;
                // Each side is told about the other, so both bodies react to the same contact.
                a.BeginContact(b);
                b.BeginContact(a);
            }

            @Override
            public void endContact(Contact contact) {
            }

            @Override
            public void preSolve(Contact contact, Manifold oldManifold) {
            }

            @Override
            public void postSolve(Contact contact, ContactImpulse impulse) {
                IBody a = IBodyOf(contact.getFixtureA().getBody()), b = IBodyOf(contact.getFixtureB().getBody());
                if (a == null || b == null) return;
                // Both sides get the same impulse object, so each reads the strength of the
                // contact from it.
                a.PostSolve(b, impulse);
                b.PostSolve(a, impulse);
            }
        });
    }

    /**
     * The IBody of a body (its user data), or null.
     */
    public static IBody IBodyOf(Body body) {
        return body.getUserData() instanceof IBody ? (IBody) body.getUserData() : null;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Runs six velocity and two position iterations per step; the step length is the frame
        // delta, so it varies with the frame rate.
        world.step(delta, 6, 2);
    }

    public static Vector2 GameToPhysics(Vector2 pos) {
        // Returns a copy divided by SCALE: for example, (250, 100) in game units gives (2.5, 1)
        // metres, and the argument stays unchanged.
        return new Vector2(pos).scl(1 / SCALE);
    }

    public static Joint CreateJoint(JointDef def) {
        return world.createJoint(def);
    }

    public static void DestroyJoint(Joint joint) {
        world.destroyJoint(joint);
    }
}
