/*
 * Pairs a product-sale attachment's __typename with its parsed ProductSaleFragment.
 */
package prilatia.net.optixapp.fragment

import com.apollographql.apollo3.api.Fragment

data class MessagingAttachmentProductSale(
  val __typename: String,
  val productSaleFragment: ProductSaleFragment
) : Fragment.Data
