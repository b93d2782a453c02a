/*
 * Checks OptixDb's schema through SQLite's own catalog. assertFullEmptySchema lists every table
 * and index in sqlite_master, compares them with the expected set, then counts the rows of each
 * table. One test creates the app's database, adds rows and expects clearAll to empty every table
 * without dropping any; the other writes a version 5 file by hand and expects opening it to
 * upgrade to DB_VERSION with the full, empty schema.
 */
package prilatia.net.optixapp.utilities

import android.database.sqlite.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import prilatia.net.optixapp.PrilatiaApplication

@RunWith(RobolectricTestRunner::class)
class OptixDbTest {
    private val app = RuntimeEnvironment.getApplication() as PrilatiaApplication

    /**
     * Entries take the "type:name" form built in assertFullEmptySchema; a sorted set keeps a
     * mismatch's printout in a stable order.
     */
    private val schema = sortedSetOf(
        "table:venue_members", "table:conversations", "table:conversations_summary",
        "table:conversations_screen_info", "table:chat_messages", "table:conversation",
        "table:conversationMessage", "table:conversationMessageAttachment",
        "table:conversationMessagePendingSend", "table:conversation_admins",
        "table:conversation_messageSequenceUpTo", "table:conversation_users",
        "table:conversationsUpdate", "table:user",
        "index:conversation_timestamp", "index:conversationMessage_conversationId_ascTimestamp",
        "index:conversationAdmins_conversationId", "index:conversationUsers_conversationId"
    )

    /** Asserts the full schema is there and every table is empty. */
    private fun assertFullEmptySchema(db: SQLiteDatabase) {
        val found = sortedSetOf<String>()
        // Names starting sqlite_ are SQLite's internal tables and autoindexes, and
        // android_metadata is the locale table Android adds, so neither is part of the app's
        // schema.
        db.rawQuery("SELECT type, name FROM sqlite_master WHERE name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null).use {
            while (it.moveToNext()) found.add(it.getString(0) + ":" + it.getString(1))
        }
        assertEquals(schema, found)
        for (table in found.filter { it.startsWith("table:") }.map { it.removePrefix("table:") }) {
            db.rawQuery("SELECT COUNT(*) FROM \"$table\"", null).use {
                it.moveToFirst()
                // The table name is the failure message, so a leftover row names its table.
                assertEquals(table, 0, it.getInt(0))
            }
        }
    }

    @Test
    fun theAppsDatabaseIsCreatedWithTheFullSchemaAndClearAllEmptiesIt() {
        val optixDb = PrilatiaApplication.appComponent(app).optixDb()
        val db = optixDb.writableDatabase
        assertFullEmptySchema(db)

        db.execSQL("INSERT INTO venue_members (member_id, user_id, name) VALUES (?, ?, ?)", arrayOf<Any>(1, 2, "Ana"))
        // The values are given by position, so this insert needs the user table to have exactly
        // five columns.
        db.execSQL("INSERT INTO user VALUES (?, ?, ?, ?, ?)", arrayOf<Any>(2, "Ana", "Lopez", 0, ""))
        db.execSQL("INSERT INTO conversationsUpdate DEFAULT VALUES")
        optixDb.clearAll()

        assertFullEmptySchema(optixDb.writableDatabase)
    }

    @Test
    fun upgradingAVersionFiveDatabaseLeavesTheFullEmptySchema() {
        val file = app.getDatabasePath(OptixDb.DB_NAME)
        file.parentFile!!.mkdirs()
        // The old tables lack later columns such as sync_timestamp and each holds a row, so the
        // upgrade has to both reshape and empty them.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            old.execSQL("CREATE TABLE venue_members (user_id INTEGER, name TEXT)")
            old.execSQL("INSERT INTO venue_members VALUES (?, ?)", arrayOf<Any>(2, "Ana"))
            old.execSQL("CREATE TABLE chat_messages (message_id TEXT, content TEXT)")
            old.execSQL("INSERT INTO chat_messages VALUES (?, ?)", arrayOf<Any>("m1", "hi"))
            // Stamping version 5 on the file is what sends OptixDb down the upgrade path instead
            // of creation.
            old.version = 5
        }

        val db = PrilatiaApplication.appComponent(app).optixDb().writableDatabase

        assertEquals(OptixDb.DB_VERSION, db.version)
        assertFullEmptySchema(db)
        // Preparing the query throws if the upgrade did not add sync_timestamp; the cursor itself
        // is only closed.
        db.rawQuery("SELECT sync_timestamp FROM venue_members", null).close()
    }
}
