package actors;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import assets.Assets;

/**
 * A card of WoodenMemory. It lies face down in its hole and shows its value, 1 to 6, when
 * revealed. setValue deals it afresh: back in its hole, at full size, face down and tappable.
 */
public class MemoryCard extends Image {
    private final String atlasPrefix;
    private final float homeX, homeY;
    private int value;

    public MemoryCard(String atlasPrefix, float x, float y) {
        super(Assets.getInstance().getRegion(atlasPrefix + "card_back.png"));
        this.atlasPrefix = atlasPrefix;
        homeX = x;
        homeY = y;
        setOrigin(Align.center);
        // Placed at its spot at once. The value stays 0 until setValue deals the card, so
        // revealing it before that looks up card_0.png.
        setPosition(x, y);
    }

    public void setValue(int value) {
        this.value = value;
        // Stops any action still running before the card is put back.
        clearActions();
        setPosition(homeX, homeY);
        setScale(1f);
        setTouchable(Touchable.enabled);
        // Face down again even if the old value was showing.
        conceal();
    }

    public int getValue() {
        return value;
    }

    public void reveal() {
        // Each reveal makes a new drawable; the texture comes from the Assets cache.
        setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion(atlasPrefix + "card_" + value + ".png")));
    }

    public void conceal() {
        setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion(atlasPrefix + "card_back.png")));
    }
}
