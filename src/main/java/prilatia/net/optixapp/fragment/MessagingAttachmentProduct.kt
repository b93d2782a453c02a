/*
 * Pairs a product attachment's __typename with its parsed ProductFragment data.
 */
package prilatia.net.optixapp.fragment

import com.apollographql.apollo3.api.Fragment

data class MessagingAttachmentProduct(
  val __typename: String,
  val productFragment: ProductFragment
) : Fragment.Data
