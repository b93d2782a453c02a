/*
 * Reads and writes MessagingTimeline JSON, collecting its four keys in any order and writing them
 * back in fixed order inside an object opened by the caller. user_id is the only optional field
 * and goes through the nullable string adapter. event_id, timestamp and description are required.
 */
package prilatia.net.optixapp.fragment

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object MessagingTimelineImpl_ResponseAdapter {
  object MessagingTimeline : Adapter<prilatia.net.optixapp.fragment.MessagingTimeline> {
    val RESPONSE_NAMES: List<String> = listOf("event_id", "timestamp", "user_id", "description")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        prilatia.net.optixapp.fragment.MessagingTimeline {
      var _event_id: String? = null
      var _timestamp: Int? = null
      var _user_id: String? = null
      var _description: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _event_id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _timestamp = IntAdapter.fromJson(reader, customScalarAdapters)
          // A JSON null and a missing user_id both leave null. For example, {"event_id": "e1",
          // "timestamp": 100, "description": "d"} gives user_id null.
          2 -> _user_id = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> _description = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // A missing event_id, timestamp or description makes its !! throw NullPointerException.
      return prilatia.net.optixapp.fragment.MessagingTimeline(
        event_id = _event_id!!,
        timestamp = _timestamp!!,
        user_id = _user_id,
        description = _description!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: prilatia.net.optixapp.fragment.MessagingTimeline
    ) {
      writer.name("event_id")
      StringAdapter.toJson(writer, customScalarAdapters, value.event_id)

      writer.name("timestamp")
      IntAdapter.toJson(writer, customScalarAdapters, value.timestamp)

      writer.name("user_id")
      // A null user_id is still written, as JSON null, so the output always has all four keys.
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.user_id)

      writer.name("description")
      StringAdapter.toJson(writer, customScalarAdapters, value.description)
    }
  }
}
