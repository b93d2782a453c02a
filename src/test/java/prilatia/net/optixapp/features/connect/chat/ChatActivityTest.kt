/*
 * Builds ChatActivity from starting intents, with messages seeded into the app's connect
 * repository and the server rule answering lookups. It then polls until asynchronous loads reach
 * the views. Rows are read by binding each adapter position into a new holder, so the asserts do
 * not depend on layout. A stored message's alpha is 1 when synced and 0.5 when not.
 */
package prilatia.net.optixapp.features.connect.chat

import android.graphics.drawable.BitmapDrawable
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowDialog
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.R
import prilatia.net.optixapp.api.StandInServer
import prilatia.net.optixapp.features.connect.data.ChatMessage
import prilatia.net.optixapp.features.connect.data.Conversation
import prilatia.net.optixapp.features.connect.data.ConversationSummary
import prilatia.net.optixapp.utilities.AppUtil
import prilatia.net.optixapp.utilities.PersistenceUtil
import prilatia.net.optixapp.utilities.image.InitialAvatarImage

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChatActivityTest {
    private val app = RuntimeEnvironment.getApplication() as PrilatiaApplication
    /**
     * This is the same repository the activity reads, so messages stored here show up in the chat.
     */
    private val repository = PrilatiaApplication.appComponent(app).connectRepository()

    @get:Rule
    val standIn = StandInServer()

    /**
     * Runs after the rule has started the server, and every test acts as user 1, Ana.
     */
    @Before
    fun signIn() = StandInServer.signIn(app, 1, "Ana", "token-ana")

    private fun waitFor(condition: () -> Boolean) = StandInServer.waitFor { condition() }

    private fun text(activity: ChatActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * setup() takes the activity through create, start, resume and visible. The controller is
     * returned so tests can drive later lifecycle steps.
     */
    private fun open(intent: android.content.Intent) = Robolectric.buildActivity(ChatActivity::class.java, intent).setup()

    /** Text and opacity of each row as the adapter binds it. */
    private fun rows(activity: ChatActivity): List<Pair<String, Float>> {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as ChatAdapter
        return (0 until adapter.itemCount).map {
            // A new holder is bound for each position, so rows outside the visible area count too.
            val holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(it))
            adapter.onBindViewHolder(holder, it)
            holder.messageTextView.text.toString() to holder.itemView.alpha
        }
    }

    /**
     * Every message goes to conversation 1-3 with both time fields set to the same value, and
     * blockingGet waits for the insert.
     */
    private fun store(id: String, userId: Int, content: String, status: Int, time: Int) =
        repository.insertChatMessage(ChatMessage(id, "1-3", userId, content, 0, status, time, time)).blockingGet()

    private fun chatWithChloe() = ChatActivity.getStartingIntent(app,
        Conversation("1-3", "chloe", "Diaz", null, ConversationSummary("1-3", 3, "chloe", "Diaz", "", 0, 0, null)))

    @Test
    fun opensConversationWithStoredMessagesByDay() {
        // Adding 60 keeps day on the same day, while adding 2 * 86400 lands two days later. That
        // gives five rows: a date, first, second, another date, third. The messages are seeded out
        // of order but shown sorted by time.
        val day = 1700049600
        store("c", 1, "third", ChatMessage.STATUS_NOT_SYNCED, day + 2 * 86400)
        store("a", 3, "first", ChatMessage.STATUS_SYNCED, day)
        store("b", 1, "second", ChatMessage.STATUS_SYNCED, day + 60)

        val activity = open(chatWithChloe()).get()
        waitFor { rows(activity).size == 5 }

        assertEquals(listOf(AppUtil.dateStringEEEMMMdd(app, day) to 1f, "first" to 1f, "second" to 1f,
            AppUtil.dateStringEEEMMMdd(app, day + 2 * 86400) to 1f, "third" to .5f), rows(activity))
        assertEquals("chloe Diaz", text(activity, R.id.nameTextView))
        val avatar = (activity.findViewById<ImageView>(R.id.avatarImageView).drawable as BitmapDrawable).bitmap
        // sameAs compares pixels, so the avatar must match the initials bitmap for user 3 with the
        // initials CD, built at 40 dp.
        assertTrue(avatar.sameAs(InitialAvatarImage.getBitmapFromInitial(app, 3, "CD", AppUtil.dpToPixel(40f), 14)))
    }

    @Test
    fun opensWithMemberFetchingDetailsGreetingAndPrefilledMessage() {
        // Starts from member id 2 alone, with a prefilled text. The name comes from the server,
        // and the greeting row shows at half opacity.
        val activity = open(ChatActivity.getStartingIntent(app, null, 2, null, null, true, "About the desk")).get()

        waitFor { text(activity, R.id.nameTextView) == "Ben Carter" }
        waitFor { rows(activity).isNotEmpty() }
        assertEquals(listOf("Hi Ana, how can I help you?" to .5f), rows(activity))
        assertEquals("About the desk", text(activity, R.id.aztecText))
    }

    @Test
    fun sendStoresUnsyncedMessageThatIsThereOnReopen() {
        store("a", 3, "Hi", ChatMessage.STATUS_SYNCED, 1700049600)
        val controller = open(chatWithChloe())
        val activity = controller.get()
        // The first load lands before sending, so it cannot replace the sent row.
        waitFor { rows(activity).size == 2 }
        activity.findViewById<TextView>(R.id.aztecText).text = "See you at noon"
        activity.findViewById<View>(R.id.sendButton).performClick()

        // Sending adds two rows, with the message last at half opacity because it is stored
        // unsynced.
        waitFor { rows(activity).size == 4 }
        assertEquals("See you at noon" to .5f, rows(activity)[3])
        assertEquals("", text(activity, R.id.aztecText))
        // The sent message is at index 1 because it sorts after the stored one.
        val stored = repository.listLocalChatMessages("1-3").blockingFirst()[1]
        assertEquals(listOf(1, ChatMessage.STATUS_NOT_SYNCED), listOf(stored.userId, stored.status))
        // The first activity is torn down before reopening, so the sent row must come back from
        // storage.
        controller.pause().stop().destroy()

        val reopened = open(chatWithChloe()).get()
        waitFor { rows(reopened).size == 4 }
        assertEquals("See you at noon" to .5f, rows(reopened)[3])
    }

    @Test
    fun menuBlocksUnblocksAndReportsToTheSelectedVenueHost() {
        // Location 7's host, Dev Patel, is the person the report is addressed to.
        PersistenceUtil.selectVenueLocationId(app, 7)
        val activity = open(chatWithChloe()).get()
        val views = listOf(R.id.aztecText, R.id.sendButton, R.id.recyclerView).map { activity.findViewById<View>(it) }
        // A fresh menu is built for each call, since the item title comes from the block state
        // when the menu is created.
        fun menu() = RoboMenu(activity).also { activity.onCreateOptionsMenu(it) }

        // Item 1 toggles blocking and item 2 reports.
        assertEquals("Block content from this user", menu().findItem(1).title)
        activity.onOptionsItemSelected(menu().findItem(1))
        // Advances the main looper clock by 60 ms so that work posted with a delay runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(60))
        // Blocking hides the input, the send button and the list, and replaces the shown name.
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), views.map { it.visibility })
        assertEquals("Unblock content from this user", menu().findItem(1).title)
        assertEquals("Blocked user", text(activity, R.id.nameTextView))

        activity.onOptionsItemSelected(menu().findItem(1))
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(60))
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE), views.map { it.visibility })

        activity.onOptionsItemSelected(menu().findItem(2))
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        // The report screen is built from the intent the chat started. It must show the host's
        // name and a message naming the reported member.
        val report = open(shadowOf(activity).nextStartedActivity).get()
        assertEquals(listOf("Dev Patel", "I would like to report a member:\n - Name: chloe Diaz\n - Reasons: "),
            listOf(text(report, R.id.nameTextView), text(report, R.id.aztecText)))
    }

    @Test
    fun reportShowsTheErrorWhenTheVenueLookupFails() {
        PersistenceUtil.selectVenueLocationId(app, 7)
        val activity = open(chatWithChloe()).get()
        // The server is stopped after opening, so only the report's venue lookup meets it down,
        // and an error dialog must appear.
        standIn.server.stop()
        activity.onOptionsItemSelected(RoboMenu(activity).also { activity.onCreateOptionsMenu(it) }.findItem(2))
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
    }

    @Test
    fun emptyConversationShowsTheSpinnerAgainOnTheNextLoad() {
        val controller = open(chatWithChloe())
        val spinner = controller.get().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        waitFor { spinner.isRefreshing }
        // Hides the spinner by hand, so the next check can only pass if pause and resume load
        // again.
        controller.get().showLoading(false)
        controller.pause().resume()
        waitFor { spinner.isRefreshing }
    }

    @Test
    fun noMenuWhenChattingWithOneself() {
        // User id 1 is the signed-in user, so this chat is with oneself and the menu gets no
        // items.
        val activity = open(ChatActivity.getStartingIntent(app, null, 1, "Ana Lopez", "", false, null)).get()
        assertEquals(0, RoboMenu(activity).also { activity.onCreateOptionsMenu(it) }.size())
    }
}
