/*
 * Converts MessagingAttachmentFile to and from Apollo JSON. fromJson takes name, origin_name, url
 * and mime in whatever order the keys arrive, and toJson writes them back in that fixed order.
 * Neither method opens or closes a JSON object; the MessagingAttachments File adapter does that
 * and calls this one for the fields after __typename.
 */
package prilatia.net.optixapp.fragment

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object MessagingAttachmentFileImpl_ResponseAdapter {
  object MessagingAttachmentFile : Adapter<prilatia.net.optixapp.fragment.MessagingAttachmentFile> {
    /**
     * Positions matter: selectName returns an index into this list and each when branch assumes
     * that index, so reordering names without the branches stores values in the wrong fields.
     */
    val RESPONSE_NAMES: List<String> = listOf("name", "origin_name", "url", "mime")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        prilatia.net.optixapp.fragment.MessagingAttachmentFile {
      var _name: String? = null
      var _origin_name: String? = null
      var _url: String? = null
      var _mime: String? = null

      while (true) {
        // Every field is nullable, so a key that is missing or null leaves null instead of
        // failing. Any index outside 0..3 ends the loop.
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _origin_name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> _mime = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return prilatia.net.optixapp.fragment.MessagingAttachmentFile(
        name = _name,
        origin_name = _origin_name,
        url = _url,
        mime = _mime
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: prilatia.net.optixapp.fragment.MessagingAttachmentFile
    ) {
      writer.name("name")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.name)

      writer.name("origin_name")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.origin_name)

      writer.name("url")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)

      writer.name("mime")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.mime)
    }
  }
}
