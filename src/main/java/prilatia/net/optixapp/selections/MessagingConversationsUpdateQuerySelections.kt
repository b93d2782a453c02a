/*
 * Compiled selections for the conversations query, whose ConversationsUpdate result carries total,
 * unread_conversation_count, unread_message_count, conversation_sequence_up_to and the list of
 * conversations. Its four arguments come from variables of the same names. Each conversation
 * selects __typename and a fragment on Conversation. The lists are declared innermost first so
 * that __root can read them when the object initializes.
 */
package prilatia.net.optixapp.selections

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import prilatia.net.optixapp.type.Conversation
import prilatia.net.optixapp.type.ConversationsUpdate
import prilatia.net.optixapp.type.GraphQLID
import prilatia.net.optixapp.type.GraphQLInt
import prilatia.net.optixapp.type.GraphQLString

object MessagingConversationsUpdateQuerySelections {
  /**
   * __conversations1 is the selection inside each conversation entry. __conversations, below, is
   * the selection of the whole ConversationsUpdate result.
   */
  private val __conversations1: List<CompiledSelection> = listOf(
        CompiledField.Builder(
          name = "__typename",
          type = GraphQLString.type.notNull()
        ).build(),
        CompiledFragment.Builder(
          typeCondition = "Conversation",
          possibleTypes = listOf("Conversation")
        ).build()
      )

  private val __conversations: List<CompiledSelection> = listOf(
        CompiledField.Builder(
          name = "total",
          type = GraphQLInt.type.notNull()
        ).build(),
        CompiledField.Builder(
          name = "unread_conversation_count",
          type = GraphQLInt.type.notNull()
        ).build(),
        CompiledField.Builder(
          name = "unread_message_count",
          type = GraphQLInt.type.notNull()
        ).build(),
        CompiledField.Builder(
          name = "conversation_sequence_up_to",
          type = GraphQLID.type.notNull()
        ).build(),
        CompiledField.Builder(
          name = "conversations",
          type = Conversation.type.notNull().list().notNull()
        ).selections(__conversations1)
        .build()
      )

  val __root: List<CompiledSelection> = listOf(
        CompiledField.Builder(
          name = "conversations",
          type = ConversationsUpdate.type.notNull()
        ).arguments(listOf(
          CompiledArgument.Builder("admin_mode", CompiledVariable("admin_mode")).build(),
          CompiledArgument.Builder("conversation_sequence_from", CompiledVariable("conversation_sequence_from")).build(),
          CompiledArgument.Builder("limit", CompiledVariable("limit")).build(),
          CompiledArgument.Builder("organization_id", CompiledVariable("organization_id")).build()
        ))
        .selections(__conversations)
        .build()
      )
}
