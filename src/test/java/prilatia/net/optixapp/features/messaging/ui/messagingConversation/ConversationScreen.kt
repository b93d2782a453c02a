/*
 * Helpers for the messaging conversation activity tests, always with org "12". Conversations can
 * be committed through the manager, which stores them in the app, or straight through GraphQL,
 * which leaves the app knowing nothing. The helpers also send messages as the signed-in user, open
 * the activity, and read its title, rows and bound holders from its adapter. Every blocking call
 * has a 5 second timeout.
 */
package prilatia.net.optixapp.features.messaging.ui.messagingConversation

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import com.apollographql.apollo3.api.Optional
import prilatia.net.optixapp.MessagingConversationCommitMutation
import prilatia.net.optixapp.MessagingConversationMessageSendMutation
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.R
import prilatia.net.optixapp.api.GraphQLClient
import prilatia.net.optixapp.api.StandInServer
import prilatia.net.optixapp.features.messaging.data.MessagingRowItem
import prilatia.net.optixapp.features.messaging.ui.messagingConversation.adapter.MessagingConversationAdapter

/** Opens the conversation screen against the stand-in, signed in as Ana (user 1, org 12). */
object ConversationScreen {
    /**
     * These are getters, so each use reads the current Robolectric application, which changes
     * between tests.
     */
    val app get() = RuntimeEnvironment.getApplication() as PrilatiaApplication
    private val manager get() = PrilatiaApplication.appComponent(app).messagingManager()

    fun signIn(userId: Int = 1, firstname: String = "Ana", token: String = "token-ana") =
        StandInServer.signIn(app, userId, firstname, token)

    /** The seeded group "Design team" (Ana, Ben, chloe). */
    fun designTeam(): String = commit("2", "3")

    /**
     * Goes through the manager, so the conversation is stored in the app and its id is returned.
     */
    fun commit(vararg userIds: String): String =
        manager.commitConversation("12", userIds.toList()).timeout(5, TimeUnit.SECONDS).blockingGet()

    /** Commits on the server only, so nothing of the conversation is stored in the app yet. */
    fun commitOnServer(vararg userIds: String): String =
        GraphQLClient.execute(app, MessagingConversationCommitMutation(user_id = Optional.Present(userIds.toList())))
            .timeout(5, TimeUnit.SECONDS).blockingGet().conversationCommit.conversation.conversation_id

    /** Sends as whoever is signed in, straight to the server. */
    fun send(conversationId: String, html: String) {
        GraphQLClient.execute(app, MessagingConversationMessageSendMutation(conversation_id = conversationId, message = html))
            .timeout(5, TimeUnit.SECONDS).blockingGet()
    }

    /**
     * setup() runs the activity through resume but does not wait for any loading.
     */
    fun open(conversationId: String, prefill: String? = null): ActivityController<MessagingConversationActivity> =
        Robolectric.buildActivity(MessagingConversationActivity::class.java,
            MessagingConversationActivity.getStartingIntent(app, conversationId, "12", false, prefill)).setup()

    /** Opens and waits until the server's rows are shown. */
    fun opened(conversationId: String): MessagingConversationActivity = open(conversationId).get().also { activity ->
        StandInServer.waitFor { rows(activity).any { it is MessagingRowItem } && title(activity) != app.getString(R.string.messaging_loading) }
    }

    fun title(activity: MessagingConversationActivity): String =
        activity.findViewById<TextView>(R.id.screenNameTextView).text.toString()

    /**
     * The list mixes message rows with day rows, hence List<Any>.
     */
    fun rows(activity: MessagingConversationActivity): List<Any> = adapter(activity).currentList

    /** The row at position, bound as the list binds it. */
    fun holder(activity: MessagingConversationActivity, position: Int): RecyclerView.ViewHolder {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = adapter(activity)
        // Creates the holder for that position's own view type and binds it outside any layout
        // pass.
        return adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }
    }

    /**
     * Gives -1 when no message row has that plain text.
     */
    fun position(activity: MessagingConversationActivity, plainText: String) =
        rows(activity).indexOfFirst { it is MessagingRowItem && it.plainText == plainText }

    private fun adapter(activity: MessagingConversationActivity) =
        activity.findViewById<RecyclerView>(R.id.recyclerView).adapter as MessagingConversationAdapter
}
