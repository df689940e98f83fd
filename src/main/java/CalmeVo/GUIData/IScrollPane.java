/*
 * Adapts the group wrapper to a scroll pane. Content is set rather than added, and a fresh pane
 * keeps only the style.
 */
package CalmeVo.GUIData;

import CalmeVo.GUIData.IChild.IActor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

/**
 * Wraps a scroll pane; its one child is the scrolled content.
 */
public class IScrollPane extends IGroup {

    public IScrollPane(ScrollPane scrollPane) {
        super(scrollPane);
    }

    /**
     * Replaces any earlier content, so if several children are added only the last one stays.
     */
    @Override
    public void AddChild(IActor child) {
        ((ScrollPane) actor).setActor(child.GetActor());
    }

    @Override
    protected Actor NewActor() {
        return new ScrollPane(null, ((ScrollPane) actor).getStyle());
    }

    @Override
    protected IActor NewIActor(Actor actor) {
        return new IScrollPane((ScrollPane) actor);
    }
}
