package prilatia.net.optixapp.features.messaging

import prilatia.net.optixapp.fragment.MessagingConversation

// Callback interface used for updating messaging conversations list
interface MessagingConversationsUpdateCallback {
  /**
   * Receives the full conversation list; errors go to messagingConversationsUpdateFailed instead.
   */
  fun messagingConversationsUpdated(conversations: ArrayList<MessagingConversation>)
  fun messagingConversationsUpdateFailed(e: Throwable)
}
