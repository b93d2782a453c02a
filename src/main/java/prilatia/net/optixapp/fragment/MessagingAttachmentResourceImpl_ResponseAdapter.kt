/*
 * Maps a resource attachment's JSON object to MessagingAttachmentResource and back. fromJson
 * captures __typename, rewinds, and lets ResourceFragment's adapter parse that same object into
 * the nested fragment. toJson writes the __typename pair, followed by whatever that adapter writes
 * to the shared writer.
 */
package prilatia.net.optixapp.fragment

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object MessagingAttachmentResourceImpl_ResponseAdapter {
  object MessagingAttachmentResource : Adapter<prilatia.net.optixapp.fragment.MessagingAttachmentResource> {
    val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        prilatia.net.optixapp.fragment.MessagingAttachmentResource {
      var __typename : String? = null

      // selectName can only return 0 for __typename here, so any other result stops the scan.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Rewind so the nested fragment adapter reads the same object from the start
      reader.rewind()
      val resourceFragment = ResourceFragmentImpl_ResponseAdapter.ResourceFragment.fromJson(reader,
          customScalarAdapters)

      // If the object had no __typename, the !! below throws NullPointerException.
      return prilatia.net.optixapp.fragment.MessagingAttachmentResource(
        __typename!!,
        resourceFragment
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: prilatia.net.optixapp.fragment.MessagingAttachmentResource
    ) {
      // Written without beginObject or endObject, so the caller owns opening and closing the
      // object.
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      ResourceFragmentImpl_ResponseAdapter.ResourceFragment.toJson(writer, customScalarAdapters,
          value.resourceFragment)
    }
  }
}
