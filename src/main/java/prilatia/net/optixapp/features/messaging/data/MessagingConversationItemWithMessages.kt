/*
 * Pairs a conversation with one page of its message rows, its deleted message ids and a flag
 * saying whether more pages exist.
 */
package prilatia.net.optixapp.features.messaging.data

class MessagingConversationItemWithMessages (
  val conversation: MessagingConversationItem,
  val messageSequenceUpTo: String?,
  val messageItems: List<MessagingRowItem>,
  val deletedMessages: List<String>,
  val hasMore: Boolean
)
