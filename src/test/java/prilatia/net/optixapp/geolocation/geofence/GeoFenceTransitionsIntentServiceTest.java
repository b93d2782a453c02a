/*
 * Robolectric tests of GeoFenceTransitionsIntentService using intents built the way Play services
 * sends them: a transition type, geofences marshalled from parcels, and the triggering location.
 * handle starts the service with start id 1 and waits until it stops itself, which marks the
 * intent as handled. Each test then checks the check-in interval that nextCheckIn reads and the
 * number of presence reports on the StandInServer server. Enter and dwell set the five-minute
 * interval, exit sets the hourly one, and an error intent sets neither.
 */
package prilatia.net.optixapp.geolocation.geofence;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import prilatia.net.optixapp.api.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GeoFenceTransitionsIntentServiceTest {
    // Inside Garden Floor (location 7, radius 100 m).
    private static final Location AT_GARDEN = LocationFixture.location(51.5157, -0.0920);
    @Rule public StandInServer standIn = new StandInServer();
    private LocationFixture f;

    @Before
    public void setUp() throws Exception {
        f = new LocationFixture(standIn.server);
        // The last known GPS location is set to the same point as the triggering location.
        shadowOf((LocationManager) f.app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, AT_GARDEN);
    }

    /** The intent as Play services sends it: transition, marshalled geofences, triggering location. */
    private Intent transition(int transition) {
        // Geofence "7" is a 100 m circle with a 60 s loitering delay that never expires, and it
        // carries only the transition under test.
        Geofence fence = new Geofence.Builder().setRequestId("7").setCircularRegion(51.5155, -0.0922, 100)
                .setTransitionTypes(transition).setLoiteringDelay(60000)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).build();
        // Each geofence goes into the extra as the raw bytes of its parcel, and the parcel is
        // recycled once marshall has copied them out.
        Parcel parcel = Parcel.obtain();
        ((Parcelable) fence).writeToParcel(parcel, 0);
        ArrayList<byte[]> fences = new ArrayList<>();
        fences.add(parcel.marshall());
        parcel.recycle();
        return new Intent(f.app, GeoFenceTransitionsIntentService.class)
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences)
                .putExtra("com.google.android.location.intent.extra.triggering_location", AT_GARDEN);
    }

    /** Starts the service as Android does and waits until its worker has handled the intent. */
    private void handle(Intent intent) throws Exception {
        // Creates the service and delivers the intent with start id 1.
        GeoFenceTransitionsIntentService service = Robolectric
                .buildService(GeoFenceTransitionsIntentService.class, intent).create().startCommand(0, 1).get();
        // A stopSelf with id 1 means the worker has finished with this intent, so later assertions
        // see its effects.
        StandInServer.waitFor(() -> shadowOf(service).getStopSelfId() == 1);
    }

    @Test
    public void enterChecksEveryFiveMinutesAndReportsPresence() throws Exception {
        handle(transition(Geofence.GEOFENCE_TRANSITION_ENTER));
        // Entering sets the five-minute check, and entry 0 of report 1 must name location 7.
        assertEquals(GPSAlarm.EVERY_FIVE_MINUTES, f.nextCheckIn());
        StandInServer.waitFor(() -> f.reports() == 1);
        assertEquals(7, f.server.presenceReports().get(1).get(0).get("locationId").getAsInt());
    }

    @Test
    public void dwellWithTheFeatureOffChecksButReportsNothing() throws Exception {
        // With the feature off, a dwell still sets the five-minute check but sends no report,
        // which the fixed 300 ms sleep gives time to show.
        f.locationReporting(false);
        handle(transition(Geofence.GEOFENCE_TRANSITION_DWELL));
        assertEquals(GPSAlarm.EVERY_FIVE_MINUTES, f.nextCheckIn());
        Thread.sleep(300);
        assertEquals(0, f.reports());
    }

    @Test
    public void exitChecksHourly() throws Exception {
        handle(transition(Geofence.GEOFENCE_TRANSITION_EXIT));
        // Exiting sets the hourly check.
        assertEquals(GPSAlarm.EVERY_ONE_HOUR, f.nextCheckIn());
    }

    @Test
    public void otherEventsChangeNothing() throws Exception {
        // Play services' error event (location turned off): no transition of the three.
        handle(new Intent(f.app, GeoFenceTransitionsIntentService.class)
                .putExtra("gms_error_code", GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE));
        // An intent carrying only an error code leaves nextCheckIn at -1 and produces no report.
        assertEquals(-1, f.nextCheckIn());
        Thread.sleep(300);
        assertEquals(0, f.reports());
    }
}
