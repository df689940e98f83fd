/*
 * Plain data: a name, string-keyed libGDX Matrix4 transforms, and a texture path.
 */
package app.scene.model;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.ArrayMap;

public class EffectData {
    public String name;

    public ArrayMap<String, Matrix4> transforms;

    public String texturePath;
}
