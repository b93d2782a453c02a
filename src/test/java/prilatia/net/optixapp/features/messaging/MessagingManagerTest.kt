/*
 * Robolectric tests of MessagingManager against a StandInServer rule, signed in as user 1 with org
 * "12". Each test drives the manager and then reads MessagingDatabase to check what was stored.
 * Two callback objects record the latest result, which waitFor polls. Single.get adds a 5 second
 * timeout to blocking calls. The last test points ApiClient at a local HttpServer that returns a
 * malformed list.
 */
package prilatia.net.optixapp.features.messaging

import com.sun.net.httpserver.HttpServer
import io.reactivex.rxjava3.core.Single
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.api.ApiClient
import prilatia.net.optixapp.api.StandInServer
import prilatia.net.optixapp.api.StandInServer.waitFor
import prilatia.net.optixapp.features.messaging.data.MessagingPendingRowItem
import prilatia.net.optixapp.features.messaging.data.MessagingRowItem
import prilatia.net.optixapp.fragment.MessagingConversation

@RunWith(RobolectricTestRunner::class)
class MessagingManagerTest {
    @get:Rule val standIn = StandInServer()

    /**
     * Sign-in runs while the instance is built, before the manager and database below are read
     * from the component, since properties initialise in order.
     */
    private val app = (RuntimeEnvironment.getApplication() as PrilatiaApplication).also {
        StandInServer.signIn(it, 1, "Ana", "token-ana")
    }
    private val manager = PrilatiaApplication.appComponent(app).messagingManager()
    private val database = PrilatiaApplication.appComponent(app).messagingDatabase()

    /**
     * Keeps only the latest list or error. Tests poll these fields instead of blocking.
     */
    private val conversationsCallback = object : MessagingConversationsUpdateCallback {
        var list: List<MessagingConversation>? = null
        var error: Throwable? = null
        override fun messagingConversationsUpdated(conversations: ArrayList<MessagingConversation>) { list = conversations }
        override fun messagingConversationsUpdateFailed(e: Throwable) { error = e }
    }

    /**
     * Records the last sent row and counts each failed attempt.
     */
    private val sendCallback = object : MessagingManager.SendCallback {
        var sent: MessagingRowItem? = null
        var failures = 0
        override fun messageSent(pending: MessagingPendingRowItem, sent: MessagingRowItem) { this.sent = sent }
        override fun messageSendFailed(pending: MessagingPendingRowItem, e: Throwable) { failures++ }
    }

    /**
     * Blocks for at most 5 seconds, then fails with a timeout.
     */
    private fun <T : Any> Single<T>.get(): T = timeout(5, TimeUnit.SECONDS).blockingGet()

    /** The seeded "Design team" conversation of Ana, Ben and chloe (commit gives the existing one). */
    private fun designTeam() = manager.commitConversation("12", listOf("2", "3")).get()

    private fun fetch(id: String) = manager.fetchConversation(id, "12").get()

    @Test
    fun connectStoresTheConversationListAndTellsTheCallback() {
        manager.registerConversationsUpdateCallback(conversationsCallback)
        // connect() starts the list fetch, and the callback fires asynchronously.
        manager.connect()
        waitFor { conversationsCallback.list != null }

        val team = conversationsCallback.list!!.single()
        assertEquals("Design team", team.name)
        assertEquals(2, team.unread_message_count)
        assertEquals("Thanks Ben", team.latest_message?.plaintext)
        // The stored list is expected to equal what the callback got.
        assertEquals(conversationsCallback.list, database.listConversations())
        manager.unregisterConversationsUpdateCallback(conversationsCallback)
    }

    @Test
    fun aConversationsMessagesReactionsAttachmentsAndTimelineAreStored() {
        val result = fetch(designTeam())

        // Stored message types come in the order 2, 1, 1. The first two items of the result are
        // the timeline entry and the welcome message.
        assertEquals(listOf(2, 1, 1), database.getMessages(result.conversation.conversationId).map { it.type.type })
        val (timeline, welcome) = result.messageItems
        assertEquals("Ben Carter started the conversation", timeline.plainText)
        assertEquals("Welcome to the design team!", welcome.plainText)
        assertTrue(welcome.unread)
        assertEquals(listOf("1"), welcome.reactions.single { it.reaction == "\uD83D\uDC4D" }.users)
        assertEquals(listOf("IMAGE Floor plan.png", "UNKNOWN__ Day pass"), welcome.attachments.map { "${it.type} ${it.name}" })
        assertEquals(listOf("Ana", "Ben", "chloe"), result.conversation.users.map { it.name })
        // The result still marks the welcome message unread, but the stored conversation's unread
        // count is expected to be 0 after the fetch.
        assertEquals(0, database.getConversation(result.conversation.conversationId)!!.unreadCount)
    }

    @Test
    fun aSendIsStoredAsPendingThenReplacedByTheSentMessageWhichCanBeDeleted() {
        val id = designTeam()
        // sendMessage returns the pending row at once, and that row is already stored before the
        // server answers.
        val pending = manager.sendMessage(id, "12", "<p>Hello <b>all</b></p>", sendCallback)
        assertTrue(database.getMessages(id).single { it.id == pending.id } is MessagingPendingRowItem)

        waitFor { sendCallback.sent != null }
        val sent = sendCallback.sent!!
        // The sent row replaces the pending one, with plain text taken from the HTML: "<p>Hello
        // <b>all</b></p>" becomes "Hello all".
        assertEquals("Hello all", database.getMessages(id).single { it.id == sent.id }.plainText)
        assertTrue(database.getMessages(id).none { it is MessagingPendingRowItem })

        fetch(id)
        manager.deleteMessage(sent).timeout(5, TimeUnit.SECONDS).blockingAwait()
        assertTrue(database.getMessages(id).none { it.id == sent.id })
        // The deleted id is expected in the next fetch's deletedMessages.
        assertEquals(listOf(sent.id), fetch(id).deletedMessages)
    }

    @Test
    fun aFailedSendIsRetriedWithAGrowingWaitUntilCancelled() {
        // "c-missing" has no conversation on the server, so every attempt fails. After two
        // failures the next wait is expected to be 4.
        val pending = manager.sendMessage("c-missing", "12", "<p>Hi</p>", sendCallback)
        waitFor { sendCallback.failures == 2 }
        assertEquals(4, pending.nextRetryWait)

        // Cancelling clears the retry timer and removes the pending row from the store.
        manager.cancelPending(pending)
        assertNull(pending.retryTimer)
        assertTrue(database.getMessages("c-missing").isEmpty())
    }

    @Test
    fun aReactionTogglesOnTheServerAndInTheStore() {
        val id = designTeam()
        val welcome = fetch(id).messageItems.single { it.plainText == "Welcome to the design team!" }

        // The seeded thumbs-up from user 1 is removed by the first toggle and restored by the
        // second.
        manager.toggleReaction(welcome, "\uD83D\uDC4D").get()
        assertTrue(database.getMessages(id).single { it.id == welcome.id }.reactions.isEmpty())
        manager.toggleReaction(welcome, "\uD83D\uDC4D").get()
        assertEquals(listOf("1"), database.getMessages(id).single { it.id == welcome.id }.reactions.single().users)
    }

    @Test
    fun commitGivesTheSameConversationTwiceForTheSameUser() {
        // Committing with the same single user twice is expected to return the same id, which
        // differs from the group's.
        val first = manager.commitConversation("12", listOf("4")).get()
        assertEquals(first, manager.commitConversation("12", listOf("4")).get())
        assertNotEquals(designTeam(), first)
    }

    @Test
    fun aServerErrorReachesTheCaller() {
        manager.fetchConversation("c-missing", "12").test().awaitDone(5, TimeUnit.SECONDS)
            .assertError { it.message!!.contains("Conversation not found") }
    }

    @Test
    fun aMalformedConversationListReachesTheCallbackAsAFailure() {
        // Port 0 on loopback picks a free port. Every path answers 200 with a conversations object
        // that has a total but no list.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            val body = """{"data":{"conversations":{"total":1}}}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            // Points the API client at the local server so refreshConversations reads the
            // malformed body.
            ApiClient.setBaseUrl("http://127.0.0.1:${server.address.port}/")
            manager.registerConversationsUpdateCallback(conversationsCallback)
            manager.refreshConversations()
            waitFor { conversationsCallback.error != null }
            // The parse failure reaches the callback, and no conversation sequence is stored.
            assertNull(database.getConversationSequenceUpTo())
        } finally {
            // Stops at once, with no delay for open exchanges.
            server.stop(0)
        }
    }
}
