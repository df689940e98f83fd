/*
 * Exercises Screen and LanguagePopup on the static scene stage, with each step run on the game
 * thread and time advanced through act. The first test checks a delayed Hide and that a layout's
 * "hide" action plays out before the screen leaves, with onShow, onHide and hideDone firing in
 * order. The second builds a "Language" layout whose locale items record their check and uncheck
 * actions, then taps through the stage as a user would. Layouts put into GUIData are removed
 * again.
 */
package screens;

import CalmeVo.GUIData.GUIData;
import CalmeVo.GUIData.IAction.IRunAction;
import CalmeVo.GUIData.IAction.IScale;
import CalmeVo.GUIData.IAction.ISequence;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.ILabel;
import CalmeVo.GUIData.ITable;
import CalmeVo.Scene;
import CalmeVo.Screens.Screen;
import CalmeVo.Translate;

import Extend.GLocale;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.jalnetor.TestGame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static platform.Layouts.act;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The older build's screens on the scene's own stage, in the test window.
 */
public class ScreensTest {
    private static void scene() throws Exception {
        TestGame.run(() -> {
            if (Scene.stage == null) new Scene(1080, 1920, stage -> { });
            Scene.stage.clear();
        });
    }

    /**
     * Taps like a real touch: the actor's centre goes to stage and then screen coordinates,
     * because Stage.touchDown and touchUp take screen coordinates and hit-test from there, so the
     * actor needs a size and a place on the stage.
     */
    private static void tap(Actor actor) throws Exception {
        TestGame.run(() -> {
            Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2f, actor.getHeight() / 2f));
            Scene.stage.stageToScreenCoordinates(point);
            Scene.stage.touchDown((int) point.x, (int) point.y, 0, 0);
            Scene.stage.touchUp((int) point.x, (int) point.y, 0, 0);
        });
    }

    /**
     * Named, sized groups, so that screens can find them by name and taps can hit them.
     */
    private static IGroup group(String name, float width, float height) {
        Group group = new Group();
        group.setName(name);
        group.setSize(width, height);
        return new IGroup(group);
    }

    @Test
    public void theSplashHidesAfterFourSecondsAndThenRunsHideDone() throws Exception {
        scene();
        List<String> calls = new ArrayList<>();
        Screen splash = TestGame.call(() -> {
            // As ads2.MainGame shows its splash; "Flash" has no layout here, so it is an empty group.
            Screen screen = new Screen("Flash");
            screen.onShow = () -> calls.add("shown");
            screen.hideDone = () -> calls.add("hideDone");
            screen.Show();
            // Hide is scheduled four seconds out; acting 3.9 seconds and then 0.2 more lands on
            // either side of it.
            screen.Run(screen::Hide, 4);
            return screen;
        });
        // No layout is registered under "Flash", so the screen's group has no children.
        assertEquals(0, splash.GetIGroup().GetChildren().size());
        act(3.9f);
        assertEquals(List.of("shown"), calls);
        assertTrue(splash.hasParent());
        act(0.2f);
        assertEquals(List.of("shown", "hideDone"), calls);
        assertFalse(splash.hasParent());

        // A layout with a "hide" action finishes it before the screen leaves.
        IGroup layout = group("Loading", 1080, 1920);
        ISequence hide = new ISequence();
        hide.name = "hide";
        IScale shrink = new IScale();
        shrink.Set(0);
        // Scaling to 0 over 0.5 seconds means the screen is still attached at 0.3 seconds and gone
        // by 0.6.
        shrink.duration = 0.5f;
        hide.Add(shrink);
        layout.acList.Add(hide);
        GUIData.i.layouts.put("Loading", layout);
        Screen loading = TestGame.call(() -> {
            Screen screen = new Screen("Loading");
            screen.Show();
            // onHide fires as Hide starts, and hideDone only after the hide action ends, as the
            // order in calls shows.
            screen.onHide = () -> calls.add("onHide");
            screen.hideDone = () -> calls.add("loaded");
            screen.Hide();
            return screen;
        });
        act(0.3f);
        assertTrue(loading.hasParent());
        act(0.3f);
        assertFalse(loading.hasParent());
        assertEquals(0f, loading.GetIGroup().GetActor().getScaleX(), 0.01f);
        assertEquals(List.of("shown", "hideDone", "onHide", "loaded"), calls);
        GUIData.i.layouts.remove("Loading");
    }

    @Test
    public void theLanguagePopupChecksOneLocaleAndSwitchesTheTexts() throws Exception {
        scene();
        // BitmapFont needs the GL context, so it is created, and later disposed, on the game
        // thread.
        BitmapFont font = TestGame.call(BitmapFont::new);
        List<String> checks = new ArrayList<>();
        try {
            IGroup layout = TestGame.call(() -> {
                IGroup root = group("Language", 1080, 1920);
                IGroup header = group("header", 1080, 200);
                header.GetActor().setY(1700);
                ILabel title = new ILabel(new Label("lang_title", new Label.LabelStyle(font, Color.WHITE)));
                title.GetActor().setName("title");
                header.AddChild(title);
                root.AddChild(header);
                Table table = new Table();
                table.setName("table");
                ITable iTable = new ITable(table);
                for (String code : new String[]{"US", "BR", "VN"}) {
                    IGroup item = group(code, 600, 150);
                    for (String state : new String[]{"check", "uncheck"}) {
                        ISequence action = new ISequence();
                        action.name = state;
                        IRunAction record = new IRunAction();
                        // Each state action records its state and the item's name, so the list
                        // shows which item was checked or unchecked and in what order.
                        record.runnable = a -> checks.add(state + " " + a.GetActor().getName());
                        action.Add(record);
                        item.acList.Add(action);
                    }
                    iTable.AddChild(item);
                }
                table.setPosition(240, 600);
                // Packing lays out the three items, so they get positions inside the table for the
                // stage taps to hit.
                table.pack();
                root.AddChild(iTable);
                IActor close = new IActor(new Actor());
                close.GetActor().setName("btClose");
                close.GetActor().setBounds(900, 1500, 120, 120);
                root.AddChild(close);
                return root;
            });
            GUIData.i.layouts.put("Language", layout);
            new Translate();
            // Three locales are known and pt_BR is in use, so BR is the item the popup checks when
            // it opens.
            new GLocale(new String[]{"en_US", "pt_BR", "vi_VN"}, new String[]{}, "pt_BR");

            LanguagePopup popup = TestGame.call(() -> {
                LanguagePopup p = new LanguagePopup();
                p.Show();
                return p;
            });
            // One frame lets the queued check and uncheck actions run before the list is read.
            act(TestGame.FRAME);
            // Each locale is unchecked as it is bound, and the one in use is checked.
            assertEquals(List.of("uncheck US", "uncheck BR", "check BR", "uncheck VN"), checks);
            checks.clear();

            tap(popup.FindActor("VN"));
            act(TestGame.FRAME);
            // Switching to VN unchecks the previous locale before checking the new one, and the
            // title text becomes the vi_VN translation.
            assertEquals(List.of("uncheck BR", "check VN"), checks);
            assertEquals("vi_VN", Translate.i.code);
            assertEquals("Ng\u00f4n ng\u1eef", popup.FindILabel("title").GetText());

            // The locale already in use is not set again.
            checks.clear();
            tap(popup.FindActor("VN"));
            act(TestGame.FRAME);
            assertTrue(checks.isEmpty());

            List<String> hidden = new ArrayList<>();
            popup.onHide = () -> hidden.add("closed");
            // The close tap hides the popup at once: onHide has run and the popup is off the stage
            // with no frame acted.
            tap(popup.FindActor("btClose"));
            assertEquals(List.of("closed"), hidden);
            assertFalse(popup.hasParent());
            // FindActor gives null for a name the layout does not hold.
            assertNull(popup.FindActor("missing"));
        } finally {
            // The layout is removed and the font disposed even when an assertion fails.
            GUIData.i.layouts.remove("Language");
            TestGame.run(font::dispose);
        }
    }
}
