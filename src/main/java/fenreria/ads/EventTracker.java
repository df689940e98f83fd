/*
 * Turns each event into a JSON string, appends it to the shared records list and writes it to the
 * info log, all under the class lock.
 */
package fenreria.ads;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the SDK's tracking events as JSON records.
 */
public class EventTracker {
    public static final List<String> records = new ArrayList<>();

    public static synchronized void track(TrackingEvent[] events) {
        for (TrackingEvent event : events) {
            String record = event.toJson().toString();
            records.add(record);
            Log.i("EventTracker", record);
        }
    }
}
