/*
 * Provides a list section with one header row whose text is the string given at construction. The
 * layout is inflated once per holder, and bind writes that same fixed string each time. The text
 * can't be changed after the adapter is built; a different header needs a new adapter instance.
 */
package prilatia.net.optixapp.features.messaging.ui.messagingCreateConversation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import javax.inject.Inject

import prilatia.net.optixapp.R

class HeaderAdapter @Inject constructor(
    private val header: String
) : RecyclerView.Adapter<HeaderAdapter.HeaderViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.list_item_header, parent, false)
        return HeaderViewHolder(view)
    }

    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {
        holder.bind(header)
    }

    /**
     * Always one row, even when the header string is empty.
     */
    override fun getItemCount(): Int {
        return 1
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleTextView = itemView.findViewById<TextView>(R.id.titleTextView)

        fun bind(header: String) {
            titleTextView.text = header
        }
    }
}
