/*
 * Plays SelvedorScreen on a "Game" layout and a "GameOver" popup built in code, which are
 * registered in GUIData before the screen is constructed. A RecordingPlatformApi collects platform
 * events. The test rolls, lets the dice settle, pops every bubble opened on line A, then sets line
 * B's count and the dice by hand to force a win and presses replay. The layouts and the api are
 * removed in finally, so later tests don't find them.
 */
package app.selvedor;

import CalmeVo.GUIData.GUIData;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Scene;

import Extend.Frame.IAnim;
import Extend.Frame.IFrame;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalnetor.TestGame;

import org.junit.Test;

import platform.DeviceSettings;
import platform.RecordingPlatformApi;

import java.util.ArrayList;
import java.util.List;

import static platform.Layouts.act;
import static platform.Layouts.add;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Selvedor (older build) on a stand-in of its "Game" layout: a roll opens bubbles on the
 * player's track, popping them passes the turn, the last side bubble wins and the replay starts
 * over.
 */
public class SelvedorScreenTest {
    /**
     * Calls clicked on each ClickListener of the actor directly, inside TestGame.run, with no hit
     * testing or touch position.
     */
    private static void click(IActor actor) throws Exception {
        TestGame.run(() -> {
            for (EventListener listener : actor.GetActor().getListeners()) {
                if (listener instanceof ClickListener) ((ClickListener) listener).clicked(new InputEvent(), 0, 0);
            }
        });
    }

    @Test
    public void aRollOpensBubblesAndTheLastSideBubbleWins() throws Exception {
        List<String> events = new ArrayList<>();
        DeviceSettings.api = new RecordingPlatformApi(events);
        try {
            SelvedorScreen game = TestGame.call(() -> {
                if (Scene.stage == null) new Scene(1080, 1920, stage -> { });
                Scene.stage.clear();
                IGroup layout = new IGroup(new Group());
                for (String name : new String[] {"btBack", "btHelp", "btRoll"}) add(layout, name, new IActor(new Actor()));
                add(layout, "mid", new IGroup(new Group()));
                IGroup board = add(layout, "board", new IGroup(new Group()));
                for (String name : new String[] {"dice1", "dice2"}) add(board, name, new IFrame(new Image())).iAniMap.put("idle", new IAnim());
                for (String name : new String[] {"linea", "lineb"}) {
                    IGroup line = add(board, name, new IGroup(new Group()));
                    // Each track gets 53 bubble actors, b0 to b52.
                    for (int i = 0; i < 53; i++) add(line, "b" + i, new IActor(new Actor()));
                }
                GUIData.i.layouts.put("Game", layout);
                IGroup over = new IGroup(new Group());
                for (String name : new String[] {"btReplay", "btRate", "line1", "line2"}) add(over, name, new IGroup(new Group()));
                GUIData.i.layouts.put("GameOver", over);
                return new SelvedorScreen(() -> { });
            });
            assertEquals(List.of(), events);
            // The roll button becomes visible only after this intro time has passed.
            act(2.1f);
            assertTrue(game.transition.FindActor("btRoll").isVisible());

            click(game.transition.FindIActor("btRoll"));
            // The button hides while a roll is in progress.
            assertFalse(game.transition.FindActor("btRoll").isVisible());
            act(2.1f);
            int sum = game.dice1 + game.dice2;
            // The number of opened bubbles on line A equals the dice sum.
            assertEquals(sum, game.lineA.count);
            assertEquals(sum, game.lineA.opened.size());
            // Iterates over a copy, so the loop is unaffected if clicks change the opened list.
            for (IActor bubble : new ArrayList<>(game.lineA.opened)) click(bubble);
            assertEquals(2, game.turn);

            // Player 2 has one side bubble left; a 3 opens it and popping it wins.
            game.lineB.count = 52;
            game.dice1 = 3;
            game.dice2 = 5;
            // 8 is the 3 + 5 just set on the dice.
            TestGame.run(() -> game.advanceLines(8));
            click(game.lineB.opened.get(0));
            // The result popup is found by name among the stage's actors.
            Actor popup = TestGame.call(() -> Scene.stage.getRoot().findActor("GameOver"));
            assertNotNull(popup);

            click(((CalmeVo.Screens.Screen) popup).FindIActor("btReplay"));
            assertEquals(1, game.turn);
            assertEquals(0, game.lineB.count);
            // Replay resets the turn to 1 and line B's count to 0, and records a single "replay"
            // event.
            assertEquals(List.of("replay"), events);
        } finally {
            GUIData.i.layouts.remove("Game");
            GUIData.i.layouts.remove("GameOver");
            DeviceSettings.api = null;
        }
    }
}
