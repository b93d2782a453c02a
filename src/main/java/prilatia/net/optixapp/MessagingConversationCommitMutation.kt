/*
 * Sends the conversationCommit GraphQL mutation through Apollo and returns the id of the resulting
 * conversation. The generated variables adapter writes the six optional inputs as JSON variables.
 * The response adapter parses the reply into the nested Data, ConversationCommit and Conversation
 * classes. rootField starts parsing at the schema's Mutation type, using the generated selection
 * set.
 */
package prilatia.net.optixapp

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

import prilatia.net.optixapp.adapter.MessagingConversationCommitMutation_ResponseAdapter
import prilatia.net.optixapp.adapter.MessagingConversationCommitMutation_VariablesAdapter
import prilatia.net.optixapp.selections.MessagingConversationCommitMutationSelections

/**
 * Each input defaults to Optional.Absent, which the generated adapter leaves out of the variables,
 * whereas Optional.Present(null) sends an explicit null.
 */
data class MessagingConversationCommitMutation(
  val conversation_id: Optional<String?> = Optional.Absent,
  val organization_id: Optional<String?> = Optional.Absent,
  val name: Optional<String?> = Optional.Absent,
  val user_id: Optional<List<String>?> = Optional.Absent,
  val group_admins: Optional<List<String>?> = Optional.Absent,
  val image_base64_content: Optional<String?> = Optional.Absent
) : Mutation<MessagingConversationCommitMutation.Data> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  override fun serializeVariables(writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters): Unit =
      MessagingConversationCommitMutation_VariablesAdapter.toJson(writer, customScalarAdapters,
      this)

  override fun adapter(): Adapter<Data> =
      MessagingConversationCommitMutation_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
      name = "data",
      type = prilatia.net.optixapp.type.Mutation.type
  )
  .selections(MessagingConversationCommitMutationSelections.__root)
  .build()

  companion object {
    // id() returns this fixed identifier for the document below, so it must be regenerated
    // whenever that document changes.
    const val OPERATION_ID: String =
        "7a3b984239828136ce3367d420b3d137abe6161f83acc58dc58a5ca4427a8616"

    const val OPERATION_NAME: String = "MessagingConversationCommit"

    // The flat Kotlin inputs feed nested GraphQL input, such as user_id into input.target and
    // image_base64_content into image.base64_content. Only conversation.conversation_id is
    // selected back.
    val OPERATION_DOCUMENT: String =
        "mutation MessagingConversationCommit(\$conversation_id: ID, \$organization_id: ID, \$name: String, \$user_id: [ID!], \$group_admins: [ID!], \$image_base64_content: String) { conversationCommit(conversation_id: \$conversation_id, organization_id: \$organization_id, input: { target: { user_id: \$user_id }  name: \$name image: { base64_content: \$image_base64_content }  group_admins: \$group_admins } ) { conversation { conversation_id } } }"
  }

  /**
   * Every field in this chain is non-null, so a reply missing any level fails to parse instead of
   * yielding null.
   */
  data class Data(
    val conversationCommit: ConversationCommit
  ) : Mutation.Data

  data class ConversationCommit(
    val conversation: Conversation
  )

  data class Conversation(
    val conversation_id: String
  )
}
