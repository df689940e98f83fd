/*
 * Holds a dropped piece's owner label and its column and row, truncated from a Vector2;
 * getPosition builds a fresh vector.
 */
package y7;

import com.badlogic.gdx.math.Vector2;

public class Piece {

    public String owner;
    public int column;
    public int row;

    public Piece(String owner, Vector2 position) {
        this.owner = owner;
        this.column = (int)position.x;
        this.row = (int)position.y;
    }

    public Vector2 getPosition() {
        return new Vector2(column, row);
    }
}
