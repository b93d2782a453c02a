/*
 * Pairs a resource attachment's __typename with its parsed ResourceFragment data.
 */
package prilatia.net.optixapp.fragment

import com.apollographql.apollo3.api.Fragment

data class MessagingAttachmentResource(
  val __typename: String,
  val resourceFragment: ResourceFragment
) : Fragment.Data
