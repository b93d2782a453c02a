/*
 * Sends a named event, with no extra properties, to the default Amplitude instance.
 */
package prilatia.net.optixapp.utilities.analytics

import android.content.Context
import com.amplitude.api.Amplitude

object AmplitudeAnalytics {
    @JvmStatic
    fun trackEvent(context: Context, event: String) {
        Amplitude.getInstance().logEvent(event)
    }
}
