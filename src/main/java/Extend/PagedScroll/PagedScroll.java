package Extend.PagedScroll;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * A row of pages side by side; scrolling to a page slides the row so that page sits at the
 * group's left edge.
 */
public class PagedScroll extends Group {
    public float duration = 0.3f;

    public void scrollTo(Actor page) {
        float dx = -page.getX();
        for (Actor child : getChildren()) child.addAction(Actions.moveBy(dx, 0, duration));
    }
}
