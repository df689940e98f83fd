package z7;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import assets.Assets;

/**
 * A numbered flap of DoubleShutter. A flap is open until shut; a top-row flap starts locked and
 * opens only when the bottom-row flap under it has been shut. Only a lit flap takes the touch.
 */
public class Shutter extends Group {
    /**
     * The grey a locked flap's face is tinted.
     */
    private static final Color LOCKED_COLOR = new Color(0.4f, 0.4f, 0.4f, 1f);

    private final String atlasPrefix;
    private final int number;
    private final boolean topRow;
    private Image face;
    private Image shut;
    private Image glow;
    private boolean locked;
    private boolean closed;

    public Shutter(String atlasPrefix, int number, boolean topRow) {
        this.atlasPrefix = atlasPrefix;
        this.number = number;
        this.topRow = topRow;
    }

    /**
     * Creates the flap's images: its number, its shut side and the glow of a flap that can be shut.
     */
    public void load() {
        // load must run before reset, hide or highlight, which use these images.
        face = new Image(Assets.getInstance().getRegion(atlasPrefix + "shutter_" + number + ".png"));
        setSize(face.getWidth(), face.getHeight());
        addActor(face);
        shut = new Image(Assets.getInstance().getRegion(atlasPrefix + "shutter_closed.png"));
        shut.setSize(getWidth(), getHeight());
        // Only the face takes hits, and only while highlight has made the group touchable.
        shut.setTouchable(Touchable.disabled);
        addActor(shut);
        glow = new Image(Assets.getInstance().getRegion(atlasPrefix + "shutter_glow.png"));
        glow.setSize(getWidth(), getHeight());
        glow.setTouchable(Touchable.disabled);
        // Added last, so the glow is drawn over the face and the shut side.
        addActor(glow);
        reset();
    }

    /**
     * Open again; a top-row flap is locked again.
     */
    public void reset() {
        closed = false;
        // Only a top-row flap starts locked.
        locked = topRow;
        face.setVisible(true);
        face.setColor(locked ? LOCKED_COLOR : Color.WHITE);
        shut.setVisible(false);
        // A reset flap is unlit and takes no touch until highlighted.
        hide();
    }

    /**
     * Not lit and not touchable.
     */
    public void hide() {
        glow.setVisible(false);
        setTouchable(Touchable.disabled);
    }

    /**
     * Lit: the flap can be shut for the sum being played.
     */
    public void highlight() {
        glow.setVisible(true);
        setTouchable(Touchable.enabled);
    }

    public void close() {
        closed = true;
        // The shut side replaces the numbered face.
        face.setVisible(false);
        shut.setVisible(true);
        // A shut flap loses its glow and its touch.
        hide();
        Assets.getInstance().getSound("games/doubleshutter/sound/pull.mp3").play();
    }

    public void unlock() {
        // Unlocking does not light the flap; highlight does that.
        locked = false;
        face.setColor(Color.WHITE);
    }

    /**
     * Open and not locked, so it can be played.
     */
    public boolean isOpen() {
        return !closed && !locked;
    }
}
