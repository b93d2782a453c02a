/*
 * Fragment data for a product sale, whose product pairs __typename with the nested ProductFragment
 * fields.
 */
package prilatia.net.optixapp.fragment

import com.apollographql.apollo3.api.Fragment

data class ProductSaleFragment(
  val product_sale_id: String,
  val product: Product
) : Fragment.Data {
  data class Product(
    val __typename: String,
    val productFragment: ProductFragment
  )
}
