/*
 * Downloads a page's HTML, finds the images, stylesheets, scripts and style tags it references,
 * and stores each locally, building a PageConfig of resources with their local paths and times.
 * load chains the steps with RxJava: fetchHtml gets the page bytes, extractResourceUrls yields
 * resource URLs, createPathMapper turns each into a [url, localPath] pair via resolveLocalPath,
 * stylesheets are scanned again by readCssUrls, and each stored pair is recorded. The cache and
 * url fields are replaced per load and read by every stage; usedOffline, set when the HTML came
 * from disk, makes resolveLocalPath try stored files first.
 */
package fenreria.ads;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;

import fenreria.ads.PageConfig.PageResource;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class OfflineResourceLoader {
  public static final String TAG = "x2";
  public final Context context;
  public final PageStore handler;
  public final HttpClient httpClient;
  public final OfflineStore store;
  /**
   * Set by fetchHtml whenever it returns bytes read from disk; resolveLocalPath then checks stored
   * files first, even expired ones.
   */
  public boolean usedOffline = false;
  public LoadCallback listener;
  /**
   * The PageConfig of the current load; fetchHtml, readCachedBytes and the pipeline stages all add
   * to or update it, so load sets it before starting the chain.
   */
  public PageConfig cache;
  public String url;

  public OfflineResourceLoader(Context context, PageStore handler, HttpClient httpClient,
                               OfflineStore store) {
    this.context = context;
    this.handler = handler;
    this.httpClient = httpClient;
    this.store = store;
  }

  /**
   * contentTypes names tag kinds to leave out and may be null. Each call resets url and cache,
   * then starts an asynchronous chain that reports to the listener from either the error or the
   * completion path.
   */
  public void load(final String url, final String[] contentTypes) {
    this.url = url;
    final String cacheDir = CacheFileHelper.getCacheDir(context);
    final long startTime = System.currentTimeMillis();
    this.cache = new PageConfig();

    cache.setUrl(UrlUtils.normalize(url));

    Observable.create(new ObservableOnSubscribe<byte[]>() {
      @Override public void subscribe(final ObservableEmitter<byte[]> e) {
        // A null result becomes an IOException, which sends the chain to the error consumer.
        byte[] html = fetchHtml(url);
        if (html != null) {
          e.onNext(html);
        } else {
          e.onError(new IOException("html null"));
        }
        e.onComplete();
      }
    })
    .subscribeOn(ThreadPools.getDispatcher())
    .flatMap(new Function<byte[], ObservableSource<String>>() {
      @Override public ObservableSource<String> apply(byte[] bytes) {
        // Each resource URL becomes its own item; a page with none completes with no items.
        final Set<String> urlsResource = extractResourceUrls(url, bytes, contentTypes);
        return Observable.fromArray(urlsResource.toArray(new String[0]));
      }
    })
    .flatMap(new Function<String, ObservableSource<String>>() {
      @Override public ObservableSource<String> apply(final String url) {
        return Observable.create(new ObservableOnSubscribe<String>() {
          @Override public void subscribe(ObservableEmitter<String> e) {
            PageResource resource = new PageResource();
            resource.setUrl(url);

            // Each resource is listed in the config before its path is resolved, so it appears
            // even if its path stays null.
            cache.addResource(resource);
            e.onNext(url);
            e.onComplete();
          }
        })
        .subscribeOn(xg.a_2.a());
      }
    })
    .flatMap(createPathMapper())
    .flatMap(new Function<String[], ObservableSource<String[]>>() {
      @Override
      public ObservableSource<String[]> apply(String[] strings) {
        // strings is [resourceUrl, localPath]; localPath is null when neither the store nor the
        // network gave a file.
        String resourceUrl = strings[0];
        String file = strings[1];
        // Only stylesheets are scanned a second time, and their url() references are resolved
        // against the stylesheet's own URL.
        if (file != null && resourceUrl.split("[?#]")[0].endsWith(".css")) {
          // background images are resolved against the stylesheet url
          final Set<String> fonts = readCssUrls(resourceUrl, file);
          if (fonts.size() > 0) {
            Observable<String[]> o = Observable.fromArray(fonts.toArray(new String[0]))
                .flatMap(createPathMapper());
            // The stylesheet's own pair is emitted first, then one pair per image it references;
            // those images are not scanned further.
            return Observable.just(strings).concatWith(o);
          }
        }
        return Observable.just(strings);
      }
    })
    .flatMap(new Function<String[], ObservableSource<String[]>>() {
      @Override public ObservableSource<String[]> apply(final String[] arr) {
        return Observable.create(new ObservableOnSubscribe<String[]>() {
          @Override public void subscribe(ObservableEmitter<String[]> e) {
            String url = arr[0];
            String file = arr[1];

            if (file != null) {
              // Only resources that got a local file have their path and time recorded.
              cache.updateRecord(url, file, System.currentTimeMillis());
            }

            e.onNext(arr);
            e.onComplete();
          }
        })
        .subscribeOn(xg.a_2.a());
      }
    })
    .observeOn(xg.a_2.a())
    .subscribe(new Consumer<String[]>() {
      @Override public void accept(String[] result) {
        if (result.length != 2) {
          return;
        }
        String pathComplete = result[0];
        String pathRemain = result[1];
      }
    }, new Consumer<Throwable>() {
      @Override public void accept(Throwable throwable) {
        // On any error, the result depends only on whether a cached HTML file exists; if so the
        // load still counts as success, with null HTML.
        File htmlFile = CacheFileHelper.findCacheFile(cacheDir, url, true);
        boolean htmlSuccess = htmlFile != null;

        if (htmlSuccess) {
          if (listener != null) {
            listener.onSuccess(url, null);
          }
        } else {
          if (listener != null) {
            listener.onFailure(url);
          }
        }
      }
    }, new Action() {
      @Override public void run() {
        // Reached only when the whole chain completes, so the saved config holds every recorded
        // resource before the listener is told.
        handler.save(cache);

        if (listener != null) {
          listener.onSuccess(url, null);
        }
      }
    });
  }

  public interface LoadCallback {
    public void onSuccess(String url, String html);
    public void onFailure(String url);
  }

  /**
   * Order: an unexpired local copy first, then the network; no response falls back to any local
   * copy, a 304 reuses the local copy and refreshes its headers, a 2xx body is stored and
   * recorded, and any other status or unreadable body gives null. The response is closed in
   * finally on every path.
   */
  public final byte[] fetchHtml(String url) {
    if (!store.isCacheExpired(url)) {
      byte[] data = readCachedBytes(url);
      if (data != null) {
        usedOffline = true;
        return data;
      }
    }

    HttpResponse response = httpClient.request(context, url, null, 10000);
    if (response == null) {
      byte[] data = readCachedBytes(url);
      if (data != null) {
        usedOffline = true;
      }
      return data;
    }

    try {
      Map<String, List<String>> headers = response.getHeaders();

      if (response.getStatusCode() == 304) {
        byte[] data = readCachedBytes(url);
        if (data != null) {
          usedOffline = true;

          store.saveHeaders(url, headers);

          // Relies on readCachedBytes having just added this page to the config, so only its
          // access time is bumped.
          PageResource resource = cache.getLatestResource();
          resource.setAccessTime(System.currentTimeMillis());
        }
        return data;
      }

      if (response.getStatusCode() >= 200 && response.getStatusCode() < 300) {
        byte[] bytes = null;
        try {
          bytes = response.getBody();
        } catch (IOException e) {
          e.printStackTrace();
        }
        if (bytes != null) {
          store.saveHeaders(url, headers);

          // saveResource returns the written file's path, kept in the config with creation and
          // access time set to now.
          String path = store.saveResource(url, bytes);

          PageResource resource = new PageResource();
          resource.setUrl(url);
          resource.setPath(path);
          resource.setCreateTime(System.currentTimeMillis());
          resource.setAccessTime(System.currentTimeMillis());

          cache.updateResource(resource);

          return bytes;
        }

        return null;
      }

      return null;
    } finally {
      response.close();
    }
  }

  /**
   * Resolves each URL on the dispatcher pool and emits a two-element [url, path] array, the shape
   * later stages index into.
   */
  public final Function<String, ObservableSource<String[]>> createPathMapper() {
    return new Function<String, ObservableSource<String[]>>() {
      @Override public ObservableSource<String[]> apply(final String url) {
        return Observable.create(new ObservableOnSubscribe<String[]>() {
          @Override public void subscribe(ObservableEmitter<String[]> e) {
            String path = resolveLocalPath(url);
            e.onNext(new String[]{url, path});
            e.onComplete();
          }
        }).subscribeOn(ThreadPools.getDispatcher());
      }
    };
  }

  /**
   * Returns a local absolute path or null. Stored files win when the page was served offline or
   * the copy hasn't expired; otherwise the network is asked, falling back to a stored file on no
   * response, reusing it on 304, and writing a new file on 2xx.
   */
  public final String resolveLocalPath(String url) {
    if (usedOffline) {
      File file = store.findResource(url);
      String path = file != null ? file.getAbsolutePath(): null;
      if (path != null) {
        return path;
      }
    }

    if (!store.isCacheExpired(url)) {
      File file = store.findResource(url);
      String path = file != null ? file.getAbsolutePath(): null;
      if (path != null) {
        return path;
      }
    }

    HttpResponse response = httpClient.requestOffline(context, url, null, 8000);
    if (response == null) {
      String path = null;
      File file = store.findResource(url);
      if (file != null) {
        path = file.getAbsolutePath();
      }

      if (file == null) {
        Log.e(TAG, "offlineResource error: response error, cache not found.");
      }

      return path;
    }

    try {
      Map<String, List<String>> headers = response.getHeaders();

      if (response.getStatusCode() == 304) {
        // 304, return cached file path.
        File file = store.findResource(url);
        String path = file != null ? file.getAbsolutePath(): null;
        if (path != null) {
          store.saveHeaders(url, headers);
          return path;
        } else {
          Log.e(TAG, "offlineResource error: response 304, cache not found.");
        }
        return path;
      }

      if (response.getStatusCode() >= 200 && response.getStatusCode() < 300) {
        // 200, save cache then return local file path.
        byte[] bytes = null;
        try {
          bytes = response.getBody();
        } catch (IOException e) {
          e.printStackTrace();
        }

        if (bytes == null) {
          return null;
        }

        store.saveHeaders(url, headers);

        return store.saveResource(url, bytes);
      }

      return null;
    } finally {
      response.close();
    }
  }

  /**
   * Records the cached file in the config before reading it, so a cache hit is listed even if the
   * read then fails and null is returned.
   */
  public final byte[] readCachedBytes(String url) {
    File file = store.getCacheFile(url);
    if (file == null) {
      return null;
    }

    PageResource resource = new PageResource();
    resource.setUrl(url);
    resource.setPath(file.getPath());

    cache.updateResource(resource);

    FileInputStream inputStream = null;
    try {
      inputStream = new FileInputStream(file);
      return IoUtils.readBytes(inputStream);
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException ignored) {
        }
      }
    }
    return null;
  }

  /**
   * Drops quotes, backslashes and spaces, then resolves against baseUrl: 'img/a b.png' becomes
   * img/ab.png. Empty input and data: URIs give null, since there is nothing to download.
   */
  public static String resolveResourceUrl(final String baseUrl, String resourceUrl) {
    String url = resourceUrl.replaceAll("\"", "").replaceAll("'", "").replace('\\', ' ').replaceAll(" ", "");
    if (TextUtils.isEmpty(resourceUrl)) {
      return null;
    }
    if (url.startsWith("data:")) {
      return null;
    }
    url = joinUrl(baseUrl, url);
    return url;
  }

  /**
   * Decodes the page as UTF-8 and collects src of img, script and style tags and href of link
   * tags, each resolved against url; the set drops duplicates, and undecodable bytes give an empty
   * set.
   */
  public static Set<String> extractResourceUrls(final String url, final byte[] bytes, String[] contentTypes) {
    final Set<String> types = new HashSet<>();
    if (contentTypes != null && contentTypes.length > 0) {
      types.addAll(Arrays.asList(contentTypes));
    }

    final Set<String> urls = new HashSet<>();

    String html = null;
    try {
      html = IoUtils.decodeBytes(bytes, "utf-8");
    } catch (IOException e) {
      e.printStackTrace();
    }
    if (html == null) {
      return urls;
    }

    // A tag kind listed in contentTypes is excluded: with {"img"}, image sources are skipped while
    // link, script and style are kept.
    final boolean allowImg = !types.contains("img");
    final boolean allowLink = !types.contains("link");
    final boolean allowScript = !types.contains("script");
    final boolean allowStyle = !types.contains("style");

    HtmlParser.parse(html, new HtmlParser.HtmlTagListener() {
      @Override
      public boolean onTag(boolean opening, String tag, Editable content, Attributes attrs) {
        if (!opening) {
          return false;
        }
        String src = null;
        String resourceUrl = null;
        if ("img".equals(tag) && allowImg) {
          src = HtmlParser.getAttribute(attrs, "src");
        } else if ("link".equals(tag) && allowLink) {
          src = HtmlParser.getAttribute(attrs, "href");
        } else if ("script".equals(tag) && allowScript) {
          src = HtmlParser.getAttribute(attrs, "src");
        } else if ("style".equals(tag) && allowStyle) {
          src = HtmlParser.getAttribute(attrs, "src");
        }
        if (src != null) {
          resourceUrl = resolveResourceUrl(url, src);
          if (resourceUrl != null) {
            urls.add(resourceUrl);
          }
        }
        return false;
      }
    });

    return urls;
  }

  public static String joinUrl(String url, String link) {
    String u = "";
    if (link.startsWith("/")) {
      String prefix = UrlUtils.getOrigin(url);
      u = prefix + link;
    } else if (link.startsWith("http")) {
      u = link;
    } else {
      int last = url.lastIndexOf("/");
      if (last > 0 && last <= url.length()) {
        String dir = url.substring(0, last + 1);
        u = dir + link;
      } else {
        u = link;
      }
    }
    return u;
  }

  /**
   * Returns the resolved targets of background and background-image url() values in the stylesheet
   * file; an unreadable file gives an empty set.
   */
  public static Set<String> readCssUrls(String url, String cssFilePath) {
    Set<String> ret = new HashSet<>();
    String css = null;
    FileInputStream fileInputStream = null;
    try {
      fileInputStream = new FileInputStream(cssFilePath);
      css = IoUtils.readString(fileInputStream, "utf-8");
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (fileInputStream != null) {
        try {
          fileInputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    if (css == null) {
      return ret;
    }

    // Matches background and background-image url(...) values; the group stops at the first
    // ")" after url(.
    Pattern pattern2 = Pattern.compile("background(?:-image)?:\\s*url\\(([^)]+)\\)");
    Matcher matcher2 = pattern2.matcher(css);
    while (matcher2.find()) {
      // For background-image: url("../f.png") the group is "../f.png" with quotes, which
      // resolveResourceUrl strips before joining it to the stylesheet URL.
      String link = matcher2.group(1);
      if (link != null && link.length() > 0) {
        String resourceUrl = resolveResourceUrl(url, link);
        if (resourceUrl != null) {
          ret.add(resourceUrl);
        }
      }
    }

    return ret;
  }

  /**
   * Creates the loader up front; setListener only sets its listener, and build returns that same
   * instance.
   */
  public static class Builder {
    public final OfflineResourceLoader loader;

    public Builder(Context context, PageStore handler, HttpClient httpClient, OfflineStore store) {
      this.loader = new OfflineResourceLoader(context, handler, httpClient, store);
    }

    public Builder setListener(LoadCallback listener) {
      loader.listener = listener;
      return this;
    }

    public OfflineResourceLoader build() {
      return loader;
    }
  }
}
