package fenreria.ads;

/**
 * A VAST ad read from its tag: the video file with its size and the click-through link.
 */
public class VastAd {
    public String videoUrl;
    /**
     * Width and height are those of the chosen media file, and 0 when its attribute was missing or
     * not a number.
     */
    public int width;
    public int height;
    /**
     * Created up front so the parser can set the url without a null check; the url stays null when
     * there is no ClickThrough.
     */
    public ClickLink clickLink = new ClickLink();

    public static class ClickLink {
        public String url;

        public String getUrl() { return url; }
    }

    public String getVideoUrl() { return videoUrl; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public ClickLink getClickLink() { return clickLink; }
}
