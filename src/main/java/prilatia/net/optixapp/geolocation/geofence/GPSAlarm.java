/*
 * Schedules a repeating broadcast through AlarmManager that targets this receiver, so no check
 * runs until setAlarm has been called once.
 */
package prilatia.net.optixapp.geolocation.geofence;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import prilatia.net.optixapp.geolocation.utils.LocationsLog;

/**
 * The repeating alarm that runs the location checks: each firing starts GPSService. Setting it
 * again replaces the earlier interval.
 */
public class GPSAlarm extends BroadcastReceiver {

    /**
     * These are 300000 ms and 3600000 ms; the L suffix makes each product a long.
     */
    public static final long EVERY_FIVE_MINUTES = 5 * 60 * 1000L;
    public static final long EVERY_ONE_HOUR = 60 * 60 * 1000L;

    public static void setAlarm(Context context, long interval) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and an intent for this class give the same PendingIntent on every call,
        // which is how a new interval replaces the old one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, GPSAlarm.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // ELAPSED_REALTIME_WAKEUP counts from boot and wakes the device. The first firing comes
        // one interval later, not at once; for example, with a 300000 ms interval it comes after
        // five minutes.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + interval, interval, alarmIntent);
        LocationsLog.d("Location checks set every %d ms", interval);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LocationsLog.d("Location check alarm fired");
        GPSService.start(context);
    }
}
