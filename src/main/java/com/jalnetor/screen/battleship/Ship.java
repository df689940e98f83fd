package com.jalnetor.screen.battleship;

import com.badlogic.gdx.math.GridPoint2;

import java.util.ArrayList;
import java.util.List;

/**
 * A ship of one to four cells in a row, starting at (x, y) and running right, or up when
 * vertical.
 */
public class Ship {
    public final int length;
    public int x, y;
    public boolean vertical;

    public Ship(int length) {
        this.length = length;
    }

    /**
     * A new list on each call, first cell (x, y).
     */
    public List<GridPoint2> getCells() {
        List<GridPoint2> cells = new ArrayList<>();
        for (int i = 0; i < length; i++) cells.add(vertical ? new GridPoint2(x, y + i) : new GridPoint2(x + i, y));
        return cells;
    }

    /**
     * Same cells as getCells, without building a list.
     */
    public boolean occupies(int cellX, int cellY) {
        if (vertical) return cellX == x && cellY >= y && cellY < y + length;
        return cellY == y && cellX >= x && cellX < x + length;
    }

    /**
     * Visits the ship's cells and the ring of cells around them, which no other ship may take,
     * row by row; cells off the board are visited too. Stops when the visitor returns true.
     */
    public void visitCells(ShipCellVisitor visitor) {
        // right and top are the last column and row the ship covers; the loops add one more cell
        // on every side. Flat, length 3, at (2, 5): x 1..5 by y 4..6, 15 cells.
        int right = vertical ? x + 1 : x + length;
        int top = vertical ? y + length : y + 1;
        for (int cellY = y - 1; cellY <= top; cellY++)
            for (int cellX = x - 1; cellX <= right; cellX++)
                if (visitor.visit(cellX, cellY)) return;
    }

    public interface ShipCellVisitor {
        /**
         * Returns true to stop the visit.
         */
        boolean visit(int x, int y);
    }
}
