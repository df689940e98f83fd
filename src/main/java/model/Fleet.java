package model;

import CalmeVo.GDX;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

/**
 * A player's ships on the 10 by 10 sea.
 */
public class Fleet {
    public static final int SIZE = 10;

    public List<Ship> ships = new ArrayList<>();

    public boolean contains(Vector2 cell) {
        return cell.x >= 0 && cell.x < SIZE && cell.y >= 0 && cell.y < SIZE;
    }

    public void forEachCell(GDX.Runnable<Vector2> runnable) {
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) runnable.Run(new Vector2(x, y));
        }
    }

    /**
     * The ship on the cell, or null for open water.
     */
    public Ship shipAt(Vector2 cell) {
        for (Ship ship : ships) {
            if (ship.cells().contains(cell)) return ship;
        }
        return null;
    }
}
