/*
 * Checks that GraphQLClient.execute ends its Single with a GraphQLException in two cases. One is a
 * GraphQL error reported by the server, which carries the server's message; the other is a refused
 * HTTP call.
 */
package prilatia.net.optixapp.api

import java.util.concurrent.TimeUnit

import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import prilatia.net.optixapp.MessagingConversationUpdateQuery

@RunWith(RobolectricTestRunner::class)
class GraphQLClientTest {
    @get:Rule
    val standIn = StandInServer()

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun serverErrorsEndTheSingle() {
        StandInServer.signIn(app, 1, "Ana", "token-ana")

        // awaitDone waits up to 5 s for a terminal event. A Single that never ends then fails the
        // assert instead of hanging the test.
        GraphQLClient.execute(app, MessagingConversationUpdateQuery(conversation_id = "nope"))
            .test().awaitDone(5, TimeUnit.SECONDS)
            .assertError { it is GraphQLException && it.message == "Conversation not found: nope" }
    }

    @Test
    fun anUnknownTokenIsRefused() {
        StandInServer.signIn(app, 1, "Ana", "token-expired")

        GraphQLClient.execute(app, MessagingConversationUpdateQuery(conversation_id = "nope"))
            .test().awaitDone(5, TimeUnit.SECONDS)
            .assertError { it is GraphQLException && it.message!!.startsWith("HTTP 401") }
    }
}
