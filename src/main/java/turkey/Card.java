package turkey;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import assets.Assets;

/**
 * A Sitting Turkey card: a turkey of a player's colour or an "empty" card in the row, or an action
 * card ("action0" to "action16") in a hand.
 */
public class Card extends Group {
    public static final float WIDTH = 223f;
    public static final float HEIGHT = 286f;

    public final String kind;
    /**
     * The turkey hiding under this one, which is safe until this one is shot; null when none.
     */
    public Card slot;
    /**
     * A hidden turkey cannot be shot.
     */
    public boolean hidden;

    private final String atlasPrefix;
    private final Image face;
    private final Image shield;

    public Card(String atlasPrefix, String kind) {
        this.atlasPrefix = atlasPrefix;
        this.kind = kind;
        setSize(WIDTH, HEIGHT);
        setOrigin(Align.center);
        // A card takes no touches until a seat enables it for playing.
        setTouchable(Touchable.disabled);
        face = new Image(Assets.getInstance().getRegion(atlasPrefix + "card/" + kind + ".png"));
        face.setSize(WIDTH, HEIGHT);
        face.setTouchable(Touchable.disabled);
        addActor(face);
        // The shield is the action2 image, the card HideAction is made from. It is drawn at 60%
        // size in the middle and shown only while hidden.
        shield = new Image(Assets.getInstance().getRegion(atlasPrefix + "card/action2.png"));
        shield.setSize(WIDTH * 0.6f, HEIGHT * 0.6f);
        shield.setPosition(WIDTH / 2f, HEIGHT / 2f, Align.center);
        shield.setTouchable(Touchable.disabled);
        shield.setVisible(false);
        addActor(shield);
    }

    public void setFaceUp(boolean up) {
        face.setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion(
                atlasPrefix + "card/" + (up ? kind : "card_back1") + ".png")));
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        shield.setVisible(hidden);
    }

    /**
     * Lit when it may be played, dimmed when not.
     */
    public void setLit(boolean lit) {
        // Only the face is tinted, to 60% grey with alpha 1. The card's own alpha, which fades
        // use, is separate.
        face.setColor(lit ? 1f : 0.6f, lit ? 1f : 0.6f, lit ? 1f : 0.6f, 1f);
    }
}
