/*
 * Writes the reaction-toggle mutation's variables as JSON fields of the request and never reads
 * them back. message_id and reaction are always written; organization_id is written only when the
 * caller set it.
 */
package prilatia.net.optixapp.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.present
import prilatia.net.optixapp.MessagingConversationMessageReactionToggleMutation

object MessagingConversationMessageReactionToggleMutation_VariablesAdapter : Adapter<MessagingConversationMessageReactionToggleMutation> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MessagingConversationMessageReactionToggleMutation {
    // Variables only travel to the server, so there is never JSON to read them from.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MessagingConversationMessageReactionToggleMutation) {
    writer.name("message_id")
    StringAdapter.toJson(writer, customScalarAdapters, value.message_id)
    // An Optional.Absent organization_id leaves the key out, which differs from sending an
    // explicit null. present() unwraps the Optional, and NullableStringAdapter writes null when it
    // holds null.
    if (value.organization_id is Optional.Present) {
      writer.name("organization_id")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.organization_id)
    }
    writer.name("reaction")
    StringAdapter.toJson(writer, customScalarAdapters, value.reaction)
  }
}
