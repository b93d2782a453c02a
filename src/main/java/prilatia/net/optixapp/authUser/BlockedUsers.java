package prilatia.net.optixapp.authUser;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import prilatia.net.optixapp.PrilatiaApplication;
import prilatia.net.optixapp.utilities.PersistenceUtil;

/**
 * Users whose content the signed-in user has chosen not to see, kept by user id in the app's
 * prefs (PersistenceUtil.flush clears them on sign-out).
 */
public final class BlockedUsers {

    private BlockedUsers() {
    }

    public static boolean isBlocked(int userId) {
        return isBlocked(String.valueOf(userId));
    }

    public static boolean isBlocked(String userId) {
        return PersistenceUtil.getBlockedUsers(context()).contains(userId);
    }

    public static void blockUser(String userId) {
        Set<String> blocked = new HashSet<>(PersistenceUtil.getBlockedUsers(context()));
        blocked.add(userId);
        PersistenceUtil.setBlockedUsers(context(), blocked);
    }

    public static void unblockUser(String userId) {
        Set<String> blocked = new HashSet<>(PersistenceUtil.getBlockedUsers(context()));
        blocked.remove(userId);
        PersistenceUtil.setBlockedUsers(context(), blocked);
    }

    private static Context context() {
        return PrilatiaApplication.getAppContext();
    }
}
