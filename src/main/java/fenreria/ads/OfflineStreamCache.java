/*
 * Process-wide store of per-URL results keyed by normalized URL, from which a payload, a flag or a
 * stream can be read. getInstance lazily creates the single instance with double-checked locking
 * on the volatile field. takeStream hands each stored stream out at most once by removing its
 * entry.
 */
package fenreria.ads;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class OfflineStreamCache {
  public static final Object lock = new Object();
  public static volatile OfflineStreamCache instance;
  public Map<String, StreamResult> entries;

  public OfflineStreamCache() {
    entries = Collections.synchronizedMap(new HashMap<>());
  }

  public static OfflineStreamCache getInstance() {
    if (instance == null) {
      synchronized (lock) {
        if (instance == null) {
          instance = new OfflineStreamCache();
        }
      }
    }
    return instance;
  }

  public Object getObject(String url) {
    if (url == null || url.length() == 0) {
      return null;
    }
    String key = UrlUtils.normalize(url);
    StreamResult result = entries.get(key);
    return result != null ? result.getPayload(): null;
  }

  public Boolean getBoolean(String url) {
    if (url == null || url.length() == 0) {
      return null;
    }
    String key = UrlUtils.normalize(url);
    StreamResult result = entries.get(key);
    return result != null ? result.getFlag(): null;
  }

  public InputStream takeStream(String url) {
    if (url == null || url.length() == 0) {
      return null;
    }
    String key = UrlUtils.normalize(url);
    // Holding the map's own lock makes the get and remove one step, so two callers cannot take the
    // same stream.
    synchronized (entries) {
      StreamResult result = entries.get(key);
      if (result != null) {
        InputStream in = result.getStream();

        entries.remove(key);

        return in;
      }
    }

    return null;
  }
}
