package fenreria.ads;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a VAST document from its tag url. parse returns 0 on success or the VAST error code: 301
 * when the document cannot be fetched, 100 when it is not valid XML, 303 when it holds no media
 * file. Of several media files the one closest in width to the ad size is taken.
 */
public class VastParser {
    public final AdSize size;
    public VastAd vastAd;

    public VastParser(AdSize size) {
        this.size = size;
    }

    public VastAd getVastAd() {
        return vastAd;
    }

    public int parse(String url) {
        HttpURLConnection connection;
        InputStream in;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading are each capped at 10 s. A failure to connect gives 301; a
            // stall while the document is parsed gives 100.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            in = connection.getInputStream();
        } catch (Exception e) {
            return 301;
        }
        // The ad is built locally and stored only on success, so a failed parse leaves the earlier
        // vastAd in place.
        VastAd ad = new VastAd();
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser take it from the document.
            parser.setInput(in, null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("MediaFile".equals(parser.getName())) {
                    int width = parseInt(parser.getAttributeValue(null, "width"));
                    int height = parseInt(parser.getAttributeValue(null, "height"));
                    // nextText reads the element's text; trimming drops the whitespace around the
                    // url.
                    String file = parser.nextText().trim();
                    // The first media file is always taken; a later one replaces it only when
                    // strictly closer in width, so a tie keeps the earlier. For size 640 and files
                    // 480, 720, 640, each replaces the one before.
                    if (ad.videoUrl == null || Math.abs(width - size.width) < Math.abs(ad.width - size.width)) {
                        ad.videoUrl = file;
                        ad.width = width;
                        ad.height = height;
                    }
                } else if ("ClickThrough".equals(parser.getName())) {
                    ad.clickLink.url = parser.nextText().trim();
                }
            }
        } catch (Exception e) {
            return 100;
        } finally {
            connection.disconnect();
        }
        // An empty url after trimming counts as no media file.
        if (ad.videoUrl == null || ad.videoUrl.isEmpty()) {
            return 303;
        }
        vastAd = ad;
        return 0;
    }

    /**
     * A null or non-numeric value gives 0, which then takes part in the width comparison as 0.
     */
    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
