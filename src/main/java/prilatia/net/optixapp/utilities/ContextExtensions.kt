package prilatia.net.optixapp.utilities

import android.content.Context
import android.text.format.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * A Unix-seconds timestamp as a list date: the time for today, "MMM d" for another day this year,
 * "MMM d, yyyy" for an earlier year.
 */
fun Context.timestampToFormattedDate(timestamp: Int): String {
    val now = AppUtil.getCalendarInstance(this)
    val then = AppUtil.getCalendarInstance(this, timestamp, 0)
    val sameYear = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
    val format = when {
        sameYear && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR) -> DateFormat.getTimeFormat(this)
        sameYear -> SimpleDateFormat("MMM d", resources.configuration.locales[0])
        else -> SimpleDateFormat("MMM d, yyyy", resources.configuration.locales[0])
    }
    format.timeZone = AppUtil.getDeviceTimezone()
    return format.format(then.time)
}
