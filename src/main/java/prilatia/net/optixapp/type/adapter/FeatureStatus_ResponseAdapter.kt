/*
 * Reads and writes FeatureStatus as its raw string in GraphQL JSON.
 */
package prilatia.net.optixapp.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import prilatia.net.optixapp.type.FeatureStatus

object FeatureStatus_ResponseAdapter : Adapter<FeatureStatus> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): FeatureStatus {
    // A JSON null fails the non-null check. A string that matches no constant becomes UNKNOWN__
    // rather than failing.
    val rawValue = reader.nextString()!!
    return FeatureStatus.safeValueOf(rawValue)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: FeatureStatus
  ) {
    // Writes rawValue, so UNKNOWN__ goes out as the text "UNKNOWN__".
    writer.value(value.rawValue)
  }
}
