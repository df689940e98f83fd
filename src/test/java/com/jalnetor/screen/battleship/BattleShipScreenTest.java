/*
 * Plays battleship through the shared TestGame window and also checks Board, Ship and the bot's
 * targeting directly. Fixed MathUtils seeds give the random fleet placement a known sequence. The
 * screen tests switch the game to bot mode and set "2player" again in finally, so later tests find
 * the shared game in two-player mode. tapCell and drag turn cell coordinates into screen touches
 * that pass through the stage's own hit test.
 */
package com.jalnetor.screen.battleship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.jalnetor.TestGame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import u7.BoardView;

public class BattleShipScreenTest {

    /**
     * Touches the middle of a cell of a view and lets go.
     */
    private static void tapCell(final BattleShipScreen screen, final BoardView view, final int x, final int y) throws Exception {
        TestGame.run(() -> {
            // The centre of cell (x, y) in the view's local space is (x + 0.5, y + 0.5) cells; for
            // example, cell (2, 3) maps to (2.5 × CELL_SIZE, 3.5 × CELL_SIZE).
            Vector2 point = view.localToStageCoordinates(new Vector2((x + 0.5f) * BoardView.CELL_SIZE, (y + 0.5f) * BoardView.CELL_SIZE));
            screen.stage.stageToScreenCoordinates(point);
            screen.stage.touchDown((int) point.x, (int) point.y, 0, 0);
            screen.stage.touchUp((int) point.x, (int) point.y, 0, 0);
        });
    }

    @Test
    public void sinksTheBotsFleetThenSetsUpAgain() throws Exception {
        TestGame.get().setPlayMode("bot");
        try {
            BattleShipScreen screen = TestGame.open(BattleShipScreen::new);
            // The seed is set on the game thread before btAuto, so the automatic placement that
            // follows draws from a known sequence.
            TestGame.run(() -> MathUtils.random.setSeed(9));
            TestGame.tap(TestGame.find("btNext"));
            // Pressing Next with no ships placed leaves the setup open.
            assertNotNull("Next waits for the whole fleet", TestGame.find("btNext"));
            TestGame.tap(TestGame.find("btAuto"));
            TestGame.tap(TestGame.find("btNext"));
            assertNull(TestGame.find("btNext"));
            assertEquals(Touchable.enabled, screen.secondView.getTouchable());
            Board fleet = screen.secondBoard.fleet;
            // A miss first, so the bot takes its turn.
            int water = 0;
            while (fleet.shipAt(water % 10, water / 10) != null) water++;
            tapCell(screen, screen.secondView, water % 10, water / 10);
            // A miss hands the turn over, so the opponent's view stops taking touches.
            assertEquals(Touchable.disabled, screen.secondView.getTouchable());
            // The bot gets up to 60 half-second steps, 30 seconds of game time, to fire until it
            // misses and touches come back.
            for (int i = 0; i < 60 && screen.secondView.getTouchable() != Touchable.enabled; i++) TestGame.advance(0.5f);
            assertEquals("the bot has fired until it missed", 1, screen.currentTurn);
            // The bot has shot at the player's board, so fewer than its 100 cells are left unshot.
            assertTrue(screen.firstBoard.unshotCells.size() < 100);
            // Every hit lets the player fire again, up to the last.
            for (Ship ship : new ArrayList<>(fleet.ships)) {
                for (GridPoint2 cell : ship.getCells()) {
                    assertEquals(Touchable.enabled, screen.secondView.getTouchable());
                    tapCell(screen, screen.secondView, cell.x, cell.y);
                }
                assertTrue(screen.secondBoard.sunkShips.contains(ship));
            }
            // After the last ship sinks the view stays disabled; two seconds later the result
            // popup is shown, and OK goes back to fleet setup.
            assertEquals(Touchable.disabled, screen.secondView.getTouchable());
            TestGame.advance(2f);
            assertNotNull(TestGame.find("result"));
            TestGame.tap(TestGame.find("btOk"));
            assertNotNull("a new round starts with the fleet setup", TestGame.find("btAuto"));
        } finally {
            TestGame.get().setPlayMode("2player");
        }
    }

    @Test
    public void shipsKeepApartAndASunkShipMarksTheWaterAroundIt() throws Exception {
        MathUtils.random.setSeed(1);
        Board board = new Board();
        board.randomize();
        List<Integer> lengths = new ArrayList<>();
        for (Ship ship : board.ships) lengths.add(ship.length);
        // randomize places ten ships, longest first: one of length 4, two of 3, three of 2 and
        // four of 1.
        assertEquals(Arrays.asList(4, 3, 3, 2, 2, 2, 1, 1, 1, 1), lengths);
        for (Ship a : board.ships)
            for (Ship b : board.ships)
                if (a != b)
                    for (GridPoint2 p : a.getCells())
                        for (GridPoint2 q : b.getCells())
                            assertTrue("ships do not touch", Math.max(Math.abs(p.x - q.x), Math.abs(p.y - q.y)) >= 2);

        Board two = new Board();
        Ship ship = new Ship(3);
        ship.x = 0;
        ship.y = 2;
        ship.vertical = true;
        two.ships.add(ship);
        // A vertical ship grows along y from its origin, so a length-3 ship at (0, 2) covers rows
        // 2 to 4.
        assertEquals(Arrays.asList(new GridPoint2(0, 2), new GridPoint2(0, 3), new GridPoint2(0, 4)), ship.getCells());
        Ship other = new Ship(2);
        other.x = 1;
        other.y = 5;
        // The horizontal two-ship at (1, 5) would touch (0, 4) at a corner, so it is refused; at x
        // 2 it is clear; at x 9 its second cell would be column 10, outside the sea.
        assertFalse("a corner touch is not allowed", two.canPlace(other));
        other.x = 2;
        assertTrue(two.canPlace(other));
        other.x = 9;
        assertFalse("off the sea", two.canPlace(other));
        assertEquals(ship, two.shipAt(0, 4));
        assertNull(two.shipAt(1, 4));
        final int[] visits = {0};
        // The callback returns true on its fourth call, and a count of 4 shows that visitCells
        // made no call after that.
        ship.visitCells((x, y) -> ++visits[0] == 4);
        assertEquals("the visit stops when asked", 4, visits[0]);
    }

    @Test
    public void theBotFollowsUpAHitAndSkipsTheWaterAroundASunkShip() throws Exception {
        TestGame.get().setPlayMode("bot");
        try {
            BattleShipScreen screen = TestGame.open(BattleShipScreen::new);
            TestGame.run(() -> {
                Board fleet = new Board();
                Ship ship = new Ship(3);
                ship.x = 4;
                ship.y = 4;
                fleet.ships.add(ship);
                // The board is built on firstView with an empty onTurnEnd callback, so the fire
                // calls below run only against this test fleet.
                BattleShipScreen.PlayerBoard board = screen.new PlayerBoard(fleet, screen.firstView, false);
                board.onTurnEnd = () -> { };
                // The horizontal ship at (4, 4) covers (4, 4), (5, 4) and (6, 4); after a hit in
                // its middle, the next target must be one of that cell's four edge neighbours.
                board.fire(new GridPoint2(5, 4));
                GridPoint2 next = board.pickTarget();
                assertTrue("a neighbour of the hit", Math.abs(next.x - 5) + Math.abs(next.y - 4) == 1);
                board.fire(new GridPoint2(4, 4));
                // With two hits in a row the line is known, so five picks in a row must all fall
                // on its open ends, (3, 4) or (6, 4).
                for (int i = 0; i < 5; i++) {
                    GridPoint2 end = board.pickTarget();
                    assertEquals(4, end.y);
                    assertTrue(end.x == 3 || end.x == 6);
                }
                board.fire(new GridPoint2(6, 4));
                assertTrue(board.sunkShips.contains(ship));
                assertTrue(board.hitCells.isEmpty());
                // 100 cells less the three hits and the twelve around the ship.
                assertEquals(85, board.unshotCells.size());
                // (7, 5) lies diagonally next to the end cell (6, 4), so it is among the
                // surrounding cells that are removed.
                assertFalse(board.unshotCells.contains(new GridPoint2(7, 5)));
                assertTrue(screen.firstView.shipImages[1].isVisible());
            });
        } finally {
            TestGame.get().setPlayMode("2player");
        }
    }

    /**
     * Drags a tray ship by its first square onto a cell of the setup sea.
     */
    private static void drag(final BattleShipScreen screen, final PlayerPrompt prompt, final int index, final int x, final int y) throws Exception {
        TestGame.run(() -> {
            // from is the centre of the tray image's first square and to is the centre of the
            // target cell, both turned into screen coordinates for the touch calls.
            Vector2 from = prompt.images[index].localToStageCoordinates(new Vector2(PlayerPrompt.CELL / 2f, PlayerPrompt.CELL / 2f));
            Vector2 to = prompt.grid.localToStageCoordinates(new Vector2((x + 0.5f) * PlayerPrompt.CELL, (y + 0.5f) * PlayerPrompt.CELL));
            screen.stage.stageToScreenCoordinates(from);
            screen.stage.stageToScreenCoordinates(to);
            screen.stage.touchDown((int) from.x, (int) from.y, 0, 0);
            screen.stage.touchDragged((int) to.x, (int) to.y, 0);
            screen.stage.touchUp((int) to.x, (int) to.y, 0, 0);
        });
    }

    @Test
    public void aDraggedShipStaysOnlyWhereItFitsAndTurnsOnlyWhereThereIsRoom() throws Exception {
        TestGame.get().setPlayMode("2player");
        BattleShipScreen screen = TestGame.open(BattleShipScreen::new);
        // The setup lies right above the board.
        PlayerPrompt prompt = (PlayerPrompt) TestGame.call(() -> screen.boardGroup.getParent().getChild(screen.boardGroup.getZIndex() + 1));
        // The four-ship, at index 0, goes horizontally at (6, 0), covering columns 6 to 9 of row
        // 0.
        drag(screen, prompt, 0, 6, 0);
        assertTrue(prompt.board.ships.contains(prompt.ships[0]));
        assertEquals(6, prompt.ships[0].x);
        // Beside the four-ship, the three-ship does not stay.
        drag(screen, prompt, 1, 6, 1);
        assertFalse(prompt.board.ships.contains(prompt.ships[1]));
        // At (0, 8) the three-ship is clear of the four-ship, so it stays.
        drag(screen, prompt, 1, 0, 8);
        assertTrue(prompt.board.ships.contains(prompt.ships[1]));
        TestGame.tap(TestGame.find("btRotate"));
        // Turning the ship at (0, 8) would need rows 8 to 10 of a 10-row sea, so it stays
        // horizontal.
        assertFalse("no room above the top row", prompt.ships[1].vertical);
        drag(screen, prompt, 1, 0, 0);
        TestGame.tap(TestGame.find("btRotate"));
        // Moved to (0, 0), the turned ship fits in rows 0 to 2.
        assertTrue(prompt.ships[1].vertical);
        assertEquals(Arrays.asList(new GridPoint2(0, 0), new GridPoint2(0, 1), new GridPoint2(0, 2)), prompt.ships[1].getCells());
        // Only two ships are placed, so Next leaves the setup open.
        TestGame.tap(TestGame.find("btNext"));
        assertNotNull("two ships are not a fleet", TestGame.find("btNext"));
    }
}
