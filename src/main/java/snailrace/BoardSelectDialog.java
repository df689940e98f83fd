package snailrace;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import java.util.List;

import assets.Assets;

/**
 * One snail on its track. It counts the squares it has crawled, from 0 at the start line to the
 * finish, and crawls from square to square when moved.
 */
public class BoardSelectDialog extends Image {
    public static final float STEP_TIME = 0.4f;

    private final float startX, startY;
    private int step;
    private boolean finished;

    public BoardSelectDialog(String atlasPrefix, int index, float x, float y, float scale) {
        super(Assets.getInstance().getRegion(atlasPrefix + "snail_" + (index + 1) + ".png"));
        startX = x;
        startY = y;
        // Scaling pivots on the foot, so the pulse in markFinished grows the snail upwards and its
        // foot stays on its square.
        setOrigin(Align.bottom);
        setScale(scale);
        setTouchable(Touchable.disabled);
        reset();
    }

    /**
     * Back on the start line, not finished.
     */
    public void reset() {
        // Dropping the running actions also drops an unfinished crawl, so its onDone never runs
        // after a reset.
        clearActions();
        step = 0;
        finished = false;
        setColor(1f, 1f, 1f, 1f);
        setPosition(startX, startY);
    }

    public int getStep() {
        return step;
    }

    /**
     * Crawls through the positions, one square each, and runs onDone on the last. The step count
     * moves on at once, so a second move in the same roll starts from the new square.
     */
    public void moveAlong(List<Vector2> positions, final Runnable onDone) {
        step += positions.size();
        SequenceAction crawl = Actions.sequence();
        for (Vector2 position : positions) {
            // Each square takes STEP_TIME, so a move of three squares lasts 3 × 0.4 = 1.2 s.
            // Align.bottom puts the snail's foot on the given point.
            crawl.addAction(Actions.moveToAligned(position.x, position.y, Align.bottom, STEP_TIME, Interpolation.sine));
        }
        // onDone runs once, after the last square. With an empty list it runs at once and the step
        // count is unchanged.
        crawl.addAction(Actions.run(onDone));
        addAction(crawl);
    }

    public void markFinished() {
        finished = true;
        // Each half takes 0.2 s, and the second undoes the first, so the snail ends at the scale
        // set in the constructor.
        addAction(Actions.sequence(Actions.scaleBy(0.2f, 0.2f, 0.2f), Actions.scaleBy(-0.2f, -0.2f, 0.2f)));
    }

    public boolean isFinished() {
        return finished;
    }
}
