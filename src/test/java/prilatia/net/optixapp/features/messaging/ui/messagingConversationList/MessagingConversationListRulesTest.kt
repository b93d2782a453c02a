/*
 * Tests of MessagingConversationListAdapter's row binding without any activity: each helper call
 * creates an adapter, gives it one conversation, then creates and binds the holder at position 0
 * by hand. The tests vary only whether the conversation is a group and its unread count. They
 * check that blocking affects private rows but not group rows, and how the unread dot depends on
 * the unread count.
 */
package prilatia.net.optixapp.features.messaging.ui.messagingConversationList

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import prilatia.net.optixapp.R
import prilatia.net.optixapp.api.StandInServer
import prilatia.net.optixapp.authUser.BlockedUsers
import prilatia.net.optixapp.features.messaging.ui.messagingConversationList.adapter.MessagingConversationListAdapter
import prilatia.net.optixapp.fragment.MessagingConversation
import prilatia.net.optixapp.type.FeatureStatus

@RunWith(RobolectricTestRunner::class)
class MessagingConversationListRulesTest {
    /**
     * A themed wrapper is used for the views the adapter inflates, and signing in as user 1
     * happens as the field is created, before any test body runs.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme).also {
        StandInServer.signIn(it, 1, "Ana", "token-ana")
    }

    /**
     * A conversation named "Ben Carter" with users "1" and "2", whose latest message "See you
     * there" is from user "2".
     */
    private fun conversation(isGroup: Boolean, unread: Int) = MessagingConversation("c1", "12", "Ben Carter",
        MessagingConversation.Image(null), FeatureStatus.ACTIVE, listOf("1", "2"), 2, emptyList(),
        MessagingConversation.Latest_message(1700000000, "2", "See you there"), 3, unread, isGroup, false)

    private fun row(conversation: MessagingConversation): View {
        // Calling onCreateViewHolder and onBindViewHolder directly on a detached FrameLayout
        // parent exercises binding with no RecyclerView layout pass.
        val adapter = MessagingConversationListAdapter(null)
        adapter.setItems(listOf(conversation))
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
        adapter.onBindViewHolder(holder, 0)
        return holder.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aBlockedUsersPrivateConversationIsLabelledButAGroupWithThemIsNot() {
        // Blocks user "2", the other member of the built conversation.
        BlockedUsers.blockUser("2")

        // A private conversation with a blocked member shows "Blocked user" as its title and an
        // empty subtitle, hiding the latest message.
        val private = row(conversation(isGroup = false, unread = 0))
        assertEquals("Blocked user", private.text(R.id.titleTextView))
        assertEquals("", private.text(R.id.subtitleTextView))

        // The same conversation marked as a group keeps its name and latest message.
        val group = row(conversation(isGroup = true, unread = 0))
        assertEquals("Ben Carter", group.text(R.id.titleTextView))
        assertEquals("See you there", group.text(R.id.subtitleTextView))
    }

    @Test
    fun theUnreadDotShowsOnlyWithUnreadMessages() {
        // An unread count of 0 hides the dot, and 1 shows it.
        assertEquals(View.GONE, row(conversation(isGroup = false, unread = 0)).findViewById<View>(R.id.unreadIndicatorView).visibility)
        assertEquals(View.VISIBLE, row(conversation(isGroup = false, unread = 1)).findViewById<View>(R.id.unreadIndicatorView).visibility)
    }
}
