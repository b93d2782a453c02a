/*
 * Immutable fragment data holding a resource's non-null resource_id and name.
 */
package prilatia.net.optixapp.fragment

import com.apollographql.apollo3.api.Fragment

data class ResourceFragment(
  val resource_id: String,
  val name: String
) : Fragment.Data
