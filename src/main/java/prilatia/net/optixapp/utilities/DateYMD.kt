package prilatia.net.optixapp.utilities

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * A calendar day; two dates on the same day in the zone they were built with are equal. month is
 * 0-based, as in Calendar.
 */
data class DateYMD(val year: Int, val month: Int, val day: Int) {

    constructor(timeZone: TimeZone, date: Date) : this(Calendar.getInstance(timeZone).apply { time = date })

    private constructor(calendar: Calendar) : this(
        calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH)
    )
}
