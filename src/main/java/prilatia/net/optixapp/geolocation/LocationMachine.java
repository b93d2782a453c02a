package prilatia.net.optixapp.geolocation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.schedulers.Schedulers;

import prilatia.net.optixapp.api.ApiClient;
import prilatia.net.optixapp.geolocation.utils.LocationsLog;

public final class LocationMachine {

    private LocationMachine() {
    }

    /**
     * Sends the device's latest known position to the server, which records the presence at the
     * venue location whose radius holds it. The call runs in the background; a failure is only
     * logged.
     */
    public static void report(Context context) {
        Context app = context.getApplicationContext();
        Location location = latestKnownLocation(app);
        if (location == null) {
            LocationsLog.e("No known location to report presence with");
            return;
        }
        JsonObject report = new JsonObject();
        report.addProperty("lat", location.getLatitude());
        report.addProperty("lng", location.getLongitude());
        report.addProperty("accuracy", location.getAccuracy());
        ApiClient.api(app).reportPresence(report)
                .subscribeOn(Schedulers.io())
                .subscribe(stored -> LocationsLog.i("Presence reported: %s", stored),
                        error -> LocationsLog.e("Presence report failed: %s", error.getMessage()));
    }

    /** The newest last known fix among the enabled providers, or null. */
    @SuppressLint("MissingPermission")
    private static Location latestKnownLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location latest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location known = locationManager.getLastKnownLocation(provider);
            if (known != null && (latest == null || known.getTime() > latest.getTime())) {
                latest = known;
            }
        }
        return latest;
    }
}
