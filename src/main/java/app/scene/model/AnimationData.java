/*
 * Plain data tree: each entry holds a name, child entries, effects, two points and a curve.
 */
package app.scene.model;

import geometry.Curve;
import geometry.Point;

public class AnimationData {
    public String name;
    public AnimationData[] children;
    public EffectData[] effects;
    public Point startPos;
    public Point endPos;
    public Curve curve;
}
