package items;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jalnetor.screen.bigcatch.BigCatchScreen;

import assets.Assets;

/**
 * A catch hidden under the water at one spot of BigCatch. Tapped, it is pulled up into view: an
 * ordinary catch (type 2 to 6) stays up and play goes on; the big catch (type 7) ends the round.
 * The water line is a stencil mask, so the catch is drawn only above it.
 */
public class CatchItem extends Group {
    private static final float SIZE = 260f;

    private final BigCatchScreen screen;
    private final String atlasPrefix;
    private final int index;
    private final ShapeRenderer renderer;
    private final Image item;
    private int type;
    private boolean pulled;

    public CatchItem(BigCatchScreen screen, String atlasPrefix, int index, float x, float y, ShapeRenderer renderer) {
        this.screen = screen;
        this.atlasPrefix = atlasPrefix;
        this.index = index;
        this.renderer = renderer;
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

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if (touchable && getTouchable() != Touchable.enabled) return null;
        return x >= 0 && x < getWidth() && y >= 0 && y < getHeight() ? this : null;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.end();
        // Each spot writes its own value, so catches of overlapping spots do not show through.
        int ref = index + 1;
        Gdx.gl.glEnable(GL20.GL_STENCIL_TEST);
        Gdx.gl.glColorMask(false, false, false, false);
        Gdx.gl.glStencilFunc(GL20.GL_ALWAYS, ref, 0xff);
        Gdx.gl.glStencilOp(GL20.GL_REPLACE, GL20.GL_REPLACE, GL20.GL_REPLACE);
        renderer.setProjectionMatrix(batch.getProjectionMatrix());
        renderer.setTransformMatrix(batch.getTransformMatrix());
        renderer.begin(ShapeRenderer.ShapeType.Filled);
        renderer.rect(getX(), getY(), getWidth(), getHeight());
        renderer.end();
        Gdx.gl.glColorMask(true, true, true, true);
        Gdx.gl.glStencilFunc(GL20.GL_EQUAL, ref, 0xff);
        Gdx.gl.glStencilOp(GL20.GL_KEEP, GL20.GL_KEEP, GL20.GL_KEEP);
        batch.begin();
        super.draw(batch, parentAlpha);
        batch.flush();
        Gdx.gl.glDisable(GL20.GL_STENCIL_TEST);
    }
}
