/*
 * Sets the contract for the conversation screen: the view model calls View to draw titles, rows,
 * dialogs and errors, and the screen calls ViewModel for user actions and to save and restore its
 * state. Both extend the shared Lifecycle types, where attaching and detaching the view are
 * declared.
 */
package prilatia.net.optixapp.features.messaging.ui.messagingConversation

import android.app.Activity
import android.os.Bundle
import prilatia.net.optixapp.dataModels.User
import prilatia.net.optixapp.features.messaging.data.MessagingConversationItem
import prilatia.net.optixapp.features.messaging.data.MessagingPendingRowItem
import prilatia.net.optixapp.features.messaging.data.MessagingReaction
import prilatia.net.optixapp.features.messaging.data.MessagingRowItem
import prilatia.net.optixapp.fragment.MessagingUser
import prilatia.net.optixapp.utilities.Lifecycle

interface MessagingConversationLifecycle {

    interface View : Lifecycle.View {
        fun setDefaultScreenTitle(title: String)

        fun setScreenTitle(conversation: MessagingConversationItem, title: String)

        /**
         * readOnly is the conversation's own flag; userBlocked is true when the other member of a
         * private conversation is blocked.
         */
        fun setupConversationUI(readOnly: Boolean, userBlocked: Boolean)

        fun showInboxPlusFeatures(show: Boolean)

        /**
         * The list holds MessagingRowItems (messages, pending messages, timeline entries) and a
         * DateYMD day header after each day's rows, newest first.
         */
        fun submitAdapterData(list: List<Any>, scrollToPosition: Int?, conversation: MessagingConversationItem?)

        /**
         * Redraws one row after its reactions or sending state changed, without submitting the
         * whole list.
         */
        fun notifyMessageUpdated(message: MessagingRowItem)

        /**
         * The view model treats 0 or less as the newest end of the list, the only place from which
         * it follows new rows.
         */
        fun getFirstVisibleListItemPosition(): Int

        fun showLoading(show: Boolean)

        fun showError(e: Throwable)

        /**
         * Called only on a send's first failure after it was sent or resent, not on each automatic
         * retry.
         */
        fun showSendMessageError(e: Throwable, message: MessagingPendingRowItem)

        /**
         * True only for my own sent message; pending sends and timeline rows never qualify.
         */
        fun showMessageActionsDialog(canDeleteMessage: Boolean)

        fun showMessageReactionUsersDialog(reaction: String, reactedAmount: Int, users: List<User>)

        fun copyToClipboard(text: String)

        fun openProfileScreen(user: User, organizationId: String)

        /** Activity's own; the menu is built again when the other member becomes known. */
        fun invalidateOptionsMenu()
    }

    interface ViewModel : Lifecycle.ViewModel {
        fun restoreInstanceState(savedState: Bundle?)

        fun saveInstanceState(outState: Bundle)

        fun getPrefilledMessage(): String?

        fun canShowBlockUserMenu(): String?

        fun reportUser(context: Activity, userId: String)

        fun onConversationTitleClick()

        fun sendMessage(message: String)

        fun resendFailedMessage(message: MessagingPendingRowItem)

        fun cancelFailedMessage(message: MessagingPendingRowItem)

        fun loadMore()

        fun onMessageLongPress(message: MessagingRowItem)

        fun onReactionClick(message: MessagingRowItem?, emoji: String, addOnly: Boolean = false)

        fun onReactionLongPress(message: MessagingRowItem, reaction: MessagingReaction)

        fun onCopyMessageText()

        /**
         * Acts on the message last long-pressed, as do onCopyMessageText and a reaction given with
         * a null message.
         */
        fun deleteMessage()

        fun onUserProfileClick(user: MessagingUser)
    }
}
