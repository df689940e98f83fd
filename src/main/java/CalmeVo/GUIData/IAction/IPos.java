package CalmeVo.GUIData.IAction;

import CalmeVo.GUIData.IChild.IAlign;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

/**
 * A position of a layout action, with the align point of the actor that goes there.
 */
public class IPos {
    public static class IAlignValue {
        /**
         * Bottom left unless set, so x, y are the lower left corner.
         */
        public int value = Align.bottomLeft;
    }

    public float x, y;
    /**
     * A spacing the layout gives the actor (e.g. between its pieces).
     */
    public float delX, delY;
    public IAlignValue align = new IAlignValue();

    public Vector2 Get() {
        // A new vector each call, so callers may change it.
        return new Vector2(x, y);
    }

    public void Set(Vector2 pos) {
        x = pos.x;
        y = pos.y;
    }

    public void Set(Vector2 pos, IAlign align) {
        Set(pos);
        // Only the int is copied; the IAlign is not kept.
        this.align.value = align.value;
    }
}
