/*
 * Defines the app's local SQLite schema and manages it through SQLiteOpenHelper. A fresh database
 * gets every table and index from createTables. Any version upgrade, and any call to the public
 * clearAll, drops all of them through dropTables and recreates them, so stored rows survive
 * neither. Each nested class holds one table's name, its column names (as string constants or as
 * an enum whose constant names are the column names) and the CREATE statement that createTables
 * runs. Tables are always created before indices, because each index statement names a table that
 * must already exist.
 */
package prilatia.net.optixapp.utilities;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import javax.inject.Inject;

import prilatia.net.optixapp.PrilatiaApplication;

public class OptixDb extends SQLiteOpenHelper {

    /**
     * File name of the database in the app's private database directory; changing it starts an
     * empty database under the new name.
     */
    public static final String DB_NAME = "optixapp.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which wipes and
     * rebuilds every table.
     */
    public static final int DB_VERSION = 6;

    /**
     * Nothing is opened here. SQLiteOpenHelper opens the file, running onCreate or onUpgrade as
     * needed, on the first getWritableDatabase or getReadableDatabase call. The null argument
     * selects the default cursor factory.
     */
    @Inject
    public OptixDb(PrilatiaApplication context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Runs once, when the database file does not exist yet, so the plain CREATE statements cannot
     * collide with existing tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    /**
     * Data is not migrated: every upgrade, from any older version, ends with all tables dropped
     * and recreated empty in the current layout.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases at version 5 or older get the five contract-class tables dropped explicitly;
        // DROP TABLE IF EXISTS keeps the second drop of the same tables inside clearAll from
        // failing.
        if (oldVersion <= 5) {
            db.execSQL("DROP TABLE IF EXISTS " + MemberContract.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + ConversationContract.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + ConversationSummaryContract.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + ConversationScreenInfoContract.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + ChatMessageContract.TABLE_NAME);
        }
        // Drops the remaining conversation and user tables and the indices, then runs
        // createTables, so an upgrade from 5 to 6, for example, leaves fourteen empty tables.
        clearAll(db);
    }

    /**
     * Wipes every stored row by rebuilding the schema; getWritableDatabase may first run onCreate
     * or onUpgrade if the file is new or outdated.
     */
    public void clearAll() {
        clearAll(getWritableDatabase());
    }

    private void clearAll(final SQLiteDatabase db) {
        dropTables(db);
        createTables(db);
    }

    /**
     * Every statement uses IF EXISTS, so this works when some or none of these tables exist. The
     * list must name every table createTables makes, or the matching CREATE TABLE there fails
     * because that table is still present.
     */
    private void dropTables(final SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + MemberContract.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + ConversationContract.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + ConversationSummaryContract.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + ConversationScreenInfoContract.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + ChatMessageContract.TABLE_NAME);

        db.execSQL("DROP TABLE IF EXISTS " + ConversationTable.NAME);
        db.execSQL("DROP TABLE IF EXISTS " + ConversationMessageTable.NAME);
        db.execSQL("DROP TABLE IF EXISTS " + ConversationMessageAttachmentTable.NAME);
        db.execSQL("DROP TABLE IF EXISTS " + ConversationMessagePendingSendTable.NAME);
        db.execSQL("DROP TABLE IF EXISTS " + Conversation_AdminsTable.NAME);
        db.execSQL("DROP TABLE IF EXISTS " + Conversation_MessageSequenceUpToTable.NAME);
        db.execSQL("DROP TABLE IF EXISTS " + Conversation_UsersTable.NAME);
        db.execSQL("DROP TABLE IF EXISTS " + ConversationsUpdateTable.NAME);
        db.execSQL("DROP TABLE IF EXISTS " + UserTable.NAME);

        // Indices
        db.execSQL("DROP INDEX IF EXISTS conversation_timestamp");
        // SQLite removes a table's indices together with the table, and IF EXISTS keeps these
        // statements from failing when an index is already gone. The names must match the ones
        // built in the INDEX_TABLE strings, e.g. ConversationTable yields conversation_timestamp.
        db.execSQL("DROP INDEX IF EXISTS conversationMessage_conversationId_ascTimestamp");
        db.execSQL("DROP INDEX IF EXISTS conversationAdmins_conversationId");
        db.execSQL("DROP INDEX IF EXISTS conversationUsers_conversationId");
    }

    /**
     * The CREATE statements have no IF NOT EXISTS, so this must only run against a schema with
     * none of these tables, as in onCreate or right after dropTables.
     */
    private void createTables(final SQLiteDatabase db) {
        db.execSQL(MemberContract.CREATE_TABLE);
        db.execSQL(ConversationContract.CREATE_TABLE);
        db.execSQL(ConversationSummaryContract.CREATE_TABLE);
        db.execSQL(ConversationScreenInfoContract.CREATE_TABLE);
        db.execSQL(ChatMessageContract.CREATE_TABLE);

        db.execSQL(ConversationTable.CREATE_TABLE);
        db.execSQL(ConversationMessageTable.CREATE_TABLE);
        db.execSQL(ConversationMessageAttachmentTable.CREATE_TABLE);
        db.execSQL(ConversationMessagePendingSendTable.CREATE_TABLE);
        db.execSQL(Conversation_AdminsTable.CREATE_TABLE);
        db.execSQL(Conversation_MessageSequenceUpToTable.CREATE_TABLE);
        db.execSQL(Conversation_UsersTable.CREATE_TABLE);
        db.execSQL(ConversationsUpdateTable.CREATE_TABLE);
        db.execSQL(UserTable.CREATE_TABLE);

        // Indices
        db.execSQL(ConversationTable.INDEX_TABLE);
        db.execSQL(ConversationMessageTable.INDEX_TABLE);
        db.execSQL(Conversation_AdminsTable.INDEX_TABLE);
        db.execSQL(Conversation_UsersTable.INDEX_TABLE);
    }

    /**
     * member_id and user_id are each UNIQUE, so inserting a second row with an existing member_id
     * or user_id fails under the default conflict rule. SQLite still lets several rows hold NULL
     * in a UNIQUE column.
     */
    public static final class MemberContract implements BaseColumns {
        public static final String TABLE_NAME = "venue_members";

        public static final String COLUMN_MEMBER_ID = "member_id";
        public static final String COLUMN_USER_ID = "user_id";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_SURNAME = "surname";
        public static final String COLUMN_EMAIL = "email";
        public static final String COLUMN_IMAGE_URL = "image_url";
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_COMPANY = "company";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_CITY = "city";

        public static final String COLUMN_SYNC_TIMESTAMP = "sync_timestamp";

        /**
         * The projection lists columns in the table's own order, so a cursor from it has _id at
         * index 0 and sync_timestamp at index 12.
         */
        public static final String[] SELECTION = new String[] {
            _ID,
            COLUMN_MEMBER_ID,
            COLUMN_USER_ID,
            COLUMN_NAME,
            COLUMN_SURNAME,
            COLUMN_EMAIL,
            COLUMN_IMAGE_URL,
            COLUMN_STATUS,
            COLUMN_TYPE,
            COLUMN_COMPANY,
            COLUMN_TITLE,
            COLUMN_CITY,
            COLUMN_SYNC_TIMESTAMP
        };
        /**
         * _id declared INTEGER PRIMARY KEY becomes an alias of the SQLite rowid, so it is assigned
         * automatically when an insert leaves it out.
         */
        static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
            _ID                  + " INTEGER PRIMARY KEY," +
            COLUMN_MEMBER_ID     + " INTEGER UNIQUE," +
            COLUMN_USER_ID       + " INTEGER UNIQUE," +
            COLUMN_NAME          + " TEXT," +
            COLUMN_SURNAME       + " TEXT," +
            COLUMN_EMAIL         + " TEXT," +
            COLUMN_IMAGE_URL     + " TEXT," +
            COLUMN_STATUS        + " TEXT," +
            COLUMN_TYPE          + " TEXT," +
            COLUMN_COMPANY       + " TEXT," +
            COLUMN_TITLE         + " TEXT," +
            COLUMN_CITY          + " TEXT," +
            COLUMN_SYNC_TIMESTAMP + " INTEGER" +
            ")";
    }

    /**
     * Although it implements BaseColumns, this table has no _id column and its projection leaves
     * _ID out; rows are keyed by the text conversation_id.
     */
    public static final class ConversationContract implements BaseColumns {
        public static final String TABLE_NAME = "conversations";

        public static final String COLUMN_CONVERSATION_ID = "conversation_id";
        public static final String COLUMN_USER_NAME = "user_name";
        public static final String COLUMN_USER_SURNAME = "user_surname";
        public static final String COLUMN_MESSAGE_SEQUENCE_ID = "message_sequence_id";

        public static final String[] SELECTION = new String[] {
            COLUMN_CONVERSATION_ID,
            COLUMN_USER_NAME,
            COLUMN_USER_SURNAME,
            COLUMN_MESSAGE_SEQUENCE_ID
        };
        /**
         * message_sequence_id has TEXT affinity, so comparisons on it are string comparisons: '10'
         * sorts before '9'.
         */
        static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_CONVERSATION_ID          + " TEXT PRIMARY KEY," +
                COLUMN_USER_NAME                + " TEXT," +
                COLUMN_USER_SURNAME             + " TEXT," +
                COLUMN_MESSAGE_SEQUENCE_ID      + " TEXT" +
            ")";
    }

    /**
     * The UNIQUE conversation_id allows one summary row per conversation, while user_id has no
     * constraint and may repeat across rows.
     */
    public static final class ConversationSummaryContract implements BaseColumns {
        public static final String TABLE_NAME = "conversations_summary";

        public static final String COLUMN_CONVERSATION_ID = "conversation_id";
        public static final String COLUMN_USER_ID = "user_id";
        public static final String COLUMN_USER_NAME = "user_name";
        public static final String COLUMN_USER_SURNAME = "user_surname";
        public static final String COLUMN_USER_IMAGE = "user_image";
        public static final String COLUMN_LAST_MESSAGE_TIME = "last_message_time";
        public static final String COLUMN_LAST_MESSAGE = "last_message";
        public static final String COLUMN_UNREAD_MESSAGE_COUNT = "unread_message_count";

        public static final String[] SELECTION = new String[] {
            _ID,
            COLUMN_CONVERSATION_ID,
            COLUMN_USER_ID,
            COLUMN_USER_NAME,
            COLUMN_USER_SURNAME,
            COLUMN_USER_IMAGE,
            COLUMN_UNREAD_MESSAGE_COUNT,
            COLUMN_LAST_MESSAGE_TIME,
            COLUMN_LAST_MESSAGE
        };
        /**
         * Column order matches SELECTION, so cursor index 6 is unread_message_count and index 8 is
         * last_message.
         */
        static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                _ID                         + " INTEGER PRIMARY KEY," +
                COLUMN_CONVERSATION_ID      + " TEXT UNIQUE," +
                COLUMN_USER_ID              + " INTEGER," +
                COLUMN_USER_NAME            + " TEXT," +
                COLUMN_USER_SURNAME         + " TEXT," +
                COLUMN_USER_IMAGE           + " TEXT," +
                COLUMN_UNREAD_MESSAGE_COUNT + " INTEGER," +
                COLUMN_LAST_MESSAGE_TIME    + " INTEGER," +
                COLUMN_LAST_MESSAGE         + " TEXT" +
            ")";
    }

    /**
     * Only _id is unique here, so the schema puts no limit on how many rows of counts and sequence
     * ids the table holds; readers must choose which row to use.
     */
    public static final class ConversationScreenInfoContract implements BaseColumns {
        public static final String TABLE_NAME = "conversations_screen_info";

        public static final String COLUMN_CONVERSATION_SEQUENCE_ID = "conversation_sequence_id";
        public static final String COLUMN_TOTAL = "total";
        public static final String COLUMN_UNREAD_CONVERSATIONS = "unread_conversations";
        public static final String COLUMN_UNREAD_MESSAGES = "unread_messages";

        public static final String[] SELECTION = new String[] {
            _ID,
            COLUMN_CONVERSATION_SEQUENCE_ID,
            COLUMN_UNREAD_CONVERSATIONS,
            COLUMN_UNREAD_MESSAGES,
            COLUMN_TOTAL
        };
        static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                _ID                             + " INTEGER PRIMARY KEY," +
                COLUMN_CONVERSATION_SEQUENCE_ID + " TEXT," +
                COLUMN_UNREAD_CONVERSATIONS     + " INTEGER," +
                COLUMN_UNREAD_MESSAGES          + " INTEGER," +
                COLUMN_TOTAL                    + " INTEGER" +
            ")";
    }

    /**
     * message_id is UNIQUE, so a second insert with the same id fails; server_timestamp and
     * local_timestamp are independent nullable INTEGER columns.
     */
    public static final class ChatMessageContract implements BaseColumns {
        public static final String TABLE_NAME = "chat_messages";

        public static final String COLUMN_MESSAGE_ID = "message_id";
        public static final String COLUMN_CONVERSATION_ID = "conversation_id";
        public static final String COLUMN_USER_ID = "user_id";
        public static final String COLUMN_CONTENT = "content";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_SERVER_TIMESTAMP = "server_timestamp";
        public static final String COLUMN_LOCAL_TIMESTAMP = "local_timestamp";

        public static final String[] SELECTION = new String[] {
            _ID,
            COLUMN_MESSAGE_ID,
            COLUMN_CONVERSATION_ID,
            COLUMN_USER_ID,
            COLUMN_CONTENT,
            COLUMN_TYPE,
            COLUMN_STATUS,
            COLUMN_SERVER_TIMESTAMP,
            COLUMN_LOCAL_TIMESTAMP
        };
        static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
            _ID                             + " INTEGER PRIMARY KEY," +
            COLUMN_MESSAGE_ID               + " TEXT UNIQUE," +
            COLUMN_CONVERSATION_ID          + " TEXT," +
            COLUMN_USER_ID                  + " INTEGER," +
            COLUMN_CONTENT                  + " TEXT," +
            COLUMN_TYPE                     + " INTEGER," +
            COLUMN_STATUS                   + " INTEGER," +
            COLUMN_SERVER_TIMESTAMP         + " INTEGER," +
            COLUMN_LOCAL_TIMESTAMP          + " INTEGER" +
        ")";
    }

    /**
     * Column names live in the COLUMNS enum, and index statements use the constant names verbatim
     * through toString(). CREATE_TABLE spells the names out, so renaming a constant without
     * editing the SQL breaks any query built from the enum.
     */
    public static final class ConversationTable {

        public static final String NAME = "conversation";

        public enum COLUMNS {
            conversation_id,
            org_id,
            name,
            image_url,
            last_message,
            last_message_timestamp,
            last_message_user_id,
            message_count,
            unread_message_count,
            user_count,
            is_group,
            read_only,
            inbox_status
        }

        /**
         * WITHOUT ROWID tables need an explicit PRIMARY KEY, supplied here by conversation_id. The
         * NOT NULL counters and flags have no default, so every insert must give them.
         */
        static final String CREATE_TABLE = "CREATE TABLE " + NAME + " (" +
                "conversation_id        TEXT NOT NULL UNIQUE," +
                "org_id                 TEXT NOT NULL," +
                "name                   TEXT," +
                "image_url              TEXT," +
                "last_message           TEXT," +
                "last_message_timestamp INTEGER," +
                "last_message_user_id   TEXT," +
                "message_count          INTEGER NOT NULL," +
                "unread_message_count   INTEGER NOT NULL," +
                "user_count             INTEGER NOT NULL," +
                "is_group               INTEGER NOT NULL," +
                "read_only              INTEGER NOT NULL," +
                "inbox_status           TEXT NOT NULL," +
                "PRIMARY KEY(conversation_id)" +
            ") WITHOUT ROWID";

        /**
         * Expands to CREATE INDEX conversation_timestamp ON conversation (last_message_timestamp
         * DESC), the same index name dropTables removes.
         */
        static final String INDEX_TABLE = "CREATE INDEX " + NAME + "_timestamp ON " + NAME + " (" + COLUMNS.last_message_timestamp.toString() +" DESC)";
    }

    public static final class ConversationMessageTable {

        public static final String NAME = "conversationMessage";

        public enum COLUMNS {
            message_id,
            type,
            conversation_id,
            timestamp,
            user_id,
            message,
            plaintext,
            context,
            reactions,
            sending,
            unread
        }

        /**
         * PRIMARY KEY(type, message_id) lets the same message_id be stored once per type, and
         * inserting an existing pair fails. unread defaults to 1, so a row inserted without it
         * counts as unread.
         */
        static final String CREATE_TABLE = "CREATE TABLE " + NAME + " (" +
                "message_id         TEXT NOT NULL," +
                "type               INTEGER NOT NULL," +
                "conversation_id    TEXT NOT NULL," +
                "timestamp          INTEGER NOT NULL," +
                "user_id            TEXT," +
                "message            TEXT," +
                "plaintext          TEXT," +
                "context            TEXT," +
                "reactions          TEXT," +
                "sending            INTEGER NOT NULL," +
                "unread             INTEGER NOT NULL DEFAULT 1," +
                "PRIMARY KEY(type, message_id)" +
            ")";

        /**
         * Expands to an index on (conversation_id DESC, timestamp ASC, message_id ASC), serving
         * lookups by conversation ordered by time, with message_id ordering rows whose timestamps
         * are equal.
         */
        static final String INDEX_TABLE = "CREATE INDEX " + NAME + "_conversationId_ascTimestamp ON " + NAME + " (" +
                COLUMNS.conversation_id.toString()  + " DESC, " +
                COLUMNS.timestamp.toString()        + " ASC, " +
                COLUMNS.message_id.toString()       + " ASC" +
            ")";

    }

    public static final class ConversationMessageAttachmentTable {

        public static final String NAME = "conversationMessageAttachment";

        public enum COLUMNS {
            message_id,
            message_type,
            attachment_type,
            data
        }

        /**
         * No key or uniqueness rule exists, so a message may have any number of attachment rows
         * and an identical row can be inserted twice.
         */
        static final String CREATE_TABLE = "CREATE TABLE " + NAME + " (" +
            "message_id         TEXT NOT NULL," +
            "message_type       INTEGER NOT NULL," +
            "attachment_type    INTEGER NOT NULL," +
            "data               TEXT" +
        ")";

    }

    public static final class ConversationMessagePendingSendTable {

        public static final String NAME = "conversationMessagePendingSend";

        public enum COLUMNS {
            message_id,
            message_type,
            org_id,
            attachment_ids
        }

        /**
         * attachment_ids is a single required TEXT value per row, so several ids have to be
         * encoded into one string. With no key, nothing stops two pending rows for the same
         * message.
         */
        static final String CREATE_TABLE = "CREATE TABLE " + NAME + " (" +
            "message_id     TEXT NOT NULL," +
            "message_type   INTEGER NOT NULL," +
            "org_id         TEXT NOT NULL," +
            "attachment_ids TEXT NOT NULL" +
        ")";

    }

    public static final class Conversation_AdminsTable {

        public static final String NAME = "conversation_admins";

        public enum COLUMNS {
            conversation_id,
            user_id
        }

        /**
         * The composite primary key lets each (conversation_id, user_id) pair be stored once; a
         * repeated insert fails unless a conflict clause says otherwise.
         */
        static final String CREATE_TABLE = "CREATE TABLE " + NAME + " (" +
                "conversation_id    TEXT NOT NULL," +
                "user_id            INTEGER NOT NULL," +
                "PRIMARY KEY(conversation_id, user_id)" +
            ") WITHOUT ROWID";

        /**
         * Expands to CREATE INDEX conversationAdmins_conversationId ON conversation_admins
         * (conversation_id DESC).
         */
        static final String INDEX_TABLE = "CREATE INDEX conversationAdmins_conversationId ON " + NAME + " (" + COLUMNS.conversation_id.toString() +" DESC)";
    }

    public static final class Conversation_MessageSequenceUpToTable {

        public static final String NAME = "conversation_messageSequenceUpTo";

        public enum COLUMNS {
            conversation_id,
            message_sequence_up_to
        }

        /**
         * One row per conversation: conversation_id is both UNIQUE and the primary key, and
         * message_sequence_up_to is required TEXT.
         */
        static final String CREATE_TABLE = "CREATE TABLE " + NAME + " (" +
            "conversation_id            TEXT NOT NULL UNIQUE," +
            "message_sequence_up_to     TEXT NOT NULL," +
            "PRIMARY KEY(conversation_id)" +
        ") WITHOUT ROWID";

    }

    public static final class Conversation_UsersTable {

        public static final String NAME = "conversation_users";

        public enum COLUMNS {
            conversation_id,
            user_id
        }

        static final String CREATE_TABLE = "CREATE TABLE " + NAME + " (" +
                "conversation_id    TEXT NOT NULL," +
                "user_id            INTEGER NOT NULL," +
                "PRIMARY KEY(conversation_id, user_id)" +
            ") WITHOUT ROWID";

        /**
         * Concatenating the enum constant calls its toString(), which for an enum without an
         * override is its name. This yields conversation_id, just like the explicit toString()
         * calls in the other index statements.
         */
        static final String INDEX_TABLE = "CREATE INDEX conversationUsers_conversationId ON " + NAME + " ( " + COLUMNS.conversation_id + " DESC )";
    }

    public static final class ConversationsUpdateTable {

        public static final String NAME = "conversationsUpdate";

        public enum COLUMNS {
            total,
            unread_conversation_count,
            unread_message_count,
            conversation_sequence_up_to,
            timestamp
        }

        /**
         * No key exists, and every column except conversation_sequence_up_to defaults to 0, so an
         * INSERT ... DEFAULT VALUES row reads total 0, both unread counts 0, timestamp 0 and a
         * NULL sequence.
         */
        static final String CREATE_TABLE = "CREATE TABLE " + NAME + " (" +
            "total                          INTEGER NOT NULL DEFAULT 0," +
            "unread_conversation_count      INTEGER NOT NULL DEFAULT 0," +
            "unread_message_count           INTEGER NOT NULL DEFAULT 0," +
            "conversation_sequence_up_to    TEXT," +
            "timestamp                      INTEGER NOT NULL DEFAULT 0" +
        ")";

    }

    public static final class UserTable {

        public static final String NAME = "user";

        public enum COLUMNS {
            user_id,
            name,
            surname,
            has_image,
            image_url
        }

        /**
         * The separators inside these column definitions are tab characters, which SQLite treats
         * as ordinary whitespace. Every column is NOT NULL with no default, so an insert that
         * omits image_url fails even when has_image is 0.
         */
        static final String CREATE_TABLE = "CREATE TABLE " + NAME + " (" +
            "user_id\tINTEGER NOT NULL UNIQUE," +
            "name\t    TEXT NOT NULL," +
            "surname\tTEXT NOT NULL," +
            "has_image\tINTEGER NOT NULL," +
            "image_url\tTEXT NOT NULL," +
            "PRIMARY KEY(user_id)" +
        ") WITHOUT ROWID";

    }

}
