/*
 * Exercises BlockedUsers against PersistenceUtil's stored set. Ids go in as strings and can be
 * checked as strings or ints, and flush clears them.
 */
package prilatia.net.optixapp.authUser

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.utilities.PersistenceUtil

@RunWith(RobolectricTestRunner::class)
class BlockedUsersTest {
    private val app = RuntimeEnvironment.getApplication() as PrilatiaApplication

    @Test
    fun blockingAndUnblockingChangeOnlyThatUserAndSignOutForgetsThem() {
        val before = PersistenceUtil.getBlockedUsers(app)
        BlockedUsers.blockUser("5")
        BlockedUsers.blockUser("6")
        assertTrue(BlockedUsers.isBlocked(5))
        assertTrue(BlockedUsers.isBlocked("6"))
        // The set read before blocking stays empty, so getBlockedUsers does not reflect later
        // blocks through an earlier result.
        assertTrue(before.isEmpty())

        BlockedUsers.unblockUser("5")
        assertFalse(BlockedUsers.isBlocked(5))
        assertTrue(BlockedUsers.isBlocked(6))
        assertEquals(setOf("6"), PersistenceUtil.getBlockedUsers(app))

        // Calling flush on the app component's PersistenceUtil drops the blocked users as well.
        PrilatiaApplication.appComponent(app).persistenceUtil().flush()
        assertFalse(BlockedUsers.isBlocked(6))
    }
}
