/*
 * Handles geofence transition intents on the IntentService worker thread. On O and later, each
 * intent first puts the service in the foreground. The handler then reads the GeofencingEvent from
 * the intent. Enter or dwell transitions schedule GPSAlarm every five minutes and report presence
 * when the feature is enabled. Exit transitions set the alarm back to hourly, and any other
 * transition changes nothing.
 */
package prilatia.net.optixapp.geolocation.geofence;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import prilatia.net.optixapp.features.Features;
import prilatia.net.optixapp.geolocation.LocationMachine;
import prilatia.net.optixapp.geolocation.utils.LocationsLog;
import prilatia.net.optixapp.notifications.NotificationUtils;

public class GeoFenceTransitionsIntentService extends IntentService {

    static final int TRANSITION_NOTIFICATION_ID = 10032;

    public GeoFenceTransitionsIntentService() {
        super("GeoFenceTransitionsIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LocationsLog.d("Geofence received");

        // The notification is posted on O and later, and only the foreground service type differs
        // across versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Q and later the location service type is declared; before Q, TYPE_NONE is passed
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                NotificationUtils.buildForegroundNotificationAndStart(
                        this,
                        "optixapp.LOCATION_GEOFENCE",
                        "Geolocation notification",
                        "Using geolocation for presence data",
                        "Geolocation helps identify your location",
                        TRANSITION_NOTIFICATION_ID,
                        -1,
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            } else {
                NotificationUtils.buildForegroundNotificationAndStart(
                        this,
                        "optixapp.LOCATION_GEOFENCE",
                        "Geolocation notification",
                        "Using geolocation for presence data",
                        "Geolocation helps identify your location",
                        TRANSITION_NOTIFICATION_ID,
                        -1,
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_NONE);
            }

        }

        // A null event skips all transition handling, leaving only the notification posted.
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (geofencingEvent != null) {
            int transition = geofencingEvent.getGeofenceTransition();
            switch (transition) {
                case Geofence.GEOFENCE_TRANSITION_ENTER:
                case Geofence.GEOFENCE_TRANSITION_DWELL:
                    LocationsLog.d("Enter or dwelling geofence with location %s", geofencingEvent.getTriggeringLocation().toString());
                    // Entering or dwelling tightens the alarm to five minutes, and exiting relaxes
                    // it to an hour. The alarm is set even when the feature check in
                    // reportPresence turns reporting off.
                    GPSAlarm.setAlarm(this, GPSAlarm.EVERY_FIVE_MINUTES);
                    reportPresence(this);
                    break;
                case Geofence.GEOFENCE_TRANSITION_EXIT:
                    LocationsLog.d("Left geofence with location %s", geofencingEvent.getTriggeringLocation().toString());
                    GPSAlarm.setAlarm(this, GPSAlarm.EVERY_ONE_HOUR);
                    break;
            }
        }
    }

    /**
     * This repeats the feature.location_reporting check from GPSService.start, so presence from
     * geofences is also reported only when that feature is enabled.
     */
    private void reportPresence(Context context) {
        if (!Features.with(context).hasFeature("feature.location_reporting")) {
            return;
        }

        LocationMachine.report(context);
    }
}
