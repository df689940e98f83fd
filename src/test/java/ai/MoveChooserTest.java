/*
 * Builds a gobblet-style board from IGroups and checks MoveChooser's rules on it: a table of nine
 * slots with eight line params, and two players each holding six pieces of sizes 1 to 3. Pieces
 * are placed by linking the slot's checker and the piece's slot objects directly. The cases cover
 * covering by size, counting targets, finding three in a line, and the computer's choice to win or
 * else block.
 */
package ai;

import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.ITable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import org.junit.BeforeClass;
import org.junit.Test;

import static platform.Layouts.group;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The older build's gobblet rules: a piece goes on an empty slot or over a smaller piece, three
 * of one player's pieces in a line win, and the computer takes a winning line or blocks one.
 */
public class MoveChooserTest {

    @BeforeClass
    public static void files() {
        // Gdx.files is set only when nothing has set it before, so an earlier backend's files are
        // kept.
        if (Gdx.files == null) Gdx.files = new Lwjgl3Files();
    }

    private static IGroup board() {
        Group actor = new Group();
        IGroup board = new IGroup(actor);
        ITable table = new ITable(new Table());
        table.GetActor().setName("table");
        board.AddChild(table);
        // Each line lists three slot indexes: three rows, three columns and two diagonals.
        String[] lines = {"0,1,2", "3,4,5", "6,7,8", "0,3,6", "1,4,7", "2,5,8", "0,4,8", "2,4,6"};
        for (int i = 0; i < lines.length; i++) table.SetParam("line" + i, lines[i]);
        for (int i = 0; i < 9; i++) group(table, "slot" + i);
        for (int player = 1; player <= 2; player++) {
            IGroup pieces = group(group(board, "player" + player), "group");
            // Two pieces per size, added from small to large, so with none placed emptyPieces
            // gives sizes 1, 1, 2, 2, 3, 3 at indexes 0 to 5.
            for (int level = 1; level <= 3; level++)
                for (int n = 0; n < 2; n++) {
                    Actor piece = new Actor();
                    IActor iPiece = new IActor(piece);
                    iPiece.SetParam("level", level);
                    iPiece.PutObject("player", player);
                    pieces.AddChild(iPiece);
                }
        }
        return board;
    }

    private static void put(MoveChooser rules, int player, int level, int slot) {
        // Takes the first unplaced piece of that size; if none is left, nothing is placed.
        for (IActor piece : rules.emptyPieces(player))
            if ((int) piece.GetParam("level", 0) == level) {
                IActor target = rules.table.FindIChild("slot" + slot);
                // Both links are set, so the slot and the piece each point to the other.
                target.PutObject("checker", piece);
                piece.PutObject("slot", target);
                return;
            }
    }

    @Test
    public void aPieceCoversOnlyASmallerOneAndThreeInALineWin() {
        MoveChooser rules = new MoveChooser(board());
        // One slot group per line param, eight in all.
        assertEquals(8, rules.slotGroups.size());
        put(rules, 1, 2, 4);
        IActor middle = rules.table.FindIChild("slot4").GetObject("checker");
        IActor small = rules.emptyPieces(2).get(0);
        IActor same = rules.emptyPieces(2).get(2);
        IActor big = rules.emptyPieces(2).get(4);
        assertFalse(MoveChooser.isHigherLevel(small, middle));
        assertFalse(MoveChooser.isHigherLevel(same, middle));
        assertTrue(MoveChooser.isHigherLevel(big, middle));
        assertEquals(8, rules.findTargets(same).size());
        // A size-2 piece fits the 8 empty slots but not over the size-2 in the middle; a size-3
        // piece fits all 9, covering it.
        assertEquals(9, rules.findTargets(big).size());

        assertNull(rules.findWinningGroup(1));
        put(rules, 1, 1, 0);
        put(rules, 1, 3, 8);
        // Slots 0, 4 and 8 make a diagonal of player 1's pieces whatever their sizes.
        assertEquals(3, rules.findWinningGroup(1).size());
        assertNull(rules.findWinningGroup(2));
    }

    @Test
    public void theComputerWinsWhenItCanAndElseBlocks() {
        MoveChooser rules = new MoveChooser(board());
        put(rules, 2, 3, 0);
        put(rules, 2, 3, 1);
        MoveChooser.Move win = rules.bestMove(2);
        // Player 2 holds slots 0 and 1, so slot 2 completes the top row.
        assertSame(rules.table.FindIChild("slot2"), win.slot);

        MoveChooser block = new MoveChooser(board());
        put(block, 1, 3, 3);
        put(block, 1, 3, 4);
        put(block, 2, 1, 0);
        MoveChooser.Move move = block.bestMove(2);
        // Player 1 holds 3 and 4 while player 2 has only slot 0, so with no win to take, 5 is
        // chosen to block.
        assertSame(block.table.FindIChild("slot5"), move.slot);
    }
}
