/*
 * Reads and writes venue members and chat messages in the local SQLite database held by OptixDb.
 * The Flowable methods defer a private cursor query until subscription and run it on the RxJava io
 * scheduler, emitting one list. The insert methods write inside a transaction on the calling
 * thread and then re-read the table, so callers get rows as stored and ordered by the query. The
 * group methods have no storage here and throw UnsupportedOperationException.
 */
package prilatia.net.optixapp.api.connectRepository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import prilatia.net.optixapp.features.connect.data.ChatMessage;
import prilatia.net.optixapp.features.connect.data.Conversation;
import prilatia.net.optixapp.features.connect.data.ConversationSummary;
import prilatia.net.optixapp.features.connect.directory.Member;
import prilatia.net.optixapp.features.homepage.model.Group;
import prilatia.net.optixapp.utilities.OptixDb;
import prilatia.net.optixapp.utilities.PersistenceUtil;

public class ConnectDatabase implements ConnectLocalDataStore {
    private final OptixDb localStorage;
    private final PersistenceUtil persistenceUtil;

    @Inject
    public ConnectDatabase(final OptixDb localStorage, PersistenceUtil persistenceUtil) {
        this.localStorage = localStorage;
        this.persistenceUtil = persistenceUtil;
    }

    @Override
    public final Flowable<List<Member>> listMembersObservable() {
        // fromCallable runs listMembers only when subscribed, so each subscription queries again
        // and emits the table as it is at that moment, then completes.
        return Flowable.fromCallable(this::listMembers).subscribeOn(Schedulers.io());
    }


    @Override
    public final Flowable<List<Conversation>> chatConversationObservable(final String conversationId) {
        return Flowable.fromCallable(() -> getConversation(conversationId)).subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<List<ChatMessage>> listChatMessagesObservable(final String conversationId) {
        return Flowable.fromCallable(() -> listChatMessages(conversationId)).subscribeOn(Schedulers.io());
    }

    /**
     * Members are ordered by name ignoring case; an empty table yields Collections.emptyList(),
     * which cannot be modified.
     */
    private List<Member> listMembers() {
        final Cursor response = localStorage.getReadableDatabase().query("venue_members",
                OptixDb.MemberContract.SELECTION, null, null, null, null,
                "LOWER(name) ASC");
        // moveToFirst returns false when there are no rows, and the cursor is closed before the
        // early return so it does not leak.
        if (!response.moveToFirst()) {
            response.close();
            return Collections.emptyList();
        }

        // getCount sizes the list, and each pass builds one Member from the row under the cursor
        // before advancing.
        final List<Member> list = new ArrayList<>(response.getCount());
        while (!response.isAfterLast()) {
            list.add(new Member(response));
            response.moveToNext();
        }

        response.close();
        return list;
    }

    /**
     * Each row joins a conversation with its summary on conversation_id, newest last_message_time
     * first; a conversation with no summary row is dropped by the inner join.
     */
    private List<Conversation> getConversation(final String conversationId) {
        final String rawQuery = "SELECT * " +
                "FROM conversations conversation " +
                "INNER JOIN conversations_summary summary " +
                "ON conversation.conversation_id=summary.conversation_id " +
                "WHERE conversation.conversation_id=? " +
                "ORDER BY last_message_time DESC";

        // String.valueOf on a null id binds the text "null", which then matches no real
        // conversation id.
        final Cursor response = localStorage.getReadableDatabase().rawQuery(rawQuery, new String[]{String.valueOf(conversationId)});
        if (!response.moveToFirst()) {
            response.close();
            return Collections.emptyList();
        }
        final List<Conversation> list = new ArrayList<>(response.getCount());
        while (!response.isAfterLast()) {
            list.add(new Conversation(response));
            response.moveToNext();
        }

        response.close();
        return list;
    }

    /**
     * Messages for one conversation come back oldest first by server_timestamp.
     */
    private List<ChatMessage> listChatMessages(String conversationId) {
        final Cursor response = localStorage.getReadableDatabase().query("chat_messages", OptixDb.ChatMessageContract.SELECTION,
                "conversation_id = ?", new String[]{String.valueOf(conversationId)},
                null, null, "server_timestamp ASC");

        if (!response.moveToFirst()) {
            response.close();
            return Collections.emptyList();
        }

        final List<ChatMessage> list = new ArrayList<>(response.getCount());
        while (!response.isAfterLast()) {
            list.add(new ChatMessage(response));
            response.moveToNext();
        }

        response.close();
        return list;

    }

    /**
     * Replaces the whole member table: every row is deleted and each given member is inserted with
     * one shared sync timestamp, all in a single transaction. For example, three members in gives
     * at most three rows, fewer if two share a key and one replaces the other.
     */
    @Override
    public final List<Member> insertMembers(final List<Member> memberList) {
        final SQLiteDatabase database = localStorage.getWritableDatabase();
        final long syncTimestamp = Calendar.getInstance().getTimeInMillis();

        database.beginTransaction();
        database.delete("venue_members", null, null);
        for (final Member member : memberList) {
            insertMember(database, member, syncTimestamp);
        }
        database.setTransactionSuccessful();
        database.endTransaction();

        // Re-reading after commit returns the stored rows sorted by name rather than the caller's
        // order.
        return listMembers();
    }

    @Override
    public List<ChatMessage> insertChatMessages(List<ChatMessage> messageList, String conversationId) {
        final SQLiteDatabase database = localStorage.getWritableDatabase();
        database.beginTransaction();

        // Synced messages are kept
        database.delete("chat_messages",
                "conversation_id = ? AND status IS NOT ?",
                new String[]{String.valueOf(conversationId), String.valueOf(ChatMessage.STATUS_SYNCED)});


        for (final ChatMessage message : messageList) {
            insertChatMessage(database, message);
        }

        database.setTransactionSuccessful();
        database.endTransaction();

        // The result is re-read from the table, so it also holds the synced messages that the
        // delete kept.
        return listChatMessages(conversationId);
    }

    /**
     * Inserts one message and writes the new row id back into the same object, which is then
     * returned.
     */
    @Override
    public ChatMessage insertChatMessage(final ChatMessage message) {
        final SQLiteDatabase database = localStorage.getWritableDatabase();
        database.beginTransaction();

        final long id = insertChatMessage(database, message);
        // insertWithOnConflict returns -1 on failure; ending the transaction without marking it
        // successful rolls it back before the exception is thrown.
        if (id == -1) {
            database.endTransaction();
            throw new RuntimeException("Saving " + message + "to table chat_messages" +
                    " has failed");
        }
        message.setDbRowId(id);

        database.setTransactionSuccessful();
        database.endTransaction();
        return message;
    }

    /**
     * sync_timestamp is added to the member's own column values; CONFLICT_REPLACE swaps out any
     * existing row with the same key.
     */
    private void insertMember(final SQLiteDatabase database, final Member member, final long syncTimestamp) {
        final ContentValues memberValues = member.toPairs();
        memberValues.put("sync_timestamp", syncTimestamp);
        database.insertWithOnConflict("venue_members", null, memberValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private void insertChatConversation(final SQLiteDatabase database, final Conversation chatConversation) {
        database.insertWithOnConflict("conversations", null, chatConversation.toPairs(),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    private void insertConversationSummary(final SQLiteDatabase database, final ConversationSummary summary) {
        database.insertWithOnConflict("conversations_summary", null, summary.toPairs(), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns the new row id, or -1 if the insert failed.
     */
    private long insertChatMessage(final SQLiteDatabase database, final ChatMessage message) {
        return database.insertWithOnConflict("chat_messages", null, message.toPair(),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void release() {
        // Closes the OptixDb helper; later reads or writes reopen it through getReadableDatabase
        // or getWritableDatabase.
        localStorage.close();
    }

    @Override
    public void flush() {
        localStorage.clearAll();
    }

    @Override
    public Maybe<List<Group>> getConnectGroups(final int groupType) {
        throw new UnsupportedOperationException("Unsupported");
    }

    @Override
    public void insertConnectGroups(final int groupType, final List<Group> groupList) {
        throw new UnsupportedOperationException("Unsupported");
    }
}
