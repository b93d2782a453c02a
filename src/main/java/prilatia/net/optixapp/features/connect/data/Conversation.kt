package prilatia.net.optixapp.features.connect.data

import android.content.ContentValues
import android.database.Cursor

import kotlin.math.max

/**
 * One row of `conversations`. Read from a row joined with `conversations_summary`, it carries that
 * summary as [attachedSummary]; from a plain `conversations` row it has none.
 */
class Conversation(
    val conversationId: String, val name: String?, val surname: String?,
    val messageSequenceId: String?, val attachedSummary: ConversationSummary?
) {
    constructor(c: Cursor) : this(
        c.getString(max(0, c.getColumnIndex("conversation_id"))),
        c.getString(max(0, c.getColumnIndex("user_name"))),
        c.getString(max(0, c.getColumnIndex("user_surname"))),
        c.getString(max(0, c.getColumnIndex("message_sequence_id"))),
        if (c.getColumnIndex("user_id") >= 0) ConversationSummary(c) else null
    )

    fun toPairs(): ContentValues {
        val values = ContentValues()
        values.put("conversation_id", conversationId)
        values.put("user_name", name)
        values.put("user_surname", surname)
        values.put("message_sequence_id", messageSequenceId)
        return values
    }
}
