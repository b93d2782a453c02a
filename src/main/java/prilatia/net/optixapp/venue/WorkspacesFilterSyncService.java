/*
 * One static call starts a fire-and-forget fetch. It reads the selected location id, requests that
 * location's workspace filters on the io scheduler, and writes the result's toString under
 * KEY_FILTERS, or logs a warning on failure.
 */
package prilatia.net.optixapp.venue;

import android.content.Context;

import io.reactivex.rxjava3.schedulers.Schedulers;

import prilatia.net.optixapp.api.ApiClient;
import prilatia.net.optixapp.utilities.PersistenceUtil;

import timber.log.Timber;

/** Fetches the workspace filters of the selected location and keeps them as JSON in their own prefs file. */
public final class WorkspacesFilterSyncService {
    public static final String PREFS_NAME = "prilatia.net.optixapp.workspaces_filters";
    public static final String KEY_FILTERS = "filters";

    private WorkspacesFilterSyncService() {
    }

    public static void sync(Context context) {
        Context app = context.getApplicationContext();
        int locationId = PersistenceUtil.getSelectedVenueLocationId(app);
        // An id of -1 is sent as null. The returned Disposable is not kept, so the call cannot be
        // cancelled and the write happens whenever the response arrives.
        ApiClient.api(app).getWorkspaceFilters(locationId == -1 ? null : locationId)
                .subscribeOn(Schedulers.io())
                .subscribe(filters -> app.getSharedPreferences(PREFS_NAME, 0).edit()
                                .putString(KEY_FILTERS, filters.toString()).apply(),
                        error -> Timber.w(error, "Workspace filters not synced"));
    }
}
