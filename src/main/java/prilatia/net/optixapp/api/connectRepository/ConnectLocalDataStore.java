/*
 * Declares the local store for Connect data: reads of members, conversations and chat messages as
 * Flowables, and synchronous inserts that return the stored result. ConnectDatabase implements it
 * over SQLite, and there the group methods throw UnsupportedOperationException.
 */
package prilatia.net.optixapp.api.connectRepository;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Maybe;

import java.util.List;

import prilatia.net.optixapp.features.connect.data.ChatMessage;
import prilatia.net.optixapp.features.connect.data.Conversation;
import prilatia.net.optixapp.features.connect.directory.Member;
import prilatia.net.optixapp.features.homepage.model.Group;

public interface ConnectLocalDataStore {

    Flowable<List<Member>> listMembersObservable();

    /**
     * Returns the members as stored after the write, not the list passed in.
     */
    List<Member> insertMembers(List<Member> memberList);

    Flowable<List<Conversation>> chatConversationObservable(final String conversationId);

    Flowable<List<ChatMessage>> listChatMessagesObservable(final String conversationId);

    List<ChatMessage> insertChatMessages(List<ChatMessage> messageList, String conversationId);

    /**
     * Returns the same message with its database row id set.
     */
    ChatMessage insertChatMessage(ChatMessage message);

    void release();

    void flush();

    Maybe<List<Group>> getConnectGroups(final int groupType);

    void insertConnectGroups(final int groupType, final List<Group> groupList);
}
