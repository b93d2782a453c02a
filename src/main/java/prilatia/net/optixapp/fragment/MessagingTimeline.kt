/*
 * Holds a timeline event: id, Int timestamp, description and an optional user id.
 */
package prilatia.net.optixapp.fragment

import com.apollographql.apollo3.api.Fragment

data class MessagingTimeline(
  val event_id: String,
  val timestamp: Int,
  val user_id: String?,
  val description: String
) : Fragment.Data
