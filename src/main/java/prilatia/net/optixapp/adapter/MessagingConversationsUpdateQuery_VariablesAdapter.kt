/*
 * Writes the conversations update query's four Optional variables as JSON fields, skipping each
 * one that is Absent. When every variable is Absent, no fields are written at all.
 */
package prilatia.net.optixapp.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.present
import prilatia.net.optixapp.MessagingConversationsUpdateQuery

object MessagingConversationsUpdateQuery_VariablesAdapter : Adapter<MessagingConversationsUpdateQuery> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MessagingConversationsUpdateQuery {
    // Only serialization is supported; fromJson throws.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MessagingConversationsUpdateQuery) {
    // There is no required field in this adapter, so each of the four checks below is independent
    // of the others.
    if (value.conversation_sequence_from is Optional.Present) {
      writer.name("conversation_sequence_from")
      // A Present holding null writes an explicit JSON null, which differs from leaving the field
      // out.
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.conversation_sequence_from)
    }
    if (value.organization_id is Optional.Present) {
      writer.name("organization_id")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.organization_id)
    }
    if (value.admin_mode is Optional.Present) {
      writer.name("admin_mode")
      NullableBooleanAdapter.present().toJson(writer, customScalarAdapters, value.admin_mode)
    }
    if (value.limit is Optional.Present) {
      writer.name("limit")
      // limit is written as a number or null through the nullable int adapter.
      NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.limit)
    }
  }
}
