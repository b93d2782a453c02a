/*
 * Fills avatar ImageViews and derives names, recipient ids and User values for messaging
 * conversations and their members. Every avatar entry point resolves a nullable image URL, a name
 * and an id hash, then hands them to setupAvatar. Private-conversation lookups compare member ids
 * with the signed-in user's id from APIAuthService. The MessagingConversationItem avatar reuses
 * that lookup to borrow the other member's photo.
 */
package prilatia.net.optixapp.features.messaging.utilities

import android.content.Context
import android.widget.ImageView

import prilatia.net.optixapp.R
import prilatia.net.optixapp.api.APIAuthService
import prilatia.net.optixapp.dataModels.User
import prilatia.net.optixapp.features.messaging.data.MessagingConversationItem
import prilatia.net.optixapp.fragment.MessagingConversation
import prilatia.net.optixapp.fragment.MessagingUser
import prilatia.net.optixapp.utilities.AppUtil
import prilatia.net.optixapp.utilities.image.InitialAvatarImage
import prilatia.net.optixapp.utilities.image.loadImage

object MessagingUtilities {

    /**
     * The conversation's image, or the initials of its name on a coloured circle when it has none.
     */
    fun setupConversationAvatarImage(conversation: MessagingConversation, imageView: ImageView, sizeDp: Float) {
        setupAvatar(imageView, conversation.image.url, conversation.conversation_id.hashCode(), conversation.name, sizeDp)
    }

    /**
     * As above; a private conversation without its own image shows the other member's photo.
     */
    fun setupConversationAvatarImage(conversation: MessagingConversationItem, imageView: ImageView, sizeDp: Float) {
        // An own imageUrl wins. Otherwise the other member's id is found (null for a group or when
        // no other member is listed), looked up in userMap (null if absent) and turned into that
        // user's xlarge_2x URL (null without has_image). A blank but non-null imageUrl stops this
        // chain and still ends in initials.
        val imageUrl = conversation.imageUrl
            ?: privateConversationRecipientUserId(imageView.context, conversation)
                ?.let { conversation.userMap[it] }
                ?.let { userImageUrl(it) }
        setupAvatar(imageView, imageUrl, conversation.conversationId.hashCode(), conversation.name, sizeDp)
    }

    fun setupUserAvatarImage(imageView: ImageView, user: MessagingUser, sizeDp: Float) {
        setupAvatar(imageView, userImageUrl(user), user.user_id.hashCode(), AppUtil.formatUserName(user.name, user.surname), sizeDp)
    }

    /**
     * "Name Surname"; a member without either shows as an unknown member.
     */
    fun userDisplayName(context: Context, user: MessagingUser): String {
        return AppUtil.formatUserName(user.name, user.surname).ifBlank { context.getString(R.string.messaging_unknown_member) }
    }

    /**
     * The other member's user id in a one-to-one conversation; null for a group.
     */
    fun privateConversationRecipientUserId(context: Context, conversation: MessagingConversation): String? {
        return if (conversation.is_group) null else otherUserId(context, conversation.users)
    }

    fun privateConversationRecipientUserId(context: Context, conversation: MessagingConversationItem): String? {
        return if (conversation.isGroup) null else otherUserId(context, conversation.users.map { it.user_id })
    }

    fun toUser(user: MessagingUser): User {
        // A user_id that is not a plain integer, such as "u12", becomes -1 rather than failing.
        return User(user.user_id.toIntOrNull() ?: -1, user.name, user.surname, null, userImageUrl(user))
    }

    private fun otherUserId(context: Context, userIds: List<String>): String? {
        // Ids are compared as text, so getUserId's result is converted with toString first.
        val myUserId = APIAuthService.getUserId(context).toString()
        // Returns the first id that is not the signed-in user's. A list holding only that user, or
        // an empty list, yields null.
        return userIds.firstOrNull { it != myUserId }
    }

    private fun userImageUrl(user: MessagingUser): String? {
        return if (user.image.has_image) user.image.xlarge_2x else null
    }

    private fun setupAvatar(imageView: ImageView, imageUrl: String?, id: Int, name: String, sizeDp: Float) {
        val size = AppUtil.dpToPixel(sizeDp)
        // A null or blank URL draws initials. Otherwise the URL is loaded with the same pixel size
        // for width and height.
        if (imageUrl.isNullOrBlank()) {
            imageView.setImageBitmap(InitialAvatarImage.getBitmapFromInitial(imageView.context, id, initials(name), size, 14))
        } else {
            imageView.loadImage(imageUrl, R.drawable.sd_avatar_blue, size, size, true, true)
        }
    }

    /**
     * The first letters of the first two words, e.g. "AM" for "Ana Maria Lopez".
     */
    private fun initials(name: String): String {
        // Runs of whitespace split the trimmed name and empty pieces are dropped, so a blank name
        // gives "". Letters keep their case: "ana  maria" gives "am".
        return name.trim().split("\\s+".toRegex()).filter { it.isNotEmpty() }.take(2).joinToString("") { it.substring(0, 1) }
    }
}
