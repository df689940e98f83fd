/*
 * Plain data: a name, five Colors fields, an emitter list and a duration; speed defaults to 1 and
 * the rest to Java defaults.
 */
package app.scene.model;

import graphics.Colors;

import util.ObjectList;

public class NodeData {
    public float speed = 1;
    public String name;
    public Colors translation;
    public Colors rotation;
    public Colors scale;
    public Colors tint;
    public Colors opacity;
    public ObjectList<Emitter> emitters;
    public float duration;
}
