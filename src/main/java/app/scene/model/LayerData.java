/*
 * Plain data: a name plus three keyframe lists, two of Point values and one of Curve values.
 */
package app.scene.model;

import geometry.Curve;
import geometry.Point;

import util.ObjectList;

public class LayerData {
    public String name;
    public ObjectList<Keyframe<Point>> positionKeys;
    public ObjectList<Keyframe<Curve>> curveKeys;
    public ObjectList<Keyframe<Point>> sizeKeys;

}
