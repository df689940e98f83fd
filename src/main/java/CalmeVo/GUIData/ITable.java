package CalmeVo.GUIData;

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

    @Override
    protected IActor NewIActor(Actor actor) {
        return new ITable((Table) actor);
    }
}
