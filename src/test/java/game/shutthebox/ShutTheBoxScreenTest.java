/*
 * Builds the "Game" layout that ShutTheBoxScreen looks up: back, help and roll actors, a mid
 * group, and a board with two dice frames and a num table of groups i1 to i9. open registers the
 * layout and creates the screen inside TestGame.call, and each test removes the layout in finally.
 * The tests call findCombos directly, then startSelection and number clicks, reading which groups
 * are touchable and what shutNumbers holds.
 */
package game.shutthebox;

import CalmeVo.GUIData.GUIData;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.ITable;
import CalmeVo.Scene;

import Extend.Frame.IAnim;
import Extend.Frame.IFrame;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalnetor.TestGame;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static platform.Layouts.add;
import static platform.Layouts.group;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Shut the box (older build) on a stand-in of its "Game" layout: the numbers that can make up the
 * dice's sum light up, and a pick closes its only partner itself.
 */
public class ShutTheBoxScreenTest {
    private static void die(IGroup board, String name) {
        IFrame die = add(board, name, new IFrame(new Image()));
        // An empty animation under "idle" gives each die frame something to find under that key.
        die.iAniMap.put("idle", new IAnim());
    }

    private static void click(IActor actor) {
        // Calls clicked on each ClickListener directly with an empty event, skipping hit testing.
        for (EventListener listener : actor.GetActor().getListeners()) {
            if (listener instanceof ClickListener) ((ClickListener) listener).clicked(new InputEvent(), 0, 0);
        }
    }

    private static boolean lit(ShutTheBoxScreen game, int number) {
        Actor actor = game.stage.FindIGroup("num").FindChild("i" + number);
        return actor.getTouchable() == Touchable.enabled;
    }

    private static IGroup layout() {
        IGroup layout = new IGroup(new Group());
        for (String name : new String[] {"btBack", "btHelp", "btRoll"}) add(layout, name, new IActor(new Actor()));
        group(layout, "mid");
        IGroup board = group(layout, "board");
        die(board, "dice1");
        die(board, "dice2");
        ITable num = add(board, "num", new ITable(new Table()));
        for (int i = 1; i <= 9; i++) group(num, "i" + i);
        return layout;
    }

    private static ShutTheBoxScreen open() throws Exception {
        return TestGame.call(() -> {
            // The Scene is made once at 1080 by 1920. Clearing the stage drops actors left over
            // from an earlier test.
            if (Scene.stage == null) new Scene(1080, 1920, stage -> { });
            Scene.stage.clear();
            // Tables need the files of the running game.
            GUIData.i.layouts.put("Game", layout());
            return new ShutTheBoxScreen(() -> { });
        });
    }

    @Test
    public void theNumbersThatMakeUpTheSumLightUpAndAnOnlyPartnerClosesItself() throws Exception {
        try {
            ShutTheBoxScreen game = open();
            List<Integer> all = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9);
            // 2 + 3 = 5 comes back as the combo. Null means no combo is found for the arguments
            // given.
            assertEquals(Arrays.asList(2, 3), game.findCombos(2, 5, all, 2));
            assertNull(game.findCombos(2, 5, all, 1));
            assertNull(game.findCombos(8, 5, all, 3));

            TestGame.run(() -> game.startSelection(3));
            // With a sum of 3, only 1, 2 and 3 may be picked.
            for (int i = 1; i <= 9; i++) assertEquals("number " + i, i <= 3, lit(game, i));

            // 2 leaves 1, its only partner, which closes by itself; the roll comes back.
            TestGame.run(() -> click(game.stage.FindIGroup("num").FindIChild("i2")));
            // The picked number comes first, then the partner that closed by itself.
            assertEquals(Arrays.asList(2, 1), game.shutNumbers);
            assertEquals(true, game.stage.FindActor("btRoll").isVisible());
        } finally {
            GUIData.i.layouts.remove("Game");
        }
    }

    @Test
    public void aSecondPickLightsOnlyTheNumbersThatStillFitTheRest() throws Exception {
        try {
            ShutTheBoxScreen game = open();
            TestGame.run(() -> game.startSelection(10));
            // 8 is lit because 8 + 2 = 10 and 2 is still open.
            assertTrue(lit(game, 8));

            // After 1, 9 is left and 8 would need the 1 again.
            TestGame.run(() -> click(game.stage.FindIGroup("num").FindIChild("i1")));
            assertFalse(lit(game, 8));
            assertTrue(lit(game, 9));
        } finally {
            GUIData.i.layouts.remove("Game");
        }
    }
}
