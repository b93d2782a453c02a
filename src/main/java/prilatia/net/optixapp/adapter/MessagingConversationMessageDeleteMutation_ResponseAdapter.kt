/*
 * Reads and writes the JSON for the delete mutation's response. The Data adapter handles the
 * top-level conversationMessageDelete field and passes its object to the ConversationMessageDelete
 * adapter, which reads message_id as a string. Each read loop stores the value whose index
 * selectName returns and leaves the loop on any other index. The result is then built with !!, so
 * a required field that never appeared throws NullPointerException. toJson writes the same field
 * names back in the same nesting.
 */
package prilatia.net.optixapp.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import prilatia.net.optixapp.MessagingConversationMessageDeleteMutation

object MessagingConversationMessageDeleteMutation_ResponseAdapter {
  object Data : Adapter<MessagingConversationMessageDeleteMutation.Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MessagingConversationMessageDeleteMutation.Data {
      var _conversationMessageDelete: MessagingConversationMessageDeleteMutation.ConversationMessageDelete? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj() wraps the nested adapter as an object adapter, so the value of
          // conversationMessageDelete is read as a JSON object.
          0 -> _conversationMessageDelete = ConversationMessageDelete.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // !! throws NullPointerException if conversationMessageDelete never matched, so a partial
      // response cannot become a Data object.
      return MessagingConversationMessageDeleteMutation.Data(
        conversationMessageDelete = _conversationMessageDelete!!
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MessagingConversationMessageDeleteMutation.Data) {
      writer.name("conversationMessageDelete")
      ConversationMessageDelete.obj().toJson(writer, customScalarAdapters, value.conversationMessageDelete)
    }

    /**
     * The position of each name in RESPONSE_NAMES is the branch number in the when above. Adding a
     * field means adding both the name and a branch.
     */
    val RESPONSE_NAMES = listOf("conversationMessageDelete")
  }

  object ConversationMessageDelete : Adapter<MessagingConversationMessageDeleteMutation.ConversationMessageDelete> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MessagingConversationMessageDeleteMutation.ConversationMessageDelete {
      var _message_id: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // StringAdapter reads message_id as a string.
          0 -> _message_id = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return MessagingConversationMessageDeleteMutation.ConversationMessageDelete(
        message_id = _message_id!!
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MessagingConversationMessageDeleteMutation.ConversationMessageDelete) {
      writer.name("message_id")
      StringAdapter.toJson(writer, customScalarAdapters, value.message_id)
    }

    /**
     * There is a single name here, so index 0 is the only branch that stores anything.
     */
    val RESPONSE_NAMES = listOf("message_id")
  }
}
