/*
 * Feeds a RecyclerView with chat messages from an in-memory list that the init block fills with
 * four sample messages, using one view type and one layout for every row. onBindViewHolder fills a
 * ConversationMessageItemViewHolder with name, timestamp and avatar, renders the message HTML
 * twice (in an AztecText and in a plain TextView), then builds the attachment views by hand inside
 * a RelativeLayout. Attachments are placed with absolute left and top margins. A set made only of
 * images goes into a grid whose column count comes from the available width, while any set holding
 * a non-image item is stacked in one column. messageItems is private and only init adds to it, so
 * the row count stays fixed once the adapter is built.
 */
package prilatia.net.optixapp.features.connect.chat

import android.content.Context
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import java.util.UUID
import kotlin.math.floor
import kotlin.math.min
import prilatia.net.optixapp.R
import prilatia.net.optixapp.features.connect.data.ConversationMessage
import prilatia.net.optixapp.features.connect.data.MessagingItemAttachmentItem
import prilatia.net.optixapp.utilities.AppUtil
import prilatia.net.optixapp.utilities.findImageView
import prilatia.net.optixapp.utilities.findTextView
import prilatia.net.optixapp.utilities.image.loadImage

/**
 * The context is used for inflating, colour lookups, screen width and the attachment views created
 * on every bind.
 */
class ConversationAdapter(private val context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Created once from the constructor context and reused by onCreateViewHolder for every row.
     */
    private val inflater = LayoutInflater.from(context)
    /**
     * Backing list for getItemCount and onBindViewHolder; a position indexes it directly.
     */
    private val messageItems = ArrayList<ConversationMessage>()

    init {
        // Sample conversation content
        messageItems.add(ConversationMessage("Jordan", "Nov 7, 2023", "1234567 <a href=\"https://www.google.com\">Google</a>", "https://media.example/graphics/sample.jpg", arrayListOf(
            MessagingItemAttachmentItem(UUID.randomUUID().toString(), "https://media.example/graphics/sample.jpg", MessagingItemAttachmentItem.Type.IMAGE, "", "")
        )))
        // The first message has one image (one grid column), this one three images, the next a mix
        // with BOOKING items that forces the stacked path, and the last eight images so the grid
        // has to wrap onto new rows.
        messageItems.add(ConversationMessage("Jordan", "Nov 7, 2023", "<h2>H2</h2>1234567", "https://media.example/graphics/sample.jpg", arrayListOf(
            MessagingItemAttachmentItem(UUID.randomUUID().toString(), "https://media.example/graphics/sample.jpg", MessagingItemAttachmentItem.Type.IMAGE, "", ""),
            MessagingItemAttachmentItem(UUID.randomUUID().toString(), "https://media.example/graphics/sample.jpg", MessagingItemAttachmentItem.Type.IMAGE, "", ""),
            MessagingItemAttachmentItem(UUID.randomUUID().toString(), "https://media.example/graphics/sample.jpg", MessagingItemAttachmentItem.Type.IMAGE, "", ""),
        )))
        messageItems.add(ConversationMessage("Jordan", "Nov 7, 2023", "1234567 <a href=\"https://www.google.com\">Google</a>", "https://media.example/graphics/sample.jpg", arrayListOf(
            MessagingItemAttachmentItem(UUID.randomUUID().toString(), "https://media.example/graphics/sample.jpg", MessagingItemAttachmentItem.Type.IMAGE, "", ""),
            MessagingItemAttachmentItem(UUID.randomUUID().toString(), "https://media.example/graphics/sample.jpg", MessagingItemAttachmentItem.Type.IMAGE, "", ""),
            MessagingItemAttachmentItem(UUID.randomUUID().toString(), "https://media.example/graphics/sample.jpg", MessagingItemAttachmentItem.Type.BOOKING, "Meeting Room Booking Meeting Room Booking", "Dec 7, 2023 3PM-4PM Dec 7, 2023 3PM-4PM Dec 7, 2023 3PM-4PM"),
            MessagingItemAttachmentItem(UUID.randomUUID().toString(), "https://media.example/graphics/sample.jpg", MessagingItemAttachmentItem.Type.BOOKING, "Meeting Room Booking", "Dec 7, 2023 5PM-5:30PM"),
            MessagingItemAttachmentItem(UUID.randomUUID().toString(), "https://media.example/graphics/sample.jpg", MessagingItemAttachmentItem.Type.IMAGE, "", ""),
        )))
        messageItems.add(ConversationMessage("Jordan", "Nov 7, 2023", "<ul><li>ul1</li><li>ul2</li></ul><ol><li>ul1</li><li>ul2</li></ol>", "https://media.example/graphics/sample.jpg", arrayListOf(
            MessagingItemAttachmentItem(UUID.randomUUID().toString(), "https://media.example/graphics/sample.jpg", MessagingItemAttachmentItem.Type.IMAGE, "", ""),
            MessagingItemAttachmentItem(UUID.randomUUID().toString(), "https://media.example/graphics/sample.jpg", MessagingItemAttachmentItem.Type.IMAGE, "", ""),
            MessagingItemAttachmentItem(UUID.randomUUID().toString(), "https://media.example/graphics/sample.jpg", MessagingItemAttachmentItem.Type.IMAGE, "", ""),
            MessagingItemAttachmentItem(UUID.randomUUID().toString(), "https://media.example/graphics/sample.jpg", MessagingItemAttachmentItem.Type.IMAGE, "", ""),
            MessagingItemAttachmentItem(UUID.randomUUID().toString(), "https://media.example/graphics/sample.jpg", MessagingItemAttachmentItem.Type.IMAGE, "", ""),
            MessagingItemAttachmentItem(UUID.randomUUID().toString(), "https://media.example/graphics/sample.jpg", MessagingItemAttachmentItem.Type.IMAGE, "", ""),
            MessagingItemAttachmentItem(UUID.randomUUID().toString(), "https://media.example/graphics/sample.jpg", MessagingItemAttachmentItem.Type.IMAGE, "", ""),
            MessagingItemAttachmentItem(UUID.randomUUID().toString(), "https://media.example/graphics/sample.jpg", MessagingItemAttachmentItem.Type.IMAGE, "", ""),
        )))
    }

    /**
     * viewType is ignored, and attachToRoot is false because the RecyclerView attaches the row
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.list_item_conversation_message_2, parent, false)
        return ConversationMessageItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return messageItems.size
    }

    /**
     * Returns a constant, so every row shares one pool of recycled holders and onCreateViewHolder
     * always gets the same value.
     */
    override fun getItemViewType(position: Int): Int {
        return 1
    }

    /**
     * Only ConversationMessageItemViewHolder is handled; any other holder type is left untouched.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ConversationMessageItemViewHolder -> {
                val messageItem = messageItems[position]

                // Colours are set again on each bind, so a recycled holder always shows them
                // regardless of what it showed before.
                holder.aztecText.setBackgroundColor(ContextCompat.getColor(context, R.color.quantum_yellow))
                holder.aztecText.setTextColor(ContextCompat.getColor(context, R.color.black_secondary))

                holder.textView.setBackgroundColor(ContextCompat.getColor(context, R.color.quantum_orange))

                holder.nameTextView.text = messageItem.name
                holder.timestampTextView.text = messageItem.timestamp
                // AztecText parses the raw message with its own fromHtml. Turning focus off and
                // installing LinkMovementMethod lets the anchor in the sample messages respond to
                // taps.
                holder.aztecText.fromHtml(messageItem.message)
                holder.aztecText.isFocusable = false
                holder.aztecText.movementMethod = LinkMovementMethod.getInstance()

                // For the plain TextView, the message goes through
                // TextViewHtmlListTagHandler.sanitize first. A fresh handler is then passed to
                // Html.fromHtml, which hands it any tags the framework parser does not handle
                // itself.
                val sanitisedMessage = TextViewHtmlListTagHandler.sanitize(messageItem.message)
                holder.textView.text = Html.fromHtml(sanitisedMessage, Html.FROM_HTML_MODE_COMPACT, null, TextViewHtmlListTagHandler())
                holder.textView.setTextIsSelectable(true)
                holder.textView.movementMethod = LinkMovementMethod.getInstance()

                loadImage(holder.avatarImageView, messageItem.avatarUrl, 40, 40, true, true)

                // Holders are recycled, so the views of the previously bound message must be
                // removed first or they would pile up under this one.
                holder.attachmentsContainerLayout.removeAllViews()

                // With no attachments the container is simply left empty after the clear above.
                if (messageItem.attachments.isNotEmpty()) {
                    // Stays true only if every attachment is IMAGE; the loop stops at the first
                    // other type, since one is enough to choose the stacked layout.
                    var hasAllImages = true

                    for (attachmentItem in messageItem.attachments) {
                        if (attachmentItem.type != MessagingItemAttachmentItem.Type.IMAGE) {
                            hasAllImages = false
                            break
                        }
                    }

                    // Usable width is the screen width less AppUtil.dpToPixel(88F). The margin is
                    // the gap placed both between columns and between rows.
                    val containerWidth = AppUtil.getScreenWidth(context) - AppUtil.dpToPixel(88F)
                    val containerMargin = AppUtil.dpToPixel(8F)
                    val minimumItemSize = AppUtil.dpToPixel(72F)
                    // n columns with n-1 gaps fit when n*item + (n-1)*margin <= width, which is
                    // the same as n*(item+margin) <= width+margin. Example: width 800, margin 20
                    // and minimum item 180 give floor(820/200) = 4 columns. The count is capped by
                    // the attachment count, so a single image gets one column.
                    val nColumns = if (hasAllImages) {
                        min(floor((containerWidth + containerMargin).toDouble() / (minimumItemSize + containerMargin)).toInt(), messageItem.attachments.size)
                    } else {
                        1
                    }

                    // Image-only attachments are laid out in a grid, otherwise they are stacked in one column
                    if (hasAllImages) {
                        // The width left after n-1 gaps is split evenly: floor((800 + 20 - 20*4) /
                        // 4) = 185 with the numbers above. It is then capped at dpToPixel(300F).
                        val columnWidth = floor((containerWidth + containerMargin - (containerMargin * nColumns)).toDouble() / nColumns).toInt()
                        val clampedWidth = min(columnWidth, AppUtil.dpToPixel(300F))
                        var x = 0
                        var y = 0

                        for (attachmentItem in messageItem.attachments) {
                            // Once the next left edge reaches containerWidth the row is full, so x
                            // returns to 0 and y drops by one cell plus the margin. With cells of
                            // 185 + 20, x reaches 820 after four items and the fifth starts a new
                            // row.
                            if (x >= containerWidth) {
                                x = 0
                                y += clampedWidth + containerMargin
                            }

                            // Inflated with a null parent, so the RelativeLayout params below are
                            // what actually size and place the view in the container.
                            val attachmentView = ConstraintLayout.inflate(context, R.layout.layout_messaging_image_attachment_view, null)
                            loadImage(attachmentView.findImageView(R.id.imageView), attachmentItem.url, clampedWidth, clampedWidth, false, true)
                            val layoutParams = RelativeLayout.LayoutParams(clampedWidth, clampedWidth)
                            layoutParams.leftMargin = x
                            layoutParams.topMargin = y
                            x += clampedWidth + containerMargin
                            attachmentView.layoutParams = layoutParams
                            holder.attachmentsContainerLayout.addView(attachmentView)
                        }
                    } else {
                        // In the stacked layout every item spans the container width, capped at
                        // dpToPixel(300F); images stay square at that size.
                        val clampedWidth = min(containerWidth, AppUtil.dpToPixel(300F))
                        var y = 0

                        for (attachmentItem in messageItem.attachments) {
                            // Types other than IMAGE and BOOKING add no view and do not advance y,
                            // so they leave no gap.
                            when (attachmentItem.type) {
                                MessagingItemAttachmentItem.Type.IMAGE -> {
                                    val attachmentView = ConstraintLayout.inflate(context, R.layout.layout_messaging_image_attachment_view, null)
                                    loadImage(attachmentView.findImageView(R.id.imageView), attachmentItem.url, clampedWidth, clampedWidth, false, true)
                                    val layoutParams = RelativeLayout.LayoutParams(clampedWidth, clampedWidth)
                                    layoutParams.leftMargin = 0
                                    layoutParams.topMargin = y
                                    attachmentView.layoutParams = layoutParams
                                    holder.attachmentsContainerLayout.addView(attachmentView)

                                    y += clampedWidth + containerMargin
                                }
                                // Booking cards are a fixed dpToPixel(72f) tall, with a 40x40
                                // image and title and detail texts, and the next item starts one
                                // card height plus the margin lower.
                                MessagingItemAttachmentItem.Type.BOOKING -> {
                                    val attachmentView = ConstraintLayout.inflate(context, R.layout.layout_messaging_attachment_view, null)
                                    loadImage(attachmentView.findImageView(R.id.imageView), attachmentItem.url, 40, 40, true, true)
                                    attachmentView.findTextView(R.id.titleTextView).text = attachmentItem.name
                                    attachmentView.findTextView(R.id.detailTextView).text = attachmentItem.detail
                                    val layoutParams = RelativeLayout.LayoutParams(clampedWidth, AppUtil.dpToPixel(72f))
                                    layoutParams.leftMargin = 0
                                    layoutParams.topMargin = y
                                    attachmentView.layoutParams = layoutParams
                                    holder.attachmentsContainerLayout.addView(attachmentView)

                                    y += AppUtil.dpToPixel(72f) + containerMargin
                                }
                                else -> {}
                            }
                        }
                    }
                }
            }
        }
    }
}
