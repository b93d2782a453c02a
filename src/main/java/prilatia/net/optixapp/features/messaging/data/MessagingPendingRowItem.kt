/*
 * Represents an outgoing message that is not yet confirmed, carrying its attachment ids and retry
 * state alongside an ordinary message row.
 */
package prilatia.net.optixapp.features.messaging.data

import java.util.Timer

/**
 * The row is built with sending set to true, unread set to false, and "Sending" as its plain text.
 */
class MessagingPendingRowItem(
  id: String,
  conversationId: String,
  val orgId: String,
  timestamp: Int,
  userId: String?,
  message: String?,
  val attachmentIds: List<String>,
  var readyToSend: Boolean = true,
  var nextRetryWait: Int = 1,
  var retryTimer: Timer? = null

) : MessagingRowItem(id, MessagingRowItem.Type.Message, conversationId, timestamp, userId, message, "Sending", "", true, false)
