/*
 * Sets up what the geofence tests share and reads back what the app did. The constructor signs
 * user 1 in through StandInServer, grants fine-location permission and turns location reporting
 * on, so each fixture starts with reporting enabled and a test can call locationReporting(false)
 * afterwards. location() builds GPS fixes to feed the app, while nextCheckIn() and reports() read
 * the next scheduled alarm and the presence reports the server holds for user 1.
 */
package prilatia.net.optixapp.geolocation.geofence;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import optixstub.StubServer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import prilatia.net.optixapp.OrganizationQuery;
import prilatia.net.optixapp.api.StandInServer;
import prilatia.net.optixapp.features.Features;
import prilatia.net.optixapp.fragment.FeaturesFragment;
import prilatia.net.optixapp.type.AutoPaymentPolicy;
import prilatia.net.optixapp.type.PaymentMethodPolicy;
import prilatia.net.optixapp.type.UserRegistrationPolicy;

/** The stand-in server, a signed-in member (Ana, user 1), location permission and the feature flag. */
final class LocationFixture {
    final Application app = RuntimeEnvironment.getApplication();
    final StubServer server;

    LocationFixture(StubServer server) {
        this.server = server;
        StandInServer.signIn(app, 1, "Ana", "token-ana");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationReporting(true);
    }

    /** As the organization query writes it. */
    void locationReporting(boolean on) {
        // Only the second Mobile argument carries the flag; every other flag and policy in the
        // written features is false or UNKNOWN__, whichever way reporting is set.
        FeaturesFragment.Mobile mobile = new FeaturesFragment.Mobile(UserRegistrationPolicy.UNKNOWN__, on, false, false, false);
        FeaturesFragment features = new FeaturesFragment(false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, PaymentMethodPolicy.UNKNOWN__, AutoPaymentPolicy.UNKNOWN__, false, mobile);
        Features.with(app).writeFeatures(new OrganizationQuery.Organization(
                new OrganizationQuery.Features("Features", features), new OrganizationQuery.Sign_in(false)));
    }

    static Location location(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Accuracy is fixed at 10 m and the time is the current wall-clock time, so fixes made by
        // this helper differ only in position.
        location.setAccuracy(10f);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Millis until the next location check, or -1 when none is set. */
    long nextCheckIn() {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // The delay assumes the alarm was set on the elapsed-realtime clock: a trigger at 905000
        // with the clock at 5000 gives 900000 ms.
        return alarm == null ? -1 : alarm.getTriggerAtMs() - SystemClock.elapsedRealtime();
    }

    int reports() {
        // Counts only user 1's reports; a server with no entry for that user gives zero.
        return server.presenceReports().getOrDefault(1, java.util.Collections.emptyList()).size();
    }
}
