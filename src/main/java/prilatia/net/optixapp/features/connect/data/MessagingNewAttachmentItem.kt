package prilatia.net.optixapp.features.connect.data

import android.net.Uri

/**
 * An attachment picked for a message that is not sent yet, with the local Uri of its file.
 */
data class MessagingNewAttachmentItem(val id: String, val category: Category, val type: Type, val name: String, val detail: String, val uri: Uri) {

    enum class Category {
        IMAGE
    }

    /**
     * rawValue is the file type's short name; [rawValue] finds the type of a mime type.
     */
    enum class Type(val rawValue: String, val mimeType: String) {
        JPEG("jpeg", "image/jpeg"),
        PNG("png", "image/png"),
        GIF("gif", "image/gif"),
        WEBP("webp", "image/webp"),
        UNKNOWN__("UNKNOWN__", "");

        companion object {
            fun rawValue(mimeType: String): Type {
                return values().find { it.mimeType == mimeType } ?: UNKNOWN__
            }
        }
    }
}
