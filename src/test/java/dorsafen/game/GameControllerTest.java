/*
 * Builds a layout for GameController by hand. It holds a board group with a table of 100 cells, a
 * dot table and a dice group, plus, for each colour, a board actor and a panel with label "lb" and
 * actor "btAuto". screen registers the layout in GUIData only while the Screen is built. The tests
 * check the mapping between tile numbers and grid cells, where ladders and snakes go after
 * resetGame, and a full auto-played game reported through onGameOver.
 */
package dorsafen.game;

import CalmeVo.GUIData.GUIData;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.ILabel;
import CalmeVo.GUIData.ITable;
import CalmeVo.Screens.Screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import objects.BoardSprite;
import objects.LadderSprite;

import static platform.Layouts.add;
import static platform.Layouts.group;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The older build's snakes and ladders on a stand-in of its "Game" layout: a 10 by 10 board laid
 * out in alternating rows, ladders that go up and snakes that go down, and a game that ends once
 * all but one player have reached tile 100.
 */
public class GameControllerTest {

    @BeforeClass
    public static void files() {
        // Sets a desktop Gdx.files when none exists, so code that reads files has one; an existing
        // one is kept.
        if (Gdx.files == null) Gdx.files = new Lwjgl3Files();
    }

    private static Screen screen(String... colors) {
        IGroup layout = new IGroup(new Group());
        IGroup board = group(layout, "board");
        ITable table = add(board, "table", new ITable(new Table()));
        for (int i = 0; i < 100; i++) {
            // Each cell stands in a row of its own; the cells are 100 square, placed by hand.
            Actor cell = new Actor();
            cell.setSize(100, 100);
            table.AddChild(new IActor(cell));
            // Cell i goes to column i % 10 and row 9 − i / 10, which puts cell 0 at the top left.
            // Cell 15, for example, lands at (500, 800).
            cell.setPosition(i % 10 * 100, (9 - i / 10) * 100);
            // The cell's parent is moved to the origin, so the cell's own position is its place on
            // the board.
            cell.getParent().setPosition(0, 0);
        }
        ITable dot = add(board, "dot", new ITable(new Table()));
        dot.AddChild(new IActor(new Actor()));
        group(layout, "dice");
        // A font with no glyphs and no pages needs no graphics.
        BitmapFont font = new BitmapFont(new BitmapFont.BitmapFontData(), Array.with(new TextureRegion()), true);
        for (String color : colors) {
            add(board, color, new IActor(new Actor()));
            IGroup panel = group(layout, color);
            add(panel, "lb", new ILabel(new Label("", new Label.LabelStyle(font, Color.WHITE))));
            add(panel, "btAuto", new IActor(new Actor()));
        }
        // The finally block removes the entry whatever the constructor does, so no layout stays
        // registered.
        GUIData.i.layouts.put("DorsaFenTest", layout);
        try {
            return new Screen("DorsaFenTest");
        } finally {
            GUIData.i.layouts.remove("DorsaFenTest");
        }
    }

    @Test
    public void tilesRunInAlternatingRowsAndSpritesLeadUpOrDownToFreeTiles() {
        GameController game = new GameController(screen("red"));
        // Tile 15 is column 5 of row 1 because that row runs right to left: 11 sits in column 9,
        // 12 in 8 and so on down to 15 in 5. Row 10 is off the board, so tileAt returns −1.
        assertEquals(new Vector2(5, 1), game.tileToGrid(15));
        assertEquals(15, game.tileAt(new Vector2(5, 1)));
        assertEquals(-1, game.tileAt(new Vector2(3, 10)));
        // Every tile from 1 to 100 must survive the round trip to the grid and back.
        for (int tile = 1; tile <= 100; tile++) assertEquals(tile, game.tileAt(game.tileToGrid(tile)));

        // Tile 15 lies in the second row from the bottom, read right to left.
        Actor cell15 = game.tiles.get(15).GetActor();
        assertEquals(100f, cell15.getY(), 0);
        assertEquals(500f, cell15.getX(), 0);

        game.resetGame();
        // used makes sure no tile is a start or an end of more than one sprite.
        Set<Integer> used = new HashSet<>();
        int ladders = 0, snakes = 0;
        for (int tile = 1; tile <= 100; tile++) {
            BoardSprite sprite = game.tileSelector.spriteAt(tile);
            if (sprite == null) continue;
            assertTrue(used.add(sprite.startTile));
            assertTrue(used.add(sprite.endTile));
            assertTrue(sprite.startTile > 1 && sprite.endTile < 100 && sprite.endTile > 1);
            if (sprite instanceof LadderSprite) {
                ladders++;
                assertTrue(sprite.endTile > tile);
            } else {
                snakes++;
                assertTrue(sprite.endTile < tile);
            }
        }
        // The limits are what this test allows: 1 to 12 ladders and 1 to 13 snakes.
        assertTrue(ladders > 0 && ladders <= 12);
        assertTrue(snakes > 0 && snakes <= 13);
        assertFalse(used.contains(1) || used.contains(100));
    }

    @Test
    public void playersOnAutoPlayUntilAllButOneReachTheLastTile() {
        Screen screen = screen("red", "green", "purple");
        GameController game = new GameController(screen);
        List<List<Integer>> results = new ArrayList<>();
        // Each ranking passed to onGameOver is collected, so a second call would show up as a
        // second entry.
        game.onGameOver = results::add;
        game.addHumanPlayers(3);
        assertEquals("PLAYER 1", game.players.get(0).panel.FindILabel("lb").GetText());
        for (Player player : game.players) player.setAuto(true);
        // At 1/30 s per frame, 30 × 3600 frames is one hour of game time, the cap for finishing.
        for (int frame = 0; frame < 30 * 3600 && results.isEmpty(); frame++) screen.act(1 / 30f);

        assertEquals(1, results.size());
        List<Integer> ranking = results.get(0);
        assertEquals(3, ranking.size());
        // The ranking must be a permutation of the three player indices.
        assertEquals(new HashSet<>(List.of(0, 1, 2)), new HashSet<>(ranking));
        assertEquals(100, game.players.get(ranking.get(0)).position);
        assertEquals(100, game.players.get(ranking.get(1)).position);
        assertTrue(game.players.get(ranking.get(2)).position < 100);

        // A throw past the last tile stops on it.
        Player player = game.players.get(ranking.get(2));
        player.position = 98;
        // 98 + 5 would be 103, but the position stops at 100.
        player.advance(5);
        assertEquals(100, player.position);
        assertNotNull(game.tileSelector);
    }
}
