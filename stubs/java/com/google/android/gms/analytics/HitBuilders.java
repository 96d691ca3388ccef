// Stand-in for Google Analytics v4's HitBuilders (play-services-analytics-impl, not served): the
// event and timing builders the app uses; build() gives the hit as a map of parameters.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    private HitBuilders() {
    }

    private static void putIfSet(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    public static class EventBuilder {
        private final Map<String, String> params = new HashMap<String, String>();

        public EventBuilder() {
            params.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            putIfSet(params, "&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            putIfSet(params, "&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            putIfSet(params, "&el", label);
            return this;
        }

        public EventBuilder setCustomDimension(int index, String dimension) {
            putIfSet(params, "&cd" + index, dimension);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(params);
        }
    }

    public static class TimingBuilder {
        private final Map<String, String> params = new HashMap<String, String>();

        public TimingBuilder() {
            params.put("&t", "timing");
        }

        public TimingBuilder setCategory(String category) {
            putIfSet(params, "&utc", category);
            return this;
        }

        public TimingBuilder setVariable(String variable) {
            putIfSet(params, "&utv", variable);
            return this;
        }

        public TimingBuilder setLabel(String label) {
            putIfSet(params, "&utl", label);
            return this;
        }

        public TimingBuilder setValue(long value) {
            params.put("&utt", Long.toString(value));
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(params);
        }
    }
}
