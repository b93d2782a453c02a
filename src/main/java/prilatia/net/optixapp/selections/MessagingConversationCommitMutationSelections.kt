/*
 * Describes, as Apollo compiled selections, what the conversationCommit mutation selects: the
 * non-null result's conversation and, inside it, only conversation_id. The object's properties
 * initialize top to bottom, and each list is passed to its parent's selections(). So a child list
 * must be declared before the list that uses it, or the parent would read null.
 */
package prilatia.net.optixapp.selections

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.notNull
import prilatia.net.optixapp.type.Conversation
import prilatia.net.optixapp.type.ConversationCommit
import prilatia.net.optixapp.type.GraphQLID

object MessagingConversationCommitMutationSelections {
  private val __conversation: List<CompiledSelection> = listOf(
        CompiledField.Builder(
          name = "conversation_id",
          type = GraphQLID.type.notNull()
        ).build()
      )

  private val __conversationCommit: List<CompiledSelection> = listOf(
        CompiledField.Builder(
          name = "conversation",
          type = Conversation.type.notNull()
        ).selections(__conversation)
        .build()
      )

  val __root: List<CompiledSelection> = listOf(
        CompiledField.Builder(
          name = "conversationCommit",
          type = ConversationCommit.type.notNull()
        ).arguments(listOf(
          CompiledArgument.Builder("conversation_id", CompiledVariable("conversation_id")).build(),
          CompiledArgument.Builder("input", mapOf("target" to mapOf("user_id" to CompiledVariable("user_id")), "name" to CompiledVariable("name"), "image" to mapOf("base64_content" to CompiledVariable("image_base64_content")), "group_admins" to CompiledVariable("group_admins"))).build(),
          CompiledArgument.Builder("organization_id", CompiledVariable("organization_id")).build()
        ))
        .selections(__conversationCommit)
        .build()
      )
}
