/*
 * Robolectric tests of the new-conversation member picker against the StandInServer rule. RxJava
 * scheduler hooks hold back the member load, so each test can see the list at a fixed point: the
 * header with a loading row, then the members. The first test also filters by search text and taps
 * a member, which starts a conversation, stores it in the messaging database and finishes the
 * picker. The After method resets both plugin classes so that no hook carries over into other
 * tests.
 */
package prilatia.net.optixapp.features.messaging.ui.messagingCreateConversation

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.R
import prilatia.net.optixapp.api.StandInServer
import prilatia.net.optixapp.api.StandInServer.waitFor
import prilatia.net.optixapp.features.messaging.ui.messagingConversation.MessagingConversationActivity

@RunWith(RobolectricTestRunner::class)
class MessagingCreateConversationActivityTest {
    @get:Rule val standIn = StandInServer()

    @After
    fun resetRx() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /**
     * Rows without a titleTextView, such as the loading row, read as "loading".
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { i ->
        list.getChildAt(i).findViewById<TextView>(R.id.titleTextView)?.text?.toString() ?: "loading"
    }

    @Test
    fun listsFiltersAndOpensAConversationWithTheChosenMember() {
        val app = RuntimeEnvironment.getApplication()
        StandInServer.signIn(app, 1, "Ana", "token-ana")
        // The organization id "12" stored here is what later shows up as EXTRA_ORG_ID.
        app.getSharedPreferences("prilatia.net.optixapp.feyblhouse", 0).edit().putString("optix_organization_id", "12").apply()
        val io = TestScheduler()
        // Every io task now waits in the TestScheduler until triggerActions, so the loading row
        // can be seen before members arrive.
        RxJavaPlugins.setIoSchedulerHandler { io }

        val activity = Robolectric.buildActivity(MessagingCreateConversationActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        shadowOf(activity.mainLooper).idle()
        assertEquals(listOf("Members", "loading"), rows(list))

        // Runs the queued io work, then restores the real schedulers so that later io work, such
        // as creating the conversation, runs on its own.
        io.triggerActions()
        RxJavaPlugins.reset()
        waitFor { rows(list).size == 4 }
        // "chloe Diaz" sorts between B and D despite its lowercase c, so the member order ignores
        // case.
        assertEquals(listOf("Members", "Ben Carter", "chloe Diaz", "Dev Patel"), rows(list))

        val search = activity.findViewById<EditText>(R.id.searchEditText)
        // "PAT" matches "Dev Patel" and "ben" matches "Ben Carter" regardless of case, while "zzz"
        // leaves only a "No results" row under the header.
        search.setText("PAT")
        waitFor { rows(list) == listOf("Members", "Dev Patel") }
        search.setText("zzz")
        waitFor { rows(list) == listOf("Members", "No results") }
        search.setText("ben")
        waitFor { rows(list) == listOf("Members", "Ben Carter") }

        // Child 1 is the first member after the header, here "Ben Carter".
        list.getChildAt(1).findViewById<android.view.View>(R.id.containerView).performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(MessagingConversationActivity::class.java.name, opened.component!!.className)
        assertEquals("12", opened.getStringExtra(MessagingConversationActivity.EXTRA_ORG_ID))
        val id = opened.getStringExtra(MessagingConversationActivity.EXTRA_CONVERSATION_ID)!!
        val database = PrilatiaApplication.appComponent(app).messagingDatabase()
        // The conversation is stored asynchronously, so the test polls for it, then checks that
        // its sorted users are exactly "1" and "2".
        waitFor { database.listConversations().any { it.conversation_id == id } }
        assertEquals(listOf("1", "2"), database.listConversations().single { it.conversation_id == id }.users.sorted())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun membersDeliveredBeforeTheLoadingRowIsAddedAreListedWithoutIt() {
        StandInServer.signIn(RuntimeEnvironment.getApplication(), 1, "Ana", "token-ana")
        val main = TestScheduler()
        // Main-thread work now waits in the TestScheduler, so the members can be delivered before
        // the looper handles anything else.
        RxAndroidPlugins.setMainThreadSchedulerHandler { main }
        val controller = Robolectric.buildActivity(MessagingCreateConversationActivity::class.java).create()
        val list = controller.get().findViewById<RecyclerView>(R.id.recyclerView)
        // The members are handed over before the main looper runs the loading row's insert.
        val end = System.currentTimeMillis() + 5000
        // Keeps running the queued main-thread tasks until the adapter holds 4 items, or 5 s have
        // passed.
        while (list.adapter!!.itemCount < 4 && System.currentTimeMillis() < end) main.triggerActions()

        // After the lifecycle completes and the looper idles, the list must hold the header and
        // the three members, with no loading row.
        controller.start().resume().visible()
        shadowOf(list.context.mainLooper).idle()
        assertEquals(listOf("Members", "Ben Carter", "chloe Diaz", "Dev Patel"), rows(list))
    }
}
