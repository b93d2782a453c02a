/*
 * Robolectric tests of MessagingConversationActivity against the StandInServer rule. They cover
 * the loading title and the rows grouped by day, a send shown as pending and then as sent, the
 * discard or retry dialog after a failed send, and loading older messages at the top. Some tests
 * replace an RxJava scheduler with a TestScheduler to hold work until an intermediate state has
 * been seen. The @After hook resets the RxJava hooks so they do not leak into the next test.
 */
package prilatia.net.optixapp.features.messaging.ui.messagingConversation

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import optixstub.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.wordpress.aztec.AztecText
import prilatia.net.optixapp.R
import prilatia.net.optixapp.api.StandInServer
import prilatia.net.optixapp.api.StandInServer.waitFor
import prilatia.net.optixapp.features.messaging.data.MessagingPendingRowItem
import prilatia.net.optixapp.features.messaging.data.MessagingRowItem
import prilatia.net.optixapp.features.messaging.ui.messagingConversation.ConversationScreen.designTeam
import prilatia.net.optixapp.features.messaging.ui.messagingConversation.ConversationScreen.holder
import prilatia.net.optixapp.features.messaging.ui.messagingConversation.ConversationScreen.open
import prilatia.net.optixapp.features.messaging.ui.messagingConversation.ConversationScreen.opened
import prilatia.net.optixapp.features.messaging.ui.messagingConversation.ConversationScreen.position
import prilatia.net.optixapp.features.messaging.ui.messagingConversation.ConversationScreen.rows
import prilatia.net.optixapp.features.messaging.ui.messagingConversation.ConversationScreen.title
import prilatia.net.optixapp.utilities.AppUtil
import prilatia.net.optixapp.utilities.DateYMD

@RunWith(RobolectricTestRunner::class)
class MessagingConversationActivityTest {
    @get:Rule val standIn = StandInServer()

    /**
     * Signs in for each test instance, before any screen is opened.
     */
    init { ConversationScreen.signIn() }

    @After
    fun restoreSchedulers() = RxJavaPlugins.reset()

    /**
     * Anything that is not a message row, such as a day row, is labelled "day".
     */
    private fun label(row: Any) = if (row is MessagingRowItem) row.plainText else "day"

    /**
     * Replaces the input text and presses send, as a user would.
     */
    private fun type(activity: MessagingConversationActivity, text: String) {
        activity.findViewById<AztecText>(R.id.inputText).setText(text)
        activity.findViewById<View>(R.id.sendButton).performClick()
    }

    @Test
    fun opensWithLoadingTitleThenNameAndRowsByDay() {
        // commitOnServer leaves nothing stored locally, so the screen must load the conversation
        // and shows the loading title first.
        val held = TestScheduler() // holds what reaches the main thread until the loading title has been seen
        RxAndroidPlugins.setMainThreadSchedulerHandler { held }
        val activity = open(ConversationScreen.commitOnServer("2", "3"), "Hi team").get()
        assertEquals("Loading…", title(activity))
        assertEquals("Hi team", activity.findViewById<AztecText>(R.id.inputText).text.toString())
        // Only the hook is reset here. Work already scheduled on held still waits until
        // triggerActions releases it inside the poll.
        RxAndroidPlugins.reset()

        waitFor { held.triggerActions(); title(activity) == "Design team" && rows(activity).size == 4 }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.formatter_add_button).visibility)
        assertEquals(0, activity.findViewById<Toolbar>(R.id.toolbar).menu.size())
        // Expected order: newest message first, with the day row after that day's messages.
        assertEquals(listOf("Thanks Ben", "Welcome to the design team!", "Ben Carter started the conversation", "day"), rows(activity).map(::label))
        val welcome = holder(activity, 1).itemView
        assertEquals("Ben Carter", welcome.findViewById<TextView>(R.id.nameTextView).text.toString())
        assertEquals("Welcome to the design team!", welcome.findViewById<TextView>(R.id.messageTextView).text.toString())
        assertEquals("\uD83D\uDC4D 1", (welcome.findViewById<ViewGroup>(R.id.reactionsChipGroup).getChildAt(0) as TextView).text.toString())
        val attachments = welcome.findViewById<ViewGroup>(R.id.attachmentsContainerLayout)
        assertEquals(2, attachments.childCount)
        // The image attachment has no title view, while the second one is a card with a title and
        // detail text.
        assertEquals(null, attachments.getChildAt(0).findViewById<View>(R.id.titleTextView))
        val card = attachments.getChildAt(1)
        assertEquals("Day pass Product", "${card.findViewById<TextView>(R.id.titleTextView).text} ${card.findViewById<TextView>(R.id.detailTextView).text}")
        assertEquals(0, holder(activity, 0).itemView.findViewById<ViewGroup>(R.id.attachmentsContainerLayout).childCount)
        // The day row text is expected to match AppUtil's formatting of the day's timestamp.
        assertEquals(AppUtil.dateStringEEEMMMdd(activity, 1700000100), (holder(activity, 3).itemView as TextView).text.toString())
    }

    @Test
    fun sendShowsThePendingMessageThenTheSentOne() {
        val activity = opened(designTeam())
        val sendButton = activity.findViewById<View>(R.id.sendButton)
        // Send starts disabled while the input is empty.
        assertFalse(sendButton.isEnabled)

        val network = TestScheduler() // holds the send until the pending row has been seen
        // Network work is held so the pending row and its "Sending…" status can be checked. It is
        // released only after the hook is reset.
        RxJavaPlugins.setIoSchedulerHandler { network }
        type(activity, "Hello team")
        waitFor { rows(activity)[0] is MessagingPendingRowItem }
        assertTrue((rows(activity)[0] as MessagingPendingRowItem).message!!.contains("Hello team"))
        assertEquals("Sending…", holder(activity, 0).itemView.findViewById<TextView>(R.id.statusTextView).text.toString())
        RxJavaPlugins.reset()
        network.triggerActions()
        waitFor { rows(activity)[0].let { it is MessagingRowItem && it !is MessagingPendingRowItem } }
        assertEquals("Hello team", (rows(activity)[0] as MessagingRowItem).plainText)
        // After the sent message, index 1 is expected to be a day row.
        assertTrue(rows(activity)[1] is DateYMD)
    }

    @Test
    fun aFailedSendOffersDiscardAndRetry() {
        val conversationId = designTeam()
        val activity = opened(conversationId)
        // Keeps the port so a stub can be restarted at the same address, then stops the server so
        // the send fails and the dialog appears.
        val port = standIn.server.port()
        standIn.server.stop()

        type(activity, "Lost words")
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitFor { position(activity, "Sending") == -1 }

        type(activity, "Second try")
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The server comes back on the old port before retry is pressed, so the retried send
        // succeeds and ends up at the top.
        standIn.server = StubServer.start(port)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { position(activity, "Second try") == 0 }
    }

    @Test
    fun scrollingToTheTopLoadsOlderMessages() {
        val conversationId = designTeam()
        // Thirty newer messages sent straight to the server push the welcome message out of the
        // first page loaded on opening.
        repeat(30) { ConversationScreen.send(conversationId, "<p>Note $it</p>") }
        val activity = opened(conversationId)
        assertEquals(-1, position(activity, "Welcome to the design team!"))

        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // A large upward scroll reaches the top of the list, which is expected to load older
        // messages.
        list.scrollBy(0, -100000)
        waitFor { position(activity, "Welcome to the design team!") != -1 }
    }
}
