package CalmeVo.Screens;

import CalmeVo.Scene;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * A group shown on the scene's stage. onShow runs when it shows; when it hides, onHide runs and
 * then hideDone, once it is off the stage.
 */
public class BaseScreen extends Group {
    public String name;
    public Runnable onShow, onHide, hideDone;

    public BaseScreen(String name) {
        this.name = name;
        setName(name);
    }

    public void Show() {
        // addActor puts the screen on top, drawn after and hit before what is already there.
        Scene.stage.addActor(this);
        if (onShow != null) onShow.run();
    }

    public void Hide() {
        if (onHide != null) onHide.run();
        // onHide runs while the screen is still on the stage. hideDone runs after it is off.
        remove();
        if (hideDone != null) hideDone.run();
    }

    /**
     * Runs the runnable after the delay in seconds, while the screen is on the stage.
     */
    public void Run(Runnable runnable, float delay) {
        // Actions act only while the screen is on the stage. If it is hidden first, the action
        // stays and goes on once it shows again.
        addAction(Actions.delay(delay, Actions.run(runnable)));
    }
}
