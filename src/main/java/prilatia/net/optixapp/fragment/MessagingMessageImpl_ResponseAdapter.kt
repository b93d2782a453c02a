/*
 * Parses and writes a MessagingMessage. The top adapter reads the scalar fields, while
 * User_reaction and Attachments handle the nested values through a two-pass read: __typename
 * first, then a rewind. Parsing therefore nests message, attachments block, attachment lists and
 * single attachments, with each element buffered by obj(true). Only attachments may be missing or
 * null; every other field is required.
 */
package prilatia.net.optixapp.fragment

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

object MessagingMessageImpl_ResponseAdapter {
  object MessagingMessage : Adapter<prilatia.net.optixapp.fragment.MessagingMessage> {
    /**
     * The when branches below read by index into this list, so both orders must match: index 1 is
     * timestamp and index 6 is user_reactions.
     */
    val RESPONSE_NAMES: List<String> = listOf("message_id", "timestamp", "user_id", "message",
        "plaintext", "is_read", "user_reactions", "attachments")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        prilatia.net.optixapp.fragment.MessagingMessage {
      var _message_id: String? = null
      var _timestamp: Int? = null
      var _user_id: String? = null
      var _message: String? = null
      var _plaintext: String? = null
      var _is_read: Boolean? = null
      var _user_reactions: List<prilatia.net.optixapp.fragment.MessagingMessage.User_reaction>? = null
      var _attachments: prilatia.net.optixapp.fragment.MessagingMessage.Attachments? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _message_id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _timestamp = IntAdapter.fromJson(reader, customScalarAdapters)
          2 -> _user_id = StringAdapter.fromJson(reader, customScalarAdapters)
          3 -> _message = StringAdapter.fromJson(reader, customScalarAdapters)
          4 -> _plaintext = StringAdapter.fromJson(reader, customScalarAdapters)
          5 -> _is_read = BooleanAdapter.fromJson(reader, customScalarAdapters)
          // Reads an array of reaction objects, each buffered by obj(true) so User_reaction can
          // rewind. An empty array gives an empty list.
          6 -> _user_reactions = User_reaction.obj(true).list().fromJson(reader, customScalarAdapters)
          // nullable() returns null for a JSON null without calling the Attachments adapter, and a
          // missing key also leaves null.
          7 -> _attachments = Attachments.obj(true).nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // Seven fields pass through !!, so a missing message_id, timestamp, user_id, message,
      // plaintext, is_read or user_reactions key throws NullPointerException. Only attachments may
      // stay null.
      return prilatia.net.optixapp.fragment.MessagingMessage(
        message_id = _message_id!!,
        timestamp = _timestamp!!,
        user_id = _user_id!!,
        message = _message!!,
        plaintext = _plaintext!!,
        is_read = _is_read!!,
        user_reactions = _user_reactions!!,
        attachments = _attachments
      )
    }

    /**
     * Writes every key in a fixed order. A null attachments is written as JSON null, so the output
     * always holds all eight keys.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: prilatia.net.optixapp.fragment.MessagingMessage
    ) {
      writer.name("message_id")
      StringAdapter.toJson(writer, customScalarAdapters, value.message_id)

      writer.name("timestamp")
      IntAdapter.toJson(writer, customScalarAdapters, value.timestamp)

      writer.name("user_id")
      StringAdapter.toJson(writer, customScalarAdapters, value.user_id)

      writer.name("message")
      StringAdapter.toJson(writer, customScalarAdapters, value.message)

      writer.name("plaintext")
      StringAdapter.toJson(writer, customScalarAdapters, value.plaintext)

      writer.name("is_read")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.is_read)

      writer.name("user_reactions")
      User_reaction.obj(true).list().toJson(writer, customScalarAdapters, value.user_reactions)

      writer.name("attachments")
      Attachments.obj(true).nullable().toJson(writer, customScalarAdapters, value.attachments)
    }
  }

  /**
   * Reads one reaction in two passes: __typename first, then the reaction's own fields.
   */
  object User_reaction : Adapter<prilatia.net.optixapp.fragment.MessagingMessage.User_reaction> {
    val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        prilatia.net.optixapp.fragment.MessagingMessage.User_reaction {
      var __typename: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // A missing __typename throws IllegalStateException, which propagates out of the message
      // parse. The check also makes __typename a non-null String.
      check(__typename != null) {
        "__typename was not found"
      }

      // Returns to the start of the buffered reaction so MessagingReaction's adapter sees reaction
      // and user_id from the first key. For example, {"__typename": T, "reaction": "r", "user_id":
      // "7"} yields __typename T and MessagingReaction("r", "7").
      reader.rewind()
      val _messagingReaction = MessagingReactionImpl_ResponseAdapter.MessagingReaction.fromJson(reader, customScalarAdapters)

      return prilatia.net.optixapp.fragment.MessagingMessage.User_reaction(
        __typename = __typename,
        messagingReaction = _messagingReaction
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: prilatia.net.optixapp.fragment.MessagingMessage.User_reaction
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      // Writes reaction and user_id after __typename inside the same object.
      MessagingReactionImpl_ResponseAdapter.MessagingReaction.toJson(writer, customScalarAdapters, value.messagingReaction)
    }
  }

  /**
   * Wraps the attachments block the same way, delegating the four lists to
   * MessagingAttachmentsImpl_ResponseAdapter.
   */
  object Attachments : Adapter<prilatia.net.optixapp.fragment.MessagingMessage.Attachments> {
    val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        prilatia.net.optixapp.fragment.MessagingMessage.Attachments {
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

      // Rewinds so the attachments adapter finds files, products, resources and product_sales even
      // if the first pass moved past them.
      reader.rewind()
      val _messagingAttachments = MessagingAttachmentsImpl_ResponseAdapter.MessagingAttachments.fromJson(reader, customScalarAdapters)

      return prilatia.net.optixapp.fragment.MessagingMessage.Attachments(
        __typename = __typename,
        messagingAttachments = _messagingAttachments
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: prilatia.net.optixapp.fragment.MessagingMessage.Attachments
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      // The four list keys follow __typename in the same object.
      MessagingAttachmentsImpl_ResponseAdapter.MessagingAttachments.toJson(writer, customScalarAdapters, value.messagingAttachments)
    }
  }
}
