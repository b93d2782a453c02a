package prilatia.net.optixapp.services;

import android.content.Context;

import io.reactivex.rxjava3.schedulers.Schedulers;

import prilatia.net.optixapp.api.ApiClient;
import prilatia.net.optixapp.utilities.PersistenceUtil;

import timber.log.Timber;

/** Asks the server whether the active onboarding is done, at most once per check window. */
public final class ActiveOnBoardingCheckService {
    private ActiveOnBoardingCheckService() {
    }

    public static void start(Context context) {
        Context app = context.getApplicationContext();
        if (!PersistenceUtil.shouldCheckOnBoardingRequirement(app)) {
            return;
        }
        ApiClient.api(app).getActiveOnboarding()
                .subscribeOn(Schedulers.io())
                .subscribe(answer -> {
                    PersistenceUtil.setActiveOnBoardingDone(app, answer.get("done").getAsBoolean());
                    // Stores the current time as the last check.
                    PersistenceUtil.setOnBoardingCancelTime(app);
                }, error -> Timber.w(error, "Active onboarding check failed"));
    }
}
