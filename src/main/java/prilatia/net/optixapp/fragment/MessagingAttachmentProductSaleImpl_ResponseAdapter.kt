/*
 * Reads and writes MessagingAttachmentProductSale JSON in two passes over one object. __typename
 * is picked out first, the reader is rewound, and ProductSaleFragment's adapter parses the full
 * object. toJson writes __typename, then lets that adapter add its fields with the same writer.
 */
package prilatia.net.optixapp.fragment

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object MessagingAttachmentProductSaleImpl_ResponseAdapter {
  object MessagingAttachmentProductSale : Adapter<prilatia.net.optixapp.fragment.MessagingAttachmentProductSale> {
    val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        prilatia.net.optixapp.fragment.MessagingAttachmentProductSale {
      var __typename : String? = null

      // The loop exits on the first selectName result other than 0, since no other name is listed.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Rewind so the nested fragment adapter reads the same object from the start
      reader.rewind()
      val productSaleFragment =
          ProductSaleFragmentImpl_ResponseAdapter.ProductSaleFragment.fromJson(reader, customScalarAdapters)

      // __typename!! makes a missing __typename key fail with NullPointerException instead of
      // building an object.
      return prilatia.net.optixapp.fragment.MessagingAttachmentProductSale(
        __typename!!,
        productSaleFragment
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: prilatia.net.optixapp.fragment.MessagingAttachmentProductSale
    ) {
      // The writer must already be inside an object, as name() is called without beginObject.
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      ProductSaleFragmentImpl_ResponseAdapter.ProductSaleFragment.toJson(writer, customScalarAdapters,
          value.productSaleFragment)
    }
  }
}
