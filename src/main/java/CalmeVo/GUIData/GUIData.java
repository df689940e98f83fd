package CalmeVo.GUIData;

import CalmeVo.GDX;
import CalmeVo.GUIData.IChild.IActor;

import java.util.HashMap;
import java.util.Map;

/**
 * The named layouts the screens are built from (editor data), and how layout values are read
 * from the remote settings.
 */
public class GUIData {
    public static GUIData i = new GUIData();
    /**
     * Reads a remote value by key, with the layout's value as the default.
     */
    public static GDX.Func2<String, String, String> getRemoteData = (key, value) -> value;
    /**
     * Layouts by name.
     */
    public final Map<String, IActor> layouts = new HashMap<>();

    /**
     * The layout of that name, or null when there is none.
     */
    public IActor Get(String name) {
        return layouts.get(name);
    }
}
