/*
 * Provides a list section with exactly one row that shows the no-results text. The row is inflated
 * from the title list item layout, and every bind sets the same string resource, so each bind
 * gives the same output. The constructor takes no arguments, so the injector can build it
 * directly.
 */
package prilatia.net.optixapp.features.messaging.ui.messagingCreateConversation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import javax.inject.Inject

import prilatia.net.optixapp.R

class EmptyResultsAdapter @Inject constructor(): RecyclerView.Adapter<EmptyResultsAdapter.EmptyResultsViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmptyResultsViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.list_item_title, parent, false)
        return EmptyResultsViewHolder(view)
    }

    override fun onBindViewHolder(holder: EmptyResultsViewHolder, position: Int) {
        holder.bind()
    }

    /**
     * A fixed count of one, so this section can never be empty.
     */
    override fun getItemCount() = 1

    class EmptyResultsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleTextView = itemView.findViewById<TextView>(R.id.titleTextView)

        fun bind() {
            titleTextView.setText(R.string.no_results)
        }
    }
}
