// Stand-in for Amplitude's analytics client (not served by any registry): events are kept in memory and logged.
package com.amplitude.api;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AmplitudeClient {
    private final List<String> events = new CopyOnWriteArrayList<>();

    public void logEvent(String eventType) {
        events.add(eventType);
        Log.i("Amplitude", "event: " + eventType);
    }
}
