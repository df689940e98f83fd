/*
 * Screen that clones menu items into a scroll pane's table and then lays the pane out again around
 * them.
 */
package screens;

import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.IScrollPane;
import CalmeVo.Screens.Screen;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.List;

public class MenuScreen extends Screen {

    public MenuScreen() {
        super("Menu1");
    }

    public List<IGroup> cloneItems(int count) {
        //clone element
        IScrollPane scroll = (IScrollPane) FindIActor("scroll");
        List<IGroup> cloneItems = scroll.FindITable("table").CloneChild(count);

        //relayout
        Table table = (Table) scroll.FindChild("table");
        // The table now includes the clones in its preferred height; the scroll's "child" is then
        // made 950 units taller than the table, and the "logox" and "more" children are refreshed
        // to follow.
        table.setHeight(table.getPrefHeight());
        table.setY(-50);
        scroll.FindChild("child").setHeight(table.getHeight() + 500 + 450);
        scroll.FindIChild("logox").Refresh();
        scroll.FindIChild("more").RefreshPosition();
        return cloneItems;
    }


}
