/*
 * Converts MessagingConversation values to and from JSON for Apollo, with one adapter object for
 * each nested type. The conversation adapter matches each key against its RESPONSE_NAMES list by
 * index. It hands image and latest_message to the Image and Latest_message adapters wrapped in
 * obj(), so those adapters run inside their own JSON object. The top-level methods neither open
 * nor close an object, so the caller must already be inside the conversation object when reading
 * and must have begun it when writing. Values are gathered into nullable locals and built only
 * after the loop, so keys may arrive in any order.
 */
package prilatia.net.optixapp.fragment

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import prilatia.net.optixapp.type.FeatureStatus
import prilatia.net.optixapp.type.adapter.FeatureStatus_ResponseAdapter

object MessagingConversationImpl_ResponseAdapter {
  /**
   * Reads and writes the image sub-object, whose only field, url, may be null.
   */
  object Image : Adapter<prilatia.net.optixapp.fragment.MessagingConversation.Image> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        prilatia.net.optixapp.fragment.MessagingConversation.Image {
      var _url: String? = null
      // selectName yields 0 only for "url", so any other result ends the loop; a repeated url
      // keeps the later value, and a missing url leaves null instead of failing.
      while (reader.selectName(RESPONSE_NAMES) == 0) {
         _url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
      }

      return prilatia.net.optixapp.fragment.MessagingConversation.Image(
        url = _url
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: prilatia.net.optixapp.fragment.MessagingConversation.Image
    ) {
      // Only the name and value are written; the obj() wrapper used by the conversation adapter
      // begins and ends the surrounding object.
      writer.name("url")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
    }

    /**
     * An entry's position in this list is the index selectName returns and fromJson branches on.
     */
    val RESPONSE_NAMES: List<String> = listOf("url")
  }

  object Latest_message : Adapter<prilatia.net.optixapp.fragment.MessagingConversation.Latest_message> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        prilatia.net.optixapp.fragment.MessagingConversation.Latest_message {
      // Locals start null so that a key absent from the input can be detected after the loop.
      var _timestamp: Int? = null
      var _user_id: String? = null
      var _plaintext: String? = null
      // Loops until selectName returns an index outside 0..2, e.g. {"timestamp": 5, "user_id":
      // "u", "plaintext": "hi"} matches 0, 1, 2 in turn and then ends the loop, giving
      // Latest_message(5, "u", "hi").
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _timestamp = IntAdapter.fromJson(reader, customScalarAdapters)
          1 -> _user_id = StringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _plaintext = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // All three fields are required: a missing key leaves its local null and !! throws
      // NullPointerException, so a message lacking plaintext fails the whole read.
      return prilatia.net.optixapp.fragment.MessagingConversation.Latest_message(
        timestamp = _timestamp!!,
        user_id = _user_id!!,
        plaintext = _plaintext!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: prilatia.net.optixapp.fragment.MessagingConversation.Latest_message
    ) {
      writer.name("timestamp")
      IntAdapter.toJson(writer, customScalarAdapters, value.timestamp)
      writer.name("user_id")
      StringAdapter.toJson(writer, customScalarAdapters, value.user_id)
      writer.name("plaintext")
      StringAdapter.toJson(writer, customScalarAdapters, value.plaintext)
    }

    /**
     * This order must stay in step with the when branches in fromJson; reordering names without
     * the branches would store values in the wrong fields.
     */
    val RESPONSE_NAMES: List<String> = listOf("timestamp", "user_id", "plaintext")
  }

  /**
   * Reads and writes the whole conversation, delegating nested objects to the two adapters above.
   */
  object MessagingConversation : Adapter<prilatia.net.optixapp.fragment.MessagingConversation> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        prilatia.net.optixapp.fragment.MessagingConversation {
      var _conversation_id: String? = null
      var _organization_id: String? = null
      var _name: String? = null
      var _image: prilatia.net.optixapp.fragment.MessagingConversation.Image? = null
      var _inbox_status: FeatureStatus? = null
      var _users: List<String>? = null
      var _user_count: Int? = null
      var _group_admins: List<String>? = null
      var _latest_message: prilatia.net.optixapp.fragment.MessagingConversation.Latest_message? =
          null
      var _message_count: Int? = null
      var _unread_message_count: Int? = null
      var _is_group: Boolean? = null
      var _is_read_only: Boolean? = null
      // Each recognised key is decoded by its branch, a repeated key overwrites the earlier value,
      // and any result outside 0..12 ends the read.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _conversation_id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _organization_id = StringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _name = StringAdapter.fromJson(reader, customScalarAdapters)
          // image is required, so unlike latest_message it gets no nullable() wrapper around
          // obj().
          3 -> _image = MessagingConversationImpl_ResponseAdapter.Image.obj().fromJson(reader, customScalarAdapters)
          4 -> _inbox_status = FeatureStatus_ResponseAdapter.fromJson(reader, customScalarAdapters)
          // list() reads a JSON array and passes each element through StringAdapter.
          5 -> _users = StringAdapter.list().fromJson(reader, customScalarAdapters)
          6 -> _user_count = IntAdapter.fromJson(reader, customScalarAdapters)
          7 -> _group_admins = StringAdapter.list().fromJson(reader, customScalarAdapters)
          // nullable() lets a JSON null come through as a Kotlin null, which is why latest_message
          // is the only field built without !! below.
          8 -> _latest_message =
              MessagingConversationImpl_ResponseAdapter.Latest_message.obj().nullable().fromJson(reader,
              customScalarAdapters)
          9 -> _message_count = IntAdapter.fromJson(reader, customScalarAdapters)
          10 -> _unread_message_count = IntAdapter.fromJson(reader, customScalarAdapters)
          11 -> _is_group = BooleanAdapter.fromJson(reader, customScalarAdapters)
          12 -> _is_read_only = BooleanAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // Every field but latest_message uses !!, so a response missing any of them throws
      // NullPointerException instead of yielding a partial object.
      return prilatia.net.optixapp.fragment.MessagingConversation(
        conversation_id = _conversation_id!!,
        organization_id = _organization_id!!,
        name = _name!!,
        image = _image!!,
        inbox_status = _inbox_status!!,
        users = _users!!,
        user_count = _user_count!!,
        group_admins = _group_admins!!,
        latest_message = _latest_message,
        message_count = _message_count!!,
        unread_message_count = _unread_message_count!!,
        is_group = _is_group!!,
        is_read_only = _is_read_only!!
      )
    }

    /**
     * Writes fields in RESPONSE_NAMES order without beginning or ending an object, so the caller
     * must have opened the object this output goes into.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: prilatia.net.optixapp.fragment.MessagingConversation
    ) {
      writer.name("conversation_id")
      StringAdapter.toJson(writer, customScalarAdapters, value.conversation_id)
      writer.name("organization_id")
      StringAdapter.toJson(writer, customScalarAdapters, value.organization_id)
      writer.name("name")
      StringAdapter.toJson(writer, customScalarAdapters, value.name)
      writer.name("image")
      MessagingConversationImpl_ResponseAdapter.Image.obj().toJson(writer, customScalarAdapters, value.image)
      writer.name("inbox_status")
      FeatureStatus_ResponseAdapter.toJson(writer, customScalarAdapters, value.inbox_status)
      writer.name("users")
      StringAdapter.list().toJson(writer, customScalarAdapters, value.users)
      writer.name("user_count")
      IntAdapter.toJson(writer, customScalarAdapters, value.user_count)
      writer.name("group_admins")
      StringAdapter.list().toJson(writer, customScalarAdapters, value.group_admins)
      writer.name("latest_message")
      // When there is no latest message, nullable() writes JSON null, so the latest_message key is
      // present in every output.
      MessagingConversationImpl_ResponseAdapter.Latest_message.obj().nullable().toJson(writer,
          customScalarAdapters, value.latest_message)
      writer.name("message_count")
      IntAdapter.toJson(writer, customScalarAdapters, value.message_count)
      writer.name("unread_message_count")
      IntAdapter.toJson(writer, customScalarAdapters, value.unread_message_count)
      writer.name("is_group")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.is_group)
      writer.name("is_read_only")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.is_read_only)
    }

    /**
     * Indices 0 to 12 here are the when labels in fromJson; adding a field means appending a name
     * here and a matching branch there.
     */
    val RESPONSE_NAMES: List<String> = listOf("conversation_id", "organization_id", "name", "image",
        "inbox_status", "users", "user_count", "group_admins", "latest_message", "message_count",
        "unread_message_count", "is_group", "is_read_only")
  }
}
