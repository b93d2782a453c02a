package prilatia.net.optixapp.features.messaging

import com.apollographql.apollo3.api.Operation
import com.apollographql.apollo3.api.Optional

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Timer
import java.util.UUID
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.schedule

import javax.inject.Inject

import prilatia.net.optixapp.MessagingConversationCommitMutation
import prilatia.net.optixapp.MessagingConversationMessageDeleteMutation
import prilatia.net.optixapp.MessagingConversationMessageReactionToggleMutation
import prilatia.net.optixapp.MessagingConversationMessageSendMutation
import prilatia.net.optixapp.MessagingConversationUpdateQuery
import prilatia.net.optixapp.MessagingConversationsUpdateQuery
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.api.APIAuthService
import prilatia.net.optixapp.api.GraphQLClient
import prilatia.net.optixapp.api.messagingRepository.MessagingDatabase
import prilatia.net.optixapp.features.messaging.data.MessagingConversationItemWithMessages
import prilatia.net.optixapp.features.messaging.data.MessagingPendingRowItem
import prilatia.net.optixapp.features.messaging.data.MessagingRowItem

/**
 * Fetches, stores and sends messaging data. Callbacks are called on the main thread; the Singles
 * answer on the manager's own thread, where requests and what they store run one at a time.
 */
class MessagingManager @Inject constructor(
    private val app: PrilatiaApplication,
    private val database: MessagingDatabase
) {

    /** Told when a pending send went out (sent replaces pending) or failed (a retry is scheduled). */
    interface SendCallback {
        fun messageSent(pending: MessagingPendingRowItem, sent: MessagingRowItem)
        fun messageSendFailed(pending: MessagingPendingRowItem, e: Throwable)
    }

    private val callbacks = CopyOnWriteArrayList<MessagingConversationsUpdateCallback>()
    private var polling: Disposable? = null
    private var connected = false
    private var refreshing: Disposable? = null

    /** Pending sends of this process by id, with the callback their outcome goes to. */
    private val pendingSends = ConcurrentHashMap<String, Pair<MessagingPendingRowItem, SendCallback?>>()

    /** has_more of each conversation's last full fetch. */
    private val hasMore = ConcurrentHashMap<String, Boolean>()

    private val inTurnScheduler = Schedulers.from(Executors.newSingleThreadExecutor { Thread(it, "messaging").apply { isDaemon = true } })

    private val myUserId: String get() = APIAuthService.getUserId(app).toString()

    /** Keeps the conversation list up to date from now on: at once, then every POLL_SECONDS while a callback is registered. */
    @Synchronized
    fun connect() {
        connected = true
        refreshConversations()
        poll()
    }

    @Synchronized
    private fun poll() {
        if (connected && callbacks.isNotEmpty() && polling?.isDisposed != false) {
            polling = Observable.interval(POLL_SECONDS, POLL_SECONDS, TimeUnit.SECONDS, Schedulers.io()).subscribe { refreshConversations() }
        }
    }

    /** Fetches the conversations changed since the stored sequence, stores them and tells the callbacks. */
    @Synchronized
    fun refreshConversations() {
        if (refreshing?.isDisposed == false) return
        refreshing = inTurn {
            val data = request(MessagingConversationsUpdateQuery(
                conversation_sequence_from = Optional.presentIfNotNull(database.getConversationSequenceUpTo())))
            database.storeConversationsUpdate(data.conversations)
            database.listConversations()
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                callbacks.forEach { it.messagingConversationsUpdated(list) }
            }, { e ->
                callbacks.forEach { it.messagingConversationsUpdateFailed(e) }
            })
    }

    fun registerConversationsUpdateCallback(callback: MessagingConversationsUpdateCallback) {
        if (!callbacks.contains(callback)) callbacks.add(callback)
        poll()
    }

    @Synchronized
    fun unregisterConversationsUpdateCallback(callback: MessagingConversationsUpdateCallback) {
        callbacks.remove(callback)
        if (callbacks.isEmpty()) polling?.dispose()
    }

    /**
     * Brings a conversation's stored messages up to date: the changes since its stored sequence, or
     * (first time in this process, or loadOlder) its newest messages, PAGE_SIZE more than stored
     * when loading older ones. The result holds all stored rows, oldest first.
     */
    fun fetchConversation(conversationId: String, orgId: String, loadOlder: Boolean = false): Single<MessagingConversationItemWithMessages> =
        inTurn {
            val sequence = database.getMessageSequenceUpTo(conversationId)
            val incremental = !loadOlder && sequence != null && hasMore.containsKey(conversationId)
            val limit = if (loadOlder) database.countMessages(conversationId) + PAGE_SIZE else PAGE_SIZE
            val query = MessagingConversationUpdateQuery(
                conversation_id = conversationId,
                organization_id = Optional.Present(orgId),
                message_sequence_from = if (incremental) Optional.Present(sequence) else Optional.Absent,
                limit = Optional.Present(limit))
            val update = request(query).conversation
            val deleted = database.storeConversationUpdate(update, !incremental)
            if (!incremental) hasMore[conversationId] = update.has_more
            val rows = database.getMessages(conversationId).map { row -> pendingSends[row.id]?.first ?: row }
            MessagingConversationItemWithMessages(database.getConversation(conversationId)!!, update.message_sequence_up_to,
                rows, deleted, hasMore[conversationId] ?: false)
        }

    /** Stores the message as a pending send and sends it; returns the pending row. */
    fun sendMessage(conversationId: String, orgId: String, html: String, callback: SendCallback?): MessagingPendingRowItem {
        val pending = MessagingPendingRowItem("pending-" + UUID.randomUUID(), conversationId, orgId,
            (System.currentTimeMillis() / 1000).toInt(), myUserId, html, emptyList())
        database.insertPending(pending)
        pendingSends[pending.id] = pending to callback
        send(pending)
        return pending
    }

    /** Sends a pending row now, unless it is already on its way. */
    fun resendPending(pending: MessagingPendingRowItem, callback: SendCallback?) {
        val live = pendingSends[pending.id]?.first ?: pending
        pendingSends[live.id] = live to callback
        if (live.retryTimer == null && !live.readyToSend) return
        live.retryTimer?.cancel()
        live.retryTimer = null
        send(live)
    }

    /** Stops retrying a pending row and drops it. */
    fun cancelPending(pending: MessagingPendingRowItem) {
        val live = pendingSends.remove(pending.id)?.first ?: pending
        live.retryTimer?.cancel()
        live.retryTimer = null
        live.readyToSend = false
        database.deletePending(live)
    }

    private fun send(pending: MessagingPendingRowItem) {
        pending.readyToSend = false
        val mutation = MessagingConversationMessageSendMutation(
            conversation_id = pending.conversationId,
            organization_id = Optional.Present(pending.orgId),
            message = pending.message ?: "",
            attachment_ids = Optional.Present(pending.attachmentIds))
        inTurn {
            val sent = request(mutation).conversationMessageSend
            MessagingRowItem(sent.message_id, MessagingRowItem.Type.Message, pending.conversationId, sent.timestamp,
                pending.userId, pending.message, sent.plaintext, null, false, false)
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ sent ->
                database.replacePending(pending, sent)
                pendingSends.remove(pending.id)?.second?.messageSent(pending, sent)
            }, { e ->
                val entry = pendingSends[pending.id] ?: return@subscribe
                val timer = Timer(true)
                pending.retryTimer = timer
                // On the main thread, as the row is on screen; skipped if resent or cancelled meanwhile.
                timer.schedule(pending.nextRetryWait * 1000L) {
                    AndroidSchedulers.mainThread().scheduleDirect {
                        timer.cancel()
                        if (pending.retryTimer === timer) {
                            pending.retryTimer = null
                            pending.readyToSend = true
                            send(pending)
                        }
                    }
                }
                pending.nextRetryWait = minOf(pending.nextRetryWait * 2, MAX_RETRY_WAIT)
                entry.second?.messageSendFailed(pending, e)
            })
    }

    /** Toggles my reaction on the server and stores the message's reactions as the server has them; gives a copy holding them. */
    fun toggleReaction(message: MessagingRowItem, emoji: String): Single<MessagingRowItem> = inTurn {
        val orgId = database.getConversation(message.conversationId)?.orgId
        val data = request(MessagingConversationMessageReactionToggleMutation(
            message_id = message.id, organization_id = Optional.presentIfNotNull(orgId), reaction = emoji))
        val updated = MessagingRowItem(message.id, message.type, message.conversationId, message.timestamp, message.userId,
            message.message, message.plainText, null, false, message.unread)
        data.conversationMessageReactionToggle.user_reactions.forEach { updated.reactAdd(it.reaction, it.user_id) }
        database.updateReactions(updated)
        updated
    }

    fun deleteMessage(message: MessagingRowItem): Completable = inTurn {
        val orgId = database.getConversation(message.conversationId)?.orgId
        request(MessagingConversationMessageDeleteMutation(message_id = message.id, organization_id = Optional.presentIfNotNull(orgId)))
        database.deleteMessage(message)
    }.ignoreElement()

    /** Creates the conversation with these users, or opens the one they already have; gives its id. */
    fun commitConversation(orgId: String, userIds: List<String>): Single<String> =
        inTurn {
            request(MessagingConversationCommitMutation(organization_id = Optional.Present(orgId), user_id = Optional.Present(userIds)))
                .conversationCommit.conversation.conversation_id
        }
            .doOnSuccess { refreshConversations() }

    /**
     * Runs a request and what it reads and stores after the work asked before it is done, so an
     * earlier answer never overwrites a later one.
     */
    private fun <R : Any> inTurn(work: () -> R): Single<R> = Single.fromCallable(work).subscribeOn(inTurnScheduler)

    private fun <D : Operation.Data> request(operation: Operation<D>): D = try {
        GraphQLClient.execute(app, operation).toFuture().get()
    } catch (e: ExecutionException) {
        throw e.cause ?: e
    }

    companion object {
        const val PAGE_SIZE = 30
        const val POLL_SECONDS = 30L
        const val MAX_RETRY_WAIT = 64
    }
}
