/*
 * Builds this device's information from the application context and sets a location status worked
 * out from the location permissions held. It then posts the information once through the API on
 * the IO scheduler. Success and failure are only logged, so callers get no result and nothing is
 * retried.
 */
package prilatia.net.optixapp.services;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import io.reactivex.rxjava3.schedulers.Schedulers;

import prilatia.net.optixapp.api.ApiClient;
import prilatia.net.optixapp.dataModels.DeviceInformation;

import timber.log.Timber;

/** Sends this device's information, with its push token and location permission, to the server. */
public final class DeviceSettingsService {
    /**
     * These are the location status values sent to the server, ordered from least to most location
     * access.
     */
    public static final int LOCATION_DENIED = 0;
    public static final int LOCATION_WHILE_IN_USE = 1;
    public static final int LOCATION_ALWAYS = 2;

    private DeviceSettingsService() {
    }

    public static void sync(Context context) {
        Context app = context.getApplicationContext();
        DeviceInformation deviceInformation = new DeviceInformation(app);
        deviceInformation.setLocationStatus(locationStatus(app));
        ApiClient.api(app).sendDeviceSettings(deviceInformation)
                .subscribeOn(Schedulers.io())
                .subscribe(answer -> Timber.d("Device settings sent"),
                        error -> Timber.w(error, "Device settings not sent"));
    }

    /**
     * Neither fine nor coarse location gives 0. Otherwise the result is 2 below API 29 or when
     * background location is also granted, and 1 when it is not. For example, coarse only on API
     * 30 without background location gives 1.
     */
    static int locationStatus(Context context) {
        if (!granted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && !granted(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return LOCATION_DENIED;
        }
        // Before API 29 a location permission covers the background too.
        return Build.VERSION.SDK_INT < 29 || granted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                ? LOCATION_ALWAYS : LOCATION_WHILE_IN_USE;
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
