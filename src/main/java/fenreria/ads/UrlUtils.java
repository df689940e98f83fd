/*
 * Static URL helpers for comparing URLs and extracting hosts and domains. isSameUrl decodes and
 * parses both strings, then checks the query and fragment with equalsNullable and the rest with
 * isSameResource. getRootDomain and getDomainVariants split the host on dots and keep IPv4-looking
 * hosts whole. Most helpers return null or false on malformed input instead of throwing.
 */
package fenreria.ads;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class UrlUtils {

    public static Pattern IP_PATTERN = Pattern.compile("(\\d{1,3}\\.){3}(\\d{1,3})");
    public static final Set<String> TOP_LEVEL_DOMAINS = new HashSet<String>(Arrays.asList("com", "org", "net", "edu", "gov", "mil", "aero", "biz", "coop", "info", "museum", "name", "pro"));

    public static String getRootDomain(URI uri) {
        String hostName = uri.getHost();

        if (IP_PATTERN.matcher(hostName).matches()) {
            return hostName;
        }

        String[] bits = hostName.split("\\.");


        if (bits.length < 2) {
            return "." + hostName;
        }

        StringBuilder result = new StringBuilder();
        result.insert(0, bits[bits.length - 1]);
        result.insert(0, ".");

        for (int i = bits.length - 2; i >= 0; i--) {
            String bit = bits[i];
            result.insert(0, bit);
            result.insert(0, ".");

            if (!TOP_LEVEL_DOMAINS.contains(bit)) {
                break;
            }
        }


        return result.toString();
    }


    /**
     * Checks whether two URLs point to the same resource
     * <p/>
     * Both URLs are URL-decoded before they are compared.
     * <p/>
     * Rules for comparison:
     * - protocol is treated as case-insensitive
     * - hostname is case-insensitive
     * - defaultPort and given port are considered to be the same (80, for example)
     * - a trailing slash on the path is ignored
     * - query and fragment parts must be equal; an empty part equals a missing one
     */
    public static boolean isSameUrl(String urlAUnsafe, String urlBUnsafe) {
        // Catches identical strings, and also null and empty inputs, which equalsNullable treats
        // as equal.
        if (equalsNullable(urlAUnsafe, urlBUnsafe)) {
            return true;
        }
        if (urlAUnsafe == null || urlBUnsafe == null) {
            return false;
        }
        URL urlA = null;
        URL urlB = null;
        try {
            // Both inputs are decoded before parsing; a failure to parse either one makes the
            // result false.
            urlA = new URL(UrlUtils.urlDecode(urlAUnsafe));
            urlB = new URL(UrlUtils.urlDecode(urlBUnsafe));
        } catch (MalformedURLException e) {
            return false;
        }


        boolean fragmentEqual = equalsNullable(urlA.getRef(), urlB.getRef());
        boolean queryEqual = equalsNullable(urlA.getQuery(), urlB.getQuery());
        boolean resourceEqual = isSameResource(urlA, urlB);

        return fragmentEqual && queryEqual && resourceEqual;
    }

    public static String getOrigin(String url) {
        try {
            URL parsedURL = new URL(url);
            String host = parsedURL.getHost();
            if (host != null) {
                int startOfPath = url.indexOf("/", url.indexOf(host) + host.length());
                if (startOfPath < 0) {
                    startOfPath = url.length();
                }
                if (startOfPath >= 0 && startOfPath <= url.length()) {
                    return url.substring(0, startOfPath);
                }
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;

    }

    public static String extractRootDomain(String url) {
        if (url == null) {
            return null;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return null;
        }
        URI uri = null;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            return null;
        }

        return getRootDomain(uri);
    }

    public static boolean isSameResource(URL a, URL b) {
        boolean resourceEqual = true;
        if (a.getProtocol() != b.getProtocol() && (a.getProtocol() == null || !a.getProtocol().equalsIgnoreCase(b.getProtocol()))) {
            resourceEqual = false;
        }
        String aPath = trimTrailingSlash(a.getPath());
        String bPath = trimTrailingSlash(b.getPath());
        if (aPath != bPath && (aPath == null || !aPath.equals(bPath))) {
            resourceEqual = false;
        }
        int aPort = a.getPort() != -1 ? a.getPort() : a.getDefaultPort();
        int bPort = b.getPort() != -1 ? b.getPort() : b.getDefaultPort();
        if (aPort != bPort) {
            resourceEqual = false;
        }

        if (!hostsEqual(a, b)) {
            resourceEqual = false;
        }

        return resourceEqual;
    }


    /**
     * Compares hosts case-insensitively; two null hosts count as equal.
     */
    public static boolean hostsEqual(final URL a, final URL b) {

        if (a.getHost() != null && b.getHost() != null) {
            return a.getHost().equalsIgnoreCase(b.getHost());
        } else {
            return a.getHost() == null && b.getHost() == null;
        }
    }

    public static String[] getDomainVariants(URL url) {
        String domainStr = url.getHost();
        if (IP_PATTERN.matcher(domainStr).matches()) {
            return new String[]{domainStr};
        }
        String[] domains = domainStr.split("\\.");
        List<String> variants = new ArrayList<String>();


        for (int i = 0; i < domains.length; i++) {
            if (i == 0 && "www".equals(domains[i])) {
                // a leading "www" label gives no variant of its own
                continue;
            }
            StringBuilder variant = new StringBuilder();
            for (int j = i; j < domains.length; j++) {
                variant.append(".");
                variant.append(domains[j]);
            }
            variants.add(variant.toString());
        }
        return variants.toArray(new String[variants.size()]);
    }

    /**
     * A null string and an empty string are treated as equal, so equalsNullable(null, "") returns
     * true.
     */
    public static boolean equalsNullable(String a, String b) {
        if (a == b) return true;
        if (a != null && a.equals(b)) {
            return true;
        }
        int len1 = a != null ? a.length() : 0;
        int len2 = b != null ? b.length() : 0;
        return len1 == 0 && len2 == 0;
    }

    /**
     * Removes one trailing slash only: "/a//" becomes "/a/" and "/" becomes "".
     */
    public static String trimTrailingSlash(String urlPart) {
        if (urlPart == null) {
            return urlPart;
        }

        int i = urlPart.lastIndexOf("/");
        if (i >= 0 && i == urlPart.length() - 1) {
            return urlPart.substring(0, urlPart.lastIndexOf("/"));
        }
        return urlPart;
    }

    /**
     * The one-argument URLDecoder.decode uses the platform default charset and turns "+" into a
     * space. If decoding throws, for example on a bad % escape, the input is returned unchanged.
     */
    public static String urlDecode(String input) {
        try {
            input = URLDecoder.decode(input);
        } catch (Exception e) {
        }
        return input;
    }

    /**
     * queryStart > 0 leaves a string that starts with "?" unchanged. Everything after the first
     * "?" is dropped, including any fragment.
     */
    public static String stripQuery(final String url) {
        if (url == null) {
            return url;
        }

        int queryStart = url.indexOf("?");
        if (queryStart > 0) {
            return url.substring(0, queryStart);
        }

        return url;
    }
}
