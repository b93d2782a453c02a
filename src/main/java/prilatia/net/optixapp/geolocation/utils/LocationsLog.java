/*
 * Wraps Timber so that each log call carries the "Locations" tag.
 */
package prilatia.net.optixapp.geolocation.utils;

import timber.log.Timber;

/** Logs of the location services, under one tag. */
public final class LocationsLog {

    private static final String TAG = "Locations";

    private LocationsLog() {
    }

    /**
     * Timber.tag applies only to the next log call, so each method sets it again.
     */
    public static void d(String message, Object... args) {
        Timber.tag(TAG).d(message, args);
    }

    public static void i(String message, Object... args) {
        Timber.tag(TAG).i(message, args);
    }

    public static void e(String message, Object... args) {
        Timber.tag(TAG).e(message, args);
    }
}
