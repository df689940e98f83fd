package ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import assets.Assets;

/**
 * An image that runs an action when tapped. It shrinks a little while held; captions and icons
 * are added to it as children.
 */
public class Button extends Group {
    private final Image image;
    private float baseScale = 1f;

    public Button(TextureRegion region, float width, float height, Runnable onClick) {
        this(new Image(region), width, height, onClick);
    }

    public Button(NinePatch patch, float width, float height, Runnable onClick) {
        this(new Image(new NinePatchDrawable(patch)), width, height, onClick);
    }

    private Button(Image image, float width, float height, final Runnable onClick) {
        this.image = image;
        setSize(width, height);
        setOrigin(Align.center);
        image.setSize(width, height);
        addActor(image);
        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                setScale(baseScale * 0.9f);
                return super.touchDown(event, x, y, pointer, button);
            }

            // A drag or release is read in the frame the button rests in, not in the shrunken
            // one of the press, so a tap anywhere on the image clicks.
            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                float f = getScaleX() / baseScale;
                super.touchDragged(event, getOriginX() + (x - getOriginX()) * f, getOriginY() + (y - getOriginY()) * f, pointer);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                float f = getScaleX() / baseScale;
                setScale(baseScale);
                super.touchUp(event, getOriginX() + (x - getOriginX()) * f, getOriginY() + (y - getOriginY()) * f, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (onClick != null) onClick.run();
            }
        });
    }

    /**
     * A button of the region's own size with a caption in its middle.
     */
    public static Button create(String regionPath, String caption, Runnable onClick) {
        TextureRegion region = Assets.getInstance().getRegion(regionPath);
        Button button = new Button(region, region.getRegionWidth(), region.getRegionHeight(), onClick);
        Label label = new Label(caption, new Label.LabelStyle(Assets.getInstance().getFont("font_line"), Color.WHITE));
        label.pack();
        // A caption longer than the button is shrunk to fit inside it.
        if (label.getWidth() > button.getWidth() - 30f) {
            label.setFontScale((button.getWidth() - 30f) / label.getWidth());
            label.pack();
        }
        label.setPosition(button.getWidth() / 2f, button.getHeight() / 2f, Align.center);
        label.setTouchable(Touchable.disabled);
        button.addActor(label);
        return button;
    }

    public Image getImage() {
        return image;
    }

    /**
     * The scale the button rests at; it is pressed down from there.
     */
    public void setBaseScale(float scale) {
        baseScale = scale;
        setScale(scale);
    }
}
