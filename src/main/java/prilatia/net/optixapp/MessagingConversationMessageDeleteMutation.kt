/*
 * Describes one GraphQL mutation for the Apollo client: the variables, the document text, and the
 * adapters for both directions. serializeVariables passes this object to the variables adapter,
 * which writes message_id and, when present, organization_id. adapter() returns the response
 * adapter wrapped by obj(), which turns the returned JSON into Data. rootField() points the client
 * at the selection set for the data field.
 */
package prilatia.net.optixapp

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import prilatia.net.optixapp.adapter.MessagingConversationMessageDeleteMutation_ResponseAdapter
import prilatia.net.optixapp.adapter.MessagingConversationMessageDeleteMutation_VariablesAdapter
import prilatia.net.optixapp.selections.MessagingConversationMessageDeleteMutationSelections

/**
 * Deletes one of the caller's messages.
 */
data class MessagingConversationMessageDeleteMutation(
  val message_id: String,
  val organization_id: Optional<String?> = Optional.Absent
) : Mutation<MessagingConversationMessageDeleteMutation.Data> {
  /**
   * id(), document() and name() only return the companion constants. Any change to the variables
   * must keep OPERATION_DOCUMENT and the variables adapter in step.
   */
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  /**
   * organization_id defaults to Optional.Absent, which leaves the key out of the variables
   * entirely. Optional.Present(null) sends an explicit null instead.
   */
  override fun serializeVariables(writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters): Unit =
      MessagingConversationMessageDeleteMutation_VariablesAdapter.toJson(writer, customScalarAdapters,
      this)

  override fun adapter(): Adapter<Data> =
      MessagingConversationMessageDeleteMutation_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
      name = "data",
      type = prilatia.net.optixapp.type.Mutation.type
  )
  .selections(MessagingConversationMessageDeleteMutationSelections.__root)
  .build()

  companion object {
    const val OPERATION_ID: String =
        "3855ec7a4ac94837d28ac73ff1a070a7e4523f2b2010df556fb5e8d9f67a012c"

    const val OPERATION_NAME: String = "MessagingConversationMessageDelete"

    val OPERATION_DOCUMENT: String =
        "mutation MessagingConversationMessageDelete(\$message_id: ID!, \$organization_id: ID) { conversationMessageDelete(message_id: \$message_id, organization_id: \$organization_id) { message_id } }"
  }

  /**
   * Both result types hold non-null fields. A response without conversationMessageDelete or its
   * message_id makes the response adapter throw instead of producing nulls.
   */
  data class Data(
    val conversationMessageDelete: ConversationMessageDelete
  ) : Mutation.Data

  data class ConversationMessageDelete(
    val message_id: String
  )
}
