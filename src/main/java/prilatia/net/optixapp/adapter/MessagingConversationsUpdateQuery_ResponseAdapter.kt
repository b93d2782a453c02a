/*
 * Reads and writes the answer of the conversation-list update query. Data holds one conversations
 * object carrying totals, unread counts, a sequence marker and the list of conversations. Each
 * list entry is read in two passes: first its __typename, then, after rewinding, the whole object
 * through the shared conversation fragment adapter, the same one the single-conversation update
 * query uses. The list's obj(true) wrapping buffers each entry so the rewind is possible. Missing
 * keys fail the read: !! throws NullPointerException, and the __typename check throws
 * IllegalStateException.
 */
package prilatia.net.optixapp.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import prilatia.net.optixapp.MessagingConversationsUpdateQuery
import prilatia.net.optixapp.fragment.MessagingConversationImpl_ResponseAdapter

object MessagingConversationsUpdateQuery_ResponseAdapter {
  object Data : Adapter<MessagingConversationsUpdateQuery.Data> {
    val RESPONSE_NAMES: List<String> = listOf("conversations")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        MessagingConversationsUpdateQuery.Data {
      var _conversations: MessagingConversationsUpdateQuery.Conversations? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The outer object needs no buffering, since nothing at this level rewinds.
          0 -> _conversations = Conversations.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return MessagingConversationsUpdateQuery.Data(
        conversations = _conversations!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: MessagingConversationsUpdateQuery.Data
    ) {
      writer.name("conversations")
      Conversations.obj().toJson(writer, customScalarAdapters, value.conversations)
    }
  }

  object Conversations : Adapter<MessagingConversationsUpdateQuery.Conversations> {
    /**
     * Each name's position is its branch in fromJson: 0 total, 1 unread_conversation_count, 2
     * unread_message_count, 3 conversation_sequence_up_to, 4 conversations.
     */
    val RESPONSE_NAMES: List<String> = listOf("total", "unread_conversation_count",
        "unread_message_count", "conversation_sequence_up_to", "conversations")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        MessagingConversationsUpdateQuery.Conversations {
      var _total: Int? = null
      var _unread_conversation_count: Int? = null
      var _unread_message_count: Int? = null
      var _conversation_sequence_up_to: String? = null
      var _conversations: List<MessagingConversationsUpdateQuery.Conversation>? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _total = IntAdapter.fromJson(reader, customScalarAdapters)
          1 -> _unread_conversation_count = IntAdapter.fromJson(reader, customScalarAdapters)
          2 -> _unread_message_count = IntAdapter.fromJson(reader, customScalarAdapters)
          3 -> _conversation_sequence_up_to = StringAdapter.fromJson(reader, customScalarAdapters)
          // obj(true) buffers each array element so that Conversation.fromJson can rewind it. An
          // empty array gives an empty list, which still passes the !! check.
          4 -> _conversations = Conversation.obj(true).list().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // All five fields are required. For example, a response lacking unread_message_count throws
      // NullPointerException here even though the other four were read.
      return MessagingConversationsUpdateQuery.Conversations(
        total = _total!!,
        unread_conversation_count = _unread_conversation_count!!,
        unread_message_count = _unread_message_count!!,
        conversation_sequence_up_to = _conversation_sequence_up_to!!,
        conversations = _conversations!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: MessagingConversationsUpdateQuery.Conversations
    ) {
      writer.name("total")
      IntAdapter.toJson(writer, customScalarAdapters, value.total)

      writer.name("unread_conversation_count")
      IntAdapter.toJson(writer, customScalarAdapters, value.unread_conversation_count)

      writer.name("unread_message_count")
      IntAdapter.toJson(writer, customScalarAdapters, value.unread_message_count)

      writer.name("conversation_sequence_up_to")
      StringAdapter.toJson(writer, customScalarAdapters, value.conversation_sequence_up_to)

      writer.name("conversations")
      Conversation.obj(true).list().toJson(writer, customScalarAdapters, value.conversations)
    }
  }

  object Conversation : Adapter<MessagingConversationsUpdateQuery.Conversation> {
    val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        MessagingConversationsUpdateQuery.Conversation {
      var __typename: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // An entry without __typename fails the whole list read with IllegalStateException.
      check(__typename != null) {
        "__typename was not found"
      }

      // The rewind returns to this entry's start, so the fragment adapter reads all its keys,
      // including __typename again.
      reader.rewind()
      val _messagingConversation = MessagingConversationImpl_ResponseAdapter.MessagingConversation.fromJson(reader, customScalarAdapters)

      return MessagingConversationsUpdateQuery.Conversation(
        __typename = __typename,
        messagingConversation = _messagingConversation
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: MessagingConversationsUpdateQuery.Conversation
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      // The fragment's fields follow __typename inside the same JSON object, mirroring the single
      // object that fromJson read.
      MessagingConversationImpl_ResponseAdapter.MessagingConversation.toJson(writer, customScalarAdapters, value.messagingConversation)
    }
  }
}
