/*
 * Holds one reaction on a message: the reaction text and the reacting user's id.
 */
package prilatia.net.optixapp.fragment

import com.apollographql.apollo3.api.Fragment

data class MessagingReaction(
  val reaction: String,
  val user_id: String
) : Fragment.Data
