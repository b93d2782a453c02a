package prilatia.net.optixapp.utilities.recyclerView

import androidx.recyclerview.widget.RecyclerView

/**
 * Calls onEnd each time a scroll towards the end reaches it. With reverseLayout the end is the
 * top of the list (the last adapter position is drawn there), otherwise the bottom.
 */
fun RecyclerView.onScrollEnd(reverseLayout: Boolean, onEnd: () -> Unit) {
    val direction = if (reverseLayout) -1 else 1
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dy * direction > 0 && !recyclerView.canScrollVertically(direction)) {
                onEnd()
            }
        }
    })
}
