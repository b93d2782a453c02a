/*
 * Fetches the flag on the IO scheduler and stores the answer's "unverified" boolean. A failed
 * request only logs a warning and leaves the stored value unchanged.
 */
package prilatia.net.optixapp.services;

import android.content.Context;

import io.reactivex.rxjava3.schedulers.Schedulers;

import prilatia.net.optixapp.api.ApiClient;
import prilatia.net.optixapp.utilities.PersistenceUtil;

import timber.log.Timber;

/** Stores whether the signed-in user has a payment method still to verify. */
public final class UnverifiedPaymentService {
    private UnverifiedPaymentService() {
    }

    public static void sync(Context context) {
        Context app = context.getApplicationContext();
        // Callers get no result here and must read the stored flag afterwards.
        ApiClient.api(app).getUnverifiedPayment()
                .subscribeOn(Schedulers.io())
                .subscribe(answer -> PersistenceUtil.setUnverifiedPaymentMethod(app, answer.get("unverified").getAsBoolean()),
                        error -> Timber.w(error, "Unverified payment check failed"));
    }
}
