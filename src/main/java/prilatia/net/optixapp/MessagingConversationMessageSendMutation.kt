/*
 * Describes the send-message mutation for the Apollo client. The class holds the variables flat:
 * conversation id, optional organization id, message text and optional attachment ids.
 * serializeVariables writes them through the variables adapter. adapter() wraps the response
 * adapter with obj() to build Data from the returned JSON. rootField() binds the client to the
 * generated selection set for the result.
 */
package prilatia.net.optixapp

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import prilatia.net.optixapp.adapter.MessagingConversationMessageSendMutation_ResponseAdapter
import prilatia.net.optixapp.adapter.MessagingConversationMessageSendMutation_VariablesAdapter
import prilatia.net.optixapp.selections.MessagingConversationMessageSendMutationSelections

/**
 * Sends a message (HTML) to a conversation; the result is the stored message's id, time and plain text.
 */
data class MessagingConversationMessageSendMutation(
  val conversation_id: String,
  val organization_id: Optional<String?> = Optional.Absent,
  val message: String,
  val attachment_ids: Optional<List<String>?> = Optional.Absent
) : Mutation<MessagingConversationMessageSendMutation.Data> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  /**
   * organization_id and attachment_ids default to Optional.Absent and are then left out of the
   * variables. Optional.Present(null) sends null, and Present(emptyList()) sends an empty array.
   */
  override fun serializeVariables(writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters): Unit =
      MessagingConversationMessageSendMutation_VariablesAdapter.toJson(writer, customScalarAdapters,
      this)

  override fun adapter(): Adapter<Data> =
      MessagingConversationMessageSendMutation_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
      name = "data",
      type = prilatia.net.optixapp.type.Mutation.type
  )
  .selections(MessagingConversationMessageSendMutationSelections.__root)
  .build()

  companion object {
    const val OPERATION_ID: String =
        "35147b48fb0c013a08932111bf99608716b36c40b9a008e11ab98a0c90429b6a"

    const val OPERATION_NAME: String = "MessagingConversationMessageSend"

    // The document gathers message and attachment_ids into an input object, while this class keeps
    // them as separate properties. The [ID!] type allows the list itself to be absent or null, but
    // not to hold null entries, matching List<String>.
    val OPERATION_DOCUMENT: String =
        "mutation MessagingConversationMessageSend(\$conversation_id: ID!, \$organization_id: ID, \$message: String!, \$attachment_ids: [ID!]) { conversationMessageSend(conversation_id: \$conversation_id, organization_id: \$organization_id, input: { message: \$message attachment_ids: \$attachment_ids } ) { message_id timestamp plaintext } }"
  }

  /**
   * Data has one non-null field. A response in which conversationMessageSend is null or missing
   * cannot be turned into this type.
   */
  data class Data(
    val conversationMessageSend: ConversationMessageSend
  ) : Mutation.Data

  /**
   * The selection returns only these three non-null fields, so anything else about the sent
   * message must come from what the caller already has.
   */
  data class ConversationMessageSend(
    val message_id: String,
    val timestamp: Int,
    val plaintext: String
  )
}
