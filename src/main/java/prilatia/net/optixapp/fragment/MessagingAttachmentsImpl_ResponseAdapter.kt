/*
 * Parses and writes the MessagingAttachments fragment. The top adapter reads the four attachment
 * lists, and one small adapter per kind turns each list element into its wrapper. Each element
 * adapter reads its object twice: once for __typename, then, after rewind(), through the matching
 * fragment adapter for the kind's own fields. The rewind works because every element is read
 * through obj(true), which buffers the element object in memory. On output each element becomes
 * one flat object holding __typename followed by the fragment's fields.
 */
package prilatia.net.optixapp.fragment

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object MessagingAttachmentsImpl_ResponseAdapter {
  object MessagingAttachments : Adapter<prilatia.net.optixapp.fragment.MessagingAttachments> {
    /**
     * Indexes 0 to 3 from selectName map to the when branches below in this order.
     */
    val RESPONSE_NAMES: List<String> = listOf("files", "products", "resources",
        "product_sales")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        prilatia.net.optixapp.fragment.MessagingAttachments {
      var _files: List<prilatia.net.optixapp.fragment.MessagingAttachments.File>? = null
      var _products: List<prilatia.net.optixapp.fragment.MessagingAttachments.Product>? = null
      var _resources: List<prilatia.net.optixapp.fragment.MessagingAttachments.Resource>? = null
      var _product_sales: List<prilatia.net.optixapp.fragment.MessagingAttachments.Product_sale>? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj(true) buffers each element and list() applies it to every array item, so the
          // element adapters below can call rewind().
          0 -> _files = File.obj(true).list().fromJson(reader, customScalarAdapters)
          1 -> _products = Product.obj(true).list().fromJson(reader, customScalarAdapters)
          2 -> _resources = Resource.obj(true).list().fromJson(reader, customScalarAdapters)
          3 -> _product_sales = Product_sale.obj(true).list().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // All four keys are required: one that never appeared leaves its variable null and the !!
      // throws NullPointerException. An empty array is accepted and gives an empty list.
      return prilatia.net.optixapp.fragment.MessagingAttachments(
        files = _files!!,
        products = _products!!,
        resources = _resources!!,
        product_sales = _product_sales!!
      )
    }

    /**
     * Writes the keys in a fixed order regardless of the order they were read in. The surrounding
     * object is opened by the caller's obj() wrapper.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: prilatia.net.optixapp.fragment.MessagingAttachments
    ) {
      writer.name("files")
      File.obj(true).list().toJson(writer, customScalarAdapters, value.files)

      writer.name("products")
      Product.obj(true).list().toJson(writer, customScalarAdapters, value.products)

      writer.name("resources")
      Resource.obj(true).list().toJson(writer, customScalarAdapters, value.resources)

      writer.name("product_sales")
      Product_sale.obj(true).list().toJson(writer, customScalarAdapters, value.product_sales)
    }
  }

  /**
   * Reads one file element; the same two-pass shape repeats in Product, Resource and Product_sale.
   */
  object File : Adapter<prilatia.net.optixapp.fragment.MessagingAttachments.File> {
    val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        prilatia.net.optixapp.fragment.MessagingAttachments.File {
      var __typename: String? = null

      // First pass: only __typename is taken, and other keys are not stored here.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // Throws IllegalStateException when the element has no __typename. Passing the check also
      // lets the compiler treat __typename as a non-null String below.
      check(__typename != null) {
        "__typename was not found"
      }

      // Goes back to the start of this buffered element so the file fragment adapter reads name,
      // origin_name, url and mime from the top, including keys the first pass went past. For
      // example, {"__typename": T, "url": "u"} gives T on the first pass; after the rewind the
      // fragment gets url "u" and the other three fields stay null.
      reader.rewind()
      val _messagingAttachmentFile = MessagingAttachmentFileImpl_ResponseAdapter.MessagingAttachmentFile.fromJson(reader, customScalarAdapters)

      return prilatia.net.optixapp.fragment.MessagingAttachments.File(
        __typename = __typename,
        messagingAttachmentFile = _messagingAttachmentFile
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: prilatia.net.optixapp.fragment.MessagingAttachments.File
    ) {
      // __typename is written first, then the fragment adds its four fields to the same object, so
      // the output stays flat rather than nesting the fragment.
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      MessagingAttachmentFileImpl_ResponseAdapter.MessagingAttachmentFile.toJson(writer, customScalarAdapters, value.messagingAttachmentFile)
    }
  }

  /**
   * Uses the same two-pass read as File, delegating the product's own fields to
   * MessagingAttachmentProductImpl_ResponseAdapter.
   */
  object Product : Adapter<prilatia.net.optixapp.fragment.MessagingAttachments.Product> {
    val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        prilatia.net.optixapp.fragment.MessagingAttachments.Product {
      var __typename: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      check(__typename != null) {
        "__typename was not found"
      }

      // Without this rewind the product fragment adapter would start where the __typename pass
      // stopped instead of at the element's first key.
      reader.rewind()
      val _messagingAttachmentProduct = MessagingAttachmentProductImpl_ResponseAdapter.MessagingAttachmentProduct.fromJson(reader, customScalarAdapters)

      return prilatia.net.optixapp.fragment.MessagingAttachments.Product(
        __typename = __typename,
        messagingAttachmentProduct = _messagingAttachmentProduct
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: prilatia.net.optixapp.fragment.MessagingAttachments.Product
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      MessagingAttachmentProductImpl_ResponseAdapter.MessagingAttachmentProduct.toJson(writer, customScalarAdapters, value.messagingAttachmentProduct)
    }
  }

  /**
   * Uses the same pattern, with MessagingAttachmentResourceImpl_ResponseAdapter reading the
   * resource fields.
   */
  object Resource : Adapter<prilatia.net.optixapp.fragment.MessagingAttachments.Resource> {
    val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        prilatia.net.optixapp.fragment.MessagingAttachments.Resource {
      var __typename: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // A resource element lacking __typename throws IllegalStateException, which propagates out
      // of MessagingAttachments.fromJson.
      check(__typename != null) {
        "__typename was not found"
      }

      reader.rewind()
      val _messagingAttachmentResource = MessagingAttachmentResourceImpl_ResponseAdapter.MessagingAttachmentResource.fromJson(reader, customScalarAdapters)

      return prilatia.net.optixapp.fragment.MessagingAttachments.Resource(
        __typename = __typename,
        messagingAttachmentResource = _messagingAttachmentResource
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: prilatia.net.optixapp.fragment.MessagingAttachments.Resource
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      MessagingAttachmentResourceImpl_ResponseAdapter.MessagingAttachmentResource.toJson(writer, customScalarAdapters, value.messagingAttachmentResource)
    }
  }

  /**
   * Uses the same pattern for product sales, delegating to
   * MessagingAttachmentProductSaleImpl_ResponseAdapter.
   */
  object Product_sale : Adapter<prilatia.net.optixapp.fragment.MessagingAttachments.Product_sale> {
    val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        prilatia.net.optixapp.fragment.MessagingAttachments.Product_sale {
      var __typename: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      check(__typename != null) {
        "__typename was not found"
      }

      // Rewinds before the fragment pass, as the other three element adapters do.
      reader.rewind()
      val _messagingAttachmentProductSale = MessagingAttachmentProductSaleImpl_ResponseAdapter.MessagingAttachmentProductSale.fromJson(reader, customScalarAdapters)

      return prilatia.net.optixapp.fragment.MessagingAttachments.Product_sale(
        __typename = __typename,
        messagingAttachmentProductSale = _messagingAttachmentProductSale
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: prilatia.net.optixapp.fragment.MessagingAttachments.Product_sale
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      // The sale fragment writes its fields into the object that already holds __typename.
      MessagingAttachmentProductSaleImpl_ResponseAdapter.MessagingAttachmentProductSale.toJson(writer, customScalarAdapters, value.messagingAttachmentProductSale)
    }
  }
}
