/*
 * Runs one unit of ConnectService work against the server rule and waits for the conversation list
 * in MessagingDatabase to fill.
 */
package prilatia.net.optixapp.features.connect;

import static org.junit.Assert.assertEquals;
import static prilatia.net.optixapp.api.StandInServer.signIn;
import static prilatia.net.optixapp.api.StandInServer.waitFor;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prilatia.net.optixapp.PrilatiaApplication;
import prilatia.net.optixapp.api.StandInServer;
import prilatia.net.optixapp.api.messagingRepository.MessagingDatabase;

@RunWith(RobolectricTestRunner.class)
public class ConnectServiceTest {
    @Rule public StandInServer standIn = new StandInServer();

    @Test
    public void workRefreshesTheConversationList() throws Exception {
        PrilatiaApplication app = (PrilatiaApplication) RuntimeEnvironment.getApplication();
        signIn(app, 1, "Ana", "token-ana");
        MessagingDatabase database = PrilatiaApplication.appComponent(app).messagingDatabase();

        // create() runs onCreate, and onHandleWork is then called directly on the test thread with
        // an empty intent instead of being enqueued.
        Robolectric.buildService(ConnectService.class).create().get().onHandleWork(new Intent());

        // The refresh finishes asynchronously, so the database is polled for up to 5 s while the
        // main looper idles.
        waitFor(() -> !database.listConversations().isEmpty());
        assertEquals("Design team", database.listConversations().get(0).getName());
    }
}
