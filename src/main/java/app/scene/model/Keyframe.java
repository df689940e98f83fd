/*
 * Generic pair of a value, null by default, and a float time.
 */
package app.scene.model;

public class Keyframe<T> {
    public T value = null;
    public float time;

}
