/*
 * Reads and writes the answer of the single-conversation update query. Data holds one conversation
 * object with its sequence marker, users, paging flag, messages, deleted message ids and timeline.
 * The conversation, each user, each message and each timeline entry are read by a small adapter
 * that takes __typename, rewinds, and hands the whole object to a shared fragment adapter. Those
 * four are wrapped with obj(true), which buffers the object so the rewind can replay it. Every
 * field is required: a missing key throws NullPointerException, and a missing __typename throws
 * IllegalStateException.
 */
package prilatia.net.optixapp.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import prilatia.net.optixapp.MessagingConversationUpdateQuery
import prilatia.net.optixapp.fragment.MessagingConversationImpl_ResponseAdapter
import prilatia.net.optixapp.fragment.MessagingMessageImpl_ResponseAdapter
import prilatia.net.optixapp.fragment.MessagingTimelineImpl_ResponseAdapter
import prilatia.net.optixapp.fragment.MessagingUserImpl_ResponseAdapter

object MessagingConversationUpdateQuery_ResponseAdapter {
  object Data : Adapter<MessagingConversationUpdateQuery.Data> {
    /**
     * The one key Data expects; its position 0 is the branch of the when below.
     */
    val RESPONSE_NAMES: List<String> = listOf("conversation")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        MessagingConversationUpdateQuery.Data {
      var _conversation: MessagingConversationUpdateQuery.Conversation? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // A plain obj() is enough here because Data never rewinds; buffering is applied one
          // level down, where the rewinds happen.
          0 -> _conversation = Conversation.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return MessagingConversationUpdateQuery.Data(
        conversation = _conversation!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: MessagingConversationUpdateQuery.Data
    ) {
      writer.name("conversation")
      Conversation.obj().toJson(writer, customScalarAdapters, value.conversation)
    }
  }

  object Conversation : Adapter<MessagingConversationUpdateQuery.Conversation> {
    /**
     * Indexes 0 to 6 of this list are the when branches in fromJson, so the two must change
     * together. For example, "has_more" is index 3 and is read by BooleanAdapter.
     */
    val RESPONSE_NAMES: List<String> = listOf("conversation", "message_sequence_up_to", "users",
        "has_more", "messages", "deleted_messages", "timeline")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        MessagingConversationUpdateQuery.Conversation {
      var _conversation: MessagingConversationUpdateQuery.Conversation1? = null
      var _message_sequence_up_to: String? = null
      var _users: List<MessagingConversationUpdateQuery.User>? = null
      var _has_more: Boolean? = null
      var _messages: List<MessagingConversationUpdateQuery.Message>? = null
      var _deleted_messages: List<String?>? = null
      var _timeline: List<MessagingConversationUpdateQuery.Timeline>? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj(true) buffers the nested object so that Conversation1.fromJson can call rewind and
          // read it a second time for the fragment.
          0 -> _conversation = Conversation1.obj(true).fromJson(reader, customScalarAdapters)
          1 -> _message_sequence_up_to = StringAdapter.fromJson(reader, customScalarAdapters)
          // Each array element goes through its own buffered obj(true), so every entry of users
          // becomes one User and is rewound on its own.
          2 -> _users = User.obj(true).list().fromJson(reader, customScalarAdapters)
          3 -> _has_more = BooleanAdapter.fromJson(reader, customScalarAdapters)
          4 -> _messages = Message.obj(true).list().fromJson(reader, customScalarAdapters)
          // Individual ids may be null, but the list itself is required by the !! below.
          5 -> _deleted_messages = NullableStringAdapter.list().fromJson(reader, customScalarAdapters)
          6 -> _timeline = Timeline.obj(true).list().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // Each !! here throws NullPointerException when its key was absent, so a partly read
      // conversation is never built.
      return MessagingConversationUpdateQuery.Conversation(
        conversation = _conversation!!,
        message_sequence_up_to = _message_sequence_up_to!!,
        users = _users!!,
        has_more = _has_more!!,
        messages = _messages!!,
        deleted_messages = _deleted_messages!!,
        timeline = _timeline!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: MessagingConversationUpdateQuery.Conversation
    ) {
      writer.name("conversation")
      // Uses the same obj(true) wrapping as fromJson, keeping writing symmetric with reading.
      Conversation1.obj(true).toJson(writer, customScalarAdapters, value.conversation)

      writer.name("message_sequence_up_to")
      StringAdapter.toJson(writer, customScalarAdapters, value.message_sequence_up_to)

      writer.name("users")
      User.obj(true).list().toJson(writer, customScalarAdapters, value.users)

      writer.name("has_more")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.has_more)

      writer.name("messages")
      Message.obj(true).list().toJson(writer, customScalarAdapters, value.messages)

      writer.name("deleted_messages")
      NullableStringAdapter.list().toJson(writer, customScalarAdapters, value.deleted_messages)

      writer.name("timeline")
      Timeline.obj(true).list().toJson(writer, customScalarAdapters, value.timeline)
    }
  }

  object Conversation1 : Adapter<MessagingConversationUpdateQuery.Conversation1> {
    /**
     * Only __typename is read directly; the object's other keys are left for the fragment adapter
     * after the rewind.
     */
    val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        MessagingConversationUpdateQuery.Conversation1 {
      var __typename: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // A missing __typename stops parsing with IllegalStateException "__typename was not found"
      // instead of passing null into the result.
      check(__typename != null) {
        "__typename was not found"
      }

      // rewind moves the reader back to the start of this buffered object, so the fragment adapter
      // sees every key, __typename included. It depends on the obj(true) wrapping applied in
      // Conversation.fromJson.
      reader.rewind()
      val _messagingConversation = MessagingConversationImpl_ResponseAdapter.MessagingConversation.fromJson(reader, customScalarAdapters)

      return MessagingConversationUpdateQuery.Conversation1(
        __typename = __typename,
        messagingConversation = _messagingConversation
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: MessagingConversationUpdateQuery.Conversation1
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      // The fragment's fields are written into the same JSON object after __typename, not into one
      // of their own, so the output is one flat object like the one read.
      MessagingConversationImpl_ResponseAdapter.MessagingConversation.toJson(writer, customScalarAdapters, value.messagingConversation)
    }
  }

  /**
   * Same two-pass read as Conversation1, with the user fragment adapter taking the rewound object.
   * It needs the buffered obj(true) used for the users list.
   */
  object User : Adapter<MessagingConversationUpdateQuery.User> {
    val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        MessagingConversationUpdateQuery.User {
      var __typename: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      check(__typename != null) {
        "__typename was not found"
      }

      reader.rewind()
      val _messagingUser = MessagingUserImpl_ResponseAdapter.MessagingUser.fromJson(reader, customScalarAdapters)

      return MessagingConversationUpdateQuery.User(
        __typename = __typename,
        messagingUser = _messagingUser
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: MessagingConversationUpdateQuery.User
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      MessagingUserImpl_ResponseAdapter.MessagingUser.toJson(writer, customScalarAdapters, value.messagingUser)
    }
  }

  /**
   * Same two-pass read for each message, handed to the message fragment adapter after the rewind.
   */
  object Message : Adapter<MessagingConversationUpdateQuery.Message> {
    val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        MessagingConversationUpdateQuery.Message {
      var __typename: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      check(__typename != null) {
        "__typename was not found"
      }

      reader.rewind()
      val _messagingMessage = MessagingMessageImpl_ResponseAdapter.MessagingMessage.fromJson(reader, customScalarAdapters)

      return MessagingConversationUpdateQuery.Message(
        __typename = __typename,
        messagingMessage = _messagingMessage
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: MessagingConversationUpdateQuery.Message
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      MessagingMessageImpl_ResponseAdapter.MessagingMessage.toJson(writer, customScalarAdapters, value.messagingMessage)
    }
  }

  /**
   * Same two-pass read for each timeline entry. Its rewind needs the obj(true) applied in
   * Conversation.fromJson.
   */
  object Timeline : Adapter<MessagingConversationUpdateQuery.Timeline> {
    val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        MessagingConversationUpdateQuery.Timeline {
      var __typename: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      check(__typename != null) {
        "__typename was not found"
      }

      reader.rewind()
      val _messagingTimeline = MessagingTimelineImpl_ResponseAdapter.MessagingTimeline.fromJson(reader, customScalarAdapters)

      return MessagingConversationUpdateQuery.Timeline(
        __typename = __typename,
        messagingTimeline = _messagingTimeline
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: MessagingConversationUpdateQuery.Timeline
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      MessagingTimelineImpl_ResponseAdapter.MessagingTimeline.toJson(writer, customScalarAdapters, value.messagingTimeline)
    }
  }
}
