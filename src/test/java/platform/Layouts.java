package platform;

import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Scene;
import CalmeVo.Screens.Screen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalnetor.TestGame;

/**
 * The steps the older build's tests share: hand-built stand-ins for the layouts that are not in
 * the tree, clicks on their actors, and time on the scene's stage, run on the game's thread.
 */
public final class Layouts {
    /**
     * Holds static helpers only and is never instantiated.
     */
    private Layouts() {
    }

    /**
     * Names the child and adds it under the parent, when there is one.
     */
    public static <T extends IActor> T add(IGroup parent, String name, T child) {
        // The name is set even with no parent, so Find* lookups work once the child is added.
        child.GetActor().setName(name);
        if (parent != null) parent.AddChild(child);
        return child;
    }

    public static IGroup group(IGroup parent, String name) {
        return add(parent, name, new IGroup(new Group()));
    }

    /**
     * Calls clicked directly on each ClickListener, on the game thread. No hit test or
     * touchability check is involved, and other listeners are skipped.
     */
    public static void click(Actor actor) throws Exception {
        TestGame.run(() -> {
            for (EventListener listener : actor.getListeners()) {
                if (listener instanceof ClickListener) ((ClickListener) listener).clicked(new InputEvent(), 0, 0);
            }
        });
    }

    /**
     * Steps whole frames while t < seconds, which is about seconds / FRAME steps rounded up. Float
     * accumulation can add one more step.
     */
    public static void act(float seconds) throws Exception {
        TestGame.run(() -> {
            for (float t = 0; t < seconds; t += TestGame.FRAME) Scene.stage.act(TestGame.FRAME);
        });
    }

    /**
     * The popup of that name on the scene's stage, or null.
     */
    public static Screen shown(String name) throws Exception {
        // findActor searches the whole tree by name. The cast to Screen fails if a different actor
        // has that name.
        return TestGame.call(() -> Scene.stage.getRoot().findActor(name));
    }
}
