/*
 * Compiled selections for the conversationMessageDelete mutation. It takes message_id and
 * organization_id from operation variables of those names, and selects back only the non-null
 * message_id of its ConversationMessage result.
 */
package prilatia.net.optixapp.selections

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.notNull
import prilatia.net.optixapp.type.ConversationMessage
import prilatia.net.optixapp.type.GraphQLID

object MessagingConversationMessageDeleteMutationSelections {
  /**
   * This list is declared before __root because the object's properties initialize top to bottom
   * and __root reads it.
   */
  private val __conversationMessageDelete: List<CompiledSelection> = listOf(
        CompiledField.Builder(
          name = "message_id",
          type = GraphQLID.type.notNull()
        ).build()
      )

  val __root: List<CompiledSelection> = listOf(
        CompiledField.Builder(
          name = "conversationMessageDelete",
          type = ConversationMessage.type.notNull()
        ).arguments(listOf(
          CompiledArgument.Builder("message_id", CompiledVariable("message_id")).build(),
          CompiledArgument.Builder("organization_id", CompiledVariable("organization_id")).build()
        ))
        .selections(__conversationMessageDelete)
        .build()
      )
}
