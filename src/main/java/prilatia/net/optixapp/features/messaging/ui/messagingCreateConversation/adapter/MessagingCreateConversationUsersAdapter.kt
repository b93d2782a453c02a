/*
 * Lists users to choose from when creating a conversation, with an optional loading row added
 * after the last user. setItems replaces the whole list and refreshes every row; showProgress and
 * hideProgress add or remove the loading row through posts to the main thread. The isLoading flag
 * is shared by getItemCount, getItemViewType and the progress methods, so the row count and the
 * row types always agree. Tapping a user row passes that user to the lambda given at construction.
 */
package prilatia.net.optixapp.features.messaging.ui.messagingCreateConversation.adapter

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import javax.inject.Inject

import prilatia.net.optixapp.R
import prilatia.net.optixapp.features.messaging.utilities.MessagingUtilities
import prilatia.net.optixapp.fragment.MessagingUser
import prilatia.net.optixapp.widgets.CircleImageView

/**
 * Only these two types are known; onCreateViewHolder throws for any other value.
 */
private const val VIEW_TYPE_ELEMENT = 1
private const val VIEW_TYPE_LOADING = 2

class MessagingCreateConversationUsersAdapter @Inject constructor(
    private val onItemClickListener: (MessagingUser) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var isLoading = false

    private var items = listOf<MessagingUser>()

    /**
     * The given list is kept as it is, and every row is redrawn, not just the rows that changed.
     */
    fun setItems(items: List<MessagingUser>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        LayoutInflater.from(parent.context).let { inflater ->
            when (viewType) {
                VIEW_TYPE_ELEMENT -> CreateConversationUserViewHolder(
                    inflater.inflate(
                        R.layout.list_item_user,
                        parent,
                        false
                    )
                )
                VIEW_TYPE_LOADING -> LoadingViewHolder(
                    inflater.inflate(
                        R.layout.list_item_loading,
                        parent,
                        false
                    )
                )
                else -> throw RuntimeException("There is no type that matches the type $viewType")
            }
        }

    /**
     * Loading rows have nothing to bind; element positions are always below items.size because the
     * loading row sits after them.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_ELEMENT -> {
                val user = items[position]
                (holder as CreateConversationUserViewHolder).bind(user, onItemClickListener)
            }
        }
    }

    // The loading row, when shown, is always the last one.
    override fun getItemViewType(position: Int): Int =
        if (isLoadingPosition(position)) VIEW_TYPE_LOADING else VIEW_TYPE_ELEMENT

    /**
     * Example: with 3 users and isLoading true, itemCount is 4, so position 3 is the loading row
     * and positions 0 to 2 are users.
     */
    private fun isLoadingPosition(position: Int) =
        isLoading && position == itemCount - 1


    override fun getItemCount(): Int =
        items.size + if (isLoading) 1 else 0

    /**
     * The flag is set inside the posted runnable and before the notify call, so the count already
     * includes the new row at position items.size when the insert is reported.
     */
    fun showProgress() {
        runOnUiThread {
            isLoading = true
            notifyItemInserted(itemCount - 1)
        }
    }

    private fun runOnUiThread(runnable: Runnable) {
        // The runnable always runs later on the main looper, even when this is called from the
        // main thread.
        Handler(Looper.getMainLooper()).post(runnable)
    }

    fun hideProgress() {
        runOnUiThread {
            // While loading, the loading row's position is items.size; for example, with 3 users
            // it removes position 3.
            notifyItemRemoved(items.size)
            isLoading = false
        }
    }

    class CreateConversationUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val containerView: ConstraintLayout = itemView.findViewById(R.id.containerView)
        private val avatarImageView: CircleImageView = itemView.findViewById(R.id.avatarImageView)
        private val titleTextView: TextView = itemView.findViewById(R.id.titleTextView)

        fun bind(
            user: MessagingUser,
            onItemClickListener: (MessagingUser) -> Unit
        ) {
            titleTextView.text = MessagingUtilities.userDisplayName(titleTextView.context, user)
            MessagingUtilities.setupUserAvatarImage(avatarImageView, user, 36f)
            // The click listener is set again on each bind, so a reused row reports the user it
            // shows now.
            containerView.setOnClickListener { onItemClickListener(user) }
        }
    }

    /**
     * This holder only shows the loading layout and is never bound to data.
     */
    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
