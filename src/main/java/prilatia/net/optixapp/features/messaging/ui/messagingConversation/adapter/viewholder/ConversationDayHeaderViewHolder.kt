/*
 * Shows a day header's title as the formatted date of a DateYMD. bind builds a Calendar in the
 * device time zone and clears every field so no part of the current time remains. It then sets
 * noon of that day and passes the instant in whole seconds to AppUtil.dateStringEEEMMMdd.
 */
package prilatia.net.optixapp.features.messaging.ui.messagingConversation.adapter.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.Calendar

import prilatia.net.optixapp.R
import prilatia.net.optixapp.utilities.AppUtil
import prilatia.net.optixapp.utilities.DateYMD

class ConversationDayHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val titleTextView: TextView = itemView.findViewById(R.id.titleTextView)

    fun bind(day: DateYMD) {
        val calendar = Calendar.getInstance(AppUtil.getDeviceTimezone()).apply {
            clear()
            set(day.year, day.month, day.day, 12, 0)
        }
        titleTextView.text = AppUtil.dateStringEEEMMMdd(itemView.context, (calendar.timeInMillis / 1000).toInt())
    }
}
