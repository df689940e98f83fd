package display;

import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * The size of the world a screen lays out in, read from the shared viewport so it follows the
 * window.
 */
public class ScreenMetrics {
    private final Viewport viewport;

    public ScreenMetrics(Viewport viewport) {
        this.viewport = viewport;
    }

    /**
     * The size is read on every call rather than stored, so the next layout after a resize sees
     * the new size.
     */
    public float getWidth() {
        return viewport.getWorldWidth();
    }

    public float getHeight() {
        return viewport.getWorldHeight();
    }
}
