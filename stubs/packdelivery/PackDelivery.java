package packdelivery;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app store's asset-pack delivery service, which this machine cannot reach. A
 * requested pack arrives over a few seconds of wall-clock time, with its progress, and stays
 * delivered until the program ends.
 */
public final class PackDelivery {
    public static final long DOWNLOAD_MILLIS = 3000;

    private static final Map<String, Long> requested = new HashMap<>();

    private PackDelivery() {
    }

    public static synchronized void request(String pack) {
        if (!requested.containsKey(pack)) requested.put(pack, System.currentTimeMillis());
    }

    public static synchronized boolean isRequested(String pack) {
        return requested.containsKey(pack);
    }

    /**
     * Percentage of the pack that has arrived, 0 to 100.
     */
    public static synchronized int progress(String pack) {
        Long start = requested.get(pack);
        if (start == null) return 0;
        return (int) Math.min(100, (System.currentTimeMillis() - start) * 100 / DOWNLOAD_MILLIS);
    }

    public static boolean isDelivered(String pack) {
        return progress(pack) == 100;
    }
}
