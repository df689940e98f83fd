package store;

/**
 * Stand-in for the app store's billing service, which this machine cannot reach. Nothing can be
 * bought here, so it answers unpaid for every product.
 */
public final class Store {
    private Store() {
    }

    public static boolean isPurchased(String productId) {
        return false;
    }
}
