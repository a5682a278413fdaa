/*
 * Stand-in for the outside analytics service's screen-view hit builder.
 */
package analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class ScreenHitBuilder {
    private final Map<String, String> params = new LinkedHashMap<>();

    public ScreenHitBuilder() {
        params.put("t", "screenview");
    }

    public ScreenHitBuilder setCustomDimension(int index, String value) {
        params.put("cd" + index, value);
        return this;
    }

    public Map<String, String> build() {
        return params;
    }
}
