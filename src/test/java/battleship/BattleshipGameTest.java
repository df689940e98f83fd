/*
 * End-to-end test of BattleshipGame against the computer, on layouts built by sea and buttons and
 * registered in GUIData.i.layouts under "Game", "Prepare", "Mode" and "GameOver". The test runs
 * through mode choice, fleet placement, firing and the game-over popup, reading state from
 * game.board and its two BoardPlayer entries. Each shot is a bot.fireAt call inside TestGame.run,
 * one cell per call. The finally block removes the layouts, clears the platform api, resets the
 * single-player flag and disposes the font.
 */
package battleship;

import CalmeVo.GUIData.GUIData;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.ILabel;
import CalmeVo.GUIData.ITable;
import CalmeVo.Scene;
import CalmeVo.Screens.Screen;
import CalmeVo.Translate;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.jalnetor.TestGame;

import game.board2.BoardPlayer;

import model.Ship;

import org.junit.Test;

import platform.DeviceSettings;
import platform.RecordingPlatformApi;

import java.util.ArrayList;
import java.util.List;

import static platform.Layouts.act;
import static platform.Layouts.add;
import static platform.Layouts.click;
import static platform.Layouts.group;
import static platform.Layouts.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Battleship (older build) on stand-ins of its layouts: against the computer the player places
 * the fleet, sinks the computer's ships and the result leads back to the mode choice.
 */
public class BattleshipGameTest {
    /**
     * Static so sea can build its label; assigned before any layout is built.
     */
    private static BitmapFont font;

    /**
     * A sea of 60-wide cells, its marks layer, the ship images (group shipN holds those of
     * length N+1) and the name label.
     */
    private static void sea(IGroup parent, String name) {
        IGroup sea = group(parent, name);
        ITable table = add(sea, "table", new ITable(new Table()));
        // The table holds 100 cells, each 60 by 60.
        for (int i = 0; i < 100; i++) {
            IActor cell = new IActor(new Image());
            cell.GetActor().setSize(60, 60);
            table.AddChild(cell);
        }
        group(sea, "front");
        // ship0 gets four images and ship3 one, so with lengths N+1 the fleet is four ships of
        // length 1 down to one of length 4.
        int[] counts = {4, 3, 2, 1};
        for (int id = 0; id < 4; id++) {
            IGroup ships = group(sea, "ship" + id);
            for (int i = 0; i < counts[id]; i++) add(ships, "s" + i, new IActor(new Image()));
        }
        add(sea, "lb", new ILabel(new Label("", new Label.LabelStyle(font, Color.WHITE))));
    }

    /**
     * Each name becomes an empty IGroup, standing for a button or a text line.
     */
    private static IGroup buttons(String... names) {
        IGroup layout = new IGroup(new Group());
        for (String name : names) add(layout, name, new IGroup(new Group()));
        return layout;
    }

    @Test
    public void thePlayerPlacesTheFleetAndSinksTheComputersShips() throws Exception {
        List<String> events = new ArrayList<>();
        DeviceSettings.api = new RecordingPlatformApi(events);
        font = TestGame.call(BitmapFont::new);
        new Translate();
        try {
            BattleshipGame game = TestGame.call(() -> {
                // A Scene is created only when none exists; later runs reuse it and clear its
                // stage.
                if (Scene.stage == null) new Scene(1080, 1920, stage -> { });
                Scene.stage.clear();
                IGroup layout = buttons("btBack", "btHelp");
                IGroup board = group(layout, "board");
                sea(board, "gr1");
                sea(board, "gr2");
                group(board, "arrow");
                GUIData.i.layouts.put("Game", layout);
                IGroup prepare = buttons("btClose", "btAuto", "btSwap", "btNext");
                sea(prepare, "board");
                GUIData.i.layouts.put("Prepare", prepare);
                GUIData.i.layouts.put("Mode", buttons("btCom", "btMulti"));
                GUIData.i.layouts.put("GameOver", buttons("btReplay", "btRate", "line1", "line2"));
                // All four layouts are registered before the game is constructed inside the same
                // call.
                return new BattleshipGame(() -> { });
            });
            click(shown("Mode").FindActor("btCom"));
            // The computer mode sets singlePlayer and records no platform events.
            assertTrue(DeviceSettings.instance.singlePlayer);
            assertEquals(List.of(), events);

            // Next waits for every ship; the automatic placement puts them all down.
            Screen prepare = shown("Prepare");
            // While ships are still unplaced, Next leaves Prepare on screen; after btAuto places
            // them, Next closes it.
            click(prepare.FindActor("btNext"));
            assertTrue(prepare.hasParent());
            click(prepare.FindActor("btAuto"));
            click(prepare.FindActor("btNext"));
            assertFalse(prepare.hasParent());

            // The player's ships show; the computer's do not, and its sea takes the shots.
            BoardPlayer player = game.board.players.get(0), bot = game.board.players.get(1);
            assertTrue(player.shipActors.values().iterator().next().GetActor().isVisible());
            assertFalse(bot.shipActors.values().iterator().next().GetActor().isVisible());
            assertEquals(Touchable.enabled, bot.view.group.GetActor().getTouchable());
            // Before any shot, all 100 cells of the computer's sea are open targets.
            assertEquals(100, bot.targets.size());

            // A hit keeps the turn; sinking a ship marks the sea around it as misses.
            Ship first = bot.board.ships.get(0);
            // Firing at each cell of the first ship sinks it and leaves game.board.turn at 1.
            for (Vector2 cell : first.cells()) TestGame.run(() -> bot.fireAt(cell));
            assertEquals(List.of(first), bot.sunkShips);
            assertEquals(1, game.board.turn);
            List<Vector2> around = new ArrayList<>();
            // Only neighbours inside the board are collected, and none of them may remain among
            // the targets.
            first.forEachAround(cell -> { if (bot.board.contains(cell)) around.add(cell); });
            for (Vector2 cell : around) assertFalse(bot.targets.contains(cell));

            // Every cell of every ship is fired at, including those of the ship already sunk.
            for (Ship ship : bot.board.ships) {
                for (Vector2 cell : ship.cells()) TestGame.run(() -> bot.fireAt(cell));
            }
            assertNull(shown("GameOver"));
            // GameOver is not shown right after the last shot, only after an act of 0.7 s.
            act(0.7f);
            Screen result = shown("GameOver");
            assertNotNull(result);
            // Replay closes the result and shows the Mode choice again.
            click(result.FindActor("btReplay"));
            assertFalse(result.hasParent());
            assertNotNull(shown("Mode"));
        } finally {
            GUIData.i.layouts.remove("Game");
            GUIData.i.layouts.remove("Prepare");
            GUIData.i.layouts.remove("Mode");
            GUIData.i.layouts.remove("GameOver");
            DeviceSettings.api = null;
            // The single-player flag is set back to false, along with the other cleanup, even when
            // an assert fails.
            DeviceSettings.instance.setSinglePlayer(false);
            TestGame.run(font::dispose);
        }
    }
}
