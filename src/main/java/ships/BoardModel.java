package ships;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

import model.Fleet;
import model.Ship;

/**
 * The fleet a player places: ships lie inside the sea and never touch one another, not even at
 * a corner. The fleet's ships follow the placed pieces.
 */
public class BoardModel extends Fleet {
    /**
     * The lengths of a whole fleet.
     */
    public static final int[] FLEET = {4, 3, 3, 2, 2, 2, 1, 1, 1, 1};

    /**
     * The fleet's ships are rebuilt from this list by refreshShips after each change made through
     * place, remove or clear.
     */
    public List<Piece> placed = new ArrayList<>();

    /**
     * Places a whole fleet at random.
     */
    public void initialize() {
        List<Piece> pieces = new ArrayList<>();
        for (int length : FLEET) pieces.add(new Piece(length));
        // Clearing first leaves autoPlace nothing to keep, so the whole fleet is placed anew.
        clear();
        autoPlace(pieces);
    }

    public boolean canPlace(Piece piece) {
        Ship ship = piece.toShip();
        for (Vector2 cell : ship.cells()) {
            // The piece itself is skipped, so a piece already placed can be checked where it lies.
            if (!contains(cell) || takenBy(cell, piece)) return false;
        }
        boolean[] touches = new boolean[1];
        // A one-element array lets the lambda set the flag. Any taken cell around the ship rejects
        // it, so ships never touch.
        ship.forEachAround(cell -> touches[0] |= takenBy(cell, piece));
        return !touches[0];
    }

    private boolean takenBy(Vector2 cell, Piece piece) {
        for (Piece other : placed) {
            if (other != piece && other.toShip().cells().contains(cell)) return true;
        }
        return false;
    }

    public void place(Piece piece) {
        placed.add(piece);
        refreshShips();
    }

    public void remove(Piece piece) {
        placed.remove(piece);
        refreshShips();
    }

    public void clear() {
        placed.clear();
        refreshShips();
    }

    /**
     * Places the pieces at random, the longest first, starting over when one finds no room.
     */
    public void autoPlace(List<Piece> pieces) {
        List<Piece> order = new ArrayList<>(pieces);
        // Longest first, since long ships are the hardest to fit once the sea fills.
        order.sort((a, b) -> b.size - a.size);
        List<Piece> before = new ArrayList<>(placed);
        // Each failed try restores the pieces placed before the call; there is no limit on the
        // number of tries.
        while (!placeAll(order)) {
            placed.clear();
            placed.addAll(before);
        }
        refreshShips();
    }

    private boolean placeAll(List<Piece> pieces) {
        for (Piece piece : pieces) {
            boolean fits = false;
            // Each piece gets 200 random tries before the whole try is given up.
            for (int attempt = 0; attempt < 200 && !fits; attempt++) {
                piece.rotated = MathUtils.randomBoolean();
                // Both ends are included, so 0 to SIZE - 1; canPlace rejects a ship that runs off
                // the sea.
                piece.setPosition(new Vector2(MathUtils.random(SIZE - 1), MathUtils.random(SIZE - 1)));
                fits = canPlace(piece);
            }
            if (!fits) return false;
            // The piece is added at once so the following pieces are checked against it; ships are
            // rebuilt only at the end.
            placed.add(piece);
        }
        return true;
    }

    private void refreshShips() {
        ships.clear();
        for (Piece piece : placed) ships.add(piece.toShip());
    }
}
