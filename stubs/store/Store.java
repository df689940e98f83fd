package store;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the app store's billing service, which this machine cannot reach. It answers
 * unpaid for every product; only a test's own call to {@link #setPurchased} changes that.
 */
public final class Store {
    private static final Set<String> purchased = new HashSet<>();

    private Store() {
    }

    public static boolean isPurchased(String productId) {
        return purchased.contains(productId);
    }

    public static void setPurchased(String productId, boolean owned) {
        if (owned) purchased.add(productId);
        else purchased.remove(productId);
    }
}
