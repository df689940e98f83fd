package fenreria.ads;

public abstract class TrackingEvent {
    /**
     * Shared by all events to serialize their own fields into "data".
     */
    public static final df.f_2 GSON = new df.g_2().d(df.d_2.LOWER_CASE_WITH_UNDERSCORES).b();
    /**
     * Taken once, when the event is built, and written as "eventMs".
     */
    public final transient long timestampMs;

    public TrackingEvent() {
        timestampMs = System.currentTimeMillis();
    }

    public abstract String getModule();

    public abstract String getEvent();

    /**
     * "data" holds the serialized event as a string, not as a nested object.
     */
    public df.l_2 toJson() {
        df.o_2 jsonObject = new df.o_2();
        jsonObject.B("module", getModule());
        jsonObject.B("event", getEvent());
        jsonObject.z("eventMs", timestampMs);
        jsonObject.B("data", GSON.z(this).toString());
        return jsonObject;
    }
}
