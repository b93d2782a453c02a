/*
 * Describes the reaction-toggle mutation for the Apollo client: three variables, the document, and
 * adapters for both directions. serializeVariables hands this object to the variables adapter.
 * adapter() wraps the response adapter with obj(), so the JSON under data becomes Data, which
 * holds a list of User_reaction entries. rootField() ties the client to the generated selection
 * set for that result.
 */
package prilatia.net.optixapp

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import prilatia.net.optixapp.adapter.MessagingConversationMessageReactionToggleMutation_ResponseAdapter
import prilatia.net.optixapp.adapter.MessagingConversationMessageReactionToggleMutation_VariablesAdapter
import prilatia.net.optixapp.selections.MessagingConversationMessageReactionToggleMutationSelections

/**
 * Adds the caller's reaction to a message, or removes it when it is there; the result is the message's reactions afterwards.
 */
data class MessagingConversationMessageReactionToggleMutation(
  val message_id: String,
  val organization_id: Optional<String?> = Optional.Absent,
  val reaction: String
) : Mutation<MessagingConversationMessageReactionToggleMutation.Data> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  /**
   * message_id and reaction are required (ID! and String! in the document). organization_id is
   * written only when it is Optional.Present, and Present(null) sends null.
   */
  override fun serializeVariables(writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters): Unit =
      MessagingConversationMessageReactionToggleMutation_VariablesAdapter.toJson(writer, customScalarAdapters,
      this)

  override fun adapter(): Adapter<Data> =
      MessagingConversationMessageReactionToggleMutation_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
      name = "data",
      type = prilatia.net.optixapp.type.Mutation.type
  )
  .selections(MessagingConversationMessageReactionToggleMutationSelections.__root)
  .build()

  companion object {
    const val OPERATION_ID: String =
        "2d50cb4e6bd0a107baceebc7811bfa5d820b50a158b3d3bb3a60b6680ad5cf15"

    const val OPERATION_NAME: String = "MessagingConversationMessageReactionToggle"

    // The selection asks for nothing about the message except user_reactions. Each entry has a
    // reaction and the user_id who gave it, so a user with two reactions appears twice.
    val OPERATION_DOCUMENT: String =
        "mutation MessagingConversationMessageReactionToggle(\$message_id: ID!, \$organization_id: ID, \$reaction: String!) { conversationMessageReactionToggle(message_id: \$message_id, organization_id: \$organization_id, reaction: \$reaction) { user_reactions { reaction user_id } } }"
  }

  /**
   * Data and its nested types mirror the selection set field by field. Renaming a field in
   * OPERATION_DOCUMENT means renaming it here and in the response adapter.
   */
  data class Data(
    val conversationMessageReactionToggle: ConversationMessageReactionToggle
  ) : Mutation.Data

  data class ConversationMessageReactionToggle(
    val user_reactions: List<User_reaction>
  )

  /**
   * Both fields are non-null, so an entry missing either one fails parsing of the whole response.
   * An empty JSON array simply yields an empty list.
   */
  data class User_reaction(
    val reaction: String,
    val user_id: String
  )
}
