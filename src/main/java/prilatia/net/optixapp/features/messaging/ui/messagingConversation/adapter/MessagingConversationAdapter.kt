/*
 * Turns one conversation's mixed list of message rows and DateYMD day markers into three kinds of
 * RecyclerView rows. getItemViewType picks the kind from each item's class and, for message rows,
 * from their type. onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the
 * item back and hands it to that holder. The conversation and the action listener are kept here
 * and passed to each message holder at bind time, so rows already on screen keep the old values
 * until they are rebound. Diffing matches message rows by uniqueKey and all other items by equals.
 */
package prilatia.net.optixapp.features.messaging.ui.messagingConversation.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import prilatia.net.optixapp.R
import prilatia.net.optixapp.features.messaging.data.MessagingConversationItem
import prilatia.net.optixapp.features.messaging.data.MessagingRowItem
import prilatia.net.optixapp.features.messaging.ui.messagingConversation.adapter.viewholder.ConversationDayHeaderViewHolder
import prilatia.net.optixapp.features.messaging.ui.messagingConversation.adapter.viewholder.ConversationMessageViewHolder
import prilatia.net.optixapp.features.messaging.ui.messagingConversation.adapter.viewholder.ConversationTimelineViewHolder
import prilatia.net.optixapp.utilities.DateYMD

/**
 * View type ids. Only their distinctness matters, because getItemViewType and onCreateViewHolder
 * must agree on them.
 */
private const val VIEW_TYPE_MESSAGE = 1
private const val VIEW_TYPE_TIMELINE = 2
private const val VIEW_TYPE_DAY_HEADER = 3

/**
 * Rows of one conversation: messages (sent and pending), timeline entries and a DateYMD day header
 * after each day's rows (the list is drawn reversed, so the header shows above them).
 */
class MessagingConversationAdapter(context: Context) :
    ListAdapter<Any, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    private val inflater = LayoutInflater.from(context)
    /**
     * Gives message rows their author lookup. When it is null, every message binds as from an
     * unknown member.
     */
    private var conversation: MessagingConversationItem? = null
    private var messageActionListener: ConversationMessageViewHolder.ConversationMessageActionListener? = null

    fun setMessageActionListener(listener: ConversationMessageViewHolder.ConversationMessageActionListener) {
        messageActionListener = listener
    }

    fun setConversation(conversation: MessagingConversationItem?) {
        this.conversation = conversation
    }

    /**
     * An item that is neither a MessagingRowItem nor a DateYMD throws, so only those two kinds may
     * be submitted.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is MessagingRowItem -> if (item.type == MessagingRowItem.Type.Timeline) VIEW_TYPE_TIMELINE else VIEW_TYPE_MESSAGE
            is DateYMD -> VIEW_TYPE_DAY_HEADER
            else -> throw IllegalArgumentException("Unknown conversation row $item")
        }
    }

    /**
     * Any view type other than message or timeline falls through to the day header layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_MESSAGE -> ConversationMessageViewHolder(inflater.inflate(R.layout.list_item_conversation_message, parent, false))
            VIEW_TYPE_TIMELINE -> ConversationTimelineViewHolder(inflater.inflate(R.layout.list_item_conversation_timeline, parent, false))
            else -> ConversationDayHeaderViewHolder(inflater.inflate(R.layout.list_item_header, parent, false))
        }
    }

    /**
     * The casts rely on getItemViewType having chosen the holder from the same item. A holder of
     * any other class is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ConversationMessageViewHolder -> holder.bind(getItem(position) as MessagingRowItem, conversation, messageActionListener)
            is ConversationTimelineViewHolder -> holder.bind(getItem(position) as MessagingRowItem)
            is ConversationDayHeaderViewHolder -> holder.bind(getItem(position) as DateYMD)
        }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Any>() {
            // Two message rows are the same row when their uniqueKey matches, even if other fields
            // differ. Any other pair, such as day headers, is matched by equals.
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
                return if (oldItem is MessagingRowItem && newItem is MessagingRowItem) {
                    oldItem.uniqueKey == newItem.uniqueKey
                } else oldItem == newItem
            }

            // Rows are rebuilt from the store on each update; a row changed in place (a reaction)
            // is refreshed through notifyItemChanged instead.
            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
                return if (oldItem is MessagingRowItem && newItem is MessagingRowItem) {
                    // Reference equality short-circuits. Otherwise the row counts as unchanged
                    // only if text, sending flag, author, timestamp, attachments and reactions all
                    // match, so a change in any one of them rebinds the row.
                    oldItem === newItem || (oldItem.message == newItem.message &&
                        oldItem.sending == newItem.sending &&
                        oldItem.userId == newItem.userId &&
                        oldItem.timestamp == newItem.timestamp &&
                        oldItem.attachments == newItem.attachments &&
                        reactionsOf(oldItem) == reactionsOf(newItem))
                } else oldItem == newItem
            }

            // Each reaction becomes an ordered pair of its reaction and a copied list of its
            // users, so reordering either counts as a change. toList makes the users compare with
            // List equality, whatever collection type they come in.
            private fun reactionsOf(item: MessagingRowItem) = item.reactions.map { it.reaction to it.users.toList() }
        }
    }
}
