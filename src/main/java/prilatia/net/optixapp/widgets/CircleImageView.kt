/*
 * Clips the inherited image drawing to a circle that is rebuilt on each draw from the current size
 * and padding.
 */
package prilatia.net.optixapp.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView whose content is drawn clipped to the largest circle that fits its padded area.
 */
class CircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Kept as a field and reset on each draw, because addCircle appends to whatever the path
     * already holds.
     */
    private val clipPath = Path()

    override fun onDraw(canvas: Canvas) {
        val width = (width - paddingLeft - paddingRight).toFloat()
        val height = (height - paddingTop - paddingBottom).toFloat()
        clipPath.reset()
        // A 100x60 view with 10 padding on each side leaves 80x40, which gives a centre of (50,30)
        // and a radius of 20.
        clipPath.addCircle(paddingLeft + width / 2f, paddingTop + height / 2f, minOf(width, height) / 2f, Path.Direction.CW)
        val save = canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }
}
