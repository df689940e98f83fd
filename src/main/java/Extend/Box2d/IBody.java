package Extend.Box2d;

import CalmeVo.GUIData.IChild;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.ContactImpulse;

import java.util.ArrayList;
import java.util.List;

/**
 * The physics body of an actor; null until the body is made in the world.
 */
public class IBody extends IChild.Component {
    /**
     * Told of the body's updates and of the impulses of its contacts.
     */
    public static class IBodyListener {
        public void Update(float delta) {
        }

        public void PostSolve(ContactImpulse contactImpulse) {
        }
    }

    public Body body;
    public final List<IBodyListener> listeners = new ArrayList<>();

    public Body GetBody() {
        return body;
    }

    public void AddListener(IBodyListener listener) {
        listeners.add(listener);
    }

    @Override
    public void Update(float delta) {
        for (IBodyListener listener : listeners) listener.Update(delta);
    }
}
