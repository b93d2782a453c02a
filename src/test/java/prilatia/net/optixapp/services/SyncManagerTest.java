/*
 * Checks SyncManager and SyncJob against the server held by the StandInServer rule. One test runs
 * a SyncJob for signed-in user 3 and waits until every synced value has landed: the local
 * onboarding and payment flags, the workspace filters for location 7, and the device record on the
 * server with its push token and location status. The others check that app start picks up a
 * sign-in kept only in the older PRILATIA_PREFS file, that syncing while signed out does nothing,
 * and how the daily job is scheduled and cancelled. The helpers read the job scheduler, the stored
 * filter JSON and the push token the server holds.
 */
package prilatia.net.optixapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prilatia.net.optixapp.api.StandInServer.signIn;
import static prilatia.net.optixapp.api.StandInServer.waitFor;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prilatia.net.optixapp.api.StandInServer;
import prilatia.net.optixapp.utilities.PersistenceUtil;
import prilatia.net.optixapp.venue.WorkspacesFilterSyncService;

@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {
    @Rule public StandInServer standIn = new StandInServer();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The server keys each device record by this ID, which is why the tests read
        // devices.get(3).get("device-1").
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @Test
    public void syncJobSyncsEachAnswerOfTheSignedInUser() throws Exception {
        signIn(app, 3, "chloe", "token-chloe");
        PersistenceUtil.selectVenueLocationId(app, 7);

        // onStartJob is called directly with null parameters, so no scheduler is involved; the
        // test then polls with waitFor rather than asserting at once.
        Robolectric.buildService(SyncJob.class).create().get().onStartJob(null);

        // All conditions are polled as one, so the assertions below run only after every part of
        // the sync has landed; the token must be non-empty and equal the server's copy, so a
        // missing token on either side keeps waiting.
        waitFor(() -> PersistenceUtil.getUnverifiedPaymentMethod(app)
                && !PersistenceUtil.isActiveOnBoardingDone(app)
                && !PersistenceUtil.shouldCheckOnBoardingRequirement(app)
                && filters() != null
                && !PersistenceUtil.getFireBaseToken(app).isEmpty()
                && PersistenceUtil.getFireBaseToken(app).equals(pushTokenOnServer())
                && standIn.server.state().devices.get(3).get("device-1").has("locationStatus"));
        JsonObject device = standIn.server.state().devices.get(3).get("device-1");
        // Fine location is never granted in this test, so the device reports LOCATION_DENIED.
        assertEquals(DeviceSettingsService.LOCATION_DENIED, device.get("locationStatus").getAsInt());
        // Location 7's filters only: "Capacity" and "Quiet zone".
        assertEquals(2, filters().size());
        assertEquals("Quiet zone", filters().get(1).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void appStartSyncsASignInHeldOnlyInTheOlderSettingsFile() throws Exception {
        // Only the sign-in keys go into the older file, so app start has to read them from there
        // to schedule and sync anything.
        app.getSharedPreferences("PRILATIA_PREFS", 0).edit()
                .putInt("auth_userId", 3).putString("auth_accessToken", "token-chloe").apply();

        app.onCreate();

        // Job ID 1 is also the ID the daily sync uses in the test below.
        assertEquals(SyncJob.class.getName(), jobScheduler().getPendingJob(1).getService().getClassName());
        waitFor(() -> standIn.server.state().devices.containsKey(3));
    }

    @Test
    public void syncAllNowDoesNothingWhenSignedOut() {
        SyncManager.syncAllNow(app);
        // Running the main looper's pending tasks gives any posted work a chance to act before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", PersistenceUtil.getFireBaseToken(app));
        assertTrue(jobScheduler().getAllPendingJobs().isEmpty());
        assertTrue(standIn.server.state().devices.isEmpty());
    }

    @Test
    public void dailySyncIsJobOneWhileChargingOnUnmeteredNetwork() {
        SyncManager.scheduleDailySync(app);

        JobInfo job = jobScheduler().getPendingJob(1);
        assertTrue(job.isRequireCharging());
        assertTrue(job.isPeriodic());
        assertEquals(JobInfo.NETWORK_TYPE_UNMETERED, job.getNetworkType());
        assertEquals(SyncJob.class.getName(), job.getService().getClassName());

        SyncManager.cancelDailySync(app);
        // Checks that this exact JobInfo is gone, not that the list is empty.
        assertFalse(jobScheduler().getAllPendingJobs().contains(job));
    }

    private JobScheduler jobScheduler() {
        return (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    private JsonArray filters() {
        String json = app.getSharedPreferences(WorkspacesFilterSyncService.PREFS_NAME, 0)
                .getString(WorkspacesFilterSyncService.KEY_FILTERS, null);
        // Null means the filter sync has not written yet, which the waitFor above treats as not
        // done.
        return json == null ? null : JsonParser.parseString(json).getAsJsonArray();
    }

    private String pushTokenOnServer() {
        Map<String, JsonObject> devices = standIn.server.state().devices.get(3);
        JsonObject device = devices == null ? null : devices.get("device-1");
        // Null when the user, the device or its pushToken is missing, so the comparison in waitFor
        // stays false until the token arrives.
        return device == null || !device.has("pushToken") ? null : device.get("pushToken").getAsString();
    }
}
