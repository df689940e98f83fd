package fenreria.ads;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlUtils2 {

    public static String getExtension(String url) {
        String path;
        try {
            URL u = new URL(url);
            path = u.getPath();
        } catch (MalformedURLException e) {
            path = url;
        }
        return (path.lastIndexOf(".") == -1 ? "" : path.substring(path.lastIndexOf(".")).toLowerCase());
    }

}
