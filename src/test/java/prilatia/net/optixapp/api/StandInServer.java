package prilatia.net.optixapp.api;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import optixstub.StubServer;

import org.junit.rules.ExternalResource;

/** Starts the server stand-in on a free loopback port for each test and points the app at it. */
public class StandInServer extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() throws IOException {
        server = StubServer.start(0);
        ApiClient.setBaseUrl("http://127.0.0.1:" + server.port() + "/");
    }

    @Override
    protected void after() {
        server.stop();
        ApiClient.setBaseUrl(ApiClient.DEFAULT_BASE_URL);
    }

    /** Signs in as sign-in does: by writing the auth_* keys. */
    public static void signIn(Context context, int userId, String firstname, String token) {
        context.getSharedPreferences("prilatia.net.optixapp.feyblhouse", 0).edit()
                .putInt("auth_userId", userId)
                .putString("auth_firstname", firstname)
                .putString("auth_accessToken", token)
                .apply();
    }

    /** Idles the main looper until the condition holds; fails after 5 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Condition not met within 5 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
