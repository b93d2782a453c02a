// Stand-in for the app server's GraphQL endpoint: dispatches POST /graphql by operationName.
package optixstub;

import com.google.gson.JsonObject;

final class Graphql {
    private Graphql() {
    }

    static JsonObject handle(StubServer.State state, StubServer.User caller, String operationName,
                             JsonObject variables) {
        // A GraphQL server runs the posted query document; this stub never reads it and picks a
        // handler by operationName alone.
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
