package CalmeVo.GUIData;

import CalmeVo.GDX;
import CalmeVo.GUIData.IChild.IActor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a scene2d group. The Find calls look a descendant up by name; GetIChild looks only at the
 * group's own children. A name that is not there gives null.
 */
public class IGroup extends IActor {

    public IGroup(Group group) {
        super(group);
    }

    public void AddChild(IActor child) {
        ((Group) actor).addActor(child.GetActor());
    }

    public List<IActor> GetChildren() {
        List<IActor> children = new ArrayList<>();
        for (Actor child : ((Group) actor).getChildren()) {
            IActor iActor = GetIActor(child);
            if (iActor != null) children.add(iActor);
        }
        return children;
    }

    /**
     * The names of the group's own children, in drawing order.
     */
    public List<String> GetChildName() {
        List<String> names = new ArrayList<>();
        for (Actor child : ((Group) actor).getChildren()) names.add(child.getName());
        return names;
    }

    /**
     * The name of the layout entry this group stands for, or null.
     */
    public String connect;

    public void SetConnect(String connect) {
        this.connect = connect;
    }

    /**
     * Makes this wrapper wrap the given group instead: the group takes the wrapped group's size,
     * place and children.
     */
    public void SetActor(Actor group) {
        Group old = (Group) actor;
        group.setBounds(old.getX(), old.getY(), old.getWidth(), old.getHeight());
        group.setName(old.getName());
        for (Actor child : old.getChildren().toArray(Actor.class)) ((Group) group).addActor(child);
        actor = group;
        group.setUserObject(this);
    }

    /**
     * Runs the callback for each of the group's own children.
     */
    public void ForEach(GDX.Runnable<IActor> runnable) {
        for (IActor child : GetChildren()) runnable.Run(child);
    }

    /**
     * Runs the callback for each of the group's own children, which are groups.
     */
    public void ForIChild(GDX.Runnable<IGroup> runnable) {
        for (IActor child : GetChildren()) runnable.Run((IGroup) child);
    }

    public Actor FindChild(String name) {
        return ((Group) actor).findActor(name);
    }

    public IActor FindIChild(String name) {
        return GetIActor(FindChild(name));
    }

    public IGroup FindIGroup(String name) {
        return (IGroup) FindIChild(name);
    }

    public IImage FindIImage(String name) {
        return (IImage) FindIChild(name);
    }

    public ILabel FindILabel(String name) {
        return (ILabel) FindIChild(name);
    }

    public ITable FindITable(String name) {
        return (ITable) FindIChild(name);
    }

    /**
     * The group's own child at that index, in drawing order.
     */
    public IActor GetIChild(int index) {
        return GetChildren().get(index);
    }

    public IActor GetIChild(String name) {
        for (IActor child : GetChildren()) {
            if (name.equals(child.GetActor().getName())) return child;
        }
        return null;
    }

    /**
     * The group's own child of that name, or null.
     */
    public Actor GetChild(String name) {
        for (Actor child : ((Group) actor).getChildren()) {
            if (name.equals(child.getName())) return child;
        }
        return null;
    }

    /**
     * Refreshes the group and everything in it.
     */
    public void RefreshContent() {
        Refresh();
        for (IActor child : GetChildren()) {
            if (child instanceof IGroup) ((IGroup) child).RefreshContent();
            else child.Refresh();
        }
    }

    /**
     * Shows the texts of everything in the group in the current language.
     */
    @Override
    public void RefreshLanguage() {
        for (IActor child : GetChildren()) child.RefreshLanguage();
    }

    @Override
    public IChild Clone() {
        IGroup clone = (IGroup) super.Clone();
        for (IActor child : GetChildren()) clone.AddChild((IActor) child.Clone());
        return clone;
    }

    @Override
    protected IActor NewIActor(Actor actor) {
        return new IGroup((Group) actor);
    }
}
