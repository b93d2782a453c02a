/*
 * Reads and writes ProductFragment's two string members inside an object the caller has already
 * opened. ProductSaleFragment's Product adapter calls both methods directly, so these members end
 * up flattened into the product object beside __typename.
 */
package prilatia.net.optixapp.fragment

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ProductFragmentImpl_ResponseAdapter {
  object ProductFragment : Adapter<prilatia.net.optixapp.fragment.ProductFragment> {
    val RESPONSE_NAMES: List<String> = listOf("product_id", "name")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        prilatia.net.optixapp.fragment.ProductFragment {
      var _product_id: String? = null
      var _name: String? = null

      while (true) {
        // The index picks the field: 0 is product_id, 1 is name, and any other result ends the
        // loop. A member that never appears makes its !! throw when the value is built.
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _product_id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _name = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return prilatia.net.optixapp.fragment.ProductFragment(
        product_id = _product_id!!,
        name = _name!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: prilatia.net.optixapp.fragment.ProductFragment
    ) {
      writer.name("product_id")
      StringAdapter.toJson(writer, customScalarAdapters, value.product_id)

      writer.name("name")
      StringAdapter.toJson(writer, customScalarAdapters, value.name)
    }
  }
}
