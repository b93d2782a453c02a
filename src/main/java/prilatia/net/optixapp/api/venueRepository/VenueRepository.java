/*
 * Serves venue locations from an in-memory cache or from the server, and resolves the location the
 * user has selected. A fetch writes its settings side effects before the list is cached and
 * emitted, and getSelectedVenueLocation goes through the same cache.
 */
package prilatia.net.optixapp.api.venueRepository;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import javax.inject.Inject;

import prilatia.net.optixapp.PrilatiaApplication;
import prilatia.net.optixapp.api.ApiClient;
import prilatia.net.optixapp.utilities.PersistenceUtil;
import prilatia.net.optixapp.venue.venueLocation.data.VenueLocation;

/**
 * The venue's locations from the server, kept in memory until a forced refresh. Each fetch stores
 * the Wi-Fi SSIDs and makes sure a selected location is stored.
 */
public class VenueRepository {
    private final PrilatiaApplication app;
    /**
     * Set only after a successful fetch; volatile so a call on another thread sees the newest
     * list.
     */
    private volatile List<VenueLocation> locations;

    @Inject
    public VenueRepository(PrilatiaApplication app) {
        this.app = app;
    }

    public Flowable<List<VenueLocation>> getLocations(boolean forceRefresh) {
        // Read once into a local so the check and the return use the same list.
        List<VenueLocation> cached = locations;
        if (cached != null && !forceRefresh) {
            return Flowable.just(cached);
        }
        // A failed fetch errors the Flowable and leaves the cache as it was.
        return ApiClient.api(app).getLocations()
                .map(fetched -> {
                    // A copy is passed, so the stored SSIDs do not share the cached list.
                    PersistenceUtil.setWifiSSIDList(app, new ArrayList<>(fetched));
                    PersistenceUtil.setDefaultVenueLocationIdIfNotSelectedByUser(app, fetched);
                    locations = fetched;
                    return fetched;
                })
                .toFlowable();
    }

    public Single<VenueLocation> getSelectedVenueLocation() {
        // Uses the cache when present; if no location has the stored id, the thrown exception
        // becomes the Single's error.
        return getLocations(false).firstOrError().map(list -> {
            int selected = PersistenceUtil.getSelectedVenueLocationId(app);
            for (VenueLocation location : list) {
                if (location.locationId == selected) {
                    return location;
                }
            }
            throw new NoSuchElementException("No venue location " + selected);
        });
    }
}
