/*
 * Writes the message-send mutation's variables and refuses to read them back. conversation_id and
 * message are always written; organization_id and attachment_ids are written only when set.
 */
package prilatia.net.optixapp.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.present
import prilatia.net.optixapp.MessagingConversationMessageSendMutation

object MessagingConversationMessageSendMutation_VariablesAdapter : Adapter<MessagingConversationMessageSendMutation> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MessagingConversationMessageSendMutation {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MessagingConversationMessageSendMutation) {
    writer.name("conversation_id")
    StringAdapter.toJson(writer, customScalarAdapters, value.conversation_id)
    if (value.organization_id is Optional.Present) {
      writer.name("organization_id")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.organization_id)
    }
    writer.name("message")
    StringAdapter.toJson(writer, customScalarAdapters, value.message)
    // The adapter chain applies from the inside out. present() unwraps the Optional, nullable()
    // writes null for a null list, and list() writes each id with StringAdapter. So a set value of
    // null sends "attachment_ids": null, while an absent one sends no key at all.
    if (value.attachment_ids is Optional.Present) {
      writer.name("attachment_ids")
      StringAdapter.list().nullable().present().toJson(writer, customScalarAdapters, value.attachment_ids)
    }
  }
}
