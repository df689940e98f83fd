package store;

/**
 * Stand-in for the app store's billing service and store pages, which this machine cannot reach.
 * Nothing can be bought here, so it answers unpaid for every product, and a store page opens
 * nothing.
 */
public final class Store {
    private Store() {
    }

    public static boolean isPurchased(String productId) {
        return false;
    }

    /**
     * Asks the store to sell the product; true once it is paid for.
     */
    public static boolean purchase(String productId) {
        return isPurchased(productId);
    }

    /**
     * Opens a page of the store app: this app's rating page, or the maker's list of games.
     */
    public static void openPage(String page) {
        System.out.println("[Store] no store on this machine: " + page);
    }
}
