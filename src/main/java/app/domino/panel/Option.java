/*
 * Wraps one IActor as a clickable option that records its starting position and keeps its original
 * click. enableWithClick swaps in a new click that runs onClickAction first. resetClick turns the
 * option off and restores the original click. moveHome reparents the actor before playing goHome.
 */
package app.domino.panel;

import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.Scene;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class Option {

    public IActor actor;
    /**
     * Must be set before a click added by enableWithClick fires, since runThenAction calls it
     * first.
     */
    public Runnable onClickAction;
    public IActor homeActor;
    public Runnable clickRunnable; // lưu click gốc

    public Option(IActor actor, Runnable runAction) {
        this.actor = actor;
        // The starting x and y are stored as actor params.
        actor.SetParam("x", actor.GetActor().getX());
        actor.SetParam("y", actor.GetActor().getY());
        actor.SetRunnable("goRoom", Option::onGoRoom);
        clickRunnable = runAction;
        actor.AddClick(clickRunnable);
    }

    private void runThenAction(Runnable act) {
        onClickAction.run();
        act.run();
    }

    public static void onGoRoom(IActor actor) {

    }

    public void addAction(Action action) {
        actor.GetActor().addAction(action);
    }

    public void moveHome(Group gSelected) {
        // Reparenting with the transform kept leaves the actor in place on screen before goHome
        // animates it.
        Scene.AddActorKeepTransform(actor.GetActor(), gSelected);
        actor.RunAction("goHome");
    }

    public void disable() {
        actor.RunAction("off");
        actor.GetActor().setTouchable(Touchable.disabled);
    }

    /**
     * disable leaves the actor untouchable, so the restored click fires only after something makes
     * it touchable again.
     */
    public void resetClick() {
        disable();
        actor.GetActor().clearListeners();
        actor.AddClick(clickRunnable); // restore click gốc
    }

    // chạy 1 animation lên view
    public void runAnimation(String name) {
        actor.RunAction(name);
    }

    /**
     * Clearing listeners also removes the original click; resetClick puts it back.
     */
    public void enableWithClick(Runnable onClick) {
        actor.GetActor().clearListeners(); // bỏ click cũ của Option
        actor.RunAction("on");
        actor.AddClick(() -> runThenAction(onClick)); // setClick mới
    }

    public void enableAndReset() {
        disable();
        actor.RunAction("gameon");
        actor.RunAction("reset");
    }
}
