package prilatia.net.optixapp.api;

import android.content.Context;
import android.content.SharedPreferences;

import prilatia.net.optixapp.dataModels.User;

/**
 * The signed-in user, read from the auth_* keys of the app's prefs file (PersistenceUtil.flush
 * removes them on sign-out). Signing in writes those keys.
 */
public final class APIAuthService {
    private APIAuthService() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("prilatia.net.optixapp.feyblhouse", 0);
    }

    /** Signed in when a user id and an access token are stored. */
    public static boolean isLoggedIn(Context context) {
        return getUserId(context) != -1 && getAccessToken(context) != null;
    }

    /** -1 when no user is signed in. */
    public static int getUserId(Context context) {
        return prefs(context).getInt("auth_userId", -1);
    }

    /** null when none (or an empty one) is stored. */
    public static String getAccessToken(Context context) {
        String token = prefs(context).getString("auth_accessToken", null);
        return token == null || token.isEmpty() ? null : token;
    }

    public static User getAuthenticatedUser(Context context) {
        if (!isLoggedIn(context)) {
            return null;
        }
        SharedPreferences prefs = prefs(context);
        return new User(getUserId(context), prefs.getString("auth_firstname", null),
                prefs.getString("auth_lastname", null), null, prefs.getString("auth_imagePath", null));
    }
}
