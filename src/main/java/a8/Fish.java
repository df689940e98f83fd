package a8;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.screen.fishing.FishingScreen;

import assets.Assets;

/**
 * A fish of the Fishing pond. It bobs at its spot until tapped; a tapped fish is pulled out of the
 * water, counted by the screen once, and stays gone until reset.
 */
public class Fish extends Image {
    private final float homeX, homeY;
    private boolean caught;

    public Fish(final FishingScreen screen, String atlasPrefix, float x, float y) {
        super(Assets.getInstance().getRegion(atlasPrefix + "fish.png"));
        homeX = x;
        homeY = y;
        setOrigin(Align.center);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Ignores a second tap that comes before touch is disabled, so the screen counts
                // each fish only once.
                if (caught) return;
                caught = true;
                setTouchable(Touchable.disabled);
                Assets.getInstance().getSound("menu/sound/obj/sgoal.mp3").play();
                // Stops the endless bobbing so it does not keep rotating the fish while it flies
                // off.
                clearActions();
                addAction(Actions.sequence(
                        Actions.parallel(
                                Actions.moveBy(0f, 300f, 0.4f, Interpolation.pow2Out),
                                Actions.fadeOut(0.4f)),
                        Actions.visible(false)));
                // The screen is told at the tap, before the 0.4 s exit has finished.
                screen.onFishCaught();
            }
        });
        // The constructor only records x and y; reset places the fish there and starts the
        // bobbing.
        reset();
    }

    /**
     * Back at its spot, visible and ready to be caught.
     */
    public void reset() {
        caught = false;
        // Stops an exit still under way, so a fish reset mid-flight is back at once.
        clearActions();
        setPosition(homeX, homeY);
        setRotation(0f);
        // Undoes the catch's fade; the other colour channels stay as they are.
        getColor().a = 1f;
        setVisible(true);
        setTouchable(Touchable.enabled);
        // Swings to +6 then -6 degrees, 0.8 s each way, until the actions are cleared.
        addAction(Actions.forever(Actions.sequence(
                Actions.rotateTo(6f, 0.8f, Interpolation.sine),
                Actions.rotateTo(-6f, 0.8f, Interpolation.sine))));
    }
}
