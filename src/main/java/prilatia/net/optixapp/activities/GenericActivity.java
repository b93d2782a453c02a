/*
 * Base activity that holds four shared objects, handles the toolbar's home arrow and offers a
 * toolbar setup helper. The injected fields stay null until the subclass passes itself to an
 * inject method of the AppComponent returned by getAppComponent().
 */
package prilatia.net.optixapp.activities;

import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import javax.inject.Inject;

import prilatia.net.optixapp.AppComponent;
import prilatia.net.optixapp.PrilatiaApplication;
import prilatia.net.optixapp.R;
import prilatia.net.optixapp.api.venueRepository.VenueRepository;
import prilatia.net.optixapp.features.messaging.MessagingManager;
import prilatia.net.optixapp.utilities.OptixDb;
import prilatia.net.optixapp.utilities.PersistenceUtil;

/**
 * Base of every screen. The fields are set when a screen injects itself through the app component.
 */
public class GenericActivity extends AppCompatActivity {

    @Inject
    public OptixDb optixDb;

    @Inject
    public PersistenceUtil persistenceUtil;

    @Inject
    public VenueRepository venueRepository;

    @Inject
    public MessagingManager messagingManager;

    /**
     * The component is looked up through the Application on every call, so no reference to it is
     * kept in the activity.
     */
    public AppComponent getAppComponent() {
        return PrilatiaApplication.appComponent(this);
    }

    /**
     * Sets the layout's toolbar (R.id.toolbar) as the action bar, with the home arrow.
     */
    protected void setupDefaultToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // When getSupportActionBar() returns null, the title and home arrow are skipped without
        // any error.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow enabled in setupDefaultToolbar reports android.R.id.home. It behaves like
        // Back and consumes the event, and every other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
