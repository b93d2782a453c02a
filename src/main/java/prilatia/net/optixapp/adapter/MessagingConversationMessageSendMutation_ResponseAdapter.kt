/*
 * Reads and writes the JSON data of the message-send mutation's answer. Data expects a single
 * conversationMessageSend object and hands it, wrapped by obj() so that the object is opened and
 * closed around it, to ConversationMessageSend, which reads message_id, timestamp and plaintext.
 * Every field is required, so a missing key ends reading with a NullPointerException.
 */
package prilatia.net.optixapp.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import prilatia.net.optixapp.MessagingConversationMessageSendMutation

object MessagingConversationMessageSendMutation_ResponseAdapter {
  object Data : Adapter<MessagingConversationMessageSendMutation.Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MessagingConversationMessageSendMutation.Data {
      var _conversationMessageSend: MessagingConversationMessageSendMutation.ConversationMessageSend? = null
      while (true) {
        // selectName gives the position in RESPONSE_NAMES of the next key and -1 once the object
        // has no more keys, which ends the loop.
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _conversationMessageSend = ConversationMessageSend.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // The !! turns a response without conversationMessageSend into a NullPointerException rather
      // than a Data with a null field.
      return MessagingConversationMessageSendMutation.Data(
        conversationMessageSend = _conversationMessageSend!!
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MessagingConversationMessageSendMutation.Data) {
      writer.name("conversationMessageSend")
      ConversationMessageSend.obj().toJson(writer, customScalarAdapters, value.conversationMessageSend)
    }

    val RESPONSE_NAMES = listOf("conversationMessageSend")
  }

  object ConversationMessageSend : Adapter<MessagingConversationMessageSendMutation.ConversationMessageSend> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MessagingConversationMessageSendMutation.ConversationMessageSend {
      var _message_id: String? = null
      var _timestamp: Int? = null
      var _plaintext: String? = null
      while (true) {
        // Keys may arrive in any order. For example, "plaintext" before "message_id" gives 2 then
        // 0, and each branch stores its own local. A repeated key overwrites the earlier value.
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _message_id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _timestamp = IntAdapter.fromJson(reader, customScalarAdapters)
          2 -> _plaintext = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return MessagingConversationMessageSendMutation.ConversationMessageSend(
        message_id = _message_id!!,
        timestamp = _timestamp!!,
        plaintext = _plaintext!!
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MessagingConversationMessageSendMutation.ConversationMessageSend) {
      writer.name("message_id")
      StringAdapter.toJson(writer, customScalarAdapters, value.message_id)

      writer.name("timestamp")
      IntAdapter.toJson(writer, customScalarAdapters, value.timestamp)

      writer.name("plaintext")
      StringAdapter.toJson(writer, customScalarAdapters, value.plaintext)
    }

    /**
     * Positions 0, 1 and 2 here are the branches of the when in fromJson, so reordering this list
     * without the branches would store values in the wrong fields.
     */
    val RESPONSE_NAMES = listOf("message_id", "timestamp", "plaintext")
  }
}
