/*
 * Compiled selections for the conversationMessageSend mutation. conversation_id and
 * organization_id are direct arguments, while message and attachment_ids are wrapped in an input
 * object. The result selects message_id, timestamp and plaintext, all non-null.
 */
package prilatia.net.optixapp.selections

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.notNull
import prilatia.net.optixapp.type.ConversationMessage
import prilatia.net.optixapp.type.GraphQLID
import prilatia.net.optixapp.type.GraphQLInt
import prilatia.net.optixapp.type.GraphQLString

object MessagingConversationMessageSendMutationSelections {
  private val __conversationMessageSend: List<CompiledSelection> = listOf(
        CompiledField.Builder(
          name = "message_id",
          type = GraphQLID.type.notNull()
        ).build(),
        CompiledField.Builder(
          name = "timestamp",
          type = GraphQLInt.type.notNull()
        ).build(),
        CompiledField.Builder(
          name = "plaintext",
          type = GraphQLString.type.notNull()
        ).build()
      )

  val __root: List<CompiledSelection> = listOf(
        CompiledField.Builder(
          name = "conversationMessageSend",
          type = ConversationMessage.type.notNull()
        ).arguments(listOf(
          CompiledArgument.Builder("conversation_id", CompiledVariable("conversation_id")).build(),
          CompiledArgument.Builder("input", mapOf("message" to CompiledVariable("message"), "attachment_ids" to CompiledVariable("attachment_ids"))).build(),
          CompiledArgument.Builder("organization_id", CompiledVariable("organization_id")).build()
        ))
        .selections(__conversationMessageSend)
        .build()
      )
}
