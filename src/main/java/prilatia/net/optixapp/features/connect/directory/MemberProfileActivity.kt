/*
 * Shows a member's profile from plain Intent extras: getStartingIntent copies each needed User
 * field under its own key and onCreate reads them back, so the activity never holds the User. The
 * photo comes from the largest image path present, and each detail row hides itself when its value
 * is null or blank.
 */
package prilatia.net.optixapp.features.connect.directory

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import prilatia.net.optixapp.R
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.dataModels.User
import prilatia.net.optixapp.utilities.AppUtil
import prilatia.net.optixapp.utilities.image.loadImage
import prilatia.net.optixapp.widgets.CircleImageView

/**
 * A member's profile: their photo, name and the details their User holds (title, company, city,
 * email); a detail they lack is left out.
 */
class MemberProfileActivity : GenericActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_profile)
        setupDefaultToolbar("")

        // Started without extras, the empty Bundle makes every lookup below return null, so no
        // name is shown and every detail row is hidden.
        val extras = intent.extras ?: Bundle()
        // 96dp converted to pixels, used as both the width and the height the photo is loaded at.
        val size = AppUtil.dpToPixel(96f)
        // Extra-large first, then large, then the plain image; a key that is absent or was put as
        // null gives null and falls through to the next.
        val imageUrl = extras.getString(EXTRA_IMAGE_XLG) ?: extras.getString(EXTRA_IMAGE_LG) ?: extras.getString(EXTRA_IMAGE)
        findViewById<CircleImageView>(R.id.avatarImageView).loadImage(imageUrl, R.drawable.sd_avatar_blue, size, size, true, true)
        findViewById<TextView>(R.id.nameTextView).text = extras.getString(EXTRA_NAME)
        showDetail(R.id.titleTextView, extras.getString(EXTRA_TITLE))
        showDetail(R.id.companyTextView, extras.getString(EXTRA_COMPANY))
        showDetail(R.id.cityTextView, extras.getString(EXTRA_CITY))
        showDetail(R.id.emailTextView, extras.getString(EXTRA_EMAIL))
    }

    /**
     * The text is set either way; GONE, unlike INVISIBLE, also removes the row's space so the
     * remaining details close up.
     */
    private fun showDetail(viewId: Int, value: String?) {
        findViewById<TextView>(viewId).apply {
            text = value
            visibility = if (value.isNullOrBlank()) View.GONE else View.VISIBLE
        }
    }

    companion object {
        private const val EXTRA_NAME = "name"
        private const val EXTRA_IMAGE = "image"
        private const val EXTRA_IMAGE_LG = "image_lg"
        private const val EXTRA_IMAGE_XLG = "image_xlg"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_COMPANY = "company"
        private const val EXTRA_CITY = "city"
        private const val EXTRA_EMAIL = "email"

        /**
         * Each key here is read back in onCreate under the same constant, so a new detail needs
         * both a putExtra here and a showDetail call there.
         */
        fun getStartingIntent(context: Context, user: User): Intent {
            return Intent(context, MemberProfileActivity::class.java).apply {
                putExtra(EXTRA_NAME, user.fullName)
                putExtra(EXTRA_IMAGE, user.image)
                putExtra(EXTRA_IMAGE_LG, user.imageLgPath)
                putExtra(EXTRA_IMAGE_XLG, user.imageXLgPath)
                putExtra(EXTRA_TITLE, user.title)
                putExtra(EXTRA_COMPANY, user.company)
                putExtra(EXTRA_CITY, user.city)
                putExtra(EXTRA_EMAIL, user.email)
            }
        }
    }
}
