/*
 * Shows conversations as rows of one layout. Each holder receives its conversation and the click
 * listener at bind time. setItems stores the given list and calls notifyDataSetChanged, so every
 * visible row rebinds and no item change animations run.
 */
package prilatia.net.optixapp.features.messaging.ui.messagingConversationList.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import prilatia.net.optixapp.R
import prilatia.net.optixapp.fragment.MessagingConversation

/**
 * The listener may be null. It is passed unchanged to each holder, which receives the tapped
 * conversation.
 */
class MessagingConversationListAdapter(
    private val itemClickListener: MessagingConversationListItemClickListener?
) : RecyclerView.Adapter<MessagingConversationViewHolder>() {

    private var items = listOf<MessagingConversation>()

    fun setItems(items: List<MessagingConversation>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessagingConversationViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.list_item_messaging_conversation, parent, false)
        return MessagingConversationViewHolder(view)
    }

    override fun onBindViewHolder(holder: MessagingConversationViewHolder, position: Int) {
        holder.bind(items[position], itemClickListener)
    }

    override fun getItemCount(): Int = items.size

    interface MessagingConversationListItemClickListener {
        fun onMessagingConversationListItemClicked(conversation: MessagingConversation)
    }
}
