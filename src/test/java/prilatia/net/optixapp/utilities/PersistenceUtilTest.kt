/*
 * Checks PersistenceUtil's preference rules against the preferences file it reads, opened directly
 * so tests can plant and read raw keys. The cases cover moving the older PRILATIA_PREFS file into
 * that file on app start, the six- and twelve-hour recheck windows, how a default venue location
 * is chosen, how the Wi-Fi SSID set is replaced, and which keys flush() clears. location() builds
 * a VenueLocation with only an id and, when SSIDs are given, a WifiPresence; secondsAgo() gives
 * epoch seconds, the unit the check-time keys hold.
 */
package prilatia.net.optixapp.utilities

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.venue.venueLocation.data.VenueLocation

@RunWith(RobolectricTestRunner::class)
class PersistenceUtilTest {
    private val app = RuntimeEnvironment.getApplication() as PrilatiaApplication
    private val prefs = app.getSharedPreferences("prilatia.net.optixapp.feyblhouse", Context.MODE_PRIVATE)

    private fun location(id: Int, vararg ssids: String) = VenueLocation(id, null, 0.0,
        if (ssids.isEmpty()) null else VenueLocation.WifiPresence(ssids.toList()), null)

    private fun secondsAgo(seconds: Long) = System.currentTimeMillis() / 1000 - seconds

    @Test
    fun theAppsInstanceMovesTheOldPrefsFileIntoTheNewOne() {
        val old = app.getSharedPreferences("PRILATIA_PREFS", Context.MODE_PRIVATE)
        // Keys of five types (int, string, long, boolean, string set) show that the move keeps
        // each type.
        old.edit().putInt("auth_userId", 4).putString("auth_firstname", "Ana").putLong("last_check_time", 9L)
            .putBoolean("onBoarding_done", true).putStringSet("blocked_users", setOf("8")).commit()

        app.onCreate()

        assertEquals(4, prefs.getInt("auth_userId", -1))
        assertEquals("Ana", prefs.getString("auth_firstname", null))
        assertEquals(9L, prefs.getLong("last_check_time", 0))
        assertTrue(PersistenceUtil.isOnBoardingDone(app))
        assertEquals(setOf("8"), PersistenceUtil.getBlockedUsers(app))
        // The old file ends up empty, so a later app start has nothing left to move.
        assertTrue(old.all.isEmpty())
    }

    @Test
    fun onBoardingIsCheckedAgainAfterSixHoursAndTheWrongLocationAfterTwelve() {
        // With no check time stored yet, the check is due at once.
        assertTrue(PersistenceUtil.shouldCheckOnBoardingRequirement(app))
        PersistenceUtil.setOnBoardingCancelTime(app)
        assertFalse(PersistenceUtil.shouldCheckOnBoardingRequirement(app))
        // One minute either side of the six-hour mark: 21540 s ago is still inside the window,
        // 21660 s ago is past it.
        prefs.edit().putLong("last_on_boarding_check_time", secondsAgo(6 * 3600 - 60)).commit()
        assertFalse(PersistenceUtil.shouldCheckOnBoardingRequirement(app))
        prefs.edit().putLong("last_on_boarding_check_time", secondsAgo(6 * 3600 + 60)).commit()
        assertTrue(PersistenceUtil.shouldCheckOnBoardingRequirement(app))
        PersistenceUtil.setOnBoardingCancelTime(app)
        // Resetting right after a cancel makes the check due again straight away, so the reset
        // wins over the stored cancel time.
        PersistenceUtil.resetOnBoardingCheckTime(app)
        assertTrue(PersistenceUtil.shouldCheckOnBoardingRequirement(app))

        assertTrue(PersistenceUtil.shouldCheckWrongLocationRequirement(app))
        PersistenceUtil.setWrongLocationSwitcherCheckTime(app)
        assertFalse(PersistenceUtil.shouldCheckWrongLocationRequirement(app))
        // The same one-minute margins around twelve hours: 43140 s ago is still inside, 43260 s
        // ago is past.
        prefs.edit().putLong(PersistenceUtil.WRONG_LOCATION_SWITCHER_CHECK_TIME, secondsAgo(12 * 3600 - 60)).commit()
        assertFalse(PersistenceUtil.shouldCheckWrongLocationRequirement(app))
        prefs.edit().putLong(PersistenceUtil.WRONG_LOCATION_SWITCHER_CHECK_TIME, secondsAgo(12 * 3600 + 60)).commit()
        assertTrue(PersistenceUtil.shouldCheckWrongLocationRequirement(app))
    }

    @Test
    fun theDefaultLocationIsKeptOnlyWhileItStillExists() {
        // With nothing chosen by the user, the first location in the list, 3, becomes the default.
        PersistenceUtil.setDefaultVenueLocationIdIfNotSelectedByUser(app, listOf(location(3), location(7)))
        assertEquals(3, PersistenceUtil.getSelectedVenueLocationId(app))
        PersistenceUtil.selectVenueLocationId(app, 7)
        // The user's choice of 7 survives because 7 is still in the list.
        PersistenceUtil.setDefaultVenueLocationIdIfNotSelectedByUser(app, listOf(location(3), location(7)))
        assertEquals(7, PersistenceUtil.getSelectedVenueLocationId(app))
        // Once 7 is gone, the first listed location, 5, replaces it, although 3 is also present.
        PersistenceUtil.setDefaultVenueLocationIdIfNotSelectedByUser(app, listOf(location(5), location(3)))
        assertEquals(5, PersistenceUtil.getSelectedVenueLocationId(app))
        try {
            // An empty list has no first entry to fall back on: it has to throw
            // IllegalStateException and leave the previous selection as it was.
            PersistenceUtil.setDefaultVenueLocationIdIfNotSelectedByUser(app, emptyList())
            throw AssertionError("an empty list must throw")
        } catch (expected: IllegalStateException) {
            assertEquals(5, PersistenceUtil.getSelectedVenueLocationId(app))
        }
    }

    @Test
    fun theSsidListIsReplacedWholeAndANullListKeepsIt() {
        // "Old" is seeded so the next call shows it is dropped, not added to.
        PersistenceUtil.setWifiSSIDList(app, arrayListOf(location(1, "Old")))
        // Location 2 has no WifiPresence and adds nothing; B comes from two locations but the set
        // holds it once.
        PersistenceUtil.setWifiSSIDList(app, arrayListOf(location(1, "A", "B"), location(2), location(3, "B", "C")))
        assertEquals(setOf("A", "B", "C"), PersistenceUtil.getWifiSSIDList(app))
        // Null leaves the stored set as it was.
        PersistenceUtil.setWifiSSIDList(app, null)
        assertEquals(setOf("A", "B", "C"), PersistenceUtil.getWifiSSIDList(app))
    }

    @Test
    fun flushForgetsTheUserButKeepsTheDevicesSettings() {
        prefs.edit().putInt("auth_userId", 4).putString("auth_accessToken", "t").putString("optix_organization_id", "o")
            .putLong("last_check_time", 9L).commit()
        PersistenceUtil.setLastSeenFeedDateForLocation(app, 1234L, 1, 2)
        PersistenceUtil.setOnBoardingDone(app, true)
        PersistenceUtil.setBlockedUsers(app, setOf("8"))
        PersistenceUtil.setAppCheckMessageDoNotRepeatUntil(app, 11, 99)
        PersistenceUtil.setFireBaseToken(app, "push")
        PersistenceUtil.selectVenueLocationId(app, 7)
        PersistenceUtil.setWifiSSIDList(app, arrayListOf(location(7, "Guest")))
        PersistenceUtil.setAccessRequestedInfo(app, 1, 4)
        PersistenceUtil.setAcceptedTermsAndConditionsVersion(app, "v2")

        // flush is reached through the app component's instance, not statically like the other
        // PersistenceUtil calls here.
        PrilatiaApplication.appComponent(app).persistenceUtil().flush()

        // Sign-in, organization and last check time belong to the user and must be gone.
        for (key in listOf("auth_userId", "auth_accessToken", "optix_organization_id", "last_check_time")) {
            assertFalse(key, prefs.contains(key))
        }
        assertFalse(PersistenceUtil.isOnBoardingDone(app))
        assertTrue(PersistenceUtil.getBlockedUsers(app).isEmpty())
        assertEquals(0, PersistenceUtil.getAppCheckMessageDoNotRepeatUntil(app, 11))
        // The key ends in the two ids passed and 4, the user signed in when it was written, and
        // its value outlives that user.
        assertEquals(1234L, prefs.getLong("last_seen_feed_date_and_venue_1_2_4", 0))
        // Push token, selected location, SSIDs, access requests and accepted terms belong to the
        // device and stay.
        assertEquals("push", PersistenceUtil.getFireBaseToken(app))
        assertEquals(7, PersistenceUtil.getSelectedVenueLocationId(app))
        assertEquals(setOf("Guest"), PersistenceUtil.getWifiSSIDList(app))
        assertTrue(PersistenceUtil.isAccessRequested(app, 1, 4))
        assertEquals("v2", PersistenceUtil.getAcceptedTermsAndConditionsVersion(app))
    }
}
