package objects;

import CalmeVo.GUIData.IGroup;

import com.badlogic.gdx.math.Vector2;

/**
 * A snake whose align point (its head) sits at the position.
 */
public class SnakeSprite extends BoardSprite {

    public SnakeSprite(String name, Vector2 pos, int align, IGroup board) {
        super(name, board);
        // align is a libGDX Align value naming the point of the sprite placed on pos.
        setPosition(pos.x, pos.y, align);
    }
}
