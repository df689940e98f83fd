/*
 * Plain data: a name, a count and two libGDX Vector2 values.
 */
package app.scene.model;

import com.badlogic.gdx.math.Vector2;

public class Emitter {
    public String name;
    public int count;
    public Vector2 origin;
    public Vector2 velocity;

}
