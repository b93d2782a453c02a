/*
 * Robolectric tests drive the conversation screen's toolbar menu, its title tap and its read-only
 * state against the StandInServer rule. Each test builds activities from intents that Robolectric
 * shadows record, so screens open as the app launched them. Because loads finish off the main
 * thread, each test polls with waitFor until the views settle before it asserts. The read-only
 * test restarts the server on an edited seed file, and its order of steps (stop, set the property,
 * start, clear the property, repoint ApiClient) is what makes the app see the added conversation.
 */
package prilatia.net.optixapp.features.messaging.ui.messagingConversation

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import java.io.File
import optixstub.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import prilatia.net.optixapp.R
import prilatia.net.optixapp.api.ApiClient
import prilatia.net.optixapp.api.StandInServer
import prilatia.net.optixapp.api.StandInServer.waitFor
import prilatia.net.optixapp.authUser.BlockedUsers
import prilatia.net.optixapp.features.connect.chat.ChatActivity
import prilatia.net.optixapp.features.connect.directory.MemberProfileActivity
import prilatia.net.optixapp.features.messaging.ui.messagingConversation.ConversationScreen.app
import prilatia.net.optixapp.features.messaging.ui.messagingConversation.ConversationScreen.commit
import prilatia.net.optixapp.features.messaging.ui.messagingConversation.ConversationScreen.commitOnServer
import prilatia.net.optixapp.features.messaging.ui.messagingConversation.ConversationScreen.opened
import prilatia.net.optixapp.features.messaging.ui.messagingConversation.ConversationScreen.title
import prilatia.net.optixapp.features.messaging.ui.messagingConversationList.MessagingConversationListActivity

@RunWith(RobolectricTestRunner::class)
class MessagingConversationMenuTest {
    @get:Rule val standIn = StandInServer()

    /**
     * Runs in the constructor, and JUnit builds a new instance for each test, so every test method
     * starts signed in through ConversationScreen.
     */
    init { ConversationScreen.signIn() }

    @Test
    fun privateMenuBlocksAndReportsTheOtherMemberFromTheFirstOpen() {
        // The wait below expects two conversation rows, one more than
        // MessagingConversationListActivityTest sees without this call.
        commitOnServer("2")
        val listScreen = Robolectric.buildActivity(MessagingConversationListActivity::class.java).setup().get()
        val list = listScreen.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.childCount == 2 }
        (0 until 2).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.titleTextView).text != "Design team" }
            .findViewById<View>(R.id.containerView).performClick()
        // nextStartedActivity consumes the intent that the row click recorded, so the conversation
        // opens with exactly the extras the list sent.
        val activity = Robolectric.buildActivity(MessagingConversationActivity::class.java, shadowOf(listScreen).nextStartedActivity).setup().get()
        val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        // Menu items appear only after the conversation loads, so this polls until item 2 exists;
        // the ids 1 and 2 are taken as they stand.
        waitFor { menu.findItem(2) != null }
        activity.onOptionsItemSelected(menu.findItem(2))
        // Peeking waits without consuming the intent, and the next line then takes it.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val report = shadowOf(activity).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, report.component!!.className)

        // Item 1 must block member "2" synchronously, since the assertion follows with no wait.
        activity.onOptionsItemSelected(menu.findItem(1))
        assertTrue(BlockedUsers.isBlocked("2"))
        // Moves the main looper's clock 60 ms ahead so that work posted for later can run before
        // isFinishing is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(60))
        assertTrue(activity.isFinishing)
        // Reopening the same conversation after the block must show the blocked_user string as its
        // title and hide the swipe refresh layout.
        val blocked = ConversationScreen.open(commit("2")).get()
        waitFor { title(blocked) == app.getString(R.string.blocked_user) }
        assertEquals(View.GONE, blocked.findViewById<View>(R.id.swipeRefreshLayout).visibility)
    }

    @Test
    fun tappingAPrivateTitleOpensTheMembersProfile() {
        val activity = opened(commit("2"))
        val now = SystemClock.uptimeMillis()
        // A single ACTION_UP at (0, 0), with equal down and event times, is dispatched to the
        // title container, and this alone must launch MemberProfileActivity.
        activity.findViewById<View>(R.id.toolbarTitleContainer)
            .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0f, 0f, 0))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MemberProfileActivity::class.java.name, intent.component!!.className)
        val profile = Robolectric.buildActivity(MemberProfileActivity::class.java, intent).setup().get()
        // Building the profile from the captured intent shows that the intent carries the right
        // member, whose name is read back from the view.
        assertEquals("Ben Carter", profile.findViewById<TextView>(R.id.nameTextView).text.toString())
    }

    @Test
    fun aReadOnlyConversationShowsTheNoticeInsteadOfTheInput() {
        // Appends a read-only "News" group with users 1 and 2, admin 2 and no messages to a copy
        // of the seed, leaving the seed file itself unchanged.
        val seed = JsonParser.parseString(File("stubs/server/seed.json").readText()).asJsonObject
        seed.getAsJsonArray("conversations").add(JsonParser.parseString(
            """{"name": "News", "users": [1, 2], "admins": [2], "created_by": 2, "created_at": 1700000000, "is_read_only": true, "inbox_status": "INACTIVE", "messages": []}"""))
        val file = File.createTempFile("seed", ".json").apply { writeText(seed.toString()); deleteOnExit() }
        standIn.server.stop()
        System.setProperty("optixstub.seed", file.path)
        // Port 0 lets the system choose a free port, which port() then reports to ApiClient, and
        // the property is cleared right after start so that later servers use the default seed.
        standIn.server = StubServer.start(0).also { System.clearProperty("optixstub.seed") }
        ApiClient.setBaseUrl("http://127.0.0.1:${standIn.server.port()}/")

        val activity = ConversationScreen.open(commit("2")).get()
        // The title "News" shows that the added conversation has loaded, so the visibility checks
        // below see its final state.
        waitFor { title(activity) == "News" }
        // In a read-only conversation the notice is visible while the input, add and mention
        // controls are all GONE.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.readOnlyConversationMessageContainer).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.inputContainer).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.formatter_add_button).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.formatter_mention_button).visibility)
    }
}
