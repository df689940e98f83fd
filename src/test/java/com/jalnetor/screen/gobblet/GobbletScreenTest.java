/*
 * Tests the Gobblet screen and GobbletLogic on nine cells numbered row by row, with player 1
 * drawing from bottomReserve and player 2 from topReserve, six pieces each. A piece may cover only
 * a smaller one, and winningCells reports three visible pieces of one player in a line. open()
 * sets the global play mode, which the @After hook puts back to two players. Setups call
 * logic.applyMove directly, while TestGame taps exercise the screen's pick-and-place path.
 */
package com.jalnetor.screen.gobblet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.TestGame;

import org.junit.After;
import org.junit.Test;

import pieces.GobbleCell;
import pieces.GobblePiece;

public class GobbletScreenTest {

    @After
    public void resetMode() throws Exception {
        TestGame.get().setPlayMode("2player");
    }

    private static GobbletScreen open(String mode) throws Exception {
        TestGame.get().setPlayMode(mode);
        GobbletScreen screen = TestGame.open(GobbletScreen::new);
        TestGame.advance(0.1f);
        return screen;
    }

    @Test
    public void playsAgainstTheComputerToAResultThenStartsOver() throws Exception {
        GobbletScreen screen = open("bot");
        // A fixed seed makes the computer's random choices repeat, so each run plays the same
        // game.
        TestGame.run(() -> MathUtils.random.setSeed(5));
        Actor ok = null;
        // The loop stops at the first step where the OK banner exists, and after nine moves at
        // most.
        for (int move = 0; move < 9 && ok == null; move++) {
            // Player 1 picks its smallest reserve piece and puts it on the first cell that takes it.
            TestGame.tap(TestGame.call(() -> {
                // Reserve pieces are scanned in index order, and the first one not yet on a cell
                // is tapped.
                for (int i = 0; i < screen.bottomReserve.size; i++) {
                    if (screen.bottomReserve.get(i).cell == null) return screen.bottomReserve.get(i);
                }
                return null;
            }));
            final GobblePiece piece = screen.selectedPiece;
            // The target is the first cell that isValidMove accepts for the selected piece, so the
            // tap makes a legal placement.
            final GobbleCell cell = TestGame.call(() -> {
                for (int i = 0; i < screen.cells.size; i++) {
                    if (screen.logic.isValidMove(piece, screen.cells.get(i))) return screen.cells.get(i);
                }
                return null;
            });
            TestGame.tap(cell);
            assertSame(cell, piece.cell);
            // The drop, the computer's reply and its drop, and the banner when the round is over.
            TestGame.advance(3.5f);
            ok = TestGame.find("btOk");
        }
        assertNotNull("the round ends", ok);
        assertNotNull("the computer made a line", screen.logic.winningCells(2));

        TestGame.tap(ok);
        TestGame.run(() -> {
            // After OK every cell is empty, player 1's pieces are off the board, and player 2's
            // pieces sit under topPieces again.
            for (int i = 0; i < screen.cells.size; i++) assertNull(screen.cells.get(i).piece);
            for (int i = 0; i < 6; i++) {
                assertNull(screen.bottomReserve.get(i).cell);
                assertSame(screen.topPieces, screen.topReserve.get(i).getParent());
            }
        });
    }

    @Test
    public void threeVisiblePiecesInALineWin() throws Exception {
        GobbletScreen screen = open("2player");
        TestGame.run(() -> {
            GobbletLogic logic = screen.logic;
            logic.applyMove(screen.bottomReserve.get(0), screen.cells.get(2));
            logic.applyMove(screen.bottomReserve.get(2), screen.cells.get(4));
            assertNull(logic.winningCells(1));
            logic.applyMove(screen.bottomReserve.get(4), screen.cells.get(6));
            assertArrayEquals(new int[] { 2, 4, 6 }, logic.winningCells(1));
            assertNull(logic.winningCells(2));
            // A bigger red piece over the middle breaks the line.
            logic.applyMove(screen.topReserve.get(5), screen.cells.get(2));
            assertNull(logic.winningCells(1));
        });
    }

    @Test
    public void onlyASmallerPieceCanBeCoveredAndMovingOffShowsItAgain() throws Exception {
        GobbletScreen screen = open("2player");
        GobblePiece small = screen.bottomReserve.get(0), middle = screen.bottomReserve.get(2);
        GobblePiece big = screen.bottomReserve.get(4), redMiddle = screen.topReserve.get(2);
        GobbleCell cell = screen.cells.get(0), other = screen.cells.get(1);
        TestGame.run(() -> {
            GobbletLogic logic = screen.logic;
            logic.applyMove(middle, cell);
            // middle is bottom piece 2. Bottom piece 0 is smaller, red piece 2 is the same size,
            // and a piece cannot move onto its own cell, so only bottom piece 4 may cover it.
            assertFalse("not by a smaller piece", logic.isValidMove(small, cell));
            assertFalse("not by one of the same size", logic.isValidMove(redMiddle, cell));
            assertFalse("not onto its own cell", logic.isValidMove(middle, cell));
            assertTrue(logic.isValidMove(big, cell));
            logic.applyMove(big, cell);
            assertSame(big, cell.piece);
            // A covered piece appears in no move that movesOf lists.
            assertEquals("the covered piece cannot move", 0, countMovesOf(logic, middle));
        });

        // Player 1 picks its big piece up from the board and moves it on.
        TestGame.tap(cell);
        // Tapping the cell selected its visible top piece, the big one, and tapping another cell
        // next moves it there.
        assertSame(big, screen.selectedPiece);
        TestGame.tap(other);
        assertSame(other, big.cell);
        assertSame("the piece below shows again", middle, cell.piece);
        assertTrue(TestGame.call(() -> countMovesOf(screen.logic, middle)) > 0);
    }

    @Test
    public void theComputerTakesAWinningMove() throws Exception {
        GobbletScreen screen = open("2player");
        TestGame.run(() -> MathUtils.random.setSeed(1));
        TestGame.run(() -> {
            GobbletLogic logic = screen.logic;
            // Player 2 holds cells 0 and 1 and player 1 holds cells 4 and 8, so cell 2 completes
            // player 2's top row.
            logic.applyMove(screen.topReserve.get(0), screen.cells.get(0));
            logic.applyMove(screen.topReserve.get(1), screen.cells.get(1));
            logic.applyMove(screen.bottomReserve.get(4), screen.cells.get(4));
            logic.applyMove(screen.bottomReserve.get(5), screen.cells.get(8));
            GobbletLogic.GobbletMove move = logic.suggestMove(2);
            assertSame(screen.cells.get(2), move.cell);
            logic.applyMove(move.piece, move.cell);
            assertArrayEquals(new int[] { 0, 1, 2 }, logic.winningCells(2));
        });
    }

    /**
     * Counts the moves that movesOf lists for the piece's owner and that move this exact piece;
     * zero means the piece is stuck.
     */
    private static int countMovesOf(GobbletLogic logic, GobblePiece piece) {
        int count = 0;
        for (GobbletLogic.GobbletMove move : logic.movesOf(piece.player).toArray(GobbletLogic.GobbletMove.class)) {
            if (move.piece == piece) count++;
        }
        return count;
    }
}
