/*
 * Root container whose two-element short array and four lists are final and start empty, so
 * callers fill them in place.
 */
package app.scene.model;

import util.ObjectList;

public class ProjectData {

    public final short[] dimensions = new short[2];
    public final ObjectList<MeshData> meshes = new ObjectList<>();
    public final ObjectList<NodeData> nodes = new ObjectList<>();
    public final ObjectList<AnimationData> animations = new ObjectList<>();
    public final ObjectList<SkinData> skins = new ObjectList<>();

}
