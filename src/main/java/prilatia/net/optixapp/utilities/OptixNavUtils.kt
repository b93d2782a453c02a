package prilatia.net.optixapp.utilities

import android.app.Activity
import android.content.Context
import prilatia.net.optixapp.dataModels.User
import prilatia.net.optixapp.features.connect.directory.MemberProfileActivity
import prilatia.net.optixapp.features.connect.chat.ChatActivity

/**
 * Opens the app's screens from anywhere, grouped by feature.
 */
object OptixNavUtils {

    object Connect {

        /**
         * Opens the one-to-one chat with a member; the conversation id is built from both user ids.
         */
        fun openOldChat(context: Context, userId: Int, name: String?, image: String?, contactHost: Boolean, message: String?) {
            context.startActivity(ChatActivity.getStartingIntent(context, null, userId, name, image, contactHost, message))
        }

        /**
         * Opens a member's profile (a member of the organization orgId).
         */
        fun showMemberProfile(activity: Activity, user: User, orgId: String) {
            activity.startActivity(MemberProfileActivity.getStartingIntent(activity, user))
        }
    }
}
