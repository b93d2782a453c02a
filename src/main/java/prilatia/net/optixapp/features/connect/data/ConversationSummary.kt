/*
 * Converts one conversations_summary row between a Cursor and ContentValues; both directions use
 * the same eight column names, so values written by toPairs are read back field for field by the
 * Cursor constructor.
 */
package prilatia.net.optixapp.features.connect.data

import android.content.ContentValues
import android.database.Cursor

import kotlin.math.max

/**
 * One row of `conversations_summary`: the other user of a conversation and its last message.
 */
class ConversationSummary(
    val conversationId: String, val userId: Int, val userName: String?, val userSurname: String?,
    val userImage: String?, val unreadMessageCount: Int, val lastMessageTime: Long, val lastMessage: String?
) {
    /**
     * A column absent from the cursor gives index -1, which max turns into 0, so that field is
     * read from the cursor's first column; Conversation calls this constructor only when user_id
     * is present.
     */
    constructor(c: Cursor) : this(
        c.getString(max(0, c.getColumnIndex("conversation_id"))),
        c.getInt(max(0, c.getColumnIndex("user_id"))),
        c.getString(max(0, c.getColumnIndex("user_name"))),
        c.getString(max(0, c.getColumnIndex("user_surname"))),
        c.getString(max(0, c.getColumnIndex("user_image"))),
        c.getInt(max(0, c.getColumnIndex("unread_message_count"))),
        c.getLong(max(0, c.getColumnIndex("last_message_time"))),
        c.getString(max(0, c.getColumnIndex("last_message")))
    )

    /**
     * A null name, surname, image or last message is put as a null value, not as an empty string.
     */
    fun toPairs(): ContentValues {
        val values = ContentValues()
        values.put("conversation_id", conversationId)
        values.put("user_id", userId)
        values.put("user_name", userName)
        values.put("user_surname", userSurname)
        values.put("user_image", userImage)
        values.put("unread_message_count", unreadMessageCount)
        values.put("last_message_time", lastMessageTime)
        values.put("last_message", lastMessage)
        return values
    }
}
