package Extend.Frame;

import CalmeVo.GUIData.IImage;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.HashMap;
import java.util.Map;

/**
 * An image that plays frame animations, by name.
 */
public class IFrame extends IImage {
    public Map<String, IAnim> iAniMap = new HashMap<>();

    public IFrame(Image image) {
        super(image);
    }
}
