/*
 * Plain data: int flags, a path string and a short array.
 */
package app.scene.model;

public class TextureData {
    public int flags;
    public String path;
    public short[] indices;

}
