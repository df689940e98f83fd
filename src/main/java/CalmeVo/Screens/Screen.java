/*
 * Builds a screen from a copy of a stored layout, so each screen owns its own actors, and sizes
 * the screen to the scene's current world. Show puts the screen on the stage before it runs the
 * layout's show action. Hide waits for the hide action to end before the screen is removed. The
 * Find, AddClick and RunAction helpers pass straight through to the layout's group.
 */
package CalmeVo.Screens;

import CalmeVo.GUIData.GUIData;
import CalmeVo.GUIData.IAction.IAction;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.IImage;
import CalmeVo.GUIData.ILabel;
import CalmeVo.GUIData.ITable;
import CalmeVo.Scene;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * A screen built from the named layout of GUIData; a layout that is not there gives an empty
 * group. Showing runs the layout's "show" action; hiding runs its "hide" action first, when it
 * has one.
 */
public class Screen extends BaseScreen {
    public IGroup iGroup;

    public Screen(String name) {
        super(name);
        IActor layout = GUIData.i.Get(name);
        // Cloning means changes made to this screen's actors stay out of the stored layout that
        // other screens copy.
        iGroup = layout == null ? new IGroup(new Group()) : (IGroup) layout.Clone();
        setSize(Scene.width, Scene.height);
        // Only the empty fallback group is stretched; a cloned layout keeps its own size.
        if (layout == null) iGroup.GetActor().setSize(Scene.width, Scene.height);
        // With childrenOnly, touches outside the layout's actors pass through to the screens
        // underneath.
        setTouchable(Touchable.childrenOnly);
        addActor(iGroup.GetActor());
    }

    @Override
    public void Show() {
        super.Show();
        iGroup.RunAction("show");
    }

    @Override
    public void Hide() {
        IAction hide = iGroup.acList.FindIAction("hide", IAction.class);
        if (hide == null) {
            super.Hide();
            return;
        }
        // super::Hide runs as the last step of the sequence, so onHide, the removal and hideDone
        // all wait until the hide animation has finished.
        iGroup.GetActor().addAction(Actions.sequence(hide.Get(iGroup), Actions.run(super::Hide)));
    }

    public IGroup GetIGroup() {
        return iGroup;
    }

    /**
     * The group of the layout.
     */
    public Group Main() {
        return (Group) iGroup.GetActor();
    }

    public Actor FindActor(String name) {
        return iGroup.FindChild(name);
    }

    public IActor FindIActor(String name) {
        return iGroup.FindIChild(name);
    }

    public IGroup FindIGroup(String name) {
        return iGroup.FindIGroup(name);
    }

    public ILabel FindILabel(String name) {
        return iGroup.FindILabel(name);
    }

    public IImage FindIImage(String name) {
        return iGroup.FindIImage(name);
    }

    public ITable FindITable(String name) {
        return iGroup.FindITable(name);
    }

    public void AddClick(String name, Runnable runnable) {
        FindIActor(name).AddClick(runnable);
    }

    public void RunAction(String name) {
        iGroup.RunAction(name);
    }
}
