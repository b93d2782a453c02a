/*
 * Converts ProductSaleFragment to and from JSON. The outer adapter reads product_sale_id and hands
 * the product member to Product through a buffered obj(true) wrapper. Product first scans for
 * __typename, then rewinds the buffered object and reads it again with ProductFragment's adapter.
 * Writing reverses this, putting __typename and the fragment members into one product object.
 */
package prilatia.net.optixapp.fragment

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object ProductSaleFragmentImpl_ResponseAdapter {
  object ProductSaleFragment : Adapter<prilatia.net.optixapp.fragment.ProductSaleFragment> {
    val RESPONSE_NAMES: List<String> = listOf("product_sale_id", "product")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        prilatia.net.optixapp.fragment.ProductSaleFragment {
      var _product_sale_id: String? = null
      var _product: prilatia.net.optixapp.fragment.ProductSaleFragment.Product? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _product_sale_id = StringAdapter.fromJson(reader, customScalarAdapters)
          // obj(true) buffers the nested object, and Product.fromJson relies on that buffered
          // reader to call rewind and read the object a second time.
          1 -> _product = Product.obj(true).fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return prilatia.net.optixapp.fragment.ProductSaleFragment(
        product_sale_id = _product_sale_id!!,
        product = _product!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: prilatia.net.optixapp.fragment.ProductSaleFragment
    ) {
      writer.name("product_sale_id")
      StringAdapter.toJson(writer, customScalarAdapters, value.product_sale_id)

      writer.name("product")
      Product.obj(true).toJson(writer, customScalarAdapters, value.product)
    }
  }

  object Product : Adapter<prilatia.net.optixapp.fragment.ProductSaleFragment.Product> {
    val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        prilatia.net.optixapp.fragment.ProductSaleFragment.Product {
      var __typename: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // __typename is required. Without it, check throws IllegalStateException with this message
      // before the fragment is read.
      check(__typename != null) {
        "__typename was not found"
      }

      // The first pass consumed the object while looking for __typename. rewind returns to its
      // start so ProductFragment's adapter can read product_id and name from the same members.
      reader.rewind()
      val _productFragment = ProductFragmentImpl_ResponseAdapter.ProductFragment.fromJson(reader, customScalarAdapters)

      return prilatia.net.optixapp.fragment.ProductSaleFragment.Product(
        __typename = __typename,
        productFragment = _productFragment
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: prilatia.net.optixapp.fragment.ProductSaleFragment.Product
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      // Writes the fragment's members straight after __typename in the same object, e.g.
      // {"__typename": …, "product_id": …, "name": …}, which is the shape fromJson reads back.
      ProductFragmentImpl_ResponseAdapter.ProductFragment.toJson(writer, customScalarAdapters, value.productFragment)
    }
  }
}
