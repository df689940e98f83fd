/*
 * An image that keeps frame animations by name, each a start and end frame, and passes them on
 * when it is cloned.
 */
package Extend.Frame;

import CalmeVo.GUIData.IChild;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IImage;

import com.badlogic.gdx.scenes.scene2d.Actor;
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

    @Override
    public IChild Clone() {
        IFrame clone = (IFrame) super.Clone();
        // putAll gives the clone its own map, but both maps point to the same IAnim objects.
        clone.iAniMap.putAll(iAniMap);
        return clone;
    }

    @Override
    protected IActor NewIActor(Actor actor) {
        // Throws ClassCastException if the actor is not an Image.
        return new IFrame((Image) actor);
    }
}
