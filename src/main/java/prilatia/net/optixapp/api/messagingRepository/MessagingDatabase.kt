/*
 * Keeps the messaging feature's server state in SQLite and rebuilds the feature's conversation and
 * row types from it. Every write except updateReactions runs inside transaction, so a
 * conversation-list update, a single conversation update or a pending-send change commits whole or
 * not at all. Messages and timeline entries share one table and are told apart by type; attachment
 * rows and pending-send rows point at a message row through the pair of message id and type.
 * getMessages joins those tables back into one list, and the sequence markers saved with each
 * update are read back by the two SequenceUpTo getters.
 */
package prilatia.net.optixapp.api.messagingRepository

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import org.json.JSONArray
import org.json.JSONObject

import prilatia.net.optixapp.MessagingConversationUpdateQuery
import prilatia.net.optixapp.MessagingConversationsUpdateQuery
import prilatia.net.optixapp.features.connect.data.MessagingItemAttachmentItem
import prilatia.net.optixapp.features.messaging.data.MessagingConversationItem
import prilatia.net.optixapp.features.messaging.data.MessagingPendingRowItem
import prilatia.net.optixapp.features.messaging.data.MessagingRowItem
import prilatia.net.optixapp.fragment.MessagingAttachments
import prilatia.net.optixapp.fragment.MessagingConversation
import prilatia.net.optixapp.fragment.MessagingMessage
import prilatia.net.optixapp.fragment.MessagingTimeline
import prilatia.net.optixapp.fragment.MessagingUser
import prilatia.net.optixapp.type.FeatureStatus
import prilatia.net.optixapp.utilities.OptixDb
import prilatia.net.optixapp.utilities.OptixDb.ConversationMessageAttachmentTable
import prilatia.net.optixapp.utilities.OptixDb.ConversationMessagePendingSendTable
import prilatia.net.optixapp.utilities.OptixDb.ConversationMessageTable
import prilatia.net.optixapp.utilities.OptixDb.ConversationTable
import prilatia.net.optixapp.utilities.OptixDb.ConversationsUpdateTable
import prilatia.net.optixapp.utilities.OptixDb.Conversation_AdminsTable
import prilatia.net.optixapp.utilities.OptixDb.Conversation_MessageSequenceUpToTable
import prilatia.net.optixapp.utilities.OptixDb.Conversation_UsersTable
import prilatia.net.optixapp.utilities.OptixDb.UserTable

/**
 * The messaging store over OptixDb's conversation tables. A pending send is a message row with
 * sending = 1 plus its row in the pending-send table.
 */
class MessagingDatabase(private val optixDb: OptixDb) {

    /** What conversationMessageAttachment.attachment_type holds. */
    enum class AttachmentType(val value: Int) { File(1), Product(2), Resource(3), ProductSale(4) }

    /** Conversations, newest message first. */
    fun listConversations(): ArrayList<MessagingConversation> {
        // Each conversation row costs two more queries in conversationFrom, one for its user ids
        // and one for its admin ids. A conversation with no latest message has a NULL timestamp,
        // which SQLite sorts last under DESC.
        val db = optixDb.readableDatabase
        val list = ArrayList<MessagingConversation>()
        db.query(ConversationTable.NAME, null, null, null, null, null,
            "${ConversationTable.COLUMNS.last_message_timestamp} DESC").use { c ->
            while (c.moveToNext()) list.add(conversationFrom(db, c))
        }
        return list
    }

    fun getConversation(conversationId: String): MessagingConversationItem? {
        val db = optixDb.readableDatabase
        val conversation = db.query(ConversationTable.NAME, null, "${ConversationTable.COLUMNS.conversation_id} = ?",
            arrayOf(conversationId), null, null, null).use { c -> if (c.moveToFirst()) conversationFrom(db, c) else null }
            ?: return null
        // Members with no row in the user table are dropped by mapNotNull, so users can be shorter
        // than user_count; only users that arrive with a conversation update are stored by
        // putUser.
        val users = conversation.users.mapNotNull { getUser(it) }
        return MessagingConversationItem(conversation.conversation_id, conversation.organization_id, conversation.name,
            conversation.image.url, users, conversation.user_count, conversation.group_admins, conversation.is_group,
            conversation.is_read_only, conversation.unread_message_count, conversation.inbox_status)
    }

    /** Messages (with their attachments), timeline entries and pending sends of a conversation, oldest first. */
    fun getMessages(conversationId: String): List<MessagingRowItem> {
        val db = optixDb.readableDatabase
        // Pending sends by message id, holding the org id and the attachment ids decoded from the
        // JSON array that insertPending stored. The join on id and type keeps only pending rows
        // whose message row is in this conversation.
        val pending = HashMap<String, Pair<String, List<String>>>()
        db.rawQuery("SELECT p.message_id, p.org_id, p.attachment_ids FROM ${ConversationMessagePendingSendTable.NAME} p " +
            "JOIN ${ConversationMessageTable.NAME} m ON m.message_id = p.message_id AND m.type = p.message_type " +
            "WHERE m.conversation_id = ?", arrayOf(conversationId)).use { c ->
            while (c.moveToNext()) pending[c.getString(0)] = c.getString(1) to jsonStrings(c.getString(2))
        }
        // Keyed as MessagingRowItem.uniqueKey, in stored order.
        val attachments = HashMap<String, ArrayList<MessagingItemAttachmentItem>>()
        // The concatenation has to give the same string as uniqueKey for the lookup below to
        // match; for example message_type 2 and id m42 give "2-m42". Ordering by rowid returns
        // attachments in insertion order, which putAttachments writes as files, then products,
        // resources and product sales.
        db.rawQuery("SELECT a.message_type || '-' || a.message_id, a.data FROM ${ConversationMessageAttachmentTable.NAME} a " +
            "JOIN ${ConversationMessageTable.NAME} m ON m.message_id = a.message_id AND m.type = a.message_type " +
            "WHERE m.conversation_id = ? ORDER BY a.rowid ASC", arrayOf(conversationId)).use { c ->
            while (c.moveToNext()) {
                // Decodes the JSON object putAttachments wrote; a missing key throws JSONException
                // and an unknown type name throws from valueOf, and either aborts the whole read.
                val o = JSONObject(c.getString(1))
                attachments.getOrPut(c.getString(0)) { ArrayList() }.add(MessagingItemAttachmentItem(o.getString("id"), o.getString("url"),
                    MessagingItemAttachmentItem.Type.valueOf(o.getString("type")), o.getString("name"), o.getString("detail")))
            }
        }
        val rows = ArrayList<MessagingRowItem>()
        // message_id breaks ties between rows with the same timestamp, so the order is the same on
        // every read.
        db.query(ConversationMessageTable.NAME, null, "${ConversationMessageTable.COLUMNS.conversation_id} = ?",
            arrayOf(conversationId), null, null, "timestamp ASC, message_id ASC").use { c ->
            while (c.moveToNext()) {
                val id = c.str("message_id")!!
                // Any stored type other than the timeline value is read as a Message.
                val type = if (c.int("type") == MessagingRowItem.Type.Timeline.type) MessagingRowItem.Type.Timeline else MessagingRowItem.Type.Message
                // Only rows flagged sending are looked up in the pending map; a sending row with
                // no pending-table entry falls through to an ordinary row, carrying the NULL
                // plaintext that rowValues stored for it.
                val send = if (c.int("sending") == 1) pending[id] else null
                rows.add(if (send != null) {
                    // A pending row takes its attachment ids from the pending table, not from the
                    // attachments map.
                    MessagingPendingRowItem(id, conversationId, send.first, c.int("timestamp"), c.str("user_id"), c.str("message"), send.second)
                } else {
                    // Attachments are appended after construction, looked up by the row's
                    // uniqueKey; a row with no entry in the map gets nothing added.
                    MessagingRowItem(id, type, conversationId, c.int("timestamp"), c.str("user_id"), c.str("message"),
                        c.str("plaintext"), c.str("reactions"), false, c.int("unread") == 1).also { row -> attachments[row.uniqueKey]?.let { row.attachments.addAll(it) } }
                })
            }
        }
        return rows
    }

    /**
     * Null when no user with this id was stored by putUser.
     */
    fun getUser(userId: String): MessagingUser? =
        optixDb.readableDatabase.query(UserTable.NAME, null, "user_id = ?", arrayOf(userId), null, null, null).use { c ->
            if (c.moveToFirst()) userFrom(c) else null
        }

    /**
     * storeConversationsUpdate keeps a single row, so ordering by timestamp with limit 1 returns
     * it; null before the first update.
     */
    fun getConversationSequenceUpTo(): String? =
        optixDb.readableDatabase.query(ConversationsUpdateTable.NAME, arrayOf("conversation_sequence_up_to"),
            null, null, null, null, "timestamp DESC", "1").use { c -> if (c.moveToFirst()) c.getString(0) else null }

    /**
     * Null until storeConversationUpdate has run for this conversation; each run overwrites the
     * marker.
     */
    fun getMessageSequenceUpTo(conversationId: String): String? =
        optixDb.readableDatabase.query(Conversation_MessageSequenceUpToTable.NAME, arrayOf("message_sequence_up_to"),
            "conversation_id = ?", arrayOf(conversationId), null, null, null).use { c -> if (c.moveToFirst()) c.getString(0) else null }

    /** Number of messages (not timeline entries nor pending sends) stored for a conversation. */
    fun countMessages(conversationId: String): Int =
        optixDb.readableDatabase.rawQuery("SELECT COUNT(*) FROM ${ConversationMessageTable.NAME} WHERE conversation_id = ? AND type = ? AND sending = 0",
            arrayOf(conversationId, MessagingRowItem.Type.Message.type.toString())).use { c -> if (c.moveToFirst()) c.getInt(0) else 0 }

    /**
     * Upserts every conversation in the list, then swaps the summary row for the new totals and
     * sequence marker.
     */
    fun storeConversationsUpdate(update: MessagingConversationsUpdateQuery.Conversations) = transaction { db ->
        update.conversations.forEach { putConversation(db, it.messagingConversation) }
        // Deleting first leaves only this update's row, so getConversationSequenceUpTo sees only
        // its marker.
        db.delete(ConversationsUpdateTable.NAME, null, null)
        db.insertOrThrow(ConversationsUpdateTable.NAME, null, ContentValues().apply {
            put("total", update.total)
            put("unread_conversation_count", update.unread_conversation_count)
            put("unread_message_count", update.unread_message_count)
            put("conversation_sequence_up_to", update.conversation_sequence_up_to)
            // Seconds since the epoch, taken on this device at write time.
            put("timestamp", System.currentTimeMillis() / 1000)
        })
    }

    /**
     * Stores a conversation's update. replace drops its stored messages and timeline first (not its
     * pending sends). Returns the ids of the deleted messages.
     */
    fun storeConversationUpdate(update: MessagingConversationUpdateQuery.Conversation, replace: Boolean): List<String> = transaction { db ->
        val conversationId = update.conversation.messagingConversation.conversation_id
        // The conversation and its users are stored before the messages so getConversation can
        // resolve the users afterwards.
        putConversation(db, update.conversation.messagingConversation)
        update.users.forEach { putUser(db, it.messagingUser) }
        // With replace, the conversation's rows not flagged sending are cleared before the new
        // ones go in, so pending sends survive a full reload.
        if (replace) {
            db.delete(ConversationMessageAttachmentTable.NAME, "message_id IN (SELECT message_id FROM ${ConversationMessageTable.NAME} " +
                "WHERE conversation_id = ? AND sending = 0 AND type = message_type)", arrayOf(conversationId))
            db.delete(ConversationMessageTable.NAME, "conversation_id = ? AND sending = 0", arrayOf(conversationId))
        }
        // Each message and timeline entry is upserted with CONFLICT_REPLACE, so one already stored
        // is overwritten instead of failing the transaction.
        update.messages.forEach { putMessage(db, conversationId, it.messagingMessage) }
        update.timeline.forEach { putTimeline(db, conversationId, it.messagingTimeline) }
        val deleted = update.deleted_messages.filterNotNull()
        // Deletions run after the inserts, so an id that is both sent and listed as deleted ends
        // up removed, with its attachments. Only Message-type rows are targeted.
        deleted.forEach { deleteRow(db, it, MessagingRowItem.Type.Message.type) }
        // One marker per conversation; CONFLICT_REPLACE lets a conflicting earlier marker be
        // replaced instead of failing the transaction.
        db.insertWithOnConflict(Conversation_MessageSequenceUpToTable.NAME, null, ContentValues().apply {
            put("conversation_id", conversationId)
            put("message_sequence_up_to", update.message_sequence_up_to)
        }, SQLiteDatabase.CONFLICT_REPLACE)
        deleted
    }

    /**
     * The message row, given sending 1 and NULL plaintext by rowValues, and its pending row go in
     * together; if either insert throws, the transaction rolls back and neither stays.
     */
    fun insertPending(pending: MessagingPendingRowItem) = transaction { db ->
        db.insertOrThrow(ConversationMessageTable.NAME, null, rowValues(pending))
        db.insertOrThrow(ConversationMessagePendingSendTable.NAME, null, ContentValues().apply {
            put("message_id", pending.id)
            put("message_type", pending.type.type)
            put("org_id", pending.orgId)
            // Stored as a JSON array string and decoded by jsonStrings in getMessages.
            put("attachment_ids", JSONArray(pending.attachmentIds).toString())
        })
    }

    /**
     * Removes the pending row, then the message row and its attachments, in one transaction.
     */
    fun deletePending(pending: MessagingPendingRowItem) = transaction { db -> deletePendingRows(db, pending) }

    /** The sent message takes the pending send's place. */
    fun replacePending(pending: MessagingPendingRowItem, sent: MessagingRowItem) = transaction { db ->
        deletePendingRows(db, pending)
        // CONFLICT_REPLACE lets the sent row overwrite a row already stored under a conflicting
        // key instead of failing the transaction.
        db.insertWithOnConflict(ConversationMessageTable.NAME, null, rowValues(sent), SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * A single update outside any transaction; only the reactions column changes, and nothing
     * changes when no row has this type and id.
     */
    fun updateReactions(message: MessagingRowItem) {
        optixDb.writableDatabase.update(ConversationMessageTable.NAME, ContentValues().apply { put("reactions", reactionsJson(message)) },
            "type = ? AND message_id = ?", arrayOf(message.type.type.toString(), message.id))
    }

    /**
     * Removes the row's attachments, then the row, in one transaction.
     */
    fun deleteMessage(message: MessagingRowItem) = transaction { db -> deleteRow(db, message.id, message.type.type) }

    /**
     * Runs block on the writable database and commits only when it returns:
     * setTransactionSuccessful is called after block, so an exception skips it and endTransaction
     * rolls everything back. The block's result is returned unchanged.
     */
    private fun <T> transaction(block: (SQLiteDatabase) -> T): T {
        val db = optixDb.writableDatabase
        db.beginTransaction()
        try {
            return block(db).also { db.setTransactionSuccessful() }
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Overwrites the whole conversation row; a null latest_message stores NULL in the three
     * last_message columns, which conversationFrom reads back as no latest message.
     */
    private fun putConversation(db: SQLiteDatabase, c: MessagingConversation) {
        db.insertWithOnConflict(ConversationTable.NAME, null, ContentValues().apply {
            put("conversation_id", c.conversation_id)
            put("org_id", c.organization_id)
            put("name", c.name)
            put("image_url", c.image.url)
            put("last_message", c.latest_message?.plaintext)
            put("last_message_timestamp", c.latest_message?.timestamp)
            put("last_message_user_id", c.latest_message?.user_id)
            put("message_count", c.message_count)
            put("unread_message_count", c.unread_message_count)
            put("user_count", c.user_count)
            put("is_group", c.is_group)
            put("read_only", c.is_read_only)
            put("inbox_status", c.inbox_status.rawValue)
        }, SQLiteDatabase.CONFLICT_REPLACE)
        // The user and admin id lists are rewritten from scratch on every store.
        putIds(db, Conversation_UsersTable.NAME, c.conversation_id, c.users)
        putIds(db, Conversation_AdminsTable.NAME, c.conversation_id, c.group_admins)
    }

    private fun putIds(db: SQLiteDatabase, table: String, conversationId: String, userIds: List<String>) {
        // Deleting first drops ids that are no longer listed; CONFLICT_IGNORE makes a conflicting
        // insert skip that id instead of failing the transaction.
        db.delete(table, "conversation_id = ?", arrayOf(conversationId))
        userIds.forEach { userId ->
            db.insertWithOnConflict(table, null, ContentValues().apply {
                put("conversation_id", conversationId)
                put("user_id", userId)
            }, SQLiteDatabase.CONFLICT_IGNORE)
        }
    }

    private fun putUser(db: SQLiteDatabase, u: MessagingUser) {
        db.insertWithOnConflict(UserTable.NAME, null, ContentValues().apply {
            put("user_id", u.user_id)
            put("name", u.name)
            put("surname", u.surname)
            put("has_image", u.image.has_image)
            // A missing xlarge_2x is stored as an empty string, which userFrom turns back into
            // null.
            put("image_url", u.image.xlarge_2x ?: "")
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    private fun putMessage(db: SQLiteDatabase, conversationId: String, m: MessagingMessage) {
        // Built as a row item so rowValues and the reaction JSON are shared with the other
        // writers; unread is the negation of is_read.
        val row = MessagingRowItem(m.message_id, MessagingRowItem.Type.Message, conversationId, m.timestamp, m.user_id,
            m.message, m.plaintext, null, false, !m.is_read)
        // Each server reaction adds its user under that reaction, for reactionsJson to serialise.
        m.user_reactions.forEach { row.reactAdd(it.messagingReaction.reaction, it.messagingReaction.user_id) }
        db.insertWithOnConflict(ConversationMessageTable.NAME, null, rowValues(row), SQLiteDatabase.CONFLICT_REPLACE)
        // Old attachments are cleared before the new ones are written, so repeated updates of the
        // same message do not duplicate them.
        db.delete(ConversationMessageAttachmentTable.NAME, "message_id = ? AND message_type = ?",
            arrayOf(m.message_id, row.type.type.toString()))
        m.attachments?.messagingAttachments?.let { putAttachments(db, m.message_id, it) }
    }

    private fun putAttachments(db: SQLiteDatabase, messageId: String, a: MessagingAttachments) {
        // Writes one attachment row; the shown fields go into the data column as a JSON object
        // that getMessages reads back.
        fun put(type: AttachmentType, id: String, url: String, itemType: MessagingItemAttachmentItem.Type, name: String, detail: String) {
            db.insertOrThrow(ConversationMessageAttachmentTable.NAME, null, ContentValues().apply {
                put("message_id", messageId)
                // These attachments always belong to a Message row, never to a timeline entry.
                put("message_type", MessagingRowItem.Type.Message.type)
                put("attachment_type", type.value)
                put("data", JSONObject().put("id", id).put("url", url).put("type", itemType.rawValue)
                    .put("name", name).put("detail", detail).toString())
            })
        }
        a.files.forEach {
            val f = it.messagingAttachmentFile
            // A mime type starting with image/ marks an image. Example: mime image/png, name a.png
            // and url u give id a.png, type IMAGE and detail image/png; a null mime gives
            // UNKNOWN__ and an empty detail.
            val image = f.mime?.startsWith("image/") == true
            // The id falls back from name to url to an empty string, and the display name from
            // origin_name to name.
            put(AttachmentType.File, f.name ?: f.url ?: "", f.url ?: "", if (image) MessagingItemAttachmentItem.Type.IMAGE
                else MessagingItemAttachmentItem.Type.UNKNOWN__, f.origin_name ?: f.name ?: "", f.mime ?: "")
        }
        a.products.forEach {
            val p = it.messagingAttachmentProduct.productFragment
            // Products, resources and product sales have no URL and use a fixed label as their
            // detail.
            put(AttachmentType.Product, p.product_id, "", MessagingItemAttachmentItem.Type.UNKNOWN__, p.name, "Product")
        }
        a.resources.forEach {
            val r = it.messagingAttachmentResource.resourceFragment
            put(AttachmentType.Resource, r.resource_id, "", MessagingItemAttachmentItem.Type.UNKNOWN__, r.name, "Resource")
        }
        a.product_sales.forEach {
            val s = it.messagingAttachmentProductSale.productSaleFragment
            put(AttachmentType.ProductSale, s.product_sale_id, "", MessagingItemAttachmentItem.Type.UNKNOWN__,
                s.product.productFragment.name, "Product sale")
        }
    }

    private fun putTimeline(db: SQLiteDatabase, conversationId: String, t: MessagingTimeline) {
        // A timeline entry stores its description as both message and plaintext and is never
        // unread.
        db.insertWithOnConflict(ConversationMessageTable.NAME, null, rowValues(MessagingRowItem(t.event_id, MessagingRowItem.Type.Timeline,
            conversationId, t.timestamp, t.user_id, t.description, t.description, null, false, false)), SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Column values for the message table. A pending row gets NULL plaintext and sending stored as
     * 1; every other row gets sending 0.
     */
    private fun rowValues(row: MessagingRowItem) = ContentValues().apply {
        put("message_id", row.id)
        put("type", row.type.type)
        put("conversation_id", row.conversationId)
        put("timestamp", row.timestamp)
        put("user_id", row.userId)
        put("message", row.message)
        put("plaintext", if (row is MessagingPendingRowItem) null else row.plainText)
        put("reactions", reactionsJson(row))
        put("sending", row is MessagingPendingRowItem)
        put("unread", row.unread)
    }

    /**
     * Serialises only reactions that still have users, as an array like
     * [{"reaction":"like","users":["u1","u2"]}]; a reaction whose last user was removed is left
     * out.
     */
    private fun reactionsJson(row: MessagingRowItem): String {
        val array = JSONArray()
        row.reactions.filter { it.users.isNotEmpty() }.forEach { array.put(JSONObject().put("reaction", it.reaction).put("users", JSONArray(it.users))) }
        return array.toString()
    }

    /**
     * Deletes the pending-table row before the message row it points at.
     */
    private fun deletePendingRows(db: SQLiteDatabase, pending: MessagingPendingRowItem) {
        db.delete(ConversationMessagePendingSendTable.NAME, "message_id = ? AND message_type = ?", arrayOf(pending.id, pending.type.type.toString()))
        deleteRow(db, pending.id, pending.type.type)
    }

    /**
     * Attachments go first, so none is left pointing at a message row that is gone.
     */
    private fun deleteRow(db: SQLiteDatabase, messageId: String, type: Int) {
        db.delete(ConversationMessageAttachmentTable.NAME, "message_id = ? AND message_type = ?", arrayOf(messageId, type.toString()))
        db.delete(ConversationMessageTable.NAME, "message_id = ? AND type = ?", arrayOf(messageId, type.toString()))
    }

    private fun conversationFrom(db: SQLiteDatabase, c: Cursor): MessagingConversation {
        val id = c.str("conversation_id")!!
        // A NULL timestamp means no latest message; otherwise a missing user id or text reads as
        // an empty string.
        val latest = if (c.isNull(c.getColumnIndexOrThrow("last_message_timestamp"))) null
            else MessagingConversation.Latest_message(c.int("last_message_timestamp"), c.str("last_message_user_id") ?: "", c.str("last_message") ?: "")
        // conversation_id, org_id and inbox_status must be non-null or !! throws; a NULL name
        // reads as empty. Flags are stored as 1 or 0 and compared with 1.
        return MessagingConversation(id, c.str("org_id")!!, c.str("name") ?: "", MessagingConversation.Image(c.str("image_url")),
            FeatureStatus.safeValueOf(c.str("inbox_status")!!), ids(db, Conversation_UsersTable.NAME, id), c.int("user_count"),
            ids(db, Conversation_AdminsTable.NAME, id), latest, c.int("message_count"), c.int("unread_message_count"),
            c.int("is_group") == 1, c.int("read_only") == 1)
    }

    /**
     * User ids of a conversation from the users or admins table, in whatever order the query
     * returns them.
     */
    private fun ids(db: SQLiteDatabase, table: String, conversationId: String): List<String> =
        db.query(table, arrayOf("user_id"), "conversation_id = ?", arrayOf(conversationId), null, null, null).use { c ->
            val list = ArrayList<String>()
            while (c.moveToNext()) list.add(c.getString(0))
            list
        }

    /**
     * name and surname must be non-null or !! throws; an empty image_url becomes null.
     */
    private fun userFrom(c: Cursor) = MessagingUser(c.str("user_id")!!, c.str("name")!!, c.str("surname")!!,
        MessagingUser.Image(c.int("has_image") == 1, c.str("image_url")?.takeIf { it.isNotEmpty() }))

    /**
     * Decodes a JSON array of strings; malformed input throws JSONException.
     */
    private fun jsonStrings(json: String): List<String> {
        val array = JSONArray(json)
        return (0 until array.length()).map { array.getString(it) }
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when the cursor has no such column.
     */
    private fun Cursor.str(column: String): String? = getString(getColumnIndexOrThrow(column))

    /**
     * A NULL value reads as 0 from an SQLite cursor, so an unset flag counts as off.
     */
    private fun Cursor.int(column: String): Int = getInt(getColumnIndexOrThrow(column))
}
