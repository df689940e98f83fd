package turkey;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import assets.Assets;

/**
 * One of the six places of the row; the crosshair above it shows that it is aimed at.
 */
public class CardSlot extends Group {
    public final int index;
    /**
     * The turkey standing here, or null while the row closes up.
     */
    public Card card;
    private final Image aim;
    private boolean aimed;

    public CardSlot(String atlasPrefix, int index) {
        this.index = index;
        setName("slot" + index);
        setSize(Card.WIDTH, Card.HEIGHT);
        setTouchable(Touchable.disabled);
        Image back = new Image(Assets.getInstance().getRegion(atlasPrefix + "slot.png"));
        back.setTouchable(Touchable.disabled);
        addActor(back);
        aim = new Image(Assets.getInstance().getRegion(atlasPrefix + "aim.png"));
        // The crosshair sits 10 above the top of a card in the slot.
        aim.setPosition(0f, Card.HEIGHT + 10f);
        aim.setTouchable(Touchable.disabled);
        aim.setVisible(false);
        addActor(aim);
    }

    public boolean isAimed() {
        return aimed;
    }

    /**
     * The flag and the crosshair change only together, so isAimed always matches what is shown.
     */
    public void setAimed(boolean aimed) {
        this.aimed = aimed;
        aim.setVisible(aimed);
    }
}
