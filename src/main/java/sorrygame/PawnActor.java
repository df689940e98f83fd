/*
 * A pawn image that starts untouchable and white; highlight enables taps, tints it and enlarges
 * it, while resetPosition undoes that and returns the pawn to its home.
 */
package sorrygame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import assets.Assets;

/**
 * A Sorry! pawn. Its home is its spot in the start area, where its foot stands; it can be
 * tapped only while highlighted.
 */
public class PawnActor extends Image {
    public static final Color HIGHLIGHT = new Color(1f, 1f, 0.5f, 1f);

    public float homeX, homeY;

    public PawnActor(String colorName, final Runnable onClick) {
        super(Assets.getInstance().getRegion("games/sorry/atlas0/pawn_" + colorName + ".png"));
        // A bottom origin makes the 1.2 highlight scale grow upward from the foot, and
        // bottom-aligned positioning stands the foot on the home point.
        setOrigin(Align.bottom);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClick.run();
            }
        });
        unhighlight();
    }

    public void setHome(float x, float y) {
        homeX = x;
        homeY = y;
        // Setting a home moves the pawn there at once and clears any highlight.
        resetPosition();
    }

    public void resetPosition() {
        // Clearing actions first stops a running move from carrying the pawn away again after it
        // is placed at home.
        clearActions();
        unhighlight();
        setPosition(homeX, homeY, Align.bottom);
    }

    public void highlight() {
        setTouchable(Touchable.enabled);
        setColor(HIGHLIGHT);
        setScale(1.2f);
    }

    public void unhighlight() {
        setTouchable(Touchable.disabled);
        setColor(Color.WHITE);
        setScale(1f);
    }
}
