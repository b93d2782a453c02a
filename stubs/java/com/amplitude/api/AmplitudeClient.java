// Stand-in for Amplitude's analytics client (not served by any registry): events are logged.
package com.amplitude.api;

import android.util.Log;

public class AmplitudeClient {
    public void logEvent(String eventType) {
        Log.i("Amplitude", "event: " + eventType);
    }
}
