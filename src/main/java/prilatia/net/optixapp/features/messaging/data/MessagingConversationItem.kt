/*
 * Holds one conversation's display data and builds a lookup of its users by user id, which is
 * fixed once the object is constructed.
 */
package prilatia.net.optixapp.features.messaging.data

import prilatia.net.optixapp.fragment.MessagingUser
import prilatia.net.optixapp.type.FeatureStatus

class MessagingConversationItem (
  val conversationId: String,
  val orgId: String,
  val name: String,
  val imageUrl: String?,
  val users: List<MessagingUser>,
  val userCount: Int,
  val groupAdminIds: List<String>,
  val isGroup: Boolean,
  val readOnly: Boolean,
  val unreadCount: Int,
  val inboxStatus: FeatureStatus
) {
  val userMap: Map<String, MessagingUser>

  init {
    val map = HashMap<String, MessagingUser>()
    users.forEach {
      // If two users share a user_id, the later one in the list replaces the earlier one.
      map[it.user_id] = it
    }
    userMap = map.toMap()
  }
}
