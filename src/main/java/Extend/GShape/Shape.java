package Extend.GShape;

import com.badlogic.gdx.math.Vector2;

/**
 * A shape of the layout data, in the coordinates of its actor.
 */
public class Shape {
    /**
     * A circle of the given radius, centred at pos in its actor's coordinates.
     */
    public static class Circle extends Shape {
        public Vector2 pos = new Vector2();
        public float radius;
    }
}
