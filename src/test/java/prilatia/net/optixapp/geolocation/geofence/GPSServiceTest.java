/*
 * Robolectric tests of GPSService and of LocationUtils.withinAnyVenueRange, run against the
 * StandInServer rule with the location manager's shadow. runWithFix starts the service the way
 * GPSService.start asks Android to, builds it from the recorded intent and runs its start command.
 * It optionally feeds one location fix, then requires in every case that the service stops itself,
 * schedules the hourly check and removes its notification. The other tests cover start guards,
 * stop, the alarm path and the inclusive radius edge.
 */
package prilatia.net.optixapp.geolocation.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import prilatia.net.optixapp.api.StandInServer;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import prilatia.net.optixapp.venue.venueLocation.data.VenueLocation;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GPSServiceTest {
    @Rule public StandInServer standIn = new StandInServer();
    private LocationFixture f;
    private ShadowLocationManager locations;

    @Before
    public void setUp() throws Exception {
        f = new LocationFixture(standIn.server);
        // The shadowed location manager lets tests register fixes, disable providers and see
        // registered listeners.
        locations = shadowOf((LocationManager) f.app.getSystemService(Context.LOCATION_SERVICE));
    }

    /** Starts GPSService as Android would after GPSService.start, then feeds it one fix. */
    private GPSService runWithFix(Location fix) throws Exception {
        GPSService.start(f.app);
        // start records the service intent instead of running the service, and the service is then
        // built from that exact intent.
        Intent started = shadowOf(f.app).getNextStartedService();
        assertEquals(GPSService.class.getName(), started.getComponent().getClassName());
        ServiceController<GPSService> controller = Robolectric.buildService(GPSService.class, started).create();
        GPSService service = controller.get();
        // Creating the service alone already puts it in the foreground with GPS_NOTIFICATION_ID,
        // as its single notification.
        assertEquals(GPSService.GPS_NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(1, shadowOf(notifications()).size());
        controller.startCommand(0, 1);
        if (fix != null) {
            // Waits until the service has registered a listener; a fix simulated earlier would
            // reach no one.
            StandInServer.waitFor(() -> !locations.getLocationUpdateListeners().isEmpty());
            locations.simulateLocation(fix);
            // Idling the main looper delivers the fix.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // These checks hold after a fix inside a venue, a fix outside every venue and no fix at
        // all.
        StandInServer.waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(GPSAlarm.EVERY_ONE_HOUR, f.nextCheckIn());
        assertEquals(0, shadowOf(notifications()).size());
        return service;
    }

    private NotificationManager notifications() {
        return (NotificationManager) f.app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void insideAVenueRadiusReportsPresenceAndChecksAgainInAnHour() throws Exception {
        // These coordinates lie inside a venue's radius, and entry 0 of report 1 must name
        // locationId 3.
        runWithFix(LocationFixture.location(51.5075, -0.1280));
        StandInServer.waitFor(() -> f.reports() == 1);
        assertEquals(3, f.server.presenceReports().get(1).get(0).get("locationId").getAsInt());
    }

    @Test
    public void outsideEveryRadiusReportsNothing() throws Exception {
        runWithFix(LocationFixture.location(51.60, -0.30));
        // Absence of a report can't be polled for, so a fixed 300 ms lets any asynchronous report
        // arrive before asserting none.
        Thread.sleep(300);
        assertEquals(0, f.reports());
    }

    @Test
    public void locationErrorStillSetsTheNextCheck() throws Exception {
        // With both providers off no fix can arrive, and runWithFix(null) still requires the
        // self-stop and the hourly check.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        runWithFix(null);
    }

    @Test
    public void doesNotStartWithoutTheFeatureOrThePermission() {
        // With the feature off, or with the fine location permission denied, start must record no
        // service intent.
        f.locationReporting(false);
        GPSService.start(f.app);
        assertNull(shadowOf(f.app).getNextStartedService());
        f.locationReporting(true);
        shadowOf(f.app).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        GPSService.start(f.app);
        assertNull(shadowOf(f.app).getNextStartedService());
    }

    @Test
    public void stopStopsTheServiceAndCancelsItsNotification() {
        // The service is created directly so that stop has a running instance whose notification
        // it must remove.
        Robolectric.buildService(GPSService.class).create();
        GPSService.stop(f.app);
        assertEquals(GPSService.class.getName(), shadowOf(f.app).getNextStoppedService().getComponent().getClassName());
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void alarmStartsTheService() {
        // Firing the scheduled alarm and idling the main looper must start GPSService.
        GPSAlarm.setAlarm(f.app, GPSAlarm.EVERY_FIVE_MINUTES);
        f.alarms().fireAlarm(f.alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GPSService.class.getName(), shadowOf(f.app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void radiusEdgeCountsAsInside() {
        Location at = LocationFixture.location(51.5100, -0.1276);
        float[] distance = new float[1];
        // Worked example: the radius of edge is set to exactly the measured distance from the test
        // point to the venue, and the radius of short1 is one float step smaller.
        Location.distanceBetween(51.5100, -0.1276, 51.5072, -0.1276, distance);
        VenueLocation.Position position = new VenueLocation.Position();
        position.lat = 51.5072;
        position.lng = -0.1276;
        VenueLocation edge = new VenueLocation(3, position, distance[0], null, null);
        VenueLocation short1 = new VenueLocation(4, position, Math.nextDown(distance[0]), null, null);
        // A point exactly at the radius counts as inside, so edge is returned, while short1, just
        // one step short, yields null on its own.
        assertEquals(edge, LocationUtils.withinAnyVenueRange(at, Arrays.asList(short1, edge)));
        assertNull(LocationUtils.withinAnyVenueRange(at, Arrays.asList(short1)));
    }
}
