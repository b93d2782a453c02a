/*
 * Creates the app component once per process in onCreate and lets code outside the dependency
 * graph reach it and the application Context.
 */
package prilatia.net.optixapp;

import android.app.Application;
import android.content.Context;

import prilatia.net.optixapp.api.APIAuthService;
import prilatia.net.optixapp.services.SyncManager;

import timber.log.Timber;

/**
 * Holds the one app component. A signed-in user is synced as soon as the app starts.
 */
public class PrilatiaApplication extends Application {

    private static Context appContext;

    private AppComponent component;

    @Override
    public void onCreate() {
        super.onCreate();
        // appContext and component are assigned only here. getAppContext() and appComponent()
        // called before onCreate return null.
        appContext = this;
        component = new AppComponent(this);
        // The result is discarded. The call only forces PersistenceUtil to be built now rather
        // than on its first use.
        component.persistenceUtil();
        // A DebugTree is planted only when no tree is planted yet, so logs are not printed twice.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }

        if (APIAuthService.isLoggedIn(this)) {
            SyncManager.scheduleDailySync(this);
            SyncManager.syncAllNow(this);
        }
    }

    public static AppComponent appComponent(Context context) {
        return instance(context).component;
    }

    public static PrilatiaApplication instance(Context context) {
        // Any Context of this app leads to the Application object. The cast throws
        // ClassCastException if the Application class is something else.
        return (PrilatiaApplication) context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
