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
    public IActor prefab;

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
        if (prefab == null) prefab = GetChildren().get(0);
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
     * Fills the table with a copy of its first row for each item and hands each item with its
     * row to the callback.
     */
    @SuppressWarnings("unchecked")
    public <T, A extends IActor> void CloneChild(List<T> items, GDX.Runnable2<T, A> callback) {
        if (prefab == null) prefab = GetChildren().get(0);
        ((Table) actor).clearChildren();
        for (T item : items) {
            A row = (A) prefab.Clone();
            AddChild(row);
            callback.Run(item, row);
        }
    }

    /**
     * As above, handing the callback each item's index too.
     */
    @SuppressWarnings("unchecked")
    public <T, A extends IActor> void CloneChild(List<T> items, GDX.Runnable3<Integer, T, A> callback) {
        if (prefab == null) prefab = GetChildren().get(0);
        ((Table) actor).clearChildren();
        for (int i = 0; i < items.size(); i++) {
            A row = (A) prefab.Clone();
            AddChild(row);
            callback.Run(i, items.get(i), row);
        }
    }

    /**
     * Lays the table out again with these actors, side by side in their order.
     */
    public void RefreshChildren(List<Actor> children) {
        Table table = (Table) actor;
        table.clearChildren();
        for (Actor child : children) table.add(child);
        table.layout();
    }

    @Override
    protected IActor NewIActor(Actor actor) {
        return new ITable((Table) actor);
    }
}
