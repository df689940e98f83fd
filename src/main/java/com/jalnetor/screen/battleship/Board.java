package com.jalnetor.screen.battleship;

import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;
import java.util.List;

import u7.BoardView;

/**
 * A player's fleet on the 10 by 10 sea. Ships lie inside the sea and never touch one another,
 * not even at a corner.
 */
public class Board {
    public static final int SIZE = 10;

    public final List<Ship> ships = new ArrayList<>();

    public boolean isValid(int x, int y) {
        return x >= 0 && x < SIZE && y >= 0 && y < SIZE;
    }

    /**
     * The ship on the cell, or null for open water.
     */
    public Ship shipAt(int x, int y) {
        for (Ship ship : ships)
            if (ship.occupies(x, y)) return ship;
        return null;
    }

    /**
     * Whether the ship fits where it lies, with no other ship on it or beside it.
     */
    public boolean canPlace(final Ship ship) {
        for (int i = 0; i < ship.length; i++) {
            int cellX = ship.vertical ? ship.x : ship.x + i;
            int cellY = ship.vertical ? ship.y + i : ship.y;
            if (!isValid(cellX, cellY)) return false;
        }
        final boolean[] blocked = new boolean[1];
        ship.visitCells(new Ship.ShipCellVisitor() {
            @Override
            public boolean visit(int x, int y) {
                Ship other = shipAt(x, y);
                blocked[0] = other != null && other != ship;
                return blocked[0];
            }
        });
        return !blocked[0];
    }

    /**
     * Places the whole fleet at random, the longest ships first.
     */
    public void randomize() {
        while (true) {
            ships.clear();
            if (placeFleet()) return;
        }
    }

    private boolean placeFleet() {
        for (int length : BoardView.shipLengths) {
            Ship ship = new Ship(length);
            boolean placed = false;
            for (int attempt = 0; attempt < 200 && !placed; attempt++) {
                ship.vertical = MathUtils.randomBoolean();
                ship.x = MathUtils.random(0, SIZE - 1);
                ship.y = MathUtils.random(0, SIZE - 1);
                placed = canPlace(ship);
            }
            if (!placed) return false;
            ships.add(ship);
        }
        return true;
    }
}
