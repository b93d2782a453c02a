package prilatia.net.optixapp.services;

import android.app.job.JobParameters;
import android.app.job.JobService;

/** The periodic job that SyncManager.scheduleDailySync schedules: runs a full sync. */
public class SyncJob extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        SyncManager.syncAllNow(getApplicationContext());
        // The sync calls run on their own; nothing is left for this job to wait for.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
