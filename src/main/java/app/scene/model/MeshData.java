/*
 * Plain data: a float array, a Vertex array and TextureData entries.
 */
package app.scene.model;

import graphics.Vertex;

public class MeshData {
    public float[] uvs;
    public Vertex[] vertices;
    public TextureData[] textures;

}
