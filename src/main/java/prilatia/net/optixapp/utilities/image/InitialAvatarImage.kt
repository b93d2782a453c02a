package prilatia.net.optixapp.utilities.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.TypedValue
import kotlin.math.abs

/**
 * Avatars for people without a photo: their initials on a coloured circle. The colour follows the
 * id, so one person always gets the same colour.
 */
object InitialAvatarImage {

    private val COLORS = intArrayOf(
        Color.rgb(0x1E, 0x88, 0xE5),
        Color.rgb(0x43, 0xA0, 0x47),
        Color.rgb(0xE5, 0x39, 0x35),
        Color.rgb(0x8E, 0x24, 0xAA),
        Color.rgb(0xFB, 0x8C, 0x00),
        Color.rgb(0x00, 0x89, 0x7B)
    )

    fun getBitmapFromInitial(context: Context, id: Int, initials: String, size: Int, textSizeSp: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = COLORS[abs(id % COLORS.size)] }
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, circlePaint)

        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textAlign = Paint.Align.CENTER
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp.toFloat(), context.resources.displayMetrics)
        }
        // The baseline sits so that the text's ascent-to-descent box is centred vertically.
        val baseline = size / 2f - (textPaint.descent() + textPaint.ascent()) / 2f
        canvas.drawText(initials.uppercase(), size / 2f, baseline, textPaint)
        return bitmap
    }
}
