package app.scene.model;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.a_2;

/**
 * An effect with named matrix transforms and the path of its texture.
 */
public class EffectData {
    public String name;

    public a_2<String, Matrix4> transforms;

    public String texturePath;
}
