/*
 * Wraps one private SharedPreferences file that holds user session data, onboarding flags, venue
 * and location selection, feed read markers, block lists and throttle timestamps. The injected
 * instance opens the file and runs a migration from a legacy file, and its flush() clears the
 * session-bound keys on sign-out. The static helpers reopen the same file by name from any
 * Context, so instance and static access see the same data. Writes go through apply(), so callers
 * read new values from memory at once while the disk write happens in the background.
 */
package prilatia.net.optixapp.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import prilatia.net.optixapp.PrilatiaApplication;
import prilatia.net.optixapp.api.APIAuthService;
import prilatia.net.optixapp.api.localStores.PersistenceMigration;
import prilatia.net.optixapp.logging.OptixFirebase;
import prilatia.net.optixapp.venue.venueLocation.data.VenueLocation;

/**
 *
 * Encapsulates access to the Shared Preferences
 *
 */
public class PersistenceUtil {

    /**
     * Public keys may be read or written outside this class. Several of them also serve as
     * prefixes for composite keys built with venue, location and user ids.
     */
    public static final String LAST_SEEN_FEED_DATE_AND_VENUE = "last_seen_feed_date_and_venue";
    public static final String HAVE_SEEN_LATEST_FEED = "have_seen_latest_feed";
    public static final String SELF_ON_BOARDING_FINISHED = "onBoarding_done";
    public static final String ACTIVE_ON_BOARDING_FINISHED = "active_onBoarding_done";
    public static final String CHECK_IN_AFTER_LANDING_HOME = "check_in_after_landing_home";
    public static final String FIREBASE_TOKEN = "firebase_token";
    public static final String UPDATED_MEMBER_STATUS = "updated_member_status";
    public static final String WRONG_LOCATION_SWITCHER_CHECK_TIME = "wrong_location_switcher_check_time";
    public static final String ACCESS_REQUESTED_VENUE_ID = "access_requested_venue_id";
    public static final String ACCESS_REQUESTED_USER_ID = "access_requested_user_id";
    public static final String BLOCKED_USERS = "blocked_users";
    public static final String BLOCKED_TEAMS = "blocked_teams";
    public static final String CONTACT_PERMISSION_AGREED = "contact_permission_agreed";
    public static final String REDUCE_ANIMATION = "reduce_animation";

    /**
     * Private keys are only reachable through the accessors below. MOBILE_APP_CHECK_PREFIX is
     * never stored alone; it is always followed by a message id.
     */
    private static final String LAST_ACTIVE_ON_BOARDING_CHECK_TIME = "last_on_boarding_check_time";
    private static final String SWITCHING_VENUE_ID = "switching_venue_id";
    private static final String SWITCHING_ORG_UUID = "switching_org_uuid";
    private static final String MOBILE_APP_CHECK_PREFIX = "mobile_app_check_";
    private static final String SELECTED_VENUE_LOCATION_ID = "prefs.selected_venue_location_id";
    private static final String UNVERIFIED_PAYMENT_METHOD = "unverified_payment_method";
    private static final String ONBOARDING_WELCOME_FINISHED = "ONBOARDING_WELCOME_FINISHED";
    private static final String WIFI_SSID_LIST = "wifi_ssid_list";
    private static final String ACCEPTED_TERMS_AND_CONDITIONS_VERSION = "accepted_terms_and_conditions_version";
    private static final String PREF_REGION_UUID = "venue_region_uuid";

    /**
     * The same preference file that every static prefs(Context) call opens. Android caches
     * SharedPreferences per file name within a process, so all of these handles share one
     * in-memory map.
     */
    private final SharedPreferences prefs;

	@Inject
    public PersistenceUtil(PrilatiaApplication app) {
        // Every static helper opens this same file by name, so the name must stay identical
        // everywhere or readers and writers will diverge.
        prefs = app.getSharedPreferences("prilatia.net.optixapp.feyblhouse", Context.MODE_PRIVATE);
        // Runs on every construction, with the legacy-named file as the first argument and the
        // current file as the second, so the current file has already been through the migration
        // before any instance method reads it.
        PersistenceMigration.migratePrefs(app.getSharedPreferences("PRILATIA_PREFS", Context.MODE_PRIVATE), prefs);
    }

    /**
     * Clears the keys tied to the signed-in user so the next session starts clean. Device-level
     * and per-user-keyed values are kept: the selected location, the Firebase token, the Wi-Fi
     * SSID list, feed markers, terms version, access-request info and the check timestamps.
     */
    public void flush() {
		SharedPreferences.Editor editor = prefs.edit();

		editor.remove("optix_organization_id");
		editor.remove("auth_userId");
		editor.remove("auth_firstname");
		editor.remove("auth_lastname");
		editor.remove("auth_typeId");
		editor.remove("auth_title");
		editor.remove("auth_city");
		editor.remove("auth_imagePath");
        editor.remove("auth_imageLgPath");
        editor.remove("auth_imageXLgPath");
		editor.remove("auth_phone");
		editor.remove("auth_company");
		editor.remove("auth_memberId");
		editor.remove("auth_memberStatus");
		editor.remove("auth_accessToken");
		editor.remove("auth_status");
        editor.remove("last_check_time");
        editor.remove(SELF_ON_BOARDING_FINISHED);
        editor.remove(ACTIVE_ON_BOARDING_FINISHED);
        editor.remove(UPDATED_MEMBER_STATUS);
        editor.remove(SWITCHING_VENUE_ID);
        editor.remove(SWITCHING_ORG_UUID);
        editor.remove(REDUCE_ANIMATION);
        editor.remove(ONBOARDING_WELCOME_FINISHED);
        editor.remove(CONTACT_PERMISSION_AGREED);
        editor.remove(BLOCKED_USERS);
        editor.remove(BLOCKED_TEAMS);

        // Message-throttle keys have dynamic names such as "mobile_app_check_42", so they are
        // found by scanning the current keys for the prefix. The removals only queue on the
        // editor, so they do not change the map being scanned.
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(MOBILE_APP_CHECK_PREFIX)) {
                editor.remove(key);
            }
        }

		// One apply() commits all the removals together, so readers never see a half-cleared
		// session.
		editor.apply();

        FirebaseCrashlytics fc = OptixFirebase.Companion.getCrashlytics();
        if (fc != null) {
            // Resets the crash-report user id to -1 so that later reports are not tied to the
            // signed-out user. This is skipped when no Crashlytics instance is available.
            fc.setCustomKey("user_id", -1);
        }
	}

    /**
     * Static counterpart of the constructor's lookup. It must use the same file name, or the
     * static and instance paths would read different data.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("prilatia.net.optixapp.feyblhouse", Context.MODE_PRIVATE);
    }

    public static void finishOnboardingWelcome(final Context context) {
        prefs(context).edit().putBoolean(ONBOARDING_WELCOME_FINISHED, true).apply();
    }

    public static boolean isOnboardingWelcomeFinished(final Context context) {
        return prefs(context).getBoolean(ONBOARDING_WELCOME_FINISHED, false);
    }

    /**
     * A plain flag. Its getter defaults to false when the flag was never written, and flush()
     * leaves it in place.
     */
    public static void setUnverifiedPaymentMethod(final Context context, boolean unverifiedPaymentMethod) {
        prefs(context).edit().putBoolean(UNVERIFIED_PAYMENT_METHOD, unverifiedPaymentMethod).apply();
    }

    public static boolean getUnverifiedPaymentMethod(final Context context) {
        return prefs(context).getBoolean(UNVERIFIED_PAYMENT_METHOD, false);
    }

    public static void clearVenueRegionUUID(final Context context) {
        prefs(context).edit().remove(PREF_REGION_UUID).apply();
    }

    /**
     * Stores the terms version string the user accepted. The getter returns null when none is
     * recorded, so callers must treat null as "never accepted".
     */
    public static void setAcceptedTermsAndConditionsVersion(final Context context, String version) {
        prefs(context).edit().putString(ACCEPTED_TERMS_AND_CONDITIONS_VERSION, version).apply();
    }

    public static String getAcceptedTermsAndConditionsVersion(final Context context) {
        return prefs(context).getString(ACCEPTED_TERMS_AND_CONDITIONS_VERSION, null);
    }

    /**
     * Records a per-message timestamp under "mobile_app_check_" plus the id, for example
     * "mobile_app_check_42". The getter returns 0 for an unknown message, and flush() drops every
     * such key.
     */
    public static void setAppCheckMessageDoNotRepeatUntil(final Context context, int messageId, int unixTimestamp) {
        prefs(context).edit().putInt(MOBILE_APP_CHECK_PREFIX + messageId, unixTimestamp).apply();
    }

    public static int getAppCheckMessageDoNotRepeatUntil(final Context context, int messageId) {
        return prefs(context).getInt(MOBILE_APP_CHECK_PREFIX + messageId, 0);
    }

    /**
     * Keeps the user's stored location when it is still offered by the venue; otherwise it falls
     * back to the first location in the list. Example: stored id 7 with locations [3, 5] stores 3,
     * while stored id 5 with [3, 5] returns without writing.
     */
    public static void setDefaultVenueLocationIdIfNotSelectedByUser(final Context context, List<VenueLocation> locations) throws IllegalStateException{
        // contains() separates "never chosen" from a stored value. The -1 default below is
        // therefore only reached if the key vanishes between the two calls.
        if (prefs(context).contains(SELECTED_VENUE_LOCATION_ID)) {
            int currentVenueLocationId = prefs(context).getInt(SELECTED_VENUE_LOCATION_ID, -1);
            for (VenueLocation location : locations) {
                if (currentVenueLocationId == location.locationId) {
                    return;
                }
            }
        }
        // The emptiness check comes after the match loop, so an empty list always throws, whether
        // or not an id was stored before.
        if (locations.isEmpty()) {
            throw new IllegalStateException("Venue does not have any location.");
        }
        prefs(context).edit().putInt(SELECTED_VENUE_LOCATION_ID, locations.get(0).locationId).apply();

        // Mirrors the chosen location into crash reports. This runs only when a new default was
        // written, not on the early return.
        FirebaseCrashlytics fc = OptixFirebase.Companion.getCrashlytics();
        if (fc != null) {
            fc.setCustomKey("locationId", locations.get(0).locationId);
        }
    }

    /**
     * Overwrites the selection without checking it against any location list and tags crash
     * reports with the new id.
     */
    public static void selectVenueLocationId(final Context context, int venueLocationId) {
        prefs(context).edit().putInt(SELECTED_VENUE_LOCATION_ID, venueLocationId).apply();

        FirebaseCrashlytics fc = OptixFirebase.Companion.getCrashlytics();
        if (fc != null) {
            fc.setCustomKey("locationId", venueLocationId);
        }
    }

    /**
     * Returns -1 when no location was ever selected or stored.
     */
    public static int getSelectedVenueLocationId(final Context context) {
        return prefs(context).getInt(SELECTED_VENUE_LOCATION_ID, -1);
    }

    /**
     * Defaults to false, so onboarding counts as unfinished until setOnBoardingDone(true) runs.
     * flush() removes the key, which makes it false again after sign-out.
     */
    public static boolean isOnBoardingDone(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences("prilatia.net.optixapp.feyblhouse", Context.MODE_PRIVATE);
        return prefs.getBoolean(SELF_ON_BOARDING_FINISHED, false);
    }

    public static void setOnBoardingDone(final Context context, boolean onBoardingDone) {
        SharedPreferences prefs = context.getSharedPreferences("prilatia.net.optixapp.feyblhouse", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SELF_ON_BOARDING_FINISHED, onBoardingDone);
        editor.apply();
    }

    /**
     * Unlike isOnBoardingDone, this defaults to true, so a missing key (new install or after
     * flush) reads as done until something explicitly stores false.
     */
    public static boolean isActiveOnBoardingDone(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences("prilatia.net.optixapp.feyblhouse", Context.MODE_PRIVATE);
        return prefs.getBoolean(ACTIVE_ON_BOARDING_FINISHED, true);
    }

    public static void setActiveOnBoardingDone(final Context context, boolean onBoardingDone) {
        SharedPreferences prefs = context.getSharedPreferences("prilatia.net.optixapp.feyblhouse", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(ACTIVE_ON_BOARDING_FINISHED, onBoardingDone);
        editor.apply();
    }

    /**
     * Throttles the active-onboarding check to once per six hours, comparing whole seconds.
     * Example: stored 1000 and now 22600 gives a difference of 21600, which is not greater than
     * 21600 and returns false; one second later it returns true.
     */
    public static boolean shouldCheckOnBoardingRequirement(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences("prilatia.net.optixapp.feyblhouse", Context.MODE_PRIVATE);
        long storedTime = prefs.getLong(LAST_ACTIVE_ON_BOARDING_CHECK_TIME, -1);
        // A value of zero or below means no time was recorded, either never set or cleared by
        // resetOnBoardingCheckTime, so the check is due immediately.
        if (storedTime > 0) {
            Calendar calendar = AppUtil.getCalendarInstance(context);
            long currentTime = calendar.getTimeInMillis() / 1000;
            return currentTime - storedTime > TimeUnit.HOURS.toSeconds(6);

        } else {
            return true;
        }
    }

    /**
     * Writes -1 instead of removing the key. The effect is the same, because the guard above
     * treats any non-positive value as "check now".
     */
    public static void resetOnBoardingCheckTime(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences("prilatia.net.optixapp.feyblhouse", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(LAST_ACTIVE_ON_BOARDING_CHECK_TIME, -1);
        editor.apply();
    }

    /**
     * Records the current time in seconds, the unit shouldCheckOnBoardingRequirement compares
     * against. Storing milliseconds here would push the six-hour window far into the future.
     */
    public static void setOnBoardingCancelTime(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences("prilatia.net.optixapp.feyblhouse", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Calendar calendar = AppUtil.getCalendarInstance(context);
        long currentTime = calendar.getTimeInMillis() / 1000;
        editor.putLong(LAST_ACTIVE_ON_BOARDING_CHECK_TIME, currentTime);
        editor.apply();
    }

    /**
     * Returns an empty set when nothing was stored.
     */
    public static Set<String> getWifiSSIDList(final Context context){
        SharedPreferences prefs = context.getSharedPreferences("prilatia.net.optixapp.feyblhouse", Context.MODE_PRIVATE);
        return prefs.getStringSet(WIFI_SSID_LIST, new HashSet<>());
    }
    /**
     * Rebuilds the whole SSID set from the given locations, replacing the old one. A null list
     * keeps the old set, while an empty list stores an empty set.
     */
    public static void setWifiSSIDList(final Context context, ArrayList<VenueLocation> list){
        if (list == null) {
            return;
        }
        Set<String> ssids = new HashSet<>();
        for (VenueLocation venue : list) {
            // Locations without Wi-Fi presence data are skipped rather than failing. SSIDs shared
            // by several locations collapse into one entry in the set.
            if (venue.wifiPresence == null) {
                continue;
            }
            for (String ssid : venue.wifiPresence.getWifiList()) {
                ssids.add(ssid);
            }
        }
        SharedPreferences prefs = context.getSharedPreferences("prilatia.net.optixapp.feyblhouse", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(WIFI_SSID_LIST, ssids);
        editor.apply();
    }

    /**
     * Defaults to false. It is set only by updatedMemberStatus and cleared by flush().
     */
    public static boolean getUpdatedMemberStatus(final Context context){
        SharedPreferences prefs = context.getSharedPreferences("prilatia.net.optixapp.feyblhouse", Context.MODE_PRIVATE);
        return prefs.getBoolean(UPDATED_MEMBER_STATUS, false);
    }
    /**
     * One-way setter: it can only store true, so only flush() returns the flag to false.
     */
    public static void updatedMemberStatus(final Context context){
        SharedPreferences prefs = context.getSharedPreferences("prilatia.net.optixapp.feyblhouse", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(UPDATED_MEMBER_STATUS, true);
        editor.apply();
    }

    /**
     * A switch counts as in progress only when both halves are present: a venue id of 0 or more
     * and a non-empty org UUID. The getters' defaults (-1 and "") make a fresh or flushed file
     * read as not switching.
     */
    public static boolean isInMiddleOfSwitchingVenue(final Context context){
        int switchingVenue = getSwitchingVenueId(context);
        String uuid = getSwitchingOrgUuid(context);
        return switchingVenue > -1 && !uuid.isEmpty();
    }

    public static int getSwitchingVenueId(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences("prilatia.net.optixapp.feyblhouse", Context.MODE_PRIVATE);
        return prefs.getInt(SWITCHING_VENUE_ID, -1);
    }

    public static String getSwitchingOrgUuid(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences("prilatia.net.optixapp.feyblhouse", Context.MODE_PRIVATE);
        return prefs.getString(SWITCHING_ORG_UUID, "");
    }

    /**
     * Writes the venue id and org UUID in a single apply(), so isInMiddleOfSwitchingVenue never
     * sees one without the other from this method.
     */
    public static void setSwitchingVenueId(final Context context, int venueId, String orgUuid) {
        SharedPreferences prefs = context.getSharedPreferences("prilatia.net.optixapp.feyblhouse", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(SWITCHING_VENUE_ID, venueId);
        editor.putString(SWITCHING_ORG_UUID, orgUuid);
        editor.apply();
    }

    /**
     * Same throttle pattern as the onboarding check but with a 12-hour window (43200 seconds). A
     * stored value of zero or below means the check is due now.
     */
    public static boolean shouldCheckWrongLocationRequirement(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences("prilatia.net.optixapp.feyblhouse", Context.MODE_PRIVATE);
        long storedTime = prefs.getLong(WRONG_LOCATION_SWITCHER_CHECK_TIME, -1);
        if (storedTime > 0) {
            Calendar calendar = AppUtil.getCalendarInstance(context);
            long currentTime = calendar.getTimeInMillis() / 1000;
            return currentTime - storedTime > TimeUnit.HOURS.toSeconds(12);

        } else {
            return true;
        }
    }

    /**
     * Stores seconds to match the comparison in shouldCheckWrongLocationRequirement. Nothing in
     * this class clears this timestamp, flush() included.
     */
    public static void setWrongLocationSwitcherCheckTime(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences("prilatia.net.optixapp.feyblhouse", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Calendar calendar = AppUtil.getCalendarInstance(context);
        long currentTime = calendar.getTimeInMillis() / 1000;
        editor.putLong(WRONG_LOCATION_SWITCHER_CHECK_TIME, currentTime);
        editor.apply();
    }

    /**
     * Looks up a key scoped by venue, location and current user, for example venue 4, location 9,
     * user 12 gives "last_seen_feed_date_and_venue_4_9_12". If that value is 0 (missing or stored
     * as 0), it falls back to the venue-only key "last_seen_feed_date_and_venue_4", and returns 0
     * if both are absent.
     */
    public static Long getLastSeenFeedDateForLocation(final Context context, int venueId, int locationId){
        SharedPreferences prefs = context.getSharedPreferences("prilatia.net.optixapp.feyblhouse", Context.MODE_PRIVATE);
        int userId = APIAuthService.getUserId(context);
        if (prefs.getLong(LAST_SEEN_FEED_DATE_AND_VENUE + "_" + venueId + "_" + locationId + "_" + userId, 0) == 0){
            return prefs.getLong(LAST_SEEN_FEED_DATE_AND_VENUE + "_" + venueId, 0);
        }
        return prefs.getLong(LAST_SEEN_FEED_DATE_AND_VENUE + "_" + venueId + "_" + locationId + "_" + userId, 0);
    }

    /**
     * Writes only the composite per-user key, so the venue-only fallback read by the getter is
     * never updated from here. The user id is taken from APIAuthService at call time, so the key
     * follows whoever is signed in.
     */
    public static void setLastSeenFeedDateForLocation(final Context context, long epochInMilli, int venueId, int locationId){
        SharedPreferences prefs = context.getSharedPreferences("prilatia.net.optixapp.feyblhouse", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int userId = APIAuthService.getUserId(context);
        editor.putLong(LAST_SEEN_FEED_DATE_AND_VENUE + "_" + venueId + "_" + locationId + "_" + userId, epochInMilli);
        editor.apply();
    }

    /**
     * Defaults to true, so a venue/location/user combination with no record counts as already seen
     * until false is stored.
     */
    public static boolean getHaveSeenLatestFeed(final Context context, int venueId, int locationId){
        SharedPreferences prefs = context.getSharedPreferences("prilatia.net.optixapp.feyblhouse", Context.MODE_PRIVATE);
        int userId = APIAuthService.getUserId(context);
        return prefs.getBoolean(HAVE_SEEN_LATEST_FEED + "_" + venueId + "_" + locationId + "_" + userId, true);
    }

    public static void setHaveSeenLatestFeed(final Context context, int venueId, int locationId, boolean hasSeenLatestFeed){
        SharedPreferences prefs = context.getSharedPreferences("prilatia.net.optixapp.feyblhouse", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int userId = APIAuthService.getUserId(context);
        editor.putBoolean(HAVE_SEEN_LATEST_FEED + "_" + venueId + "_" + locationId + "_" + userId, hasSeenLatestFeed);
        editor.apply();
    }

    /**
     * Null or empty tokens are ignored and the previous token is kept. flush() does not remove the
     * token, so it survives sign-out.
     */
    public static void setFireBaseToken(final Context context, String registrationToken){
        if (registrationToken != null && !registrationToken.equals("")){
            prefs(context).edit().putString(FIREBASE_TOKEN, registrationToken).apply();
        }
    }

    /**
     * Returns an empty string rather than null when no token was stored.
     */
    public static String getFireBaseToken(final Context context){
        return prefs(context).getString(FIREBASE_TOKEN, "");
    }

    /**
     * Defaults to false until setContactPermissionAgreed stores a value. flush() removes it, so
     * each new session asks again.
     */
    public static boolean getContactPermissionAgreed(final Context context){
        SharedPreferences prefs = context.getSharedPreferences("prilatia.net.optixapp.feyblhouse", Context.MODE_PRIVATE);
        return prefs.getBoolean(CONTACT_PERMISSION_AGREED, false);
    }
    public static void setContactPermissionAgreed(final Context context, boolean agreed){
        SharedPreferences prefs = context.getSharedPreferences("prilatia.net.optixapp.feyblhouse", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(CONTACT_PERMISSION_AGREED, agreed);
        editor.apply();
    }

    /**
     * Only one venue/user pair is stored, so a new setAccessRequestedInfo replaces the previous
     * request. With nothing stored, both reads give -1, and the check matches only a caller
     * passing -1 for both ids.
     */
    public static boolean isAccessRequested(final Context context, int venueId, int userId){
        SharedPreferences prefs = context.getSharedPreferences("prilatia.net.optixapp.feyblhouse", Context.MODE_PRIVATE);
        int prefsVenueId = prefs.getInt(ACCESS_REQUESTED_VENUE_ID, -1);
        int prefsUserId = prefs.getInt(ACCESS_REQUESTED_USER_ID, -1);
        return prefsVenueId == venueId && prefsUserId == userId;
    }

    /**
     * Stores both ids in one apply(), so isAccessRequested never pairs a new venue with an old
     * user.
     */
    public static void setAccessRequestedInfo(final Context context, int venueId, int userId){
        SharedPreferences prefs = context.getSharedPreferences("prilatia.net.optixapp.feyblhouse", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(ACCESS_REQUESTED_VENUE_ID, venueId);
        editor.putInt(ACCESS_REQUESTED_USER_ID, userId);
        editor.apply();
    }

    /**
     * Returns an empty set when no block list exists, including after flush() removes it.
     */
    public static Set<String> getBlockedUsers(final Context context){
        SharedPreferences prefs = context.getSharedPreferences("prilatia.net.optixapp.feyblhouse", Context.MODE_PRIVATE);
        return prefs.getStringSet(BLOCKED_USERS, new HashSet<>());
    }
    /**
     * Replaces the whole stored set with the given one. Callers that add a single id must read,
     * extend and write back the full set.
     */
    public static void setBlockedUsers(final Context context, Set<String> blockedUsers){
        SharedPreferences prefs = context.getSharedPreferences("prilatia.net.optixapp.feyblhouse", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(BLOCKED_USERS, blockedUsers);
        editor.apply();
    }
    /**
     * Same storage and defaults as the blocked-users list, under a separate key.
     */
    public static Set<String> getBlockedTeams(final Context context){
        SharedPreferences prefs = context.getSharedPreferences("prilatia.net.optixapp.feyblhouse", Context.MODE_PRIVATE);
        return prefs.getStringSet(BLOCKED_TEAMS, new HashSet<>());
    }
    public static void setBlockedTeams(final Context context, Set<String> blockedTeams){
        SharedPreferences prefs = context.getSharedPreferences("prilatia.net.optixapp.feyblhouse", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(BLOCKED_TEAMS, blockedTeams);
        editor.apply();
    }

    /**
     * Defaults to false. flush() leaves this flag untouched.
     */
    public static boolean getCheckInAfterLandingHome(final Context context){
        SharedPreferences prefs = context.getSharedPreferences("prilatia.net.optixapp.feyblhouse", Context.MODE_PRIVATE);
        return prefs.getBoolean(CHECK_IN_AFTER_LANDING_HOME, false);
    }
    public static void setCheckInAfterLandingHome(final Context context, boolean checkInAfterLandingHome){
        SharedPreferences prefs = context.getSharedPreferences("prilatia.net.optixapp.feyblhouse", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(CHECK_IN_AFTER_LANDING_HOME, checkInAfterLandingHome);
        editor.apply();
    }

    /**
     * Returns true on every call without reading the preference file or the REDUCE_ANIMATION key.
     */
    public static boolean getReduceAnimationSetting() {
        return true;
    }
}
