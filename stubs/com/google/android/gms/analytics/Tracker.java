package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics tracker: every hit it is given is kept in order; nothing is sent.
 */
public final class Tracker {
    private final String trackingId;
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * Only stores the hit, where the real tracker dispatches it to the service.
     */
    public synchronized void send(Map<String, String> hit) {
        hits.add(hit);
    }

    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<Map<String, String>>(hits);
    }

    public String getTrackingId() {
        return trackingId;
    }
}
