package com.google.android.gms.a;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics event hit builder, under the name the app calls: a(screen),
 * b(category), c(action), then a() builds the hit.
 */
public class e {
    private final Map<String, String> hit = new HashMap<String, String>();

    public e a(String screen) {
        hit.put("screen", screen);
        return this;
    }

    public e b(String category) {
        hit.put("category", category);
        return this;
    }

    public e c(String action) {
        hit.put("action", action);
        return this;
    }

    public Map<String, String> a() {
        return new HashMap<String, String>(hit);
    }
}
