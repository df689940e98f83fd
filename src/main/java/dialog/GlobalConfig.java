package dialog;

/**
 * State shared by every screen.
 */
public final class GlobalConfig {
    /**
     * The screen on show, as analytics and ads number it; the menu is 5.
     */
    public static int screenId;

    /**
     * No instances; it holds static state only.
     */
    private GlobalConfig() {
    }
}
