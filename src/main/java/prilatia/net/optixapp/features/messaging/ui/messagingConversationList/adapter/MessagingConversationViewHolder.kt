/*
 * Fills one conversation row from a MessagingConversation: title and last-message preview,
 * latest-message date, avatar, unread dot, and a click handler. The row views are looked up once
 * when the holder is built and then reused for each conversation it is bound to. Each setup step
 * writes its views on every path, including empty text and GONE, so a recycled row never keeps
 * values from the conversation it showed before. The blocked check runs first because it decides
 * whether the real title and preview are shown at all.
 */
package prilatia.net.optixapp.features.messaging.ui.messagingConversationList.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import prilatia.net.optixapp.R
import prilatia.net.optixapp.authUser.BlockedUsers
import prilatia.net.optixapp.features.messaging.utilities.MessagingUtilities
import prilatia.net.optixapp.fragment.MessagingConversation
import prilatia.net.optixapp.utilities.timestampToFormattedDate
import prilatia.net.optixapp.widgets.CircleImageView

class MessagingConversationViewHolder constructor(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    private val containerView: ConstraintLayout = itemView.findViewById(R.id.containerView)
    private val unreadIndicatorView: View = itemView.findViewById(R.id.unreadIndicatorView)
    private val avatarImageView: CircleImageView = itemView.findViewById(R.id.avatarImageView)
    private val titleTextView: TextView = itemView.findViewById(R.id.titleTextView)
    private val subtitleTextView: TextView = itemView.findViewById(R.id.subtitleTextView)
    private val dateTextView: TextView = itemView.findViewById(R.id.dateTextView)

    fun bind(
        conversation: MessagingConversation,
        itemClickListener: MessagingConversationListAdapter.MessagingConversationListItemClickListener?
    ) {
        val context = avatarImageView.context

        // Whether the user is blocked is worked out from the recipient of a private conversation,
        // and for group conversations it is ignored in setupTitleAndSubtitle.
        setupTitleAndSubtitle(isUserBlocked(context, conversation), conversation)
        setupDate(conversation)
        MessagingUtilities.setupConversationAvatarImage(conversation, avatarImageView, 40f)
        setupUnreadMessagesIndicator(conversation)

        // The listener is set again on every bind, so a recycled row reports its current
        // conversation; with a null listener the click does nothing.
        containerView.setOnClickListener {
            itemClickListener?.onMessagingConversationListItemClicked(
                conversation
            )
        }
    }

    private fun setupTitleAndSubtitle(
        isUserBlocked: Boolean,
        conversation: MessagingConversation
    ) {
        // Only a blocked one-to-one conversation is masked; a group keeps its name and preview
        // even when this flag is true.
        if (isUserBlocked && conversation.is_group.not()) {
            titleTextView.setText(R.string.blocked_user)
            subtitleTextView.setText("")
        } else {
            titleTextView.text = conversation.name
            subtitleTextView.text = conversation.latest_message?.plaintext ?: ""
        }
    }

    private fun isUserBlocked(context: Context, conversation: MessagingConversation): Boolean {
        // When no recipient id comes back, the conversation counts as not blocked.
        return MessagingUtilities.privateConversationRecipientUserId(context, conversation)?.let {
            BlockedUsers.isBlocked(it)
        } ?: false
    }

    private fun setupUnreadMessagesIndicator(conversation: MessagingConversation) {
        // A count of zero or below hides the indicator; any positive count shows it.
        if (conversation.unread_message_count > 0) {
            unreadIndicatorView.visibility = View.VISIBLE
        } else {
            unreadIndicatorView.visibility = View.GONE
        }
    }

    private fun setupDate(conversation: MessagingConversation) {
        // When there is no latest message or no timestamp, the date text is cleared instead of
        // left as it was.
        conversation.latest_message?.timestamp?.let {
            dateTextView.text =
                dateTextView.context.timestampToFormattedDate(it)
        } ?: run {
            dateTextView.text = ""
        }
    }
}
