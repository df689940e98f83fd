package sdk;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Hosts the ad server tells the SDK to use in place of others; without an entry a url keeps its
 * host.
 */
public class HostMapping {
    public static final HostMapping instance = new HostMapping();

    /**
     * Keys are bare hosts, as URL.getHost returns them, without scheme or port.
     */
    public final Map<String, String> hosts = new HashMap<>();

    public static HostMapping getInstance() {
        return instance;
    }

    /**
     * Gives null when the host has no entry or the url cannot be parsed; the url then keeps its
     * host.
     */
    public String mapHost(String url) {
        try {
            return hosts.get(new URL(url).getHost());
        } catch (Exception e) {
            return null;
        }
    }
}
