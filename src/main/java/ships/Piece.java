package ships;

import CalmeVo.GDX;

import com.badlogic.gdx.math.Vector2;

import model.Ship;

/**
 * A ship being placed on the prepare screen: its size, whether it is turned (its cells then run
 * along x) and its origin cell.
 */
public class Piece {
    public int size;
    public boolean rotated;
    private final Vector2 position = new Vector2();

    public Piece(int size) {
        this.size = size;
    }

    public Vector2 getPosition() {
        return new Vector2(position);
    }

    public void setPosition(Vector2 cell) {
        position.set(cell);
    }

    public void forEachCell(GDX.Runnable<Vector2> runnable) {
        for (Vector2 cell : toShip().cells()) runnable.Run(cell);
    }

    public Ship toShip() {
        return new Ship(size, rotated, (int) position.x, (int) position.y);
    }
}
