package zalnovio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;

import assets.Assets;

/**
 * One stack of checkers on the board: a point, a player's bar or a player's home. The checkers
 * pile up from (x, y) in the stack direction, +1 upwards and -1 downwards, closer together when
 * the stack would grow too long. The area of the stack lights up and takes the taps.
 */
public class Point {
    public static final float CHECKER_SIZE = 80f;
    public static final float AREA_WIDTH = 110f;
    public static final float AREA_LENGTH = 440f;
    public static final float MOVE_TIME = 0.25f;
    public static final Color SELECT_COLOR = new Color(1f, 0.85f, 0.2f, 0.45f);
    public static final Color TARGET_COLOR = new Color(0.3f, 1f, 0.3f, 0.45f);
    public static final Color HOME_COLOR = new Color(0f, 0f, 0f, 0.3f);

    /**
     * The colour of the checkers on the stack; it is what the last checker brought in.
     */
    public boolean white;

    private final float x, y;
    private final int direction;
    private final List<Image> checkers = new ArrayList<>();
    private final Image area;
    private Color idleColor = Color.CLEAR;
    private Runnable tapAction;

    public Point(Group parent, float x, float y, int direction) {
        this.x = x;
        this.y = y;
        this.direction = direction;
        area = new Image(Assets.getInstance().getWhitePixel());
        area.setSize(AREA_WIDTH, AREA_LENGTH);
        // The area starts half a checker behind (x, y) so it covers the first checker. With
        // direction +1 it spans y - 40 to y + 400.
        area.setPosition(x, y - direction * CHECKER_SIZE / 2f, direction > 0 ? Align.bottom : Align.top);
        area.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The action is read before tapAction is cleared, so it can call onTap to arm the
                // next tap without that arming being wiped.
                Runnable action = tapAction;
                // One tap per arming: the action arms the next taps itself.
                tapAction = null;
                area.setTouchable(Touchable.disabled);
                if (action != null) action.run();
            }
        });
        parent.addActor(area);
        deselect();
    }

    /**
     * Puts a checker on top of the stack at once.
     */
    public void addChecker(Image checker) {
        // Checkers never take taps, so a tap on a checker is not caught by the checker instead of
        // the stack's area.
        checker.setTouchable(Touchable.disabled);
        checkers.add(checker);
        checker.setPosition(x, slotY(checkers.size() - 1), Align.center);
    }

    public int count() {
        return checkers.size();
    }

    /**
     * Moves the top checker onto the other stack, which takes this stack's colour.
     */
    public void moveTo(Point dest) {
        // An empty stack moves nothing and leaves the other stack's colour as it was.
        if (checkers.isEmpty()) return;
        Image checker = checkers.remove(checkers.size() - 1);
        dest.white = white;
        dest.checkers.add(checker);
        // The moving checker is drawn over the checkers it passes and lands on.
        checker.toFront();
        // The destination is laid out for its new count, so its spacing may shrink.
        dest.layout();
        layout();
    }

    /**
     * Called on the point a checker has just hit: the opponent's lone checker under it goes to
     * the opponent's bar.
     */
    public void captureFrom(Point bar) {
        // A hit needs the lone opponent checker plus the newcomer. Index 0 is the bottom checker,
        // the one that was there first.
        if (checkers.size() < 2) return;
        Image hit = checkers.remove(0);
        bar.white = !white;
        bar.checkers.add(hit);
        hit.toFront();
        bar.layout();
        layout();
    }

    public void select() {
        area.setColor(SELECT_COLOR);
    }

    public void markTarget() {
        area.setColor(TARGET_COLOR);
    }

    /**
     * Shows the stack as a player's home tray.
     */
    public void markHome() {
        // Kept so that deselect goes back to the home shade and not to clear.
        idleColor = HOME_COLOR;
        area.setColor(idleColor);
    }

    /**
     * Puts the light out and forgets the tap action.
     */
    public void deselect() {
        area.setColor(idleColor);
        tapAction = null;
        area.setTouchable(Touchable.disabled);
    }

    /**
     * Runs the action on the next tap on the stack, in place of any earlier one.
     */
    public void onTap(Runnable action) {
        tapAction = action;
        area.setTouchable(Touchable.enabled);
    }

    /**
     * Takes every checker off the board.
     */
    public void reset() {
        for (Image checker : checkers) checker.remove();
        checkers.clear();
        white = false;
        deselect();
    }

    private float slotY(int index) {
        float spacing = CHECKER_SIZE;
        // Full spacing holds while (440 - 80) / (n - 1) is at least 80, which is up to 5 checkers.
        // With 6 checkers the spacing is 360 / 5 = 72, and the top centre always stays at 360 from
        // y.
        if (checkers.size() > 1) spacing = Math.min(CHECKER_SIZE, (AREA_LENGTH - CHECKER_SIZE) / (checkers.size() - 1));
        return y + direction * index * spacing;
    }

    private void layout() {
        for (int i = 0; i < checkers.size(); i++) {
            Image checker = checkers.get(i);
            // The new move replaces one still running, so two moves never pull the same checker.
            checker.clearActions();
            checker.addAction(Actions.moveToAligned(x, slotY(i), Align.center, MOVE_TIME, Interpolation.smooth));
        }
    }
}
