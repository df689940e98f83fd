package items;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jalnetor.screen.bigcatch.BigCatchScreen;

import assets.Assets;
import ui.MaskedGroup;

/**
 * A catch hidden under the water at one spot of BigCatch. Tapped, it is pulled up into view: an
 * ordinary catch (type 2 to 6) stays up and play goes on; the big catch (type 7) ends the round.
 * The water line is a stencil mask, so the catch is drawn only above it.
 */
public class CatchItem extends MaskedGroup {
    private static final float SIZE = 260f;

    private final BigCatchScreen screen;
    private final String atlasPrefix;
    private final Image item;
    private int type;
    private boolean pulled;

    public CatchItem(BigCatchScreen screen, String atlasPrefix, int index, float x, float y, ShapeRenderer renderer) {
        super(index + 1, renderer);
        this.screen = screen;
        this.atlasPrefix = atlasPrefix;
        setSize(SIZE, SIZE);
        setPosition(x, y);

        Image water = new Image(Assets.getInstance().getRegion(atlasPrefix + "water.png"));
        water.setTouchable(Touchable.disabled);
        addActor(water);
        item = new Image(Assets.getInstance().getRegion(atlasPrefix + "item_2.png"));
        item.setTouchable(Touchable.disabled);
        addActor(item);
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                pull();
                return true;
            }
        });
        reset();
    }

    /**
     * 2 to 6 for an ordinary catch, 7 for the big catch.
     */
    public void setType(int type) {
        this.type = type;
        item.setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion(atlasPrefix + "item_" + type + ".png")));
    }

    /**
     * Under the water again and ready to be pulled.
     */
    public void reset() {
        pulled = false;
        item.clearActions();
        item.setPosition((SIZE - item.getWidth()) / 2f, -item.getHeight());
        setTouchable(Touchable.enabled);
    }

    private void pull() {
        if (pulled) return;
        pulled = true;
        setTouchable(Touchable.disabled);
        // No other catch may be pulled while this one comes up.
        screen.disableTouch();
        Assets.getInstance().getSound("menu/sound/obj/quick1.mp3").play();
        item.addAction(Actions.sequence(
                Actions.moveTo(item.getX(), (SIZE - item.getHeight()) / 2f, 0.4f, Interpolation.swingOut),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (type == 7) {
                            Assets.getInstance().getSound("menu/sound/obj/completed.mp3").play();
                            screen.beginTransition();
                        } else {
                            screen.enableTouch();
                        }
                    }
                })));
    }
}
