package model;

import CalmeVo.GDX;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

/**
 * A ship of one to four cells in a row from its origin cell (x, y). A vertical ship is the one
 * whose image is turned; its cells run along x, the others' along y.
 */
public class Ship {
    public int length;
    public boolean vertical;
    public int x, y;

    public Ship(int length, boolean vertical, int x, int y) {
        this.length = length;
        this.vertical = vertical;
        this.x = x;
        this.y = y;
    }

    public Vector2 origin() {
        return new Vector2(x, y);
    }

    public List<Vector2> cells() {
        List<Vector2> cells = new ArrayList<>();
        for (int i = 0; i < length; i++) cells.add(vertical ? new Vector2(x + i, y) : new Vector2(x, y + i));
        return cells;
    }

    /**
     * Visits the ring of cells around the ship, off the sea too.
     */
    public void forEachAround(GDX.Runnable<Vector2> runnable) {
        int right = vertical ? x + length : x + 1;
        int top = vertical ? y + 1 : y + length;
        for (int cy = y - 1; cy <= top; cy++) {
            for (int cx = x - 1; cx <= right; cx++) {
                boolean own = cx >= x && cx < right && cy >= y && cy < top;
                if (!own) runnable.Run(new Vector2(cx, cy));
            }
        }
    }
}
