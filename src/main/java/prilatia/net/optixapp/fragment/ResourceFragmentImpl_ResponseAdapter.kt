/*
 * Reads and writes ResourceFragment's two string members inside an object the caller has already
 * opened and will close. The reader loop accepts the members in any order. The writer always emits
 * resource_id, then name.
 */
package prilatia.net.optixapp.fragment

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ResourceFragmentImpl_ResponseAdapter {
  object ResourceFragment : Adapter<prilatia.net.optixapp.fragment.ResourceFragment> {
    val RESPONSE_NAMES: List<String> = listOf("resource_id", "name")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        prilatia.net.optixapp.fragment.ResourceFragment {
      var _resource_id: String? = null
      var _name: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _resource_id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _name = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // Both members are required. If either never appeared, its !! throws NullPointerException
      // here, after the whole object has been read.
      return prilatia.net.optixapp.fragment.ResourceFragment(
        resource_id = _resource_id!!,
        name = _name!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: prilatia.net.optixapp.fragment.ResourceFragment
    ) {
      writer.name("resource_id")
      StringAdapter.toJson(writer, customScalarAdapters, value.resource_id)

      writer.name("name")
      StringAdapter.toJson(writer, customScalarAdapters, value.name)
    }
  }
}
