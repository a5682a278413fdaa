/*
 * Stand-in for the outside analytics service's tracker: it stamps each hit with the tracking id
 * and the current screen name and keeps it in its service until dispatch.
 */
package analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnalyticsTracker {
    private final AnalyticsService service;
    private final String trackingId;
    private String screenName;

    AnalyticsTracker(AnalyticsService service, String trackingId) {
        this.service = service;
        this.trackingId = trackingId;
    }

    /** The stand-in reports no exceptions and tracks only the screens it is sent. */
    public void enableExceptionReporting(boolean enabled) {
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void setScreenName(String name) {
        screenName = name;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new LinkedHashMap<>();
        hit.put("tid", trackingId);
        hit.put("cd", screenName);
        hit.putAll(params);
        service.queue(hit);
    }
}
