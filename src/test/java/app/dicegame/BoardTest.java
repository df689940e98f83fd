/*
 * Tests the dice game's Board and BotPlayer on a scene graph built by layout(): a board holding a
 * table of twelve slot groups, each with a glow actor, plus two dice frames, a roll button and two
 * player groups. Slot ids and die values are written into each group's object map with
 * PutObject("id", …), and the Board methods under test read them back. Player.taken is static and
 * shared: tests fill it, and forget() empties it after each test.
 */
package app.dicegame;

import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;

import Extend.Frame.IFrame;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static platform.Layouts.add;
import static platform.Layouts.group;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Pengoloo (older build): a slot scores when it shows an unused die's value, a turn is two picks,
 * six hits win, and the computer remembers the newest revealed slots.
 */
public class BoardTest {

    private static IGroup player(IGroup board, String name) {
        IGroup player = group(board, name);
        add(player, "turn", new IActor(new Actor()));
        group(player, "name");
        return player;
    }

    private static IGroup layout() {
        IGroup layout = new IGroup(new Group());
        IGroup board = group(layout, "board");
        IGroup table = group(board, "table");
        for (int i = 0; i < 12; i++) add(group(table, "i" + i), "glow", new IActor(new Actor()));
        add(board, "dice1", new IFrame(new Image()));
        add(board, "dice2", new IFrame(new Image()));
        add(board, "btRoll", new IActor(new Actor()));
        player(board, "player1");
        player(board, "player2");
        return layout;
    }

    /**
     * Returns the same table group each time it is called with the same i and overwrites its id,
     * so calling slot(board, 0, 1) after slot(board, 0, 2) restamps slot 0 as a 1.
     */
    private static IGroup slot(Board board, int i, int id) {
        IGroup slot = board.boardGroup.FindIGroup("table").FindIGroup("i" + i);
        slot.PutObject("id", id);
        return slot;
    }

    @After
    public void forget() {
        // Player.taken is static, so without this the picks recorded by one test would still be
        // there in the next.
        Player.taken.clear();
    }

    @Test
    public void aSlotScoresOnceForEachDieShowingItsValue() {
        Board board = new Board(layout());
        board.firstDie.PutObject("id", 3);
        board.secondDie.PutObject("id", 5);
        assertTrue(board.matchesDice(slot(board, 0, 3)));
        // Slot 1 also shows 3 but fails because the single die showing 3 was already used by slot
        // 0; slot 4 fails against the 5 in the same way after slot 3.
        assertFalse(board.matchesDice(slot(board, 1, 3)));
        assertFalse(board.matchesDice(slot(board, 2, 4)));
        assertTrue(board.matchesDice(slot(board, 3, 5)));
        assertFalse(board.matchesDice(slot(board, 4, 5)));
    }

    @Test
    public void aTurnIsTwoPicksAndSixHitsWinTheRound() {
        Board board = new Board(layout());
        List<Integer> results = new ArrayList<>();
        board.onResult = results::add;
        board.resetPlayers();
        board.currentPlayer = board.player1;
        board.startTurn();
        board.firstDie.PutObject("id", 2);
        board.secondDie.PutObject("id", 6);

        board.tryPick(slot(board, 0, 2));
        board.tryPick(slot(board, 1, 1));
        board.tryPick(slot(board, 2, 6));
        // The third pick is ignored; only the hit counts.
        assertEquals(2, Player.taken.size());
        assertEquals(1, board.player1.picked.size());
        // Two picks were made (one hit, one miss), so player1 has no picks left even though only
        // one slot counted.
        assertTrue(board.player1.isExhausted());

        board.nextTurnOrEnd();
        assertSame(board.player2, board.currentPlayer);
        // The turn passes to player2, who starts with two picks of its own.
        assertEquals(2, board.player2.remaining);

        // Adds six picked slots directly (slots 0 to 5, restamped with id 1) to reach the six-hit
        // win instead of playing the picks.
        for (int i = 0; i < 6; i++) board.player2.picked.add(slot(board, i, 1));
        board.nextTurnOrEnd();
        board.afterPick(false);
        // The only value handed to onResult is 2, for the second player.
        assertEquals(Arrays.asList(2), results);
    }

    @Test
    public void theComputerTakesARememberedSlotOfTheDieValue() {
        IGroup root = new IGroup(new Group());
        group(root, "name");
        BotPlayer bot = new BotPlayer(root);
        IGroup fallback = new IGroup(new Group());
        List<IGroup> slots = new ArrayList<>();
        for (int id : new int[] {4, 1, 2, 3}) {
            IGroup slot = new IGroup(new Group());
            slot.PutObject("id", id);
            slots.add(slot);
            // Inserting at index 0 keeps the list newest first, so after the loop it holds the
            // slots with ids 3, 2, 1, 4.
            Player.taken.add(0, slot);
        }
        // Only the newest three revealed slots are remembered: 3, 2 and 1.
        assertSame(fallback, bot.findMatch(4, fallback));
        assertSame(slots.get(1), bot.findMatch(1, fallback));
        // findMatch trims the memory from four entries to the newest three, which is why the 4 is
        // no longer found.
        assertEquals(3, Player.taken.size());
        // A slot marked "take" is skipped, so the remembered 2 no longer matches and the fallback
        // comes back.
        slots.get(2).PutObject("take", true);
        assertSame(fallback, bot.findMatch(2, fallback));
    }
}
