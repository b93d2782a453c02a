/*
 * Writes the conversation update query's variables as JSON, starting with conversation_id and then
 * four Optional fields. Absent Optionals are skipped entirely; Present ones are written even when
 * they hold null.
 */
package prilatia.net.optixapp.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.present
import prilatia.net.optixapp.MessagingConversationUpdateQuery

object MessagingConversationUpdateQuery_VariablesAdapter : Adapter<MessagingConversationUpdateQuery> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MessagingConversationUpdateQuery {
    // Variables are output only; reading them throws.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MessagingConversationUpdateQuery) {
    // conversation_id is a plain required String, not an Optional, so it is written on every call
    // and is always the first field.
    writer.name("conversation_id")
    StringAdapter.toJson(writer, customScalarAdapters, value.conversation_id)
    if (value.organization_id is Optional.Present) {
      writer.name("organization_id")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.organization_id)
    }
    if (value.message_sequence_from is Optional.Present) {
      writer.name("message_sequence_from")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.message_sequence_from)
    }
    if (value.admin_mode is Optional.Present) {
      writer.name("admin_mode")
      // admin_mode goes out as a JSON boolean or null.
      NullableBooleanAdapter.present().toJson(writer, customScalarAdapters, value.admin_mode)
    }
    if (value.limit is Optional.Present) {
      writer.name("limit")
      // limit is written as a JSON number or null; no range of values is checked here.
      NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.limit)
    }
  }
}
