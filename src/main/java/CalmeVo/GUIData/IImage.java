package CalmeVo.GUIData;

import CalmeVo.Assets;
import CalmeVo.GUIData.IChild.IActor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Wraps an image that shows the texture named in iTexture.
 */
public class IImage extends IActor {
    public static class ITexture {
        public String name = "";
    }

    public ITexture iTexture = new ITexture();

    public IImage(Image image) {
        super(image);
    }

    /**
     * A new image of the region with its align point at (x, y), added to the group.
     */
    public static IImage NewImage(TextureRegion region, float x, float y, int align, Group group) {
        // A null region gives an image with nothing to draw.
        Image image = region == null ? new Image() : new Image(region);
        // The align point is measured on the image's current size, which is the region's size.
        image.setPosition(x, y, align);
        group.addActor(image);
        return new IImage(image);
    }

    /**
     * Shows the named texture; a name that is not loaded leaves the image as it is.
     */
    public void SetTexture(String name) {
        // The name is kept even when it is not loaded, so a later Refresh tries it again.
        iTexture.name = name;
        TextureRegion region = Assets.GetTexture(name);
        if (region != null) ((Image) actor).setDrawable(new TextureRegionDrawable(region));
    }

    public void SetTexture(TextureRegion region) {
        ((Image) actor).setDrawable(new TextureRegionDrawable(region));
    }

    @Override
    public void Refresh() {
        // A texture set through the TextureRegion overload is replaced here whenever the stored
        // name is loaded.
        SetTexture(iTexture.name);
        super.Refresh();
    }

    @Override
    public IChild Clone() {
        IImage clone = (IImage) super.Clone();
        // The clone draws through the same drawable object as the original.
        clone.iTexture.name = iTexture.name;
        ((Image) clone.actor).setDrawable(((Image) actor).getDrawable());
        return clone;
    }

    @Override
    protected IActor NewIActor(Actor actor) {
        return new IImage((Image) actor);
    }
}
