package CalmeVo.GUIData;

import CalmeVo.GDX;
import CalmeVo.GUIData.IChild.IActor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a table whose children are rows.
 */
public class ITable extends IGroup {
    /**
     * The first row as the layout had it, the model of every cloned row.
     */
    public IGroup prefab;

    public ITable(Table table) {
        super(table);
    }

    @Override
    public void AddChild(IActor child) {
        ((Table) actor).add(child.GetActor()).row();
    }

    /**
     * Fills the table with count copies of its first row and returns them in order.
     */
    public List<IGroup> CloneChild(int count) {
        if (prefab == null) prefab = (IGroup) GetChildren().get(0);
        ((Table) actor).clearChildren();
        List<IGroup> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            IGroup row = (IGroup) prefab.Clone();
            AddChild(row);
            rows.add(row);
        }
        return rows;
    }

    /**
     * The table's rows.
     */
    public List<Actor> GetActors() {
        List<Actor> actors = new ArrayList<>();
        for (Actor row : ((Table) actor).getChildren()) actors.add(row);
        return actors;
    }

    /**
     * Puts the rows back as the layout has them.
     */
    public void RefreshChildren(List<Actor> rows) {
        for (Actor row : rows) {
            IActor iActor = GetIActor(row);
            if (iActor instanceof IGroup) ((IGroup) iActor).RefreshContent();
            else if (iActor != null) iActor.Refresh();
        }
    }

    /**
     * Fills the table with one copy of its first row per item and hands the callback each item
     * with its row.
     */
    @SuppressWarnings("unchecked")
    public <T, A extends IActor> void CloneChild(List<T> items, GDX.Runnable2<T, A> runnable) {
        List<IGroup> rows = CloneChild(items.size());
        for (int i = 0; i < items.size(); i++) runnable.Run(items.get(i), (A) rows.get(i));
    }

    /**
     * Fills the table with one copy of its first row per item and hands each row to the callback
     * with its index and item.
     */
    public <T> void CloneChild(List<T> items, GDX.Runnable3<Integer, T, IGroup> runnable) {
        List<IGroup> rows = CloneChild(items.size());
        for (int i = 0; i < items.size(); i++) runnable.Run(i, items.get(i), rows.get(i));
    }

    @Override
    protected IActor NewIActor(Actor actor) {
        return new ITable((Table) actor);
    }
}
