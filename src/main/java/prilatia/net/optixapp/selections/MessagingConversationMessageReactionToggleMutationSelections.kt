/*
 * Compiled selections for the conversationMessageReactionToggle mutation. Its three arguments come
 * from variables of the same names. The result selects the message's user_reactions, each with
 * reaction and user_id. The lists are declared innermost first because each initializer reads the
 * one above it when the object initializes.
 */
package prilatia.net.optixapp.selections

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import prilatia.net.optixapp.type.ConversationMessage
import prilatia.net.optixapp.type.ConversationMessageReaction
import prilatia.net.optixapp.type.GraphQLID
import prilatia.net.optixapp.type.GraphQLString

object MessagingConversationMessageReactionToggleMutationSelections {
  private val __user_reactions: List<CompiledSelection> = listOf(
        CompiledField.Builder(
          name = "reaction",
          type = GraphQLString.type.notNull()
        ).build(),
        CompiledField.Builder(
          name = "user_id",
          type = GraphQLID.type.notNull()
        ).build()
      )

  private val __conversationMessageReactionToggle: List<CompiledSelection> = listOf(
        CompiledField.Builder(
          name = "user_reactions",
          type = ConversationMessageReaction.type.notNull().list().notNull()
        ).selections(__user_reactions)
        .build()
      )

  /**
   * The result type is ConversationMessage, but user_reactions is the only field selected from it.
   */
  val __root: List<CompiledSelection> = listOf(
        CompiledField.Builder(
          name = "conversationMessageReactionToggle",
          type = ConversationMessage.type.notNull()
        ).arguments(listOf(
          CompiledArgument.Builder("message_id", CompiledVariable("message_id")).build(),
          CompiledArgument.Builder("organization_id", CompiledVariable("organization_id")).build(),
          CompiledArgument.Builder("reaction", CompiledVariable("reaction")).build()
        ))
        .selections(__conversationMessageReactionToggle)
        .build()
      )
}
