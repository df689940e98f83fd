/*
 * Stores downloaded page resources as files in one cache directory, each with a sibling JSON file
 * holding its HTTP response headers plus a Response-Time stamp in UTC seconds. findResource and
 * isCacheExpired read those headers back, to reject files whose length differs from the saved
 * Content-Length and to judge freshness from Cache-Control max-age. Cleanup works from the pages
 * listed by the PageStore: deleteUnusedFiles removes files that no page refers to. When the
 * directory still exceeds 10 MiB, trimCache evicts 1 + 40% of the pages through removePage, which
 * deletes each resource file, its header file and the page entry.
 */
package fenreria.ads;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineStore {

    public final Context context;
    public final PageStore pageStore;
    /**
     * Resolved once in the constructor and used by the save and lookup methods. deleteUnusedFiles
     * asks CacheFileHelper for the directory again instead of reading this field.
     */
    public final String cacheDir;

    public OfflineStore(Context context, PageStore pageStore) {
        this.context = context;
        this.pageStore = pageStore;
        this.cacheDir = CacheFileHelper.getCacheDir(context);
    }

    /**
     * Writes the bytes to the cache directory under CacheFileHelper.cacheName(url, true) and
     * returns that path. It returns null when the write throws IOException, after printing the
     * stack trace.
     */
    public String saveResource(String url, byte[] data) {
        String name = CacheFileHelper.cacheName(url, true);
        String path = this.cacheDir + File.separator + name;
        File f = new File(path);
        try {
            FileUtils.writeBytes(f, data);
            UrlUtils.toFileName(url);
            f.getAbsolutePath();
            return path;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Replaces the header file for url with the given headers, each stored as a JSON array of its
     * values, and skips a null key. Two things carry over from any earlier header file: its
     * Response-Time, and its Content-Type when the new map has no key spelled exactly Content-Type
     * (JSONObject.has is case-sensitive).
     */
    public void saveHeaders(String url, Map<String, List<String>> headers) {
        JSONObject jsonObject = new JSONObject();
        for (String key : headers.keySet()) {
            if (key == null) {
                continue;
            }

            List<String> values = headers.get(key);
            JSONArray array = new JSONArray(values);
            try {
                jsonObject.put(key, array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Map<String, List<String>> originHeaders = loadHeaders(url);
        int lastTime = getResponseTime(originHeaders);
        // Zero means there was no earlier file or no time in it that can be parsed, so the current
        // second starts the clock. Example: a first save at time 1000 stores 1000, and a later
        // save at 1500 still stores 1000. The max-age window in isCacheExpired therefore runs from
        // the first save.
        if (lastTime == 0) {
            lastTime = (int) (System.currentTimeMillis() / 1000);
        }
        List<String> tmpValues = new ArrayList<String>();
        tmpValues.add(String.valueOf(lastTime));
        JSONArray array = new JSONArray(tmpValues);
        try {
            jsonObject.put("Response-Time", array);
        } catch (JSONException e) {
        }

        if (originHeaders != null) {
            for (Map.Entry<String, List<String>> entry : originHeaders.entrySet()) {
                if (entry.getValue() != null && "Content-Type".equalsIgnoreCase(entry.getKey())) {
                    if (!jsonObject.has("Content-Type")) { // put content-type
                        array = new JSONArray(entry.getValue());
                        try {
                            jsonObject.put("Content-Type", array);
                            break;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            }
        }

        // The header file sits in the cache directory, named with the resource's cache name plus
        // _headers. Write errors are only printed and are not reported to the caller.
        File f = headersFile(this.cacheDir, url);
        String json = jsonObject.toString();
        try {
            FileUtils.writeString(f, json, "utf-8", false);
            UrlUtils.toFileName(url);
            String path = f.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses saveHeaders. It returns null when the file is missing, cannot be read, or is not a
     * JSON object. Otherwise each key whose value is a JSON array maps to that array's elements as
     * strings, and keys holding other kinds of value are dropped.
     */
    public Map<String, List<String>> loadHeaders(String url) {
        File headerFile = headersFile(this.cacheDir, url);
        if (!headerFile.exists()) {
            return null;
        }

        String content = null;
        try {
            content = FileUtils.readString(headerFile, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (content == null) {
            return null;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return null;
        }

        Map<String, List<String>> headers = new HashMap<>();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            JSONArray array = jsonObject.optJSONArray(key);
            if (array == null) {
                continue;
            }

            List<String> values = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                String value = array.optString(i);
                if (value != null) {
                    values.add(value);
                }
            }
            headers.put(key, values);
        }
        return headers;
    }

    /**
     * Appends _headers to whatever it is given. headersFile passes a bare cache name, while
     * deleteUnusedFiles and removePage pass a stored resource path. The two forms name the same
     * file only when that path is the cache directory joined with the cache name, which is the
     * form saveResource returns.
     */
    public static String headersFileName(String url) {
        return url + "_headers";
    }

    public static File headersFile(String cacheDir, String url) {
        String name = CacheFileHelper.cacheName(url, true);
        String filename = headersFileName(name);
        File file = new File(cacheDir, filename);
        return file;
    }

    /**
     * Gathers every page's main-resource path and other resource paths, each also with _headers
     * appended. It then deletes each file in the cache directory whose absolute path is not in
     * that set. Paths are compared as plain strings, so a stored path must equal
     * File.getAbsolutePath exactly for its file to survive. Synchronized on this, like trimCache,
     * which calls it.
     */
    public final synchronized void deleteUnusedFiles() {
        Collection<PageConfig> pages = pageStore.getPages();
        Set<String> validFiles = new HashSet<>();
        for (PageConfig config : pages) {
            if (config.getMainResource() != null && config.getMainResource().getPath() != null) {
                validFiles.add(config.getMainResource().getPath()); // url
                validFiles.add(headersFileName(config.getMainResource().getPath())); // url_headers
            }
            List<PageConfig.PageResource> pageResources = config.getResources();
            if (pageResources != null) {
                for (PageConfig.PageResource resource : pageResources) {
                    if (resource != null && resource.getPath() != null) {
                        validFiles.add(resource.getPath());
                        validFiles.add(headersFileName(resource.getPath()));
                    }
                }
            }
        }

        String cacheDir = CacheFileHelper.getCacheDir(this.context);
        // If the directory cannot be resolved or listed, the method returns without deleting
        // anything.
        if (cacheDir == null) {
            return;
        }

        File root = new File(cacheDir);
        File[] files = root.listFiles();
        if (files == null) {
            return;
        }

        for (File f : files) {
            String path = f.getAbsolutePath();
            // Page config files are always kept, whether or not any page lists them.
            if (path.endsWith("_config")) { // skip page config file
                continue;
            }

            if (!validFiles.contains(path)) {
                f.delete();
                String filename = f.getName();
            }
        }
    }

    /**
     * Runs deleteUnusedFiles first, reports the remaining size to CacheQuota, and evicts only when
     * that size is above 10485760 bytes. Eviction sorts the main-resource files of all pages with
     * CacheFileHelper.FileAgeComparator and removes pages starting from the end of that order.
     */
    public synchronized void trimCache() {
        deleteUnusedFiles();

        long size = CacheFileHelper.getCacheSize(this.context);
        CacheQuota.update(size);
        if (size > (1024 * 1024 * 10)) {
            Collection<PageConfig> pages = pageStore.getPages();
            List<File> pageFiles = new LinkedList<>();
            Map<String, String> filesToPages = new HashMap<>();
            for (PageConfig config : pages) {
                String path = null;
                if (config.getMainResource() != null) {
                    path = config.getMainResource().getPath();
                }
                if (path != null) {
                    pageFiles.add(new File(path));
                    filesToPages.put(path, config.getUrl());
                }
            }
            Collections.sort(pageFiles, new CacheFileHelper.FileAgeComparator());

            int fileCount = pageFiles.size();
            // Truncating 1 + 0.4 * n gives at least one page to remove. For example, n = 5 gives 3
            // and n = 10 gives 5. With n = 0 the i < fileCount bound stops the loop before any
            // removal.
            final int deleteNum = (int) (1 + 0.4 * fileCount);
            for (int i = 0; i < deleteNum && i < fileCount; i++) {
                int index = pageFiles.size() - 1 - i;
                File file = pageFiles.get(index);
                String path = file.getAbsolutePath();
                // filesToPages is keyed by the stored path string, so this lookup only finds the
                // page when that stored path is already absolute.
                String pageUrl = filesToPages.get(path);
                removePage(pageUrl);
            }
        }
    }

    /**
     * The entry counts as expired unless both a positive max-age and a positive Response-Time
     * exist and the current second is no later than their sum. Example: a Response-Time of 1000
     * with max-age 60 is fresh through 1060 and expired from 1061. Missing headers, no max-age and
     * max-age=0 all count as expired.
     */
    public boolean isCacheExpired(String url) {
        Map<String, List<String>> headers = loadHeaders(url);
        if (headers == null) {
            Log.w("OfflineStore", "isCacheExpired, headers is null.");
            return true;
        }
        int maxAge = maxAgeFromHeaders(headers);
        int lastTime = getResponseTime(headers);
        long currentTime = System.currentTimeMillis() / 1000;
        boolean expired = true;
        if (maxAge > 0 && lastTime > 0) {
            if (currentTime > lastTime + maxAge) {
                expired = true;
            } else {
                expired = false;
            }
        }

        String filename = UrlUtils.toFileName(url);
        long modifiedTime = System.currentTimeMillis() / 1000;
        return expired;
    }

    /**
     * Returns the first max-age value that parses as an int. Null input, no matching directive, or
     * only numbers too large for an int (the parse throws and the loop moves on) give 0.
     */
    public static int parseMaxAge(String maxAgeLine) {
        if (maxAgeLine == null) {
            return 0;
        }
        // Directives are split on commas and each is trimmed, so "no-cache, max-age=60" yields
        // "max-age=60", which the anchored pattern matches.
        String[] entries = maxAgeLine.toLowerCase().split(",");
        Pattern pattern = Pattern.compile("^max-age=(\\d+)$");
        for (String entry : entries) {
            Matcher m = pattern.matcher(entry.trim());
            if (m.find()) {
                String num = m.group(1);
                try {
                    int val = Integer.parseInt(num);
                    return val;
                } catch (Exception e) {
                }
            }
        }
        return 0;
    }

    /**
     * Only the first value under a Cache-Control key is parsed. If several keys differ only in
     * case, the last one visited wins, and map iteration order decides which one that is.
     */
    public static int maxAgeFromHeaders(Map<String, List<String>> headers) {
        if (headers == null) {
            return 0;
        }

        int result = 0;
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            String key = entry.getKey();
            List<String> values = entry.getValue();
            if (values != null && values.size() != 0) {
                if (key.equalsIgnoreCase("Cache-Control")) {
                    result = parseMaxAge(values.get(0));
                }
            }
        }
        return result;
    }

    /**
     * Matches the name without regard to case and returns the first value of the first matching
     * key whose list is not empty. Returns null for null headers or when nothing matches.
     */
    public static String getHeader(Map<String, List<String>> headers, String name) {
        if (headers == null) {
            return null;
        }

        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            String key = entry.getKey();
            List<String> values = entry.getValue();
            if (values != null && values.size() != 0) {
                if (key.equalsIgnoreCase(name)) {
                    return values.get(0);
                }
            }
        }
        return null;
    }

    /**
     * Returns the first value under Response-Time that parses as an int, or 0 when there is none.
     * saveHeaders and isCacheExpired both treat 0 as no recorded time.
     */
    public static int getResponseTime(Map<String, List<String>> headers) {
        if (headers == null) {
            return 0;
        }

        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            String key = entry.getKey();
            List<String> values = entry.getValue();
            if (values != null && values.size() != 0) {
                if (key.equalsIgnoreCase("Response-Time")) {
                    try {
                        int time = Integer.parseInt(values.get(0));
                        return time;
                    } catch (Exception e) {
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Passes true to findPath and, unlike findResource, does not compare the file against the
     * saved Content-Length.
     */
    public File getCacheFile(String url) {
        String path = CacheFileHelper.findPath(this.cacheDir, url, true);
        if (path == null) {
            return null;
        }
        return new File(path);
    }

    /**
     * Passes false to findPath, then checks the file against the Content-Length saved for the same
     * url.
     */
    public File findResource(String url) {
        String path = CacheFileHelper.findPath(this.cacheDir, url, false);

        if (path == null) {
            return null;
        }

        Map<String, List<String>> headers = loadHeaders(url);
        // Headers are loaded by url, not by the path that was found. A missing header file makes
        // headers null, so strLength is null and contentLength stays 0.
        String strLength = getHeader(headers, "Content-Length");
        long contentLength = 0;
        if (strLength != null) {
            try {
                contentLength = Long.parseLong(strLength);
            } catch (Exception e) { // ignore
            }
        }

        // contentLength equals to 0, don't check length
        File file = new File(path);
        // Example: a saved Content-Length of 2048 with a 1500-byte file returns null and logs both
        // numbers.
        if ((contentLength != 0) && (contentLength != file.length())) {
            Log.e("OfflineStore", String.format(Locale.ENGLISH, "findResourceCache error, file length: (%d) != contentLength: (%d)", file.length(), contentLength));
            return null;
        }

        return file;
    }

    /**
     * Deletes the main resource and each listed resource, each together with its _headers file, by
     * passing file names to CacheFileHelper.deleteCacheFile. It then removes the page from the
     * PageStore. Returns false only when the store has no page for pageUrl, and in that case
     * nothing is deleted.
     */
    public boolean removePage(String pageUrl) {
        PageConfig config = pageStore.getPage(pageUrl);
        if (config == null) {
            Log.e("OfflineStore", "removePage error: config not found.");
            return false;
        }

        String filename;
        PageConfig.PageResource start = config.getMainResource();
        if (start != null) {
            String path = start.getPath();
            if (path != null) {
                File file = new File(path);
                CacheFileHelper.deleteCacheFile(this.context, file.getName());
                filename = file.getName();

                // Only the name part of this path reaches deleteCacheFile, so the header file is
                // found by name within the cache.
                file = new File(headersFileName(path)); // header file
                CacheFileHelper.deleteCacheFile(this.context, file.getName());
                filename = file.getName();
            }
        }

        List<PageConfig.PageResource> resources = config.getResources();
        if (resources != null) {
            for (PageConfig.PageResource resource : resources) {
                String path = resource.getPath();
                if (path == null) {
                    continue;
                }

                File file = new File(path);
                CacheFileHelper.deleteCacheFile(this.context, file.getName());
                filename = file.getName();

                file = new File(headersFileName(path)); // header file
                CacheFileHelper.deleteCacheFile(this.context, file.getName());
                filename = file.getName();
            }
        }

        pageStore.deletePage(pageUrl);
        return true;
    }
}
