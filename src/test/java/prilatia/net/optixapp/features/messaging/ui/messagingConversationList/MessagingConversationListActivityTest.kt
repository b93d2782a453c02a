/*
 * A Robolectric test runs the conversation list against the StandInServer rule as user 1. It polls
 * until the seeded conversation's row appears and checks the title, the latest message, the date
 * and the unread dot. It then taps the row and the new-conversation button and checks the intents
 * those taps record.
 */
package prilatia.net.optixapp.features.messaging.ui.messagingConversationList

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import prilatia.net.optixapp.features.messaging.ui.messagingCreateConversation.MessagingCreateConversationActivity

@RunWith(RobolectricTestRunner::class)
class MessagingConversationListActivityTest {
    @get:Rule val standIn = StandInServer()

    @Test
    fun listsTheServersConversationsAndOpensTheTappedOne() {
        StandInServer.signIn(RuntimeEnvironment.getApplication(), 1, "Ana", "token-ana")
        val activity = Robolectric.buildActivity(MessagingConversationListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Rows arrive asynchronously, so the test polls until exactly one row is shown.
        waitFor { list.childCount == 1 }

        val row = list.getChildAt(0)
        assertEquals("Design team", row.findViewById<TextView>(R.id.titleTextView).text.toString())
        assertEquals("Thanks Ben", row.findViewById<TextView>(R.id.subtitleTextView).text.toString())
        assertTrue(row.findViewById<TextView>(R.id.dateTextView).text.isNotEmpty())
        // The seeded conversation has unread messages, so the dot is VISIBLE.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.unreadIndicatorView).visibility)

        row.findViewById<View>(R.id.containerView).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(MessagingConversationActivity::class.java.name, opened.component!!.className)
        // single fails unless exactly one conversation was stored, and that stored id must equal
        // the one in the launch intent.
        val stored = PrilatiaApplication.appComponent(activity).messagingDatabase().listConversations().single()
        assertEquals(stored.conversation_id, opened.getStringExtra(MessagingConversationActivity.EXTRA_CONVERSATION_ID))
        // The organization id "12" travels in the intent together with the conversation id.
        assertEquals("12", opened.getStringExtra(MessagingConversationActivity.EXTRA_ORG_ID))

        // The new-conversation button must launch MessagingCreateConversationActivity.
        activity.findViewById<View>(R.id.newConversationButton).performClick()
        assertEquals(MessagingCreateConversationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
