/*
 * Holds one conversation record from a GraphQL response, with nested image and latest-message
 * values; only latest_message may be null as a whole, and Image.url may be null.
 */
package prilatia.net.optixapp.fragment

import com.apollographql.apollo3.api.Fragment
import prilatia.net.optixapp.type.FeatureStatus

data class MessagingConversation(
  val conversation_id: String,
  val organization_id: String,
  val name: String,
  val image: Image,
  val inbox_status: FeatureStatus,
  val users: List<String>,
  val user_count: Int,
  val group_admins: List<String>,
  val latest_message: Latest_message?,
  val message_count: Int,
  val unread_message_count: Int,
  val is_group: Boolean,
  val is_read_only: Boolean
) : Fragment.Data {
  data class Image(
    val url: String?
  )

  data class Latest_message(
    val timestamp: Int,
    val user_id: String,
    val plaintext: String
  )
}
