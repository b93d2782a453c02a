/*
 * Draws an at-mention as a gray chip with rounded corners and the mention text on top, in place of
 * the bitmap the span was built with. Only the bitmap's width and height are used. draw builds a
 * rounded-rectangle path from those sizes, moves the canvas to the span's position, fills the path
 * and draws the text. It saves and restores the canvas around the translation so later drawing is
 * not shifted.
 */
package prilatia.net.optixapp.features.connect.chat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.style.ImageSpan

import androidx.core.content.ContextCompat

import prilatia.net.optixapp.R
import prilatia.net.optixapp.utilities.AppUtil

class AtMentionImageSpan(
    val context: Context,
    val mentionString: String,
    val bitmap: Bitmap,
    val textPaint: Paint
) : ImageSpan(context, bitmap) {

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val bgPaint = Paint()
        bgPaint.color = ContextCompat.getColor(context, R.color.black_light_gray)

        val chipCornerSize = AppUtil.dpToPixelFloat(5f)
        // Holds eight values, an x and a y radius for each of the four corners, so every corner is
        // rounded by 5dp.
        val radii = floatArrayOf(
            chipCornerSize,
            chipCornerSize,
            chipCornerSize,
            chipCornerSize,
            chipCornerSize,
            chipCornerSize,
            chipCornerSize,
            chipCornerSize
        )
        // The chip starts 2px in from the left and ends 4px short of the bitmap width.
        val rect = RectF(2f, 0f, bitmap.width.toFloat() - 4f, bitmap.height.toFloat())
        val path = Path()
        path.addRoundRect(rect, radii, Path.Direction.CW)
        canvas.save()
        // If the bitmap is exactly as tall as the line, the chip starts at the line top. Otherwise
        // its bottom sits 2dp below the text descent under the baseline y.
        val transY =
            if (bitmap.height == bottom - top) top.toFloat() else y + textPaint.descent() + AppUtil.dpToPixelFloat(
                2f
            ) - bitmap.height
        canvas.translate(x, transY)
        canvas.drawPath(path, bgPaint)
        // The text's x is half the bitmap width, and its y is mid-height plus the descent and 2dp.
        canvas.drawText(
            mentionString,
            bitmap.width.toFloat() / 2f,
            (bitmap.height / 2f) + textPaint.descent() + AppUtil.dpToPixelFloat(2f),
            textPaint
        )
        canvas.restore()
    }
}
