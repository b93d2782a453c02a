/*
 * Binds one message row into a recycled item view, so each bind first undoes whatever an earlier
 * row left behind. Attachment views and chips are removed, the status line and chip group get
 * their visibility set in both branches, and long-press listeners are either cleared or replaced.
 * The author comes from the conversation's userMap, keyed by the row's userId. User actions are
 * not handled here: each chip and each long press forwards the row, plus the reaction for reaction
 * chips, to the listener given to bind, and does nothing when that listener is null.
 */
package prilatia.net.optixapp.features.messaging.ui.messagingConversation.adapter.viewholder

import android.text.Html
import android.text.format.DateFormat
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

import java.util.Date
import kotlin.math.min

import prilatia.net.optixapp.R
import prilatia.net.optixapp.api.APIAuthService
import prilatia.net.optixapp.features.connect.chat.TextViewHtmlListTagHandler
import prilatia.net.optixapp.features.connect.data.MessagingItemAttachmentItem
import prilatia.net.optixapp.features.messaging.data.MessagingConversationItem
import prilatia.net.optixapp.features.messaging.data.MessagingPendingRowItem
import prilatia.net.optixapp.features.messaging.data.MessagingReaction
import prilatia.net.optixapp.features.messaging.data.MessagingRowItem
import prilatia.net.optixapp.features.messaging.utilities.MessagingUtilities
import prilatia.net.optixapp.utilities.AppUtil
import prilatia.net.optixapp.utilities.findImageView
import prilatia.net.optixapp.utilities.findTextView
import prilatia.net.optixapp.utilities.image.loadImage
import prilatia.net.optixapp.widgets.CircleImageView

/**
 * One message: its author's avatar and name, the time, the rich text, its attachments in one column
 * (an image as a picture, any other kind as a card with its name and detail), its reactions as chips
 * (mine checked) followed by an "add reaction" chip. A pending message shows its sending state
 * instead of reactions.
 */
class ConversationMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val avatarImageView: CircleImageView = itemView.findViewById(R.id.avatarImageView)
    private val nameTextView: TextView = itemView.findViewById(R.id.nameTextView)
    private val timestampTextView: TextView = itemView.findViewById(R.id.timestampTextView)
    private val messageTextView: TextView = itemView.findViewById(R.id.messageTextView)
    private val attachmentsContainerLayout: LinearLayout = itemView.findViewById(R.id.attachmentsContainerLayout)
    private val statusTextView: TextView = itemView.findViewById(R.id.statusTextView)
    private val reactionsChipGroup: ChipGroup = itemView.findViewById(R.id.reactionsChipGroup)

    /**
     * conversation and listener may both be null. With no conversation or no matching user, the
     * row shows the unknown-member name and the default avatar.
     */
    fun bind(message: MessagingRowItem, conversation: MessagingConversationItem?, listener: ConversationMessageActionListener?) {
        val context = itemView.context
        val author = message.userId?.let { conversation?.userMap?.get(it) }
        if (author != null) {
            nameTextView.text = MessagingUtilities.userDisplayName(context, author)
            MessagingUtilities.setupUserAvatarImage(avatarImageView, author, 36f)
        } else {
            nameTextView.setText(R.string.messaging_unknown_member)
            avatarImageView.setImageResource(R.drawable.sd_avatar_blue)
        }

        // The timestamp is in seconds. Widening it to Long before multiplying by 1000 avoids Int
        // overflow, which would begin above about 2,147,483 seconds. The format follows the
        // device's 12/24-hour setting and the device time zone.
        timestampTextView.text = DateFormat.getTimeFormat(context).apply { timeZone = AppUtil.getDeviceTimezone() }
            .format(Date(message.timestamp.toLong() * 1000))

        // A null body renders as empty text.
        val html = message.message ?: ""
        // The paragraph's closing line breaks would leave a blank gap under the text.
        messageTextView.text = Html.fromHtml(TextViewHtmlListTagHandler.sanitize(html), Html.FROM_HTML_MODE_COMPACT, null, TextViewHtmlListTagHandler()).trimEnd()
        // LinkMovementMethod makes links in the rendered HTML respond to taps.
        messageTextView.movementMethod = LinkMovementMethod.getInstance()

        // Attachments are rebuilt from scratch on every bind.
        attachmentsContainerLayout.removeAllViews()
        // Column width is the screen width less 88dp, capped at 300dp. For example, a 360dp screen
        // gives 272dp, and a 411dp screen gives 300dp.
        val width = min(AppUtil.getScreenWidth(context) - AppUtil.dpToPixel(88F), AppUtil.dpToPixel(300F))
        message.attachments.forEach { attachment ->
            val image = attachment.type == MessagingItemAttachmentItem.Type.IMAGE
            // Each view is inflated without a parent, so its size comes only from the LayoutParams
            // passed to addView below.
            val view = View.inflate(context, if (image) R.layout.layout_messaging_image_attachment_view else R.layout.layout_messaging_attachment_view, null)
            if (image) {
                // Images load square at the full column width.
                loadImage(view.findImageView(R.id.imageView), attachment.url, width, width, false, true)
            } else {
                // Other kinds show a 40 by 40 image beside their name and detail.
                loadImage(view.findImageView(R.id.imageView), attachment.url, 40, 40, true, true)
                view.findTextView(R.id.titleTextView).text = attachment.name
                view.findTextView(R.id.detailTextView).text = attachment.detail
            }
            // Images take width by width and other attachments width by 72dp. Each gets an 8dp top
            // margin, which separates it from the text above and from the previous attachment.
            attachmentsContainerLayout.addView(view, LinearLayout.LayoutParams(width, if (image) width else AppUtil.dpToPixel(72f))
                .apply { topMargin = AppUtil.dpToPixel(8f) })
        }

        reactionsChipGroup.removeAllViews()
        // A pending row shows its sending or not-sent status, hides the reactions and drops any
        // long-press listeners left over from a recycled view. It then returns before any chips or
        // listeners are added.
        if (message is MessagingPendingRowItem) {
            statusTextView.visibility = View.VISIBLE
            statusTextView.setText(if (message.sending) R.string.messaging_sending else R.string.messaging_not_sent)
            reactionsChipGroup.visibility = View.GONE
            itemView.setOnLongClickListener(null)
            messageTextView.setOnLongClickListener(null)
            return
        }

        statusTextView.visibility = View.GONE
        reactionsChipGroup.visibility = View.VISIBLE
        // Reaction user lists hold string ids, so the signed-in id is compared as a string.
        val myUserId = APIAuthService.getUserId(context).toString()
        // Reactions with no users are skipped. Each remaining one becomes a checkable chip showing
        // its reaction and user count. The chip is checked when the signed-in user is among its
        // users, with the check icon hidden so only the checked styling marks it.
        message.reactions.filter { it.users.isNotEmpty() }.forEach { reaction ->
            reactionsChipGroup.addView(Chip(context).apply {
                text = context.getString(R.string.messaging_reaction_count, reaction.reaction, reaction.users.size)
                isCheckable = true
                isCheckedIconVisible = false
                isChecked = reaction.users.contains(myUserId)
                setOnClickListener { listener?.onReactionClick(message, reaction) }
                // Returning true consumes the long press, so no click follows it.
                setOnLongClickListener {
                    listener?.onReactionLongPress(message, reaction)
                    true
                }
            })
        }
        // The add-reaction chip always comes last, after any reaction chips. It shows a short
        // label and carries the full label as its content description.
        reactionsChipGroup.addView(Chip(context).apply {
            setText(R.string.messaging_add_reaction_short)
            contentDescription = context.getString(R.string.messaging_add_reaction)
            setOnClickListener { listener?.onAddReactionClick(message) }
        })

        // The same handler goes on the message text as well. LinkMovementMethod makes that text
        // view clickable, so touches on it stay there and would not reach the row's listener.
        val longPress = View.OnLongClickListener {
            listener?.onMessageLongPress(message)
            true
        }
        itemView.setOnLongClickListener(longPress)
        messageTextView.setOnLongClickListener(longPress)
    }

    /**
     * Actions raised by a message row. Every call comes from a click or long-click handler set in
     * bind, so it runs on the main thread.
     */
    interface ConversationMessageActionListener {
        fun onMessageLongPress(message: MessagingRowItem)

        fun onReactionClick(message: MessagingRowItem, reaction: MessagingReaction)

        fun onReactionLongPress(message: MessagingRowItem, reaction: MessagingReaction)

        fun onAddReactionClick(message: MessagingRowItem)
    }
}
