/*
 * Converts a product attachment between JSON and MessagingAttachmentProduct. Reading takes
 * __typename first, then rewinds so ProductFragment's adapter parses the same object. Writing
 * emits __typename and then hands the same writer to that adapter.
 */
package prilatia.net.optixapp.fragment

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object MessagingAttachmentProductImpl_ResponseAdapter {
  object MessagingAttachmentProduct : Adapter<prilatia.net.optixapp.fragment.MessagingAttachmentProduct> {
    val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        prilatia.net.optixapp.fragment.MessagingAttachmentProduct {
      var __typename : String? = null

      // With only one listed name, any selectName result other than 0 ends the loop.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Rewind so the nested fragment adapter reads the same object from the start
      reader.rewind()
      val productFragment = ProductFragmentImpl_ResponseAdapter.ProductFragment.fromJson(reader, customScalarAdapters)

      // For {"__typename":"Product",…} this holds "Product"; if the key was absent, !! throws
      // NullPointerException.
      return prilatia.net.optixapp.fragment.MessagingAttachmentProduct(
        __typename!!,
        productFragment
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: prilatia.net.optixapp.fragment.MessagingAttachmentProduct
    ) {
      // No beginObject here, so the caller must already have opened the enclosing object.
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      ProductFragmentImpl_ResponseAdapter.ProductFragment.toJson(writer, customScalarAdapters, value.productFragment)
    }
  }
}
