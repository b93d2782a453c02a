/*
 * Runs a one-shot GPS presence check as a foreground service. start() checks the
 * location_reporting feature and the Android version and permission, then launches the service.
 * onCreate injects the repositories and, on O and later, posts the foreground notification.
 * onStartCommand calls restart(), which subscribes to a GPS update and maps it through
 * withinVenueRadius() to a boolean. On a result the service reports presence if the location is
 * inside a venue, schedules the hourly GPSAlarm, clears the notification and stops itself. The
 * live subscription is held in disposable and disposed in both restart() and onDestroy().
 */
package prilatia.net.optixapp.geolocation.geofence;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subscribers.ResourceSubscriber;

import javax.inject.Inject;

import org.reactivestreams.Publisher;

import prilatia.net.optixapp.PrilatiaApplication;
import prilatia.net.optixapp.api.venueRepository.VenueRepository;
import prilatia.net.optixapp.features.Features;
import prilatia.net.optixapp.geolocation.LocationMachine;
import prilatia.net.optixapp.geolocation.monitoring.MeasurementsStorage;
import prilatia.net.optixapp.geolocation.utils.LocationsLog;
import prilatia.net.optixapp.notifications.NotificationUtils;
import prilatia.net.optixapp.utilities.rx.RxLocationProvider;
import prilatia.net.optixapp.utilities.rx.RxUtils;

/**
 * Foreground service that takes a GPS location update and
 * reports presence when it falls within a venue's range.
 */
public class GPSService extends Service {

    /**
     * The same id is used to post the foreground notification in onCreate and to cancel it in
     * stop() and in the subscriber callbacks.
     */
    static final int GPS_NOTIFICATION_ID = 10033;

    @Inject
    VenueRepository venueRepository;

    @Inject
    MeasurementsStorage measurementsStorage;

    public static final String NOTIFICATION_CHANNEL_ID = "optix_notification_channel_gps";

    public static void start(Context context) {
        if (!Features.with(context).hasFeature("feature.location_reporting")) {
            return;
        }

        try {
            // On Q and later the service starts only when fine location permission is granted, and
            // otherwise start() returns without doing anything. Below O, plain startService is
            // used because startForegroundService exists only from O.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    context.startForegroundService(new Intent(context, GPSService.class));
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, GPSService.class));
            } else {
                context.startService(new Intent(context, GPSService.class));
            }
        } catch (Exception e) {
            // Any failure to start is only logged, so callers never see an exception.
            LocationsLog.e("GPS service crashed");
        }
    }

    public static void stop(Context context) {
        try {
            context.stopService(new Intent(context, GPSService.class));
            // The notification is cancelled explicitly here, in addition to stopping the service.
            NotificationUtils.cancelNotification(context, GPS_NOTIFICATION_ID);
        } catch (Exception e) {
            LocationsLog.e("GPS service crashed");
        }
    }

    private RxLocationProvider locationProvider;
    private Disposable disposable;

    @Override
    public IBinder onBind(Intent intent) {
        // The service runs only in started mode, so binding to it throws.
        throw new IllegalArgumentException("No binding");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LocationsLog.i("Manual location updates service has been invoked.");
        locationProvider = new RxLocationProvider(this);
        // Injection must complete before restart() runs, because withinVenueRadius reads
        // venueRepository. onCreate always precedes onStartCommand, which guarantees this order.
        PrilatiaApplication.appComponent(this).inject(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A service started with startForegroundService must go foreground soon or the system
            // raises an error. This is why the notification is posted on O and later, the same
            // versions on which start() uses startForegroundService.
            NotificationUtils.buildForegroundNotificationAndStart(
                    this,
                    "optixapp.LOCATION_GPS",
                    "GPS coordinates notification",
                    "Using GPS coordinates for presence data",
                    "GPS coordinates help identify your location",
                    GPS_NOTIFICATION_ID,
                    -1,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LocationsLog.d("Geofence updating on start command called");
        restart();
        // If the process is killed, the system does not recreate the service. The next check
        // instead comes from the GPSAlarm scheduled in the callbacks.
        return START_NOT_STICKY;
    }

    public void restart() {
        // Disposing any earlier subscription first keeps a repeated start command from leaving two
        // GPS streams running.
        RxUtils.disposeIfNot(disposable);
        disposable = locationProvider
                .getUpdatedGPS() // get updated location
                .subscribeOn(Schedulers.computation()) // subscribe on the computation scheduler
                .flatMap(withinVenueRadius())
                .subscribeWith(new ResourceSubscriber<Boolean>() {

                    @Override
                    public void onNext(Boolean insideVenueRadius) {
                        if (insideVenueRadius) {
                            LocationMachine.report(getApplicationContext());
                            LocationsLog.i("Manual location update is inside the venue radius.");
                        } else {
                            LocationsLog.i("Manual location update is outside of venue radius.");
                        }
                        // Both a result and an error reschedule the check for an hour later, so a
                        // single run never ends the cycle of checks.
                        GPSAlarm.setAlarm(getApplicationContext(), GPSAlarm.EVERY_ONE_HOUR);
                        NotificationUtils.cancelNotification(getApplicationContext(), GPS_NOTIFICATION_ID);
                        // stopSelf ends the service after one answer, and onDestroy then disposes
                        // the subscription.
                        stopSelf();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LocationsLog.e("Manual location update error: " + e.getMessage());
                        GPSAlarm.setAlarm(getApplicationContext(), GPSAlarm.EVERY_ONE_HOUR);
                        NotificationUtils.cancelNotification(getApplicationContext(), GPS_NOTIFICATION_ID);
                        stopSelf();
                    }

                    @Override
                    public void onComplete() {
                        LocationsLog.d("Manual location update has completed.");
                        NotificationUtils.cancelNotification(getApplicationContext(), GPS_NOTIFICATION_ID);
                        stopSelf();
                    }
                });
    }

    @Override
    public void onDestroy() {
        LocationsLog.d("Manual location update service service has stopped.");
        RxUtils.disposeIfNot(disposable);
        super.onDestroy();
    }

    /**
     * Each location triggers a venue lookup through getLocations(false). The result is true when
     * withinAnyVenueRange finds any venue for that location and false when it returns null.
     * Because of flatMap, each emission of getLocations yields one boolean.
     */
    private Function<Location, Publisher<Boolean>> withinVenueRadius() {
        return location -> venueRepository.getLocations(false)
                .flatMap(locations ->
                        Flowable.just(LocationUtils.withinAnyVenueRange(location, locations) != null)
                );
    }
}
