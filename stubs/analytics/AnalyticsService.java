/*
 * Stand-in for the outside analytics service, which can't be had here. It keeps the hits that its
 * trackers send and hands them on to the log when dispatched.
 */
package analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AnalyticsService {
    private static AnalyticsService instance;

    private final List<Map<String, String>> pending = new ArrayList<>();

    public static synchronized AnalyticsService getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsService();
        }
        return instance;
    }

    /** The stand-in dispatches only when asked to. */
    public void setDispatchPeriod(int seconds) {
    }

    public AnalyticsTracker newTracker(String trackingId) {
        return new AnalyticsTracker(this, trackingId);
    }

    synchronized void queue(Map<String, String> hit) {
        pending.add(hit);
    }

    /** Hands every hit kept so far on to the log, then forgets them. */
    public synchronized void dispatch() {
        for (Map<String, String> hit : pending) {
            Log.i("Analytics", "hit " + hit);
        }
        pending.clear();
    }
}
