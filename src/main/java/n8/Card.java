package n8;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import assets.Assets;

/**
 * A playing card of the Old Maid deck, named "&lt;value&gt;_&lt;suit&gt;" ("1_Club" to "13_Spade") or
 * "joker".
 */
public class Card extends Image {
    public static final float WIDTH = 150f;
    public static final float HEIGHT = 210f;
    public static final String ATLAS = "games/talmera/atlas0/card/";

    public final String name;
    /**
     * 1 to 13; 0 for the joker, which pairs with nothing.
     */
    public final int value;
    public final String suit;
    private boolean faceUp;

    public Card(String name) {
        super(Assets.getInstance().getRegion(ATLAS + "back.png"));
        this.name = name;
        int split = name.indexOf('_');
        value = split < 0 ? 0 : Integer.parseInt(name.substring(0, split));
        suit = split < 0 ? "" : name.substring(split + 1);
        setSize(WIDTH, HEIGHT);
        setOrigin(Align.center);
    }

    /**
     * Hearts and diamonds are red, clubs and spades black.
     */
    public boolean isRed() {
        return suit.equals("Heart") || suit.equals("Diamond");
    }

    public boolean isFaceUp() {
        return faceUp;
    }

    /**
     * Face down, unscaled and upright.
     */
    public void resetCard() {
        showFace(false);
        setColor(1f, 1f, 1f, 1f);
    }

    /**
     * Flips the card over its vertical axis to the given side.
     */
    public void turn(final boolean up, float duration) {
        final float scaleY = getScaleY();
        addAction(Actions.sequence(
                Actions.scaleTo(0f, scaleY, duration / 2f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        showFace(up);
                    }
                }),
                Actions.scaleTo(scaleY, scaleY, duration / 2f)));
    }

    private void showFace(boolean up) {
        faceUp = up;
        setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion(ATLAS + (up ? name : "back") + ".png")));
    }

    /**
     * Moves the card into another group where it stands on screen now, with the same angle and
     * size.
     */
    public static void reparent(Card card, Group newParent) {
        Vector2 origin = new Vector2(card.getOriginX(), card.getOriginY());
        Vector2 pos = card.localToStageCoordinates(new Vector2(origin));
        float rotation = totalRotation(card) - totalRotation(newParent);
        float scale = totalScale(card) / totalScale(newParent);
        newParent.stageToLocalCoordinates(pos).sub(origin);
        newParent.addActor(card);
        card.setPosition(pos.x, pos.y);
        card.setRotation(rotation);
        card.setScale(scale);
    }

    private static float totalRotation(Actor actor) {
        float rotation = 0f;
        for (; actor != null; actor = actor.getParent()) rotation += actor.getRotation();
        return rotation;
    }

    private static float totalScale(Actor actor) {
        float scale = 1f;
        for (; actor != null; actor = actor.getParent()) scale *= actor.getScaleX();
        return scale;
    }
}
