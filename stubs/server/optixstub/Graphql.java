// Stand-in for the app server's GraphQL endpoint: dispatches POST /graphql by operationName.
package optixstub;

import com.google.gson.JsonObject;

/**
 * Extension point of {@code POST /graphql}. StubServer parses the request body
 * ({@code operationName}, {@code variables}), identifies the caller by its access token, and calls
 * {@link #handle} on its single request thread (no locking needed). The returned object becomes
 * {@code {"data": ...}}; a thrown {@link GraphqlError} becomes {@code {"data": null, "errors":
 * [{"message": ...}]}} (HTTP 200, as GraphQL servers answer).
 *
 * Add one case per operation. Keep data in {@code state} (e.g. {@code state.store} for new
 * collections, {@code state.users} / {@code state.members} for people, {@code state.seed} for
 * anything added to seed.json) so later requests see what earlier ones stored.
 */
final class Graphql {
    private Graphql() {
    }

    static JsonObject handle(StubServer.State state, StubServer.User caller, String operationName,
                             JsonObject variables) {
        switch (operationName == null ? "" : operationName) {
            case "MessagingConversationsUpdate":
                return MessagingGraphql.conversations(state, caller, variables);
            case "MessagingConversationUpdate":
                return MessagingGraphql.conversation(state, caller, variables);
            case "MessagingConversationMessageSend":
                return MessagingGraphql.send(state, caller, variables);
            case "MessagingConversationMessageReactionToggle":
                return MessagingGraphql.toggleReaction(state, caller, variables);
            case "MessagingConversationMessageDelete":
                return MessagingGraphql.delete(state, caller, variables);
            case "MessagingConversationCommit":
                return MessagingGraphql.commit(state, caller, variables);
            default:
                throw new GraphqlError("Unknown operation: " + operationName);
        }
    }

    /** An error that the endpoint answers as a GraphQL {@code errors} entry. */
    static final class GraphqlError extends RuntimeException {
        GraphqlError(String message) {
            super(message);
        }
    }
}
