package Extend.Box2d;

import CalmeVo.GUIData.IChild;
import CalmeVo.GUIData.IChild.IActor;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.List;

/**
 * The physics body of an actor; null until the body is made in the world. The body's user data is
 * this IBody, so the world's contacts reach its listeners.
 */
public class IBody extends IChild.Component {
    /**
     * Told of the body's updates and of the impulses of its contacts.
     */
    public static class IBodyListener {
        /**
         * The other body of the contact being told.
         */
        public IBody iBodyB;

        public void Update(float delta) {
        }

        public void BeginContact() {
        }

        public void PostSolve(ContactImpulse contactImpulse) {
        }
    }

    /**
     * A fixture of the body, with its shape.
     */
    public static class IFixture {
        public IShape iShape;
    }

    public Body body;
    public final List<IBodyListener> listeners = new ArrayList<>();
    public final List<IFixture> fixtures = new ArrayList<>();

    public Body GetBody() {
        return body;
    }

    public IActor GetIActor() {
        return iActor;
    }

    public Actor GetActor() {
        return iActor.GetActor();
    }

    /**
     * Listeners are kept and told in the order they were added; a listener added twice is told
     * twice.
     */
    public void AddListener(IBodyListener listener) {
        listeners.add(listener);
    }

    /**
     * The body began to touch the other.
     */
    public void BeginContact(IBody other) {
        for (IBodyListener listener : listeners) {
            // The other body is set on the listener before each call and left there afterwards, so
            // a listener shared by several bodies sees whichever body told it last.
            listener.iBodyB = other;
            listener.BeginContact();
        }
    }

    public void PostSolve(IBody other, ContactImpulse impulse) {
        for (IBodyListener listener : listeners) {
            // As in BeginContact, iBodyB is overwritten for each impulse, so it is only reliable
            // inside PostSolve.
            listener.iBodyB = other;
            listener.PostSolve(impulse);
        }
    }

    @Override
    public void Update(float delta) {
        // Every listener gets the same delta, in the order it was added.
        for (IBodyListener listener : listeners) listener.Update(delta);
    }
}
