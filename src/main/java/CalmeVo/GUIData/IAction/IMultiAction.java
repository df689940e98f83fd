package CalmeVo.GUIData.IAction;

import CalmeVo.GDX;
import CalmeVo.GUIData.IChild.IActor;

import java.util.List;

/**
 * An action made of other actions.
 */
public abstract class IMultiAction extends IAction {
    public abstract void Add(IAction iAction);

    public abstract List<IAction> GetAll();

    public abstract void Move(int delta, IAction iAction);

    public abstract void Remove(IAction iAction);

    public IAction Get(String name) {
        // Any type matches, the first one found depth first.
        return FindIAction(name);
    }

    public IAction FindIAction(String name) {
        return FindIAction(name, IAction.class);
    }

    /**
     * The action group of that name among the children and their children, or null.
     */
    public IMultiAction GetIMulti(String name) {
        return FindIAction(name, IMultiAction.class);
    }

    /**
     * Makes the run action of that name (among the children and their children) call the runnable.
     */
    public void SetIRun(String name, GDX.Runnable<IActor> runnable) {
        // When no run action of that name exists, the null result throws NullPointerException.
        FindIAction(name, IRunAction.class).runnable = runnable;
    }

    /**
     * The first action of that name and type among the children and their children, or null.
     */
    public <T extends IAction> T FindIAction(String name, Class<T> type) {
        for (IAction iAction : GetAll()) {
            // Depth first: a child matches before its own children, and an earlier child's subtree
            // before later siblings.
            if (iAction.name.equals(name) && type.isInstance(iAction)) return type.cast(iAction);
            // A group is searched inside even when its own name matched but its type did not.
            if (iAction instanceof IMultiAction) {
                T found = ((IMultiAction) iAction).FindIAction(name, type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
