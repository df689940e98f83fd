package fenreria.ads;

/**
 * A log record the SDK sends: its event name, and its category (the log it is stored under) as
 * the tracking module.
 */
public abstract class SdkRequest extends TrackingEvent {
    public abstract String getEventName();

    /**
     * Both category and module fall back to the storage name, which is null unless a subclass
     * overrides it.
     */
    public String getEventCategory() {
        return getStorageName();
    }

    public String getStorageName() {
        return null;
    }

    @Override
    public String getModule() {
        return getEventCategory();
    }

    @Override
    public String getEvent() {
        return getEventName();
    }
}
