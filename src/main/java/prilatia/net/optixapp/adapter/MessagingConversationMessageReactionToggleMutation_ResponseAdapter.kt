/*
 * Reads and writes the JSON for the reaction-toggle response through three nested adapters. Data
 * reads conversationMessageReactionToggle and hands its object to
 * ConversationMessageReactionToggle. That adapter reads user_reactions as an array and runs
 * User_reaction on each element. Every read loop stores values by the index selectName returns and
 * stops on any other index, and every required field is taken with !!. toJson writes the same
 * nesting back, one adapter per level.
 */
package prilatia.net.optixapp.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import prilatia.net.optixapp.MessagingConversationMessageReactionToggleMutation

object MessagingConversationMessageReactionToggleMutation_ResponseAdapter {
  object Data : Adapter<MessagingConversationMessageReactionToggleMutation.Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MessagingConversationMessageReactionToggleMutation.Data {
      var _conversationMessageReactionToggle: MessagingConversationMessageReactionToggleMutation.ConversationMessageReactionToggle? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj() reads the value as a JSON object through the nested adapter.
          0 -> _conversationMessageReactionToggle = ConversationMessageReactionToggle.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // If conversationMessageReactionToggle never matched, !! throws NullPointerException.
      return MessagingConversationMessageReactionToggleMutation.Data(
        conversationMessageReactionToggle = _conversationMessageReactionToggle!!
      )
    }

    /**
     * Writing mirrors reading: one field name, then the nested object through the same obj()
     * wrapper.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MessagingConversationMessageReactionToggleMutation.Data) {
      writer.name("conversationMessageReactionToggle")
      ConversationMessageReactionToggle.obj().toJson(writer, customScalarAdapters, value.conversationMessageReactionToggle)
    }

    val RESPONSE_NAMES = listOf("conversationMessageReactionToggle")
  }

  object ConversationMessageReactionToggle : Adapter<MessagingConversationMessageReactionToggleMutation.ConversationMessageReactionToggle> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MessagingConversationMessageReactionToggleMutation.ConversationMessageReactionToggle {
      var _user_reactions: List<MessagingConversationMessageReactionToggleMutation.User_reaction>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // list() reads a JSON array and applies the object adapter to each element. An empty
          // array gives an empty list, which is valid here.
          0 -> _user_reactions = User_reaction.obj().list().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // A missing user_reactions field throws NullPointerException, whereas an empty array does
      // not.
      return MessagingConversationMessageReactionToggleMutation.ConversationMessageReactionToggle(
        user_reactions = _user_reactions!!
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MessagingConversationMessageReactionToggleMutation.ConversationMessageReactionToggle) {
      writer.name("user_reactions")
      // The list is written back as a JSON array, one object per entry, in list order.
      User_reaction.obj().list().toJson(writer, customScalarAdapters, value.user_reactions)
    }

    val RESPONSE_NAMES = listOf("user_reactions")
  }

  object User_reaction : Adapter<MessagingConversationMessageReactionToggleMutation.User_reaction> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MessagingConversationMessageReactionToggleMutation.User_reaction {
      var _reaction: String? = null
      var _user_id: String? = null
      while (true) {
        // Each pass of the loop stores one matched field, so reaction and user_id may arrive in
        // either order. A repeated name overwrites the earlier value.
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _reaction = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _user_id = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Both values use !!, so an entry lacking either field throws and the whole response fails
      // to parse.
      return MessagingConversationMessageReactionToggleMutation.User_reaction(
        reaction = _reaction!!,
        user_id = _user_id!!
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MessagingConversationMessageReactionToggleMutation.User_reaction) {
      // toJson always writes reaction before user_id, whatever order they were read in.
      writer.name("reaction")
      StringAdapter.toJson(writer, customScalarAdapters, value.reaction)

      writer.name("user_id")
      StringAdapter.toJson(writer, customScalarAdapters, value.user_id)
    }

    /**
     * Index 0 is reaction and index 1 is user_id, matching the branches in fromJson.
     */
    val RESPONSE_NAMES = listOf("reaction", "user_id")
  }
}
