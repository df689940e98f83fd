/*
 * A TemporalAction that, on each update, places its target at a random offset from the spot
 * recorded when the action began, and restores that spot when it ends.
 */
package ui;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Jitters an actor around where it stands, weaker towards the end, and puts it back.
 */
public class ShakeAction extends TemporalAction {
    private static final float STRENGTH = 12f;
    private float startX, startY;

    public ShakeAction(float duration) {
        super(duration);
    }

    @Override
    protected void begin() {
        startX = target.getX();
        startY = target.getY();
    }

    @Override
    protected void update(float percent) {
        // With STRENGTH 12, percent 0.25 gives offsets within plus or minus 9 pixels, and percent
        // 1 gives none.
        float amount = STRENGTH * (1f - percent);
        target.setPosition(startX + MathUtils.random(-amount, amount), startY + MathUtils.random(-amount, amount));
    }

    @Override
    protected void end() {
        target.setPosition(startX, startY);
    }
}
