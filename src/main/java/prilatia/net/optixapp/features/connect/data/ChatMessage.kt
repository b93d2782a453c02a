/*
 * Holds one chat message and moves it between a database row, ContentValues and a Parcel. The
 * Cursor constructor reads the column names that toPair writes, and writeToParcel writes fields in
 * the order the Parcel constructor reads them, so each of these pairs must change together. A null
 * messageId is replaced by a random UUID in init.
 */
package prilatia.net.optixapp.features.connect.data

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable

import java.util.UUID
import kotlin.math.max

class ChatMessage(
    messageId: String?, val conversationId: String,
    val userId: Int, val content: String, val type: Int,
    val status: Int, val serverTimestamp: Int, val localTimestamp: Int
) : Parcelable {
    /**
     * Stays -1 until setDbRowId stores the database row id. It is not parcelled, so an
     * unparcelled copy is back at -1.
     */
    private var dbRowId: Long = -1
    val messageId: String

    /**
     * A missing column makes getColumnIndex return -1, which max turns into column 0, so that
     * field is read from the first column instead of failing. A null message_id throws at the !!.
     */
    constructor(c: Cursor) : this(
        c.getString(max(0,c.getColumnIndex("message_id")))!!,
        c.getString(max(0,c.getColumnIndex("conversation_id"))),
        c.getInt(max(0,c.getColumnIndex("user_id"))),
        c.getString(max(0,c.getColumnIndex("content"))),
        c.getInt(max(0,c.getColumnIndex("type"))),
        c.getInt(max(0,c.getColumnIndex("status"))),
        c.getInt(max(0,c.getColumnIndex("server_timestamp"))),
        c.getInt(max(0,c.getColumnIndex("local_timestamp")))
    )

    /**
     * The keys match the columns the Cursor constructor reads, so a stored row reads back with the
     * same field values.
     */
    fun toPair(): ContentValues {
        val values = ContentValues()
        values.put("message_id", messageId)
        values.put("conversation_id", conversationId)
        values.put("user_id", userId)
        values.put("content", content)
        values.put("type", type)
        values.put("status", status)
        values.put("server_timestamp", serverTimestamp)
        values.put("local_timestamp", localTimestamp)
        return values
    }

    fun setDbRowId(rowId: Long) {
        dbRowId = rowId
    }

    /**
     * Null strings come back as empty text. An empty messageId stays empty, because only null gets
     * a new UUID.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()?: "", parcel.readString()?: "", parcel.readInt(), parcel.readString()?: "",
        parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(messageId)
        dest.writeString(conversationId)
        dest.writeInt(userId)
        dest.writeString(content)
        dest.writeInt(type)
        dest.writeInt(status)
        dest.writeInt(serverTimestamp)
        dest.writeInt(localTimestamp)
    }

    override fun toString(): String {
        val chatMessage = StringBuilder()
        chatMessage.append("ChatMessage{")
        chatMessage.append("messageId=").append(messageId)
        chatMessage.append(", conversationId=").append(conversationId)
        chatMessage.append(", userId='").append(userId)
        chatMessage.append("', content='").append(content)
        chatMessage.append("', type='").append(type)
        chatMessage.append("', status='").append(status)
        chatMessage.append("', serverTimestamp='").append(serverTimestamp)
        chatMessage.append("', localTimestamp='").append(localTimestamp)
        chatMessage.append("'}")
        return chatMessage.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val TYPE = 0
        const val STATUS_NOT_SYNCED = 0
        const val STATUS_SYNCED = 1

        @JvmField
        val CREATOR: Parcelable.Creator<ChatMessage> = object :
            Parcelable.Creator<ChatMessage> {
            override fun createFromParcel(parcel: Parcel): ChatMessage {
                return ChatMessage(parcel)
            }

            override fun newArray(size: Int): Array<ChatMessage?> {
                return arrayOfNulls(size)
            }
        }
    }

    init {
        // This runs after dbRowId is initialised, and every constructor delegates to the primary
        // one, so messageId is set exactly once.
        this.messageId = messageId?: UUID.randomUUID().toString()
    }
}
