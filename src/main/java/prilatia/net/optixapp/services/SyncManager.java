/*
 * Starts background syncs for a logged-in user and registers the periodic job that runs SyncJob.
 * syncAllNow fires each service sync in turn, then builds a throwaway SyncManager only so
 * injection fills messagingManager and its connect() can be called. Scheduling and cancelling go
 * through the system JobScheduler.
 */
package prilatia.net.optixapp.services;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import prilatia.net.optixapp.PrilatiaApplication;
import prilatia.net.optixapp.api.APIAuthService;
import prilatia.net.optixapp.features.connect.ConnectService;
import prilatia.net.optixapp.features.messaging.MessagingManager;
import prilatia.net.optixapp.venue.WorkspacesFilterSyncService;

import timber.log.Timber;

public class SyncManager {
    /**
     * 12 hours is 43,200,000 ms, which fits in an int; setPeriodic uses it as the repeat interval.
     */
    private static final int INTERVAL_HALF_A_DAY = (int) TimeUnit.HOURS.toMillis(12);

    @Inject MessagingManager messagingManager;

    private SyncManager() {
        PrilatiaApplication.appComponent(PrilatiaApplication.getAppContext()).inject(this);
    }

    public static void scheduleDailySync(Context context) {
        scheduleDailyWhenWifiAndCharging(context);
    }

    public static void syncAllNow(Context context) {
        // A logged-out user gets no sync and no messaging connection.
        if (!APIAuthService.isLoggedIn(context)) {
            return;
        }

        ConnectService.sync(context);
        DeviceSettingsService.sync(context);
        ActiveOnBoardingCheckService.start(context);
        UnverifiedPaymentService.sync(context);

        WorkspacesFilterSyncService.sync(context);
        MyFireBaseTokenService.sync(context);
        new SyncManager().messagingManager.connect();
    }

    public static void syncWorkspacesFilters(Context context) {
        WorkspacesFilterSyncService.sync(context);
    }

    /**
     * Cancelling job id 1 before scheduling leaves a single periodic job. The job survives reboots
     * and waits for both charging and an unmetered network.
     */
    private static void scheduleDailyWhenWifiAndCharging(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        // We cancel the old sync job if there is any
        jobScheduler.cancel(1);

        JobInfo jobInfo = new JobInfo.Builder(1, new ComponentName(context, SyncJob.class))
                .setPeriodic(INTERVAL_HALF_A_DAY)
                .setPersisted(true)
                .setRequiresCharging(true)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                .build();

        jobScheduler.schedule(jobInfo);

        Timber.tag("optix.jobs-scheduler").d("New daily job scheduled - device-setting-sync-job");
    }

    public static void cancelDailySync(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Cancels every job this app has scheduled, not only id 1.
        jobScheduler.cancelAll();
    }
}
