package prilatia.net.optixapp

import prilatia.net.optixapp.fragment.FeaturesFragment

/**
 * The organization's settings as the organization query returns them.
 */
class OrganizationQuery {

  data class Organization(
    val features: Features,
    val sign_in: Sign_in
  )

  data class Features(
    val __typename: String,
    val featuresFragment: FeaturesFragment
  )

  data class Sign_in(
    val social: Boolean
  )
}
