/*
 * Binds a timeline row's description and time of day. The plain text is shown when present,
 * otherwise the raw message, and empty text when both are null. The time is the row's seconds
 * timestamp, widened to Long before multiplying by 1000, formatted with the device time format in
 * the device time zone.
 */
package prilatia.net.optixapp.features.messaging.ui.messagingConversation.adapter.viewholder

import android.text.format.DateFormat
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.Date

import prilatia.net.optixapp.R
import prilatia.net.optixapp.features.messaging.data.MessagingRowItem
import prilatia.net.optixapp.utilities.AppUtil

class ConversationTimelineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val descriptionTextView: TextView = itemView.findViewById(R.id.descriptionTextView)
    private val timestampTextView: TextView = itemView.findViewById(R.id.timestampTextView)

    fun bind(entry: MessagingRowItem) {
        descriptionTextView.text = entry.plainText ?: entry.message ?: ""
        timestampTextView.text = DateFormat.getTimeFormat(itemView.context).apply { timeZone = AppUtil.getDeviceTimezone() }
            .format(Date(entry.timestamp.toLong() * 1000))
    }
}
