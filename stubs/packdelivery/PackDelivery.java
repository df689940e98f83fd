package packdelivery;

/**
 * Stand-in for the app store's asset-pack delivery service. On this machine every pack is part
 * of the installed files, so a pack counts as delivered when its folder is there.
 */
public final class PackDelivery {
    private PackDelivery() {
    }

    public static boolean isDelivered(String packFolder) {
        return new java.io.File(packFolder).isDirectory()
                || PackDelivery.class.getClassLoader().getResource(packFolder) != null;
    }
}
