package mahjong.board;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The older build's mahjong pile: nine columns of four, a tile goes into the column of its number
 * and pushes out the column's top tile.
 */
public class BoardTest {

    /**
     * Builds 36 names: each number 1–9 four times, alternating "tre_" and "tron_", so each number
     * has two of each prefix.
     */
    private static List<String> deck() {
        List<String> deck = new ArrayList<>();
        for (int number = 1; number <= 9; number++)
            for (int i = 0; i < 4; i++) deck.add((i % 2 == 0 ? "tre_" : "tron_") + number);
        return deck;
    }

    @Test
    public void aDealFillsNineColumnsOfFourAndTheTopRowIsRowThree() {
        Board board = new Board();
        List<String> deck = deck();
        // deal empties the list it is given.
        board.deal(deck);
        assertTrue(deck.isEmpty());
        for (int column = 0; column < 9; column++)
            for (int row = 0; row < 4; row++) {
                // A tile's x is its column and its y its row. Row 3 is the top.
                Tile tile = board.getTile(column, row);
                assertEquals(column, tile.x);
                assertEquals(row, tile.y);
            }
        List<Tile> tops = new ArrayList<>();
        board.forEachTop(tops::add);
        assertEquals(9, tops.size());
        for (Tile tile : tops) assertEquals(3, tile.y);

        Tile tile = new Tile("tre_7", 2, 3);
        // The prefix sets the suit: "tre_" gives 1 and "tron_" gives 2.
        assertEquals(7, tile.getNumber());
        assertEquals(1, tile.getSuit());
        assertEquals(2, new Tile("tron_7", 0, 0).getSuit());
    }

    @Test
    public void aTileGoesUnderItsNumbersColumnAndPushesOutTheTopTile() {
        Board board = new Board();
        board.deal(deck());
        // A tile's column is its number minus one, so tre_5 belongs in column 4, whose top is row
        // 3.
        Tile top = board.getTile(4, 3);
        Tile moved = new Tile("tre_5", 8, 3);

        Tile out = board.insertTile(moved);
        assertSame(top, out);
        // The pushed-out tile takes the moved tile's column at row 0.
        assertEquals(8, out.x);
        assertEquals(0, out.y);
        assertEquals(4, moved.x);
        assertEquals(0, moved.y);
        assertTrue(board.isPlaced(moved));
        assertFalse(board.isComplete());

        // A column that is not full takes the tile without pushing one out.
        board.removeTile(board.getTile(2, 0));
        assertNull(board.insertTile(new Tile("tron_3", 0, 0)));
    }
}
