/*
 * Writes the commit mutation's six variables as JSON fields; it is only used for output, so
 * fromJson throws. Every variable is an Optional: Absent ones are left out of the JSON altogether,
 * while Present ones are written, including an explicit null when the wrapped value is null.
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
import prilatia.net.optixapp.MessagingConversationCommitMutation

object MessagingConversationCommitMutation_VariablesAdapter : Adapter<MessagingConversationCommitMutation> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MessagingConversationCommitMutation {
    // Variables are only ever serialized, so reading them back is treated as an error.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MessagingConversationCommitMutation) {
    if (value.conversation_id is Optional.Present) {
      writer.name("conversation_id")
      // present() unwraps the Optional.Present before the nullable adapter writes the string or
      // null.
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.conversation_id)
    }
    if (value.organization_id is Optional.Present) {
      writer.name("organization_id")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.organization_id)
    }
    if (value.name is Optional.Present) {
      writer.name("name")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.name)
    }
    if (value.user_id is Optional.Present) {
      writer.name("user_id")
      // user_id is written as a JSON array of strings, or as null when the list itself is null;
      // group_admins below follows the same form.
      StringAdapter.list().nullable().present().toJson(writer, customScalarAdapters, value.user_id)
    }
    if (value.group_admins is Optional.Present) {
      writer.name("group_admins")
      StringAdapter.list().nullable().present().toJson(writer, customScalarAdapters, value.group_admins)
    }
    if (value.image_base64_content is Optional.Present) {
      writer.name("image_base64_content")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.image_base64_content)
    }
  }
}
