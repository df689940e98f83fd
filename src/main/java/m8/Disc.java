package m8;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import assets.Assets;

/**
 * One ball of the Newton board, red for player 1 and yellow for player 2. The positions it is
 * sent to are cell centres.
 */
public class Disc extends Image {
    private final int player;

    public Disc(int player) {
        super(Assets.getInstance().getRegion(path(player, false)));
        this.player = player;
        // A touch on a ball is its own (the pop-out): it never also reaches the board below,
        // which would drop a new ball into the same column.
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                event.stop();
                return false;
            }
        });
    }

    private static String path(int player, boolean highlighted) {
        return "games/newton/atlas0/" + (player == 2 ? "ball_yel" : "ball_red") + (highlighted ? "_glow" : "") + ".png";
    }

    public int getPlayer() {
        return player;
    }

    public void setHighlighted(boolean highlighted) {
        setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion(path(player, highlighted))));
    }

    /**
     * Slides one row down, as the balls above a popped one do.
     */
    public void moveTo(float x, float y) {
        addAction(Actions.moveToAligned(x, y, Align.center, 0.2f, Interpolation.pow2In));
    }

    /**
     * Falls from where it was let go into its cell, bouncing as it lands.
     */
    public void animateTo(float x, float y, Runnable onDone) {
        addAction(Actions.sequence(
                Actions.moveToAligned(x, y, Align.center, 0.5f, Interpolation.bounceOut),
                Actions.run(onDone)));
    }

    /**
     * The pop-out: the ball rises past its column to over the top of the board, then falls under
     * gravity to (x, y), where it stops glowing.
     */
    public void dropTo(float gravity, float x, float y, Runnable onDone) {
        float top = getParent().getHeight() + getHeight() / 2f;
        float time = (float) Math.sqrt(2f * (top - y) / gravity);
        addAction(Actions.sequence(
                Actions.moveToAligned(x, top, Align.center, 0.3f, Interpolation.pow2Out),
                Actions.moveToAligned(x, y, Align.center, time, Interpolation.pow2In),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        setHighlighted(false);
                    }
                }),
                Actions.run(onDone)));
    }
}
