/*
 * Keeps permission bit masks per domain and answers lookups for URLs. A lookup parses the URL,
 * walks the domain variants from UrlUtils in order, and ORs the entries for each variant from both
 * maps. Updates merge new bits with what the URL already resolves to and store the result under
 * the root domain in permissionMap.
 */
package fenreria.ads;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class UrlPermissionCache {
    public static UrlPermissionCache instance;
    public final Map<String, Long> permissionMap = new HashMap();
    public final Hashtable<String, Long> permissionTable = new Hashtable<>();

    /**
     * Creates the shared instance lazily on the first call.
     */
    public static UrlPermissionCache getInstance() {
        if (instance == null) {
            instance = new UrlPermissionCache();
        }
        return instance;
    }

    public long getPermission(String url) {
        String[] urls = null;
        try {
            urls = UrlUtils.getDomainVariants(new URL(url));
            int count = urls.length;
            for (int i = 0; i < count; ++i) {
                String key = urls[i];
                // Combines both maps, so table 2 and map 1 give 3; a missing key counts as 0.
                long permission = (this.permissionTable.containsKey(key) ? this.permissionTable.get(key) : 0L) | (this.permissionMap.containsKey(key) ? this.permissionMap.get(key) : 0L);
                // The first variant with a positive mask wins; if none has one, or the URL is
                // malformed, 0 is returned.
                if (permission > 0L) {
                    return permission;
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        Arrays.toString(urls);
        return 0L;
    }

    public void updatePermission(String url, long permission) {
        if (!TextUtils.isEmpty(url)) {
            // Keeps bits already granted: an existing 1 plus a new 2 stores 3.
            permission |= this.getPermission(url);
            String host = UrlUtils.extractRootDomain(url);
            if (host != null) {
                this.putPermission(host, permission);
            }
        }
    }

    public boolean checkLocalPermission(long permission, String path) {
        // Paths without this prefix are always allowed; with it, only allow-all or bit 2 grants
        // access.
        if (path.startsWith("xblocal")) {
            if (PermissionUtils.isAllowAll(permission)) {
                return true;
            }

            if (PermissionUtils.hasPermission(permission, 2L)) {
                return true;
            }

            if (PermissionUtils.hasPermission(permission, 1L)) {
                return false;
            }

            return false;
        }
        return true;
    }

    public boolean hasVisitPermission(String url, long minPermission) {
        // Looks up through the shared instance rather than this one.
        long webPermission = getInstance().getPermission(url);
        boolean result = PermissionUtils.hasPermission(webPermission,minPermission);
        String.format(Locale.ENGLISH,"hasVisitPermission, url: %s, permission: %d, webLevel: %d, result: %s",url,minPermission,webPermission,result);
        return result;
    }

    public void putPermission(String host, long permission) {
        this.permissionMap.put(host, permission);
        Objects.toString(this.permissionMap);
    }
}
