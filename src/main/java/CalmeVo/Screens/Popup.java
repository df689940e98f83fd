package CalmeVo.Screens;

import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * A screen over the others that takes every touch on the stage while it shows.
 */
public class Popup extends Screen {

    public Popup(String name) {
        super(name);
        // Unlike Screen's childrenOnly, the popup itself is hit where no child is. It is
        // stage-sized, so those touches stop here.
        setTouchable(Touchable.enabled);
    }
}
