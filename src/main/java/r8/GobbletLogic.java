package r8;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import assets.Assets;

/**
 * A pop-it button of the PopItMemory machine, centred on its slot. It lights for a moment when
 * the machine plays it and stays lit once the player has pressed it in the right order.
 */
public class GobbletLogic extends Image {
    private final String atlasPrefix;

    public GobbletLogic(String atlasPrefix, float x, float y) {
        // A button starts unlit, with the plain image.
        super(Assets.getInstance().getRegion(atlasPrefix + "button.png"));
        this.atlasPrefix = atlasPrefix;
        // The centre origin makes the 0.9 scale of markCorrect shrink the button about its middle,
        // not its corner.
        setOrigin(Align.center);
        setPosition(x, y, Align.center);
    }

    /**
     * Lights the button for a third of a second, shorter than the machine's 0.4 s step.
     */
    public void flash() {
        setLit(true);
        // This switch-off is still pending for 0.3 s; reset's clearActions drops it.
        addAction(Actions.sequence(Actions.delay(0.3f), Actions.run(new Runnable() {
            @Override
            public void run() {
                setLit(false);
            }
        })));
    }

    public void markCorrect() {
        setLit(true);
        setScale(0.9f);
    }

    public void reset() {
        clearActions();
        setScale(1f);
        setLit(false);
    }

    private void setLit(boolean lit) {
        // The lit and unlit images differ only in their file name under the same prefix.
        setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion(atlasPrefix + (lit ? "button_light.png" : "button.png"))));
    }
}
