/*
 * Exercises the DorsaFen board, a 100-cell race. Ladders and snakes are kept as connectors,
 * indexed by start cell in connectorByStart, and they move a piece that lands on a start cell to
 * its target. The first test plays a bot game to the end and a fresh deal. The second clears the
 * board and checks cell numbering, where connectors may be placed, and the climb a landing
 * triggers.
 */
package com.jalnetor.screen.dorsafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.TestGame;

import java.util.Arrays;

import org.junit.Test;

import a9.BoardSelectDialog;

public class DorsaFenScreenTest {

    @Test
    public void thePlayerOnAutoReachesCellHundredFirstAndTheBoardIsDealtAgain() throws Exception {
        TestGame.get().setPlayMode("bot");
        try {
            final DorsaFenScreen screen = TestGame.open(DorsaFenScreen::new);
            TestGame.advance(0.3f);
            // bt2 picks two players; in bot mode the second piece belongs to the computer.
            TestGame.tap(TestGame.find("bt2"));
            assertEquals(2, screen.pieces.size());
            assertTrue(screen.pieces.get(1).isBot);
            // The first turn brings the player's piece onto cell 1 and waits for a tap on the dice.
            TestGame.advance(2f);
            assertEquals(1, screen.pieces.get(0).cell);
            assertTrue(TestGame.call(() -> screen.handImage.isVisible()));
            // Near the end, with the last row kept clear of snakes, the auto toggle rolls on.
            TestGame.run(() -> {
                screen.pieces.get(0).cell = 94;
                // Removing every connector that starts on cells 94 to 99 keeps the final row free
                // of snakes and ladders, so rolls carry the piece straight on toward 100.
                for (int cell = 94; cell < 100; cell++) screen.connectorByStart.remove(cell);
            });
            TestGame.tap(screen.pieces.get(0).autoButton);
            Actor ok = null;
            // Up to 40 one-second steps allow for the remaining rolls, and the loop stops as soon
            // as the OK button exists.
            for (int i = 0; i < 40 && ok == null; i++) {
                TestGame.advance(1f);
                ok = TestGame.find("btOk");
            }
            assertNotNull("the game ends", ok);
            assertEquals(100, screen.pieces.get(0).cell);
            assertEquals(Arrays.asList(screen.pieces.get(0), screen.pieces.get(1)), screen.finishedPieces);

            TestGame.tap(ok);
            assertTrue(screen.finishedPieces.isEmpty());
            assertEquals(0, screen.pieces.get(0).cell);
            assertFalse("a new board is dealt", screen.connectors.isEmpty());
        } finally {
            TestGame.get().setPlayMode("2player");
        }
    }

    @Test
    public void cellsSnakeAcrossRowsAndAConnectorNeedsATargetOnTheBoardAndClearGround() throws Exception {
        final DorsaFenScreen screen = TestGame.open(DorsaFenScreen::new);
        TestGame.advance(0.3f);
        TestGame.tap(TestGame.find("bt2"));
        TestGame.run(() -> {
            screen.boardGroup.clearActions();
            screen.resetBoard();
            screen.connectorGroup.clearChildren();
            screen.connectors.clear();
            screen.connectorByStart.clear();
            screen.usedCells.clear();
            // Only cell 100 stays marked as used, so every other cell is free for the connectors
            // built below.
            screen.usedCells.add(100);
        });
        // Cells snake across the rows: row 1 runs right to left.
        assertEquals(new Vector2(8, 1), screen.cellToGrid(12));
        // Cell 11 sits at column 9 and cell 12 at column 8; toCellNumber maps back, and row 10
        // lies past the ten rows, which gives -1.
        assertEquals(12, screen.toCellNumber(8, 1));
        assertEquals(-1, screen.toCellNumber(3, 10));
        // Cell 95 is on row 9, so two rows up would be row 11. The ladder is refused and nothing
        // is drawn.
        assertFalse("two rows up from 95 is off the board", TestGame.call(() -> screen.createLadder(1, 95, 0f, 0, 2, 0f, 30f)));
        assertEquals(0, screen.connectorGroup.getChildren().size);
        assertTrue(TestGame.call(() -> screen.createLadder(1, 12, 0f, 0, 2, 0f, 30f)));
        // From (8,1), two rows up is (8,3), and row 3 also runs right to left, so its cell there
        // is 32.
        assertEquals(32, screen.connectorByStart.get(12).target);
        // Cell 29 is at (8,2), between the two ends of the ladder from 12 to 32.
        assertFalse("it would cross the first ladder", TestGame.call(() -> screen.createLadder(1, 29, -45f, 1, 1, 0f, 0f)));
        assertNull(screen.connectorByStart.get(29));
        assertEquals(1, screen.connectorGroup.getChildren().size);

        // A snake's path ends on the centre of its target cell.
        assertTrue(TestGame.call(() -> screen.createSnake(4, 57, 0f, 0f, Align.topRight, -1, -2)));
        BoardSelectDialog snake = screen.connectorByStart.get(57);
        Vector2 tail = screen.cellToPosition(snake.target);
        // path holds x, y pairs, so its last two values are the end point.
        assertEquals(tail.x, snake.path[snake.path.length - 2], 0.01f);
        assertEquals(tail.y, snake.path[snake.path.length - 1], 0.01f);

        TestGame.run(() -> {
            DorsaFenScreen.Piece piece = screen.pieces.get(1);
            piece.cell = 12;
            screen.landOnCell(piece);
        });
        TestGame.advance(1f);
        // Landing on 12 runs the ladder, and after 1 s the piece stands on 32.
        assertEquals(32, screen.pieces.get(1).cell);
    }
}
