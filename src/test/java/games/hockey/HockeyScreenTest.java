/*
 * Drives an air hockey screen on the game thread: the test registers hand-built "Game" and
 * "GameOver" layouts in GUIData, builds a HockeyScreen over them, gives the table and a striker
 * box2d bodies, then fires named run actions and raw input at the striker's listener. Platform
 * calls all land in one list, so the test can check that building the screen logs nothing and that
 * the replay logs only "replay". The layouts, the platform api and the font are shared static or
 * native state, so the finally block resets them whatever fails.
 */
package games.hockey;

import CalmeVo.GUIData.GUIData;
import CalmeVo.GUIData.IAction.IRunAction;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.ILabel;
import CalmeVo.Scene;

import Extend.Box2d.GBox2d;
import Extend.Box2d.IBody;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnetor.TestGame;

import org.junit.Test;

import platform.DeviceSettings;
import platform.RecordingPlatformApi;

import java.util.ArrayList;
import java.util.List;

import static platform.Layouts.add;
import static platform.Layouts.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Air hockey (older build) on a stand-in of its "Game" layout with real box2d bodies: a striker
 * is dragged by a mouse joint, a goal scores for the other player and the replay puts the
 * actors back.
 */
public class HockeyScreenTest {
    /**
     * Gives the actor a circle body of radius 0.5 and density 1 in the shared world, stored as its
     * "body" component; that is how the joint assertion below reaches it through
     * GetComponent(IBody.class). The shape is disposed once the fixture has been made from it.
     */
    private static Body body(IActor actor, BodyDef.BodyType type, float x, float y) {
        BodyDef def = new BodyDef();
        def.type = type;
        def.position.set(x, y);
        Body body = GBox2d.world.createBody(def);
        CircleShape shape = new CircleShape();
        shape.setRadius(0.5f);
        body.createFixture(shape, 1);
        shape.dispose();
        IBody iBody = new IBody();
        iBody.body = body;
        actor.AddComponent("body", iBody);
        return body;
    }

    /**
     * Runs a run action that carries only a name against the actor on the game thread; the test
     * uses it to fire hooks such as newStriker1 and goal1Hit.
     */
    private static void run(String name, IActor actor) throws Exception {
        IRunAction action = new IRunAction();
        action.name = name;
        TestGame.run(() -> action.Run(actor));
    }

    @Test
    public void aDraggedStrikerFollowsThePointerAndAGoalScoresForTheOtherPlayer() throws Exception {
        List<String> events = new ArrayList<>();
        DeviceSettings.api = new RecordingPlatformApi(events);
        BitmapFont font = TestGame.call(BitmapFont::new);
        try {
            HockeyScreen game = TestGame.call(() -> {
                // The stage is static and made once for the whole run; clearing it drops actors
                // that an earlier test left on it.
                if (Scene.stage == null) new Scene(1080, 1920, stage -> { });
                Scene.stage.clear();
                IGroup layout = new IGroup(new Group());
                for (String name : new String[] {"btBack", "btHelp", "bg", "trail", "ball", "striker1", "striker2"}) {
                    add(layout, name, new IActor(new Actor()));
                }
                for (int player = 1; player <= 2; player++) {
                    IGroup gr = add(layout, "gr" + player, new IGroup(new Group()));
                    add(gr, "lbNum", new ILabel(new Label("0", new Label.LabelStyle(font, Color.WHITE))));
                }
                GUIData.i.layouts.put("Game", layout);
                IGroup over = new IGroup(new Group());
                for (String name : new String[] {"btReplay", "btRate", "line1", "line2"}) add(over, name, new IGroup(new Group()));
                GUIData.i.layouts.put("GameOver", over);
                return new HockeyScreen(() -> { });
            });
            assertEquals(List.of(), events);

            // The table's edge is the joint's fixed body; the striker is a puck in the world.
            IActor striker = game.scene.FindIActor("striker1");
            Body striker1 = TestGame.call(() -> {
                body(game.scene.FindIActor("bg"), BodyDef.BodyType.StaticBody, 0, 0);
                return body(striker, BodyDef.BodyType.DynamicBody, 2, 2);
            });
            run("newStriker1", striker);
            InputListener drag = null;
            // Keeps the last listener on the striker, relying on the drag handler added by
            // newStriker1 being last; any other listener type there would fail the cast.
            for (EventListener listener : striker.GetActor().getListeners()) drag = (InputListener) listener;
            InputListener handler = drag;
            TestGame.run(() -> {
                // The touch-down at 200,200 sits on the body's start at 2,2, and it must return
                // true for the grab to begin.
                assertTrue(handler.touchDown(new InputEvent(), 200, 200, 0, 0));
                // Another finger does not move it.
                handler.touchDragged(new InputEvent(), 900, 900, 1);
                handler.touchDragged(new InputEvent(), 600, 200, 0);
                for (int i = 0; i < 30; i++) Scene.stage.act(TestGame.FRAME);
            });
            // Pointer 600,200 against the start 200,200 on a body at 2,2 gives the expected 6 and
            // 2; the 0.3 tolerance allows for the joint still settling after 30 frames.
            assertEquals(6, striker1.getPosition().x, 0.3f);
            assertEquals(2, striker1.getPosition().y, 0.3f);
            TestGame.run(() -> handler.touchUp(new InputEvent(), 600, 200, 0, 0));
            // Releasing pointer 0 must destroy the mouse joint, leaving the striker's body with no
            // joints.
            assertEquals(0, striker.GetComponent(IBody.class).GetBody().getJointList().size);

            // A ball in goal 1 is a point for player 2; the result shows after a moment.
            TestGame.run(() -> game.scene.FindActor("ball").setPosition(300, 40));
            run("goal1Hit", game.scene.FindIActor("ball"));
            assertEquals("1", game.scene.FindIGroup("gr2").FindILabel("lbNum").GetText());
            assertEquals("0", game.scene.FindIGroup("gr1").FindILabel("lbNum").GetText());
            // Right after the goal the popup is not yet on the stage; it appears within the 15
            // frames below.
            assertNull(TestGame.call(() -> Scene.stage.getRoot().findActor("GameOver")));
            TestGame.run(() -> { for (int i = 0; i < 15; i++) Scene.stage.act(TestGame.FRAME); });
            Actor popup = TestGame.call(() -> Scene.stage.getRoot().findActor("GameOver"));
            assertNotNull(popup);

            // The replay closes the result and puts the ball back where the layout has it.
            click(((CalmeVo.Screens.Screen) popup).FindActor("btReplay"));
            assertFalse(popup.hasParent());
            // The layout never moved the ball actor, so its layout x is 0, which undoes the 300
            // set before the goal.
            assertEquals(0, game.scene.FindActor("ball").getX(), 0.01f);
            // RecordingPlatformApi records the full-screen ad call as "replay", so this is the
            // only event the whole flow produced.
            assertEquals(List.of("replay"), events);
            run("goal2Hit", game.scene.FindIActor("ball"));
            // goal2Hit scores for player 1, mirroring goal1Hit above.
            assertEquals("1", game.scene.FindIGroup("gr1").FindILabel("lbNum").GetText());
        } finally {
            // Removing both layouts and the api keeps later tests in the same run from seeing
            // them; the font is native and is disposed on the game thread.
            GUIData.i.layouts.remove("Game");
            GUIData.i.layouts.remove("GameOver");
            DeviceSettings.api = null;
            TestGame.run(font::dispose);
        }
    }
}
