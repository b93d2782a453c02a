/*
 * Loads venue locations through VenueRepository and checks what it stores as a side effect. That
 * is the Wi-Fi names of all locations, plus a selected location id that matches a fetched
 * location.
 */
package prilatia.net.optixapp.api.venueRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static prilatia.net.optixapp.api.StandInServer.signIn;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prilatia.net.optixapp.PrilatiaApplication;
import prilatia.net.optixapp.api.StandInServer;
import prilatia.net.optixapp.utilities.PersistenceUtil;
import prilatia.net.optixapp.venue.venueLocation.data.VenueLocation;

@RunWith(RobolectricTestRunner.class)
public class VenueRepositoryTest {
    @Rule public StandInServer standIn = new StandInServer();

    private PrilatiaApplication app;
    private VenueRepository repository;

    @Before
    public void setUp() {
        app = (PrilatiaApplication) RuntimeEnvironment.getApplication();
        // Each test starts signed in, with a fresh repository.
        signIn(app, 1, "Ana", "token-ana");
        repository = new VenueRepository(app);
    }

    private List<VenueLocation> locations(boolean forceRefresh) {
        // blockingFirst returns the first emitted list, and timeout turns a stall into a failure
        // after 5 s.
        return repository.getLocations(forceRefresh).timeout(5, TimeUnit.SECONDS).blockingFirst();
    }

    @Test
    public void getLocationsStoresSsidsAndKeepsAKnownSelection() {
        PersistenceUtil.selectVenueLocationId(app, 7);

        assertEquals(2, locations(false).size());

        // The three names from two locations are merged into one set, so neither order nor
        // duplicates count.
        assertEquals(new HashSet<>(Arrays.asList("Prilatia-Guest", "Prilatia-Harbour", "Prilatia-Garden")),
                PersistenceUtil.getWifiSSIDList(app));
        // Id 7 is among the fetched locations, so the earlier selection is kept.
        assertEquals(7, PersistenceUtil.getSelectedVenueLocationId(app));
        VenueLocation selected = repository.getSelectedVenueLocation().timeout(5, TimeUnit.SECONDS).blockingGet();
        assertEquals("Dev", selected.host.name);
        assertEquals(100, selected.radius, 0);
    }

    @Test
    public void getLocationsReplacesASelectionThatNoLongerExists() {
        PersistenceUtil.selectVenueLocationId(app, 99);

        locations(false);

        // Id 99 matches no fetched location, so the selection is replaced. With the server's data
        // the new id is 3, whose host is user 2.
        assertEquals(3, PersistenceUtil.getSelectedVenueLocationId(app));
        assertEquals(2, repository.getSelectedVenueLocation().blockingGet().host.userId);
    }

    @Test
    public void keptLocationsServeWhileOnlyARefreshNeedsTheServer() {
        locations(false);
        standIn.server.stop();

        assertEquals(2, locations(false).size());
        // A forced refresh goes to the stopped server and fails with an IOException. The unforced
        // read above was served from kept data.
        repository.getLocations(true).test().awaitDone(5, TimeUnit.SECONDS).assertError(IOException.class);
    }
}
