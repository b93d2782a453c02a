/*
 * Fetches the member directory from the server rule, then reads it back from the local database.
 * This checks that storing keeps every member and that the stored list comes back ordered by name.
 */
package prilatia.net.optixapp.api.connectRepository;

import static org.junit.Assert.assertEquals;
import static prilatia.net.optixapp.api.StandInServer.signIn;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prilatia.net.optixapp.AppComponent;
import prilatia.net.optixapp.PrilatiaApplication;
import prilatia.net.optixapp.api.StandInServer;
import prilatia.net.optixapp.features.connect.directory.Member;

@RunWith(RobolectricTestRunner.class)
public class ConnectRepositoryTest {
    @Rule public StandInServer standIn = new StandInServer();

    @Test
    public void memberDirectoryIsFetchedStoredAndListedByName() {
        PrilatiaApplication app = (PrilatiaApplication) RuntimeEnvironment.getApplication();
        signIn(app, 1, "Ana", "token-ana");
        AppComponent component = PrilatiaApplication.appComponent(app);

        List<Member> fetched = component.connectRepository().refreshMembers().timeout(5, TimeUnit.SECONDS).blockingFirst();
        // With the server down, the second read can only come from what refreshMembers stored.
        standIn.server.stop();
        // A fresh ConnectDatabase over the component's own database and persistence util sees the
        // same stored rows.
        List<Member> stored = new ConnectDatabase(component.optixDb(), component.persistenceUtil())
                .listMembersObservable().timeout(5, TimeUnit.SECONDS).blockingFirst();

        List<String> names = new ArrayList<>();
        for (Member member : stored) {
            names.add(member.getName());
        }
        // Case-insensitive: "chloe" between "Ben" and "Dev".
        assertEquals(List.of("Ana", "Ben", "chloe", "Dev"), names);
        // List equality compares element by element and in order, so the fetched list must already
        // come in the same name order.
        assertEquals(fetched, stored);
        assertEquals("Engineer", stored.get(2).getTitle());
    }
}
