/*
 * Compiled selections for a query whose root field, conversation, returns a ConversationUpdate and
 * takes five arguments from variables of the same names. The update carries the conversation
 * itself, message_sequence_up_to, users, has_more, messages, deleted_messages and timeline
 * entries. Each nested object selects __typename together with a fragment on its own type. The
 * lists are declared leaves first, because __root reads __conversation, which reads the four lists
 * above it, when the object initializes.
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
import prilatia.net.optixapp.type.ConversationMessage
import prilatia.net.optixapp.type.ConversationUpdate
import prilatia.net.optixapp.type.GraphQLBoolean
import prilatia.net.optixapp.type.GraphQLID
import prilatia.net.optixapp.type.GraphQLString
import prilatia.net.optixapp.type.TimelineEntry
import prilatia.net.optixapp.type.UserProfile

object MessagingConversationUpdateQuerySelections {
  /**
   * __conversation1 is the selection of the inner conversation object. __conversation, further
   * down, is the selection of the root field's ConversationUpdate result.
   */
  private val __conversation1: List<CompiledSelection> = listOf(
        CompiledField.Builder(
          name = "__typename",
          type = GraphQLString.type.notNull()
        ).build(),
        CompiledFragment.Builder(
          typeCondition = "Conversation",
          possibleTypes = listOf("Conversation")
        ).build()
      )

  private val __users: List<CompiledSelection> = listOf(
        CompiledField.Builder(
          name = "__typename",
          type = GraphQLString.type.notNull()
        ).build(),
        CompiledFragment.Builder(
          typeCondition = "UserProfile",
          possibleTypes = listOf("UserProfile")
        ).build()
      )

  private val __messages: List<CompiledSelection> = listOf(
        CompiledField.Builder(
          name = "__typename",
          type = GraphQLString.type.notNull()
        ).build(),
        CompiledFragment.Builder(
          typeCondition = "ConversationMessage",
          possibleTypes = listOf("ConversationMessage")
        ).build()
      )

  private val __timeline: List<CompiledSelection> = listOf(
        CompiledField.Builder(
          name = "__typename",
          type = GraphQLString.type.notNull()
        ).build(),
        CompiledFragment.Builder(
          typeCondition = "TimelineEntry",
          possibleTypes = listOf("TimelineEntry")
        ).build()
      )

  /**
   * conversation, users, messages and timeline each get their own sub-selection list. The scalar
   * fields message_sequence_up_to, has_more and deleted_messages take none.
   */
  private val __conversation: List<CompiledSelection> = listOf(
        CompiledField.Builder(
          name = "conversation",
          type = Conversation.type.notNull()
        ).selections(__conversation1)
        .build(),
        CompiledField.Builder(
          name = "message_sequence_up_to",
          type = GraphQLID.type.notNull()
        ).build(),
        CompiledField.Builder(
          name = "users",
          type = UserProfile.type.notNull().list().notNull()
        ).selections(__users)
        .build(),
        CompiledField.Builder(
          name = "has_more",
          type = GraphQLBoolean.type.notNull()
        ).build(),
        CompiledField.Builder(
          name = "messages",
          type = ConversationMessage.type.notNull().list().notNull()
        ).selections(__messages)
        .build(),
        CompiledField.Builder(
          name = "deleted_messages",
          type = GraphQLID.type.list().notNull()
        ).build(),
        CompiledField.Builder(
          name = "timeline",
          type = TimelineEntry.type.notNull().list().notNull()
        ).selections(__timeline)
        .build()
      )

  /**
   * The root field has the same name as the field inside it but sits one level higher: this one
   * returns ConversationUpdate, the inner one Conversation.
   */
  val __root: List<CompiledSelection> = listOf(
        CompiledField.Builder(
          name = "conversation",
          type = ConversationUpdate.type.notNull()
        ).arguments(listOf(
          CompiledArgument.Builder("admin_mode", CompiledVariable("admin_mode")).build(),
          CompiledArgument.Builder("conversation_id", CompiledVariable("conversation_id")).build(),
          CompiledArgument.Builder("limit", CompiledVariable("limit")).build(),
          CompiledArgument.Builder("message_sequence_from", CompiledVariable("message_sequence_from")).build(),
          CompiledArgument.Builder("organization_id", CompiledVariable("organization_id")).build()
        ))
        .selections(__conversation)
        .build()
      )
}
