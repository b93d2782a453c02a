/*
 * Reads and writes the JSON response of the conversation commit mutation as three nested levels:
 * Data holds conversationCommit, which holds conversation, which holds the conversation_id string.
 * Each level's fromJson loops over reader.selectName with its own one-entry RESPONSE_NAMES and
 * hands nested objects to the next adapter wrapped by obj(). toJson follows the same path
 * downward, writing one name and one value per level.
 */
package prilatia.net.optixapp.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import prilatia.net.optixapp.MessagingConversationCommitMutation

object MessagingConversationCommitMutation_ResponseAdapter {
  object Data : Adapter<MessagingConversationCommitMutation.Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MessagingConversationCommitMutation.Data {
      var _conversationCommit: MessagingConversationCommitMutation.ConversationCommit? = null
      // Index 0 is the only known field; any other result from selectName ends the loop. If the
      // name appears twice, the later value overwrites the earlier one.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _conversationCommit = ConversationCommit.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // The !! throws NullPointerException when conversationCommit was missing from the JSON, so
      // the field is required.
      return MessagingConversationCommitMutation.Data(
        conversationCommit = _conversationCommit!!
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MessagingConversationCommitMutation.Data) {
      // Writes only the name and value; the enclosing object braces are left to whoever calls this
      // adapter.
      writer.name("conversationCommit")
      ConversationCommit.obj().toJson(writer, customScalarAdapters, value.conversationCommit)
    }

    /**
     * selectName returns positions in this list, so its order must match the when branches above.
     */
    val RESPONSE_NAMES = listOf("conversationCommit")
  }

  object ConversationCommit : Adapter<MessagingConversationCommitMutation.ConversationCommit> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MessagingConversationCommitMutation.ConversationCommit {
      var _conversation: MessagingConversationCommitMutation.Conversation? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _conversation = Conversation.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // As with Data, an absent conversation field fails here with an exception rather than
      // producing a partial object.
      return MessagingConversationCommitMutation.ConversationCommit(
        conversation = _conversation!!
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MessagingConversationCommitMutation.ConversationCommit) {
      writer.name("conversation")
      Conversation.obj().toJson(writer, customScalarAdapters, value.conversation)
    }

    val RESPONSE_NAMES = listOf("conversation")
  }

  object Conversation : Adapter<MessagingConversationCommitMutation.Conversation> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MessagingConversationCommitMutation.Conversation {
      var _conversation_id: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The id is read with StringAdapter, the non-null string adapter.
          0 -> _conversation_id = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // A missing conversation_id also throws through the !! below.
      return MessagingConversationCommitMutation.Conversation(
        conversation_id = _conversation_id!!
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MessagingConversationCommitMutation.Conversation) {
      writer.name("conversation_id")
      StringAdapter.toJson(writer, customScalarAdapters, value.conversation_id)
    }

    val RESPONSE_NAMES = listOf("conversation_id")
  }
}
