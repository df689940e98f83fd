package troublegame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import assets.Assets;

/**
 * A Trouble piece. It stands with its foot on its home spot until it enters the track, and can
 * be tapped only while highlighted as a legal move.
 */
public class Piece extends Image {
    public static final Color HIGHLIGHT = new Color(1f, 1f, 0.5f, 1f);

    private final float homeX, homeY;

    public Piece(int variant, float homeX, float homeY, final Runnable onClick) {
        super(Assets.getInstance().getRegion("games/trouble/atlas0/piece_" + BoardLayout.COLORS[variant] + ".png"));
        this.homeX = homeX;
        this.homeY = homeY;
        setOrigin(Align.bottom);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClick.run();
            }
        });
        resetPosition();
    }

    public void setHighlighted(boolean highlighted) {
        setTouchable(highlighted ? Touchable.enabled : Touchable.disabled);
        setColor(highlighted ? HIGHLIGHT : Color.WHITE);
        setScale(highlighted ? 1.15f : 1f);
    }

    /**
     * Puts the piece straight back on its home spot.
     */
    public void resetPosition() {
        clearActions();
        setHighlighted(false);
        setPosition(homeX, homeY, Align.bottom);
    }

    /**
     * Sends a captured piece back to its home spot.
     */
    public void returnHome() {
        clearActions();
        setHighlighted(false);
        addAction(Actions.moveToAligned(homeX, homeY, Align.bottom, 0.3f, Interpolation.fade));
    }
}
