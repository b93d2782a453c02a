/*
 * Holds a user's fragment fields, with a nested image whose has_image is required and xlarge_2x
 * nullable.
 */
package prilatia.net.optixapp.fragment

import com.apollographql.apollo3.api.Fragment

data class MessagingUser(
  val user_id: String,
  val name: String,
  val surname: String,
  val image: Image
) : Fragment.Data {
  data class Image(
    val has_image: Boolean,
    val xlarge_2x: String?
  )
}
