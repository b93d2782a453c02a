/*
 * Asks Firebase Messaging for the token, which arrives asynchronously. On success it stores the
 * token, then posts a JSON body with this device's id and the token on the IO scheduler. A failure
 * at either step is only logged and not retried, and callers get no result.
 */
package prilatia.net.optixapp.services;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.schedulers.Schedulers;

import prilatia.net.optixapp.api.ApiClient;
import prilatia.net.optixapp.dataModels.DeviceInformation;
import prilatia.net.optixapp.utilities.PersistenceUtil;

import timber.log.Timber;

/** Gets this install's push token, keeps it, and registers it with the server for this device. */
public final class MyFireBaseTokenService {
    private MyFireBaseTokenService() {
    }

    public static void sync(Context context) {
        Context app = context.getApplicationContext();
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(token -> {
                    // The token is stored before the upload, so the saved copy is kept even when
                    // the request fails.
                    PersistenceUtil.setFireBaseToken(app, token);
                    JsonObject body = new JsonObject();
                    body.addProperty("deviceId", new DeviceInformation(app).deviceId);
                    body.addProperty("token", token);
                    ApiClient.api(app).sendPushToken(body)
                            .subscribeOn(Schedulers.io())
                            .subscribe(answer -> Timber.d("Push token sent"),
                                    error -> Timber.w(error, "Push token not sent"));
                })
                .addOnFailureListener(error -> Timber.w(error, "No push token"));
    }
}
