package Extend.PagedScroll;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.utils.Array;

/**
 * A row of pages side by side; scrolling to a page slides the row so that page sits at the
 * group's left edge.
 */
public class PagedScroll extends Group {
    public float duration = 0.3f;

    public void scrollTo(Actor page) {
        // Slides already running are stopped first, so they do not add up; the page's x is then
        // read where it stands now.
        for (Actor child : getChildren()) stopSlide(child);
        // A page at x 720 moves every child by -720, which brings that page to x 0.
        float dx = -page.getX();
        for (Actor child : getChildren()) child.addAction(Actions.moveBy(dx, 0, duration));
    }

    private static void stopSlide(Actor child) {
        Array<Action> actions = child.getActions();
        // Runs backwards because removing an action shifts the later ones down.
        for (int i = actions.size - 1; i >= 0; i--) {
            if (actions.get(i) instanceof MoveByAction) child.removeAction(actions.get(i));
        }
    }
}
