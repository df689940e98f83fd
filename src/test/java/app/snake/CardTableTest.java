package app.snake;

import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.IImage;
import CalmeVo.GUIData.ILabel;

import app.util.text.TextHolder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static platform.Layouts.add;
import static platform.Layouts.group;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The older build's Sorry! on a stand-in of its layout: a card moves the pawns it can, a 1 or 2
 * brings one out and a 2 plays again, a slide of another colour takes a pawn along, and the
 * computer plays its best move.
 */
public class CardTableTest {
    // A font with no glyphs and no pages needs no graphics.
    private static final BitmapFont FONT = new BitmapFont(new BitmapFont.BitmapFontData(), Array.with(new TextureRegion()), true);

    private static void label(IGroup parent) {
        add(parent, "lb", new ILabel(new Label("", new Label.LabelStyle(FONT, Color.WHITE))));
    }

    private static void click(Actor actor) {
        for (EventListener listener : actor.getListeners()) {
            if (listener instanceof ClickListener) ((ClickListener) listener).clicked(new InputEvent(), 0, 0);
        }
    }

    /**
     * Time passes in frames of a tenth of a second.
     */
    private static void act(IGroup root, float seconds) {
        // 0.1f accumulates rounding, so the frame count can be one off from seconds × 10.
        for (float t = 0; t < seconds; t += 0.1f) root.GetActor().act(0.1f);
    }

    /**
     * Only red ("r") and yellow ("y") are built: each gets a room of four pieces, a home group and
     * a player group on the root.
     */
    private static IGroup layout() {
        IGroup root = new IGroup(new Group());
        IGroup board = group(root, "board");
        IGroup deck = group(board, "deck");
        add(deck, "img", new IImage(new Image()));
        add(deck, "hand", new IActor(new Actor()));
        IGroup footer = group(board, "footer");
        IGroup select = group(footer, "selectNum");
        add(select, "left", new IActor(new Actor()));
        add(select, "right", new IActor(new Actor()));
        label(select);
        group(footer, "btOK");
        label(group(footer, "bt1"));
        label(group(footer, "bt2"));
        IGroup path = group(board, "path");
        for (String key : new String[] {"r", "y"}) {
            IGroup room = group(board, "room_" + key);
            for (int i = 0; i < 4; i++) add(room, "piece" + i, new IActor(new Actor()));
            group(board, "home_" + key);
            group(root, "player_" + key);
            // Each colour runs its own track of 64 cells here; cell 5 of red's starts a yellow slide.
            for (int i = 0; i < 64; i++) {
                IActor cell = add(path, key + i, new IActor(new Actor()));
                // Each cell carries a param named like itself.
                cell.SetParam(key + i, true);
                if (key.equals("r") && i == 5) cell.SetParam("slip4_y", true);
            }
        }
        return root;
    }

    @Test
    public void aCardMovesThePawnsItCanAndTheComputerPlaysItsBestMove() {
        IGroup root = layout();
        CardTable table = new CardTable(root);
        table.seatWithBots(2, 4);
        table.startRound();
        SnakeBoard red = table.players.get(0);
        BotPlayer yellow = (BotPlayer) table.players.get(1);
        assertEquals(45, table.deck.cards.size());

        // A 3 moves no pawn from start: the turn passes after the "next" pause.
        table.onCardChosen(new TextHolder("3"));
        assertTrue(red.moveOptions.isEmpty());
        // 0.7 s covers the pause before the turn passes.
        root.GetActor().act(0.7f);
        assertEquals(1, table.turnIndex);
        // The computer draws a 2: a pawn comes out and it plays again.
        table.onCardChosen(new TextHolder("2"));
        act(root, 3);
        // Pawns at start hold -2. A pawn just brought out stands on 0, its first cell.
        assertEquals(1, Arrays.stream(yellow.positions).filter(p -> p == 0).count());
        // After a 2 the same player draws again.
        assertEquals(1, table.turnIndex);
        table.onCardChosen(new TextHolder("5"));
        act(root, 3);
        assertEquals(1, Arrays.stream(yellow.positions).filter(p -> p == 5).count());
        assertEquals(0, table.turnIndex);

        // A 1 lights every pawn at start; the tapped one comes out.
        table.onCardChosen(new TextHolder("1"));
        assertEquals(4, red.moveOptions.size());
        click(root.FindIGroup("room_r").FindChild("piece2"));
        act(root, 3);
        // Only piece2 leaves start. A 1 does not play again, so the turn passes.
        assertArrayEquals(new int[] {-2, -2, 0, -2}, red.positions);
        assertEquals(1, table.turnIndex);
    }

    @Test
    public void movesStayOnTheTrackAndSlidesOfOtherColoursCarryAPawn() {
        CardTable table = new CardTable(layout());
        table.seatAllHumans(2, 4);
        table.startRound();
        SnakeBoard red = table.players.get(0);
        red.positions = new int[] {2, 62, 58, -2};
        // Backwards from the start wraps to cell 58; forwards past home is refused, home itself
        // is taken.
        assertEquals(58, red.shiftPosition(2, -4));
        assertFalse(red.isValidSpot(65));
        assertTrue(red.isValidSpot(64));
        assertFalse(red.isValidSpot(62));
        // A 4 goes back four: 2 and 62 would land on 58, which red's own pawn holds.
        red.phase = "4";
        red.rebuildMoves();
        // Keys are pawn indices. Only pawn 2, on 58, can step back to a free cell, 54, and the
        // pawn at start cannot move.
        assertEquals(Collections.singleton(2), red.moveOptions.keySet());

        // A seven may be split: 62 takes 2 home and 2 takes the other 5, but 62 can't take all 7.
        assertTrue(red.hasReachableMove(1, Arrays.asList(0, 2)));
        assertTrue(red.canReachAt(1, 2, Arrays.asList(0, 2)));
        assertFalse(red.canReachAt(1, 7, Arrays.asList(0, 2)));

        // Red's cell 5 starts a yellow slide of 4 cells: 3 more steps after the landing.
        assertEquals(3, red.slipTarget(5));
        // -1 means no slide: yellow's own cell 5 has none, nor has red's cell 6.
        assertEquals(-1, table.players.get(1).slipTarget(5));
        assertEquals(-1, red.slipTarget(6));
    }
}
