package prilatia.net.optixapp.utilities

import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView

private const val DEBOUNCE_INTERVAL_MS = 500L

fun View.findImageView(id: Int): ImageView = findViewById(id)

fun View.findTextView(id: Int): TextView = findViewById(id)

/**
 * Clicks that follow an accepted click by less than 500 ms are dropped, so a double tap acts once.
 */
fun View.setDebounceOnClickListener(onClick: (View) -> Unit) {
    var lastClick: Long? = null
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        val last = lastClick
        if (last == null || now - last >= DEBOUNCE_INTERVAL_MS) {
            lastClick = now
            onClick(view)
        }
    }
}
