package board;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import assets.Assets;

/**
 * A food tile of Hippo. Its type, 0 to 3, is the food on it, and the hippo needs type + 1 taps to
 * eat it. A tile can be picked only while lit; a picked tile is used until the next round.
 */
public class GobbletLogic extends Group {
    private final String atlasPrefix;
    private final float homeX, homeY;
    private final Image glow;
    private final Image food;
    private int type;
    private boolean used;

    public GobbletLogic(String atlasPrefix, float x, float y) {
        this.atlasPrefix = atlasPrefix;
        homeX = x;
        homeY = y;
        glow = new Image(Assets.getInstance().getRegion(atlasPrefix + "tile_glow.png"));
        // The tile takes the glow's size, so the food centred in it sits on the glow's centre.
        setSize(glow.getWidth(), glow.getHeight());
        setOrigin(Align.center);
        // The glow never takes touches; the tile itself takes them only while lit.
        glow.setTouchable(Touchable.disabled);
        addActor(glow);
        food = new Image(Assets.getInstance().getRegion(atlasPrefix + "food_0.png"));
        food.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        addActor(food);
        // Starts with food 0, unused, unlit and untouchable.
        setType(0);
    }

    /**
     * Deals the tile afresh: the food of the type, back at its place, unused and not lit.
     */
    public void setType(int type) {
        this.type = type;
        // The type picks food_<type>.png; type 2 loads food_2.png.
        food.setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion(atlasPrefix + "food_" + type + ".png")));
        used = false;
        // Stops a lift or a flight still running, so a tile dealt mid-animation is back at once.
        clearActions();
        setPosition(homeX, homeY);
        setScale(1f);
        // Undoes the fade and the hiding that flyTo leaves behind.
        getColor().a = 1f;
        setVisible(true);
        setHighlighted(false);
    }

    public int getType() {
        return type;
    }

    /**
     * The taps the hippo needs to eat this tile.
     */
    public int getCount() {
        // Type 0 needs 1 tap and type 3 needs 4.
        return type + 1;
    }

    public boolean isUsed() {
        return used;
    }

    /**
     * A lit tile glows and takes the touch; any other tile ignores it.
     */
    public void setHighlighted(boolean highlighted) {
        glow.setVisible(highlighted);
        setTouchable(highlighted ? Touchable.enabled : Touchable.disabled);
    }

    /**
     * Picks the tile up: it is used from now on.
     */
    public void lift(Runnable onDone) {
        // Marked used at once, before the scale-up starts.
        used = true;
        // Touch goes off at once, so a second tap during the 0.15 s scale-up cannot lift the tile
        // again.
        setTouchable(Touchable.disabled);
        addAction(Actions.sequence(
                Actions.scaleTo(1.2f, 1.2f, 0.15f, Interpolation.pow2Out),
                Actions.run(onDone)));
    }

    /**
     * Flies the tile's centre to (x, y) in its parent, where it is eaten.
     */
    public void flyTo(float x, float y, Runnable onDone) {
        // Does not clear actions, so if it is called during lift, both animations run together.
        // The tile ends hidden at scale 0.3 and alpha 0 until setType deals it again.
        addAction(Actions.sequence(
                Actions.moveToAligned(x, y, Align.center, 0.4f, Interpolation.pow2In),
                Actions.parallel(Actions.scaleTo(0.3f, 0.3f, 0.15f), Actions.fadeOut(0.15f)),
                Actions.visible(false),
                Actions.run(onDone)));
    }
}
