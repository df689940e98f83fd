package Extend.Box2d;

import com.badlogic.gdx.math.Vector2;

/**
 * The shape of a body's fixture, in the coordinates of the body's actor.
 */
public class IShape {
    /**
     * A circle of the given radius, centred at pos in the actor's coordinates.
     */
    public static class ICircle extends IShape {
        public Vector2 pos = new Vector2();
        public float radius;
    }
}
