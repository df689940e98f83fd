/*
 * Checks BoardModel's placement rules against one turned three-cell ship covering (2,2) to (4,2),
 * then counts the ring a two-cell Ship reports around itself and checks that a random fleet is
 * complete and legal.
 */
package ships;

import com.badlogic.gdx.math.Vector2;

import model.Ship;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class BoardModelTest {
    private static Piece piece(int size, boolean rotated, int x, int y) {
        Piece piece = new Piece(size);
        piece.rotated = rotated;
        piece.setPosition(new Vector2(x, y));
        return piece;
    }

    @Test
    public void shipsStayInTheSeaAndNeverTouchNotEvenAtACorner() {
        BoardModel model = new BoardModel();
        Piece three = piece(3, true, 2, 2);
        assertTrue(model.canPlace(three));
        model.place(three);
        // A turned ship runs along x.
        assertEquals(List.of(new Vector2(2, 2), new Vector2(3, 2), new Vector2(4, 2)), model.ships.get(0).cells());
        assertSame(model.ships.get(0), model.shipAt(new Vector2(4, 2)));
        assertNull(model.shipAt(new Vector2(2, 3)));

        // (5,3) meets (4,2) only at a corner, and (1,1) does the same with (2,2), so both are
        // refused; (6,3) and (2,4) leave a free cell between them and the ship.
        assertFalse(model.canPlace(piece(2, false, 5, 3)));
        assertFalse(model.canPlace(piece(1, false, 1, 1)));
        assertFalse(model.canPlace(piece(2, false, 3, 1)));
        assertTrue(model.canPlace(piece(2, false, 6, 3)));
        assertTrue(model.canPlace(piece(1, false, 2, 4)));
        // Four turned cells from x = 7 reach x = 10, and a two-cell piece at (9,9) has its second
        // cell past 9 either way, so both leave the board.
        assertFalse(model.canPlace(piece(4, true, 7, 0)));
        assertFalse(model.canPlace(piece(2, false, 9, 9)));
        model.remove(three);
        assertTrue(model.ships.isEmpty());

        // The ring around a sunk ship.
        List<Vector2> around = new ArrayList<>();
        new Ship(2, false, 0, 0).forEachAround(around::add);
        // An upright ship at (0,0) covers (0,0) and (0,1); the 3 by 4 block around it minus those
        // two cells gives 10, so off-board cells such as (-1,-1) are counted too.
        assertEquals(10, around.size());
        assertFalse(around.contains(new Vector2(0, 1)));
        assertTrue(around.contains(new Vector2(1, 2)));

        // A random fleet is whole and legal.
        model.initialize();
        assertEquals(10, model.placed.size());
        int cells = 0;
        for (Piece placed : model.placed) {
            // Every piece here is already on the board, so this passes only if canPlace ignores a
            // piece's own ship; 20 cells fit a fleet of 4+3+3+2+2+2+1+1+1+1.
            assertTrue(model.canPlace(placed));
            cells += placed.size;
        }
        assertEquals(20, cells);
    }
}
