/*
 * Tests the six-in-a-row game. One test taps tiles for two alternating players until player 1
 * fills a row, checks that a taken cell is refused, and expects a cleared board after the win
 * banner. The other places stones on BoardLogic directly to check both diagonals and a broken
 * line.
 */
package com.jalnetor.screen.six0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.TestGame;

import java.util.List;

import six.BoardLogic;

import org.junit.Test;

public class SixScreenTest {

    @Test
    public void sixInARowWinsAndTheBoardStartsOver() throws Exception {
        SixScreen screen = TestGame.open(SixScreen::new);
        TestGame.advance(0.2f);
        for (int x = 0; x < 6; x++) {
            // tiles is indexed [row][column], while GridPoint2 takes (x = column, y = row). Player
            // 1 fills row 0 at columns 0 to 5, and player 2 plays row 2 at columns 0 to 4 in
            // between.
            TestGame.tap(screen.tiles[0][x]);
            if (x == 0) {
                // This repeat tap falls on player 2's turn and must not count, so moveCount stays
                // at 1.
                TestGame.tap(screen.tiles[0][0]);
                assertEquals("a taken cell is refused", 1, screen.moveCount);
            }
            if (x < 5) TestGame.tap(screen.tiles[2][x]);
        }
        assertEquals(1, screen.logic.getOwner(new GridPoint2(5, 0)));
        assertEquals(2, screen.logic.getOwner(new GridPoint2(4, 2)));
        TestGame.advance(1.5f);
        Actor ok = TestGame.find("btOk");
        assertNotNull("player 1 wins", ok);

        TestGame.tap(ok);
        assertNull(TestGame.find("result"));
        assertEquals(0, screen.moveCount);
        assertEquals(0, screen.logic.getOwner(new GridPoint2(0, 0)));
        assertFalse(screen.locked);
    }

    @Test
    public void linesRunAlongTheRowsAndBothDiagonals() {
        BoardLogic logic = new BoardLogic();
        // Cells are {x, y}, and x rises by one every second row, so the six cells climb up and to
        // the right.
        int[][] upRight = {{0, 0}, {0, 1}, {1, 2}, {1, 3}, {2, 4}, {2, 5}};
        for (int i = 0; i < 5; i++) logic.place(new GridPoint2(upRight[i][0], upRight[i][1]), 2);
        assertNull("five are not enough", logic.findWinLine());
        logic.place(new GridPoint2(2, 5), 2);
        List<GridPoint2> line = logic.findWinLine();
        assertEquals(6, line.size());
        // The returned line ends with the cell at y 5, the last one placed.
        assertEquals(new GridPoint2(2, 5), line.get(5));

        logic.reset();
        // Here x falls by one every second row, so the line climbs up and to the left from (6, 0).
        int[][] upLeft = {{6, 0}, {5, 1}, {5, 2}, {4, 3}, {4, 4}, {3, 5}};
        for (int[] cell : upLeft) logic.place(new GridPoint2(cell[0], cell[1]), 1);
        assertEquals(new GridPoint2(3, 5), logic.findWinLine().get(5));
        // (4, 4) already holds player 1's stone; after player 2 is placed there, the test expects
        // no six-in-a-row line to be found.
        logic.place(new GridPoint2(4, 4), 2);
        assertNull("a stone of the other player breaks the line", logic.findWinLine());
        // (6, 0) is a valid cell in row 0, but row 1 has no column 6.
        assertFalse("row 1 has six cells", logic.canPlace(new GridPoint2(6, 1)));
    }
}
