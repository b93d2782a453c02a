/*
 * Contract between the conversation list screen and its view model. The view receives lists and
 * errors; the view model adds nothing to the base Lifecycle.ViewModel.
 */
package prilatia.net.optixapp.features.messaging.ui.messagingConversationList

import prilatia.net.optixapp.fragment.MessagingConversation
import prilatia.net.optixapp.utilities.Lifecycle

interface MessagingConversationListLifecycle {

    interface View : Lifecycle.View {
        /** The conversations, newest message first. */
        fun showConversations(conversations: List<MessagingConversation>)

        /**
         * Receives both local read failures and failed refreshes.
         */
        fun showError(e: Throwable)
    }

    interface ViewModel : Lifecycle.ViewModel
}
