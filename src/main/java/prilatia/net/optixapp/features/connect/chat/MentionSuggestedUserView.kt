/*
 * Row view for one mention suggestion. The constructor taking a MentionSuggestedUser inflates
 * layout_mention_suggested_user into this LinearLayout and fills its image and name. The two
 * attribute-set constructors only call super and leave user null, inflating nothing.
 */
package prilatia.net.optixapp.features.connect.chat

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import prilatia.net.optixapp.R
import prilatia.net.optixapp.utilities.image.loadImage

class MentionSuggestedUserView: LinearLayout {

    /**
     * Non-null only when the view was built from a MentionSuggestedUser.
     */
    val user: MentionSuggestedUser?

    constructor(context: Context, user: MentionSuggestedUser) : super(context) {
        // Must run before the findViewById calls below, since the image and text children exist
        // only after inflation.
        inflate(context, R.layout.layout_mention_suggested_user, this)

        this.user = user

        val circleImageView = findViewById<ImageView>(R.id.circleImageView)
        loadImage(circleImageView, user.imageUrl, R.drawable.sd_avatar_blue, 32, 32, true, true)
        val textView = findViewById<TextView>(R.id.textView)
        textView.text = user.name
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        user = null
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        user = null
    }
}
