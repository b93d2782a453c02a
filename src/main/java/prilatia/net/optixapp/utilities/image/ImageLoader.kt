package prilatia.net.optixapp.utilities.image

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * Loads url into this view at width x height pixels, cut to a circle when circle is set, else
 * centre-cropped when crop is set. The placeholder shows while loading and when the load fails.
 */
@JvmName("loadImageInto")
fun ImageView.loadImage(url: String?, @DrawableRes placeholder: Int, width: Int, height: Int, circle: Boolean, crop: Boolean) {
    load(this, url, requestOptions(width, height, circle, crop).placeholder(placeholder).error(placeholder))
}

fun loadImage(imageView: ImageView, url: String?, width: Int, height: Int, circle: Boolean, crop: Boolean) {
    load(imageView, url, requestOptions(width, height, circle, crop))
}

fun loadImage(imageView: ImageView, url: String?, @DrawableRes placeholder: Int, width: Int, height: Int, circle: Boolean, crop: Boolean) {
    imageView.loadImage(url, placeholder, width, height, circle, crop)
}

private fun requestOptions(width: Int, height: Int, circle: Boolean, crop: Boolean): RequestOptions {
    val options = RequestOptions().override(width, height)
    return when {
        circle -> options.circleCrop()
        crop -> options.centerCrop()
        else -> options
    }
}

private fun load(imageView: ImageView, url: String?, options: RequestOptions) {
    Glide.with(imageView).load(url).apply(options).into(imageView)
}
