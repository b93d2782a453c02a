/*
 * Describes one GraphQL query for the Apollo client. Its four variables all default to
 * Optional.Absent, so a no-argument instance sends no variables at all. The response adapter fills
 * Conversations with three counters, the conversation_sequence_up_to string and a list of
 * Conversation. Each Conversation carries its __typename and the fields of the
 * MessagingConversation fragment, which the document appends after the query. rootField() binds
 * the client to the generated selection set.
 */
package prilatia.net.optixapp

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import prilatia.net.optixapp.adapter.MessagingConversationsUpdateQuery_ResponseAdapter
import prilatia.net.optixapp.adapter.MessagingConversationsUpdateQuery_VariablesAdapter
import prilatia.net.optixapp.fragment.MessagingConversation
import prilatia.net.optixapp.selections.MessagingConversationsUpdateQuerySelections

/**
 * The conversations changed after conversation_sequence_from (all of them when it is absent),
 * with the totals as they stand at conversation_sequence_up_to.
 */
data class MessagingConversationsUpdateQuery(
  val conversation_sequence_from: Optional<String?> = Optional.Absent,
  val organization_id: Optional<String?> = Optional.Absent,
  val admin_mode: Optional<Boolean?> = Optional.Absent,
  val limit: Optional<Int?> = Optional.Absent,
) : Query<MessagingConversationsUpdateQuery.Data> {
  override fun document(): String = OPERATION_DOCUMENT

  override fun id(): String = OPERATION_ID

  override fun name(): String = OPERATION_NAME

  /**
   * Only the variables that are Optional.Present are written. For example, limit =
   * Optional.Present(20) with the rest Absent sends just the limit key.
   */
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    MessagingConversationsUpdateQuery_VariablesAdapter.toJson(writer, customScalarAdapters, this)
  }

  override fun adapter(): Adapter<Data> = MessagingConversationsUpdateQuery_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = prilatia.net.optixapp.type.Query.type
  )
  .selections(MessagingConversationsUpdateQuerySelections.__root)
  .build()

  /**
   * Data holds the single non-null conversations field. Its counters are Int, and its conversation
   * list cannot contain null entries.
   */
  data class Data(
    val conversations: Conversations
  ) : Query.Data

  data class Conversations(
    val total: Int,
    val unread_conversation_count: Int,
    val unread_message_count: Int,
    val conversation_sequence_up_to: String,
    val conversations: List<Conversation>
  )

  /**
   * The fragment's fields live in messagingConversation rather than on this class, because the
   * document reaches them through the MessagingConversation fragment spread. __typename is
   * selected next to it.
   */
  data class Conversation(
    val __typename: String,
    val messagingConversation: MessagingConversation
  )

  companion object {
    const val OPERATION_ID: String =
        "9137d3961c54f21327623d0d784d7f0ec9549a87caf4266cdb730b2d271cb415"

    /**
     * Minified GraphQL document sent for this operation, including all used fragments.
     */
    val OPERATION_DOCUMENT: String
      get() = "query MessagingConversationsUpdate(${'$'}conversation_sequence_from: ID, ${'$'}organization_id: ID, ${'$'}admin_mode: Boolean, ${'$'}limit: Int) { conversations(conversation_sequence_from: ${'$'}conversation_sequence_from, organization_id: ${'$'}organization_id, admin_mode: ${'$'}admin_mode, limit: ${'$'}limit) { total unread_conversation_count unread_message_count conversation_sequence_up_to conversations { __typename ...MessagingConversation } } }  fragment MessagingConversation on Conversation { conversation_id organization_id name image { url } inbox_status users user_count group_admins latest_message { timestamp user_id plaintext } message_count unread_message_count is_group is_read_only }"

    /**
     * OPERATION_NAME must match the name after the query keyword in OPERATION_DOCUMENT.
     */
    const val OPERATION_NAME: String = "MessagingConversationsUpdate"
  }
}
