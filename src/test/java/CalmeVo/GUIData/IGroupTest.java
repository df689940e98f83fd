/*
 * Exercises the wrappers that pair scene2d actors with names, params and named actions: lookup by
 * name through nested IGroups, cloning a table's first row, putting an actor back at its align
 * point in the parent, and PagedScroll's end position when turned back. The helpers wrap plain
 * named Groups and 100 by 100 Images. The table case needs the game's files and so runs through
 * TestGame.run.
 */
package CalmeVo.GUIData;

import CalmeVo.GUIData.IAction.IRunAction;
import CalmeVo.GUIData.IAction.ISequence;
import CalmeVo.GUIData.IChild.IActor;

import Extend.PagedScroll.PagedScroll;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import com.jalnetor.TestGame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class IGroupTest {

    /**
     * The name set here is what the Find and Get lookups match.
     */
    static IGroup group(String name) {
        Group group = new Group();
        group.setName(name);
        return new IGroup(group);
    }

    /**
     * The fixed 100 by 100 size gives the align checks below known numbers.
     */
    static IImage image(String name) {
        Image image = new Image();
        image.setName(name);
        image.setSize(100, 100);
        return new IImage(image);
    }

    @Test
    public void childrenAreFoundByNameAtAnyDepthButGetIChildOnlyAmongItsOwn() {
        IGroup root = group("root");
        IGroup bar = group("bar");
        IImage img = image("img");
        root.AddChild(bar);
        bar.AddChild(img);

        assertSame(bar, root.FindIGroup("bar"));
        assertSame(img, root.FindIImage("img"));
        assertSame(img, root.FindIChild("img"));
        assertSame(img.GetActor(), root.FindChild("img"));
        assertSame(bar, root.GetIChild("bar"));
        // Find methods search every depth, while GetIChild looks only at direct children, so img
        // under bar is null from root.
        assertNull(root.GetIChild("img"));
        assertNull(root.FindIChild("missing"));
        // GetIActor maps a raw actor back to the wrapper that holds it.
        assertSame(img, IActor.GetIActor(img.GetActor()));
    }

    /**
     * scene2d tables need the game's files, so this one runs in the test window.
     */
    @Test
    public void cloneChildFillsTheTableWithCopiesOfItsFirstRow() throws Exception {
        TestGame.run(IGroupTest::cloneChild);
    }

    private static void cloneChild() {
        Table table = new Table();
        table.setName("table");
        ITable iTable = new ITable(table);
        IGroup row = group("row");
        row.GetActor().setSize(200, 120);
        IImage bt1 = image("bt1");
        row.AddChild(bt1);
        List<String> clicked = new ArrayList<>();
        ISequence check = new ISequence();
        check.name = "check";
        IRunAction run = new IRunAction();
        run.runnable = a -> clicked.add(a.GetActor().getName());
        check.Add(run);
        bt1.acList.Add(check);
        iTable.AddChild(row);

        List<IGroup> rows = iTable.CloneChild(3);
        assertEquals(3, rows.size());
        assertEquals(3, table.getChildren().size);
        // Three rows 120 high stack to a preferred height of 360.
        assertEquals(3 * 120, table.getPrefHeight(), 0.01f);
        assertNotSame(rows.get(0).FindIImage("bt1"), rows.get(1).FindIImage("bt1"));
        // The copies keep the names and the named actions of the row they were made from.
        IImage copy = rows.get(2).FindIImage("bt1");
        copy.RunAction("check");
        // The action starts on the next act, hence act(0); the runnable gets the copy, still named
        // bt1.
        copy.GetActor().act(0);
        assertEquals(List.of("bt1"), clicked);
        // Cloning again starts from the first row, not from what the table holds now.
        assertEquals(2, iTable.CloneChild(2).size());
        // The table holds 2, not 3 + 2, so the earlier copies are replaced.
        assertEquals(2, table.getChildren().size);
    }

    @Test
    public void refreshPositionPutsTheActorBackAtItsAlignPointInTheParent() {
        IGroup parent = group("child");
        parent.GetActor().setSize(1080, 1000);
        IImage logo = image("logox");
        parent.AddChild(logo);
        logo.align = Align.top;
        logo.x = 0;
        logo.y = -50;
        logo.RefreshPosition();
        assertEquals(540, logo.GetActor().getX(Align.top), 0.01f);
        // With top alignment and offset (0, -50), the top centre goes to the parent's top centre
        // moved down 50: x is 1080 / 2 = 540 and y is 1000 - 50 = 950.
        assertEquals(950, logo.GetActor().getY(Align.top), 0.01f);

        // After the parent grows, the actor follows the top edge.
        parent.GetActor().setHeight(1950);
        parent.RefreshContent();
        // RefreshContent places the children again from their stored align and offset, so the top
        // moves to 1950 - 50 = 1900.
        assertEquals(1900, logo.GetActor().getY(Align.top), 0.01f);
        Actor actor = logo.GetActor();
        // getY is the bottom edge, 1900 - 100 = 1800.
        assertEquals(1900 - actor.getHeight(), actor.getY(), 0.01f);
    }

    @Test
    public void pagedScrollEndsWithThePageAtTheLeftEdgeWhenTurnedBackMidSlide() {
        PagedScroll scroll = new PagedScroll();
        Actor first = new Actor();
        Actor second = new Actor();
        second.setX(100);
        scroll.addActor(first);
        scroll.addActor(second);

        scroll.scrollTo(second);
        scroll.act(0.15f);
        // The slide toward second is turned back after 0.15 s.
        scroll.scrollTo(first);
        scroll.act(1f);
        assertEquals(0, first.getX(), 0.01f);
        // After a full second both pages are back where they started, not left part way.
        assertEquals(100, second.getX(), 0.01f);
    }
}
