package fenreria.ads;

/**
 * The size an ad is shown at, in pixels.
 */
public class AdSize {
    public final int width;
    public final int height;

    /**
     * No check is made; VastParser compares media file widths to width.
     */
    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
