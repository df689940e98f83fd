package Extend.Box2d;

import CalmeVo.GUIData.IChild;

import com.badlogic.gdx.physics.box2d.Body;

/**
 * The physics body of an actor; null until the body is made in the world.
 */
public class IBody extends IChild.Component {
    public Body body;

    public Body GetBody() {
        return body;
    }
}
