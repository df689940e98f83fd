/*
 * A name plus a LayerData list created empty at construction.
 */
package app.scene.model;

import util.ObjectList;

public class SkinData {
    public String name;
    public ObjectList<LayerData> layers = new ObjectList<>();
}
