/*
 * Fetches user details from the server rule through UserRepository. It also checks that a refused
 * token reaches the caller as a Retrofit HttpException.
 */
package prilatia.net.optixapp.api.userRepository;

import static org.junit.Assert.assertEquals;
import static prilatia.net.optixapp.api.StandInServer.signIn;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prilatia.net.optixapp.PrilatiaApplication;
import prilatia.net.optixapp.api.StandInServer;
import retrofit2.HttpException;

@RunWith(RobolectricTestRunner.class)
public class UserRepositoryTest {
    @Rule public StandInServer standIn = new StandInServer();

    private PrilatiaApplication app;

    @Before
    public void setUp() {
        app = (PrilatiaApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void getUserDetailOfAMemberAndOfANonMember() {
        signIn(app, 1, "Ana", "token-ana");
        UserRepository repository = new UserRepository(app);

        // Per the test name, id 3 is a member and id 5 is not. Each result must arrive within 5 s,
        // or timeout fails the test.
        assertEquals("chloe Diaz", repository.getUserDetail(3).timeout(5, TimeUnit.SECONDS).blockingGet().fullName);
        assertEquals("Gail", repository.getUserDetail(5).timeout(5, TimeUnit.SECONDS).blockingGet().firstname);
    }

    @Test
    public void anUnknownTokenIsRefused() {
        signIn(app, 1, "Ana", "token-expired");

        // Unlike with GraphQLClient, the failure here stays a Retrofit HttpException, so the test
        // checks its status code.
        new UserRepository(app).getUserDetail(3).test().awaitDone(5, TimeUnit.SECONDS)
                .assertError(e -> e instanceof HttpException && ((HttpException) e).code() == 401);
    }
}
