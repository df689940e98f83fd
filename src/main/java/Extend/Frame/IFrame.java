package Extend.Frame;

import CalmeVo.GUIData.IImage;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.HashMap;
import java.util.Map;

/**
 * An image that shows the frames of its named animations.
 */
public class IFrame extends IImage {
    public final Map<String, IAnim> iAniMap = new HashMap<>();

    public IFrame(Image image) {
        super(image);
    }
}
