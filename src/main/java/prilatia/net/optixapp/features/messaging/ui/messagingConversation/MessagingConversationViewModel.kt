/*
 * Drives one conversation screen. restoreInstanceState supplies the conversation and organization
 * ids, then each attach draws any cached state, reads the stored conversation and rows, and asks
 * MessagingManager for the server's version, after which the rows become whatever the store holds.
 * All rows sit in one map keyed by uniqueKey that sends, send results, deletes and fetches edit in
 * place before submitRows turns it into the newest-first list with day headers. The view model is
 * the SendCallback of its own sends, so a pending row either becomes the sent message or shows as
 * failed.
 */
package prilatia.net.optixapp.features.messaging.ui.messagingConversation

import android.app.Activity
import android.os.Bundle

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable

import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.R
import prilatia.net.optixapp.api.APIAuthService
import prilatia.net.optixapp.api.messagingRepository.MessagingDatabase
import prilatia.net.optixapp.api.venueRepository.VenueRepository
import prilatia.net.optixapp.authUser.BlockedUsers
import prilatia.net.optixapp.features.messaging.MessagingManager
import prilatia.net.optixapp.features.messaging.data.MessagingConversationItem
import prilatia.net.optixapp.features.messaging.data.MessagingConversationItemWithMessages
import prilatia.net.optixapp.features.messaging.data.MessagingPendingRowItem
import prilatia.net.optixapp.features.messaging.data.MessagingReaction
import prilatia.net.optixapp.features.messaging.data.MessagingRowItem
import prilatia.net.optixapp.features.messaging.ui.messagingConversation.MessagingConversationActivity.Companion.EXTRA_CONTACT_HOST_MODE
import prilatia.net.optixapp.features.messaging.ui.messagingConversation.MessagingConversationActivity.Companion.EXTRA_CONVERSATION_ID
import prilatia.net.optixapp.features.messaging.ui.messagingConversation.MessagingConversationActivity.Companion.EXTRA_ORG_ID
import prilatia.net.optixapp.features.messaging.ui.messagingConversation.MessagingConversationActivity.Companion.EXTRA_PREFILL_MESSAGE
import prilatia.net.optixapp.features.messaging.utilities.MessagingUtilities
import prilatia.net.optixapp.fragment.MessagingUser
import prilatia.net.optixapp.type.FeatureStatus
import prilatia.net.optixapp.utilities.AppUtil
import prilatia.net.optixapp.utilities.Lifecycle
import prilatia.net.optixapp.utilities.OptixNavUtils
import prilatia.net.optixapp.utilities.rx.withDefaultThreading

/**
 * State lives across attachments: conversation, rows and hasMore stay when the view detaches, so a
 * reattached view is drawn from them at once.
 */
class MessagingConversationViewModel(
    private val app: PrilatiaApplication,
    private val database: MessagingDatabase,
    private val messagingManager: MessagingManager,
    private val venueRepository: VenueRepository
) : MessagingConversationLifecycle.ViewModel, MessagingManager.SendCallback {

    private var view: MessagingConversationLifecycle.View? = null
    /**
     * Replaced on every attach because a disposed CompositeDisposable disposes anything added to
     * it later.
     */
    private var disposable = CompositeDisposable()

    private var conversationId: String? = null
    /**
     * Empty until restored, and sent as the organization id of every fetch and send.
     */
    private var orgId: String = ""
    private var contactHostMode: Boolean = false
    private var prefilledMessage: String? = null

    private var conversation: MessagingConversationItem? = null
    /** Rows shown, by uniqueKey: messages, timeline entries and pending sends. */
    private val rows = LinkedHashMap<String, MessagingRowItem>()
    private var hasMore = false
    /**
     * Set by loadMore and cleared when the fetch succeeds, fails or the view detaches, so at most
     * one older page is asked for at a time.
     */
    private var loadingMore = false
    /** The message whose actions sheet is open. */
    private var selectedMessage: MessagingRowItem? = null

    private val myUserId: String get() = APIAuthService.getUserId(app).toString()

    override fun restoreInstanceState(savedState: Bundle?) {
        // Must run before onViewAttached, which throws without a conversation id.
        savedState ?: throw IllegalArgumentException("Start this activity with getStartingIntent so it has a conversation to show.")
        conversationId = savedState.getString(EXTRA_CONVERSATION_ID)
        // A missing org id becomes an empty string rather than null.
        orgId = savedState.getString(EXTRA_ORG_ID, "")
        contactHostMode = savedState.getBoolean(EXTRA_CONTACT_HOST_MODE)
        prefilledMessage = savedState.getString(EXTRA_PREFILL_MESSAGE)
    }

    override fun saveInstanceState(outState: Bundle) {
        outState.putString(EXTRA_CONVERSATION_ID, conversationId)
        outState.putString(EXTRA_ORG_ID, orgId)
        outState.putBoolean(EXTRA_CONTACT_HOST_MODE, contactHostMode)
        // Left out when null, so restoring gives null again.
        prefilledMessage?.let { outState.putString(EXTRA_PREFILL_MESSAGE, it) }
    }

    override fun getPrefilledMessage(): String? = prefilledMessage

    /**
     * Shows what is stored at once, then what the server has.
     */
    override fun onViewAttached(callback: Lifecycle.View) {
        // Throws ClassCastException when the view does not implement this screen's View.
        view = callback as MessagingConversationLifecycle.View
        disposable = CompositeDisposable()
        val conversationId = conversationId
            ?: throw IllegalStateException("No conversation id. Have you called restoreInstanceState() before attaching this view?")

        // On a reattach the cached conversation and rows are drawn before any reading; the first
        // time only a loading title is shown.
        conversation?.let { showConversation(it) } ?: view?.setDefaultScreenTitle(app.getString(R.string.messaging_loading))
        if (rows.isNotEmpty()) submitRows(0)

        view?.showLoading(true)
        disposable.add(
            Single.fromCallable { StoredConversation(database.getConversation(conversationId), database.getMessages(conversationId)) }
                .withDefaultThreading()
                .subscribe({ stored ->
                    stored.conversation?.let { updateConversation(it) }
                    replaceRows(stored.messages)
                    if (rows.isNotEmpty()) submitRows(0)
                    // Fetched after the stored rows are in the map, so followNewest sees them; a
                    // failed read still fetches, possibly with no rows.
                    fetch(false)
                }, { fetch(false) })
        )
    }

    override fun onViewDetached() {
        // Disposing drops a fetch in flight, whose subscribe then never runs to clear loadingMore,
        // hence the reset here.
        disposable.dispose()
        loadingMore = false
        view = null
    }

    private fun fetch(loadOlder: Boolean) {
        val conversationId = conversationId ?: return
        // The user stays where they are when older rows come in, and follows new ones only from
        // the bottom of the list.
        val followNewest = !loadOlder && (rows.isEmpty() || (view?.getFirstVisibleListItemPosition() ?: 0) <= 0)
        // followNewest is fixed before the request: loading older gives null, an empty list or a
        // list at position 0 gives 0, and a list at position 5 gives null so the reader is not
        // moved.
        disposable.add(
            messagingManager.fetchConversation(conversationId, orgId, loadOlder)
                .withDefaultThreading()
                .subscribe({ result ->
                    loadingMore = false
                    view?.showLoading(false)
                    onConversationFetched(result, if (followNewest) 0 else null)
                }, {
                    loadingMore = false
                    view?.showLoading(false)
                    view?.showError(it)
                })
        )
    }

    private fun onConversationFetched(result: MessagingConversationItemWithMessages, scrollToPosition: Int?) {
        // hasMore from this fetch decides whether loadMore may ask for another page.
        hasMore = result.hasMore
        updateConversation(result.conversation)
        replaceRows(result.messageItems)
        submitRows(scrollToPosition)
        // A pending send stored by an earlier run is ready to send, but nothing sends it.
        rows.values.filterIsInstance<MessagingPendingRowItem>().filter { it.readyToSend && it.retryTimer == null }.forEach { messagingManager.resendPending(it, this) }
    }

    private fun updateConversation(conversation: MessagingConversationItem) {
        // Read before the conversation changes, so the compare below sees old against new: null
        // before the first load and an id after it rebuilds the menu.
        val otherUser = canShowBlockUserMenu()
        this.conversation = conversation
        showConversation(conversation)
        // The block and report menu follows the other member, who may be known only from now on.
        if (canShowBlockUserMenu() != otherUser) view?.invalidateOptionsMenu()
    }

    private fun showConversation(conversation: MessagingConversationItem) {
        // A conversation with no private recipient counts as not blocked.
        val blocked = MessagingUtilities.privateConversationRecipientUserId(app, conversation)?.let { BlockedUsers.isBlocked(it) } ?: false
        view?.setScreenTitle(conversation, if (blocked) app.getString(R.string.blocked_user) else conversation.name)
        view?.setupConversationUI(conversation.readOnly, blocked)
        // Inbox plus features show only for status ACTIVE; any other status hides them.
        view?.showInboxPlusFeatures(conversation.inboxStatus == FeatureStatus.ACTIVE)
    }

    /**
     * The rows become those stored now (the store holds every row the screen shows), except that a
     * pending send keeps the instance its retries run on.
     */
    private fun replaceRows(items: List<MessagingRowItem>) {
        // Copied before clear, so the pending instances already on screen can still be found by
        // key.
        val previous = HashMap(rows)
        rows.clear()
        // Example: stored keys a and p, where p is on screen as a pending row with a retry timer
        // and b is only on screen; the result is the new a, the old p instance, and no b.
        items.forEach { item -> rows[item.uniqueKey] = previous[item.uniqueKey] as? MessagingPendingRowItem ?: item }
    }

    private fun submitRows(scrollToPosition: Int?) {
        view?.submitAdapterData(listItems(rows.values), scrollToPosition, conversation)
    }

    override fun loadMore() {
        if (!hasMore || loadingMore) return
        loadingMore = true
        view?.showLoading(true)
        fetch(true)
    }

    override fun sendMessage(message: String) {
        val conversationId = conversationId ?: return
        val pending = messagingManager.sendMessage(conversationId, orgId, message, this)
        // The pending row goes in at once under its own key, and the list scrolls to 0, the newest
        // end, to show it.
        rows[pending.uniqueKey] = pending
        submitRows(0)
    }

    override fun messageSent(pending: MessagingPendingRowItem, sent: MessagingRowItem) {
        // The sent message's key differs from the pending one, so the pending row is removed by
        // its key and the message added by its own; null keeps the scroll.
        rows.remove(pending.uniqueKey)
        rows[sent.uniqueKey] = sent
        submitRows(null)
    }

    /**
     * The first failure of a send asks whether to retry or discard it; the row shows it as not sent.
     */
    override fun messageSendFailed(pending: MessagingPendingRowItem, e: Throwable) {
        // A row already gone, whether cancelled or dropped by a fetch, gets no update and no
        // dialog.
        if (!rows.containsKey(pending.uniqueKey)) return
        // sending stays true until a failure clears it; resendFailedMessage sets it again, so each
        // manual resend can show the dialog once while automatic retries stay silent.
        val firstFailure = pending.sending
        pending.sending = false
        view?.notifyMessageUpdated(pending)
        if (firstFailure) view?.showSendMessageError(e, pending)
    }

    override fun resendFailedMessage(message: MessagingPendingRowItem) {
        message.sending = true
        view?.notifyMessageUpdated(message)
        messagingManager.resendPending(message, this)
    }

    override fun cancelFailedMessage(message: MessagingPendingRowItem) {
        messagingManager.cancelPending(message)
        // Removed after cancelPending has deleted its stored copy, so the next fetch does not
        // bring it back.
        rows.remove(message.uniqueKey)
        submitRows(null)
    }

    override fun onMessageLongPress(message: MessagingRowItem) {
        selectedMessage = message
        view?.showMessageActionsDialog(canDeleteMessage(message, myUserId))
    }

    /**
     * A chip toggles my reaction; a reaction chosen from the picker or the actions sheet (addOnly)
     * is only added. A null message means the one whose actions sheet was open.
     */
    override fun onReactionClick(message: MessagingRowItem?, emoji: String, addOnly: Boolean) {
        val target = message ?: selectedMessage ?: return
        val userId = myUserId
        if (addOnly && target.reactions.any { it.reaction == emoji && it.users.contains(userId) }) return
        // Toggled locally first so the chip changes at once; the server's answer then replaces all
        // reactions, and a failure toggles back.
        target.reactToggle(emoji, userId)
        view?.notifyMessageUpdated(target)
        disposable.add(
            messagingManager.toggleReaction(target, emoji)
                .withDefaultThreading()
                .subscribe({ updated ->
                    target.reactions.clear()
                    target.reactions.addAll(updated.reactions)
                    view?.notifyMessageUpdated(target)
                }, {
                    target.reactToggle(emoji, userId)
                    view?.notifyMessageUpdated(target)
                    view?.showError(it)
                })
        )
    }

    override fun onReactionLongPress(message: MessagingRowItem, reaction: MessagingReaction) {
        // Reacting users found neither in the conversation nor in the store are left out of the
        // list, while the count still includes them.
        val users = reaction.users.mapNotNull { findUser(it) }.map { MessagingUtilities.toUser(it) }
        view?.showMessageReactionUsersDialog(reaction.reaction, reaction.users.size, users)
    }

    override fun onCopyMessageText() {
        // Nothing is copied without a selected message or its plain text.
        selectedMessage?.plainText?.let { view?.copyToClipboard(it) }
    }

    override fun deleteMessage() {
        val message = selectedMessage ?: return
        // Checked again at the moment of deleting, so pending sends and others' messages never
        // reach the server request.
        if (!canDeleteMessage(message, myUserId)) return
        disposable.add(
            messagingManager.deleteMessage(message)
                .withDefaultThreading()
                .subscribe({
                    // The row is removed only after the server and the store both deleted it; a
                    // failure keeps it and shows the error.
                    rows.remove(message.uniqueKey)
                    submitRows(null)
                }, { view?.showError(it) })
        )
    }

    override fun onUserProfileClick(user: MessagingUser) {
        // The conversation's or the stored copy of the user is preferred; the tapped user is used
        // only when neither knows the id.
        view?.openProfileScreen(MessagingUtilities.toUser(findUser(user.user_id) ?: user), orgId)
    }

    override fun onConversationTitleClick() {
        // Only a private conversation's title opens a profile, that of its other member.
        val userId = canShowBlockUserMenu() ?: return
        findUser(userId)?.let { onUserProfileClick(it) }
    }

    /** The other member of a private conversation, whom the menu blocks and reports. */
    override fun canShowBlockUserMenu(): String? {
        return conversation?.let { MessagingUtilities.privateConversationRecipientUserId(app, it) }
    }

    override fun reportUser(context: Activity, userId: String) {
        // An unknown user gives an empty name in the report text.
        val name = findUser(userId)?.let { MessagingUtilities.userDisplayName(app, it) } ?: ""
        // The report goes to the selected venue's host as a prefilled chat; if the venue lookup
        // fails, nothing happens and no error is shown.
        disposable.add(
            venueRepository.getSelectedVenueLocation().withDefaultThreading()
                .subscribe({
                    val question = "I would like to report a member:\n - Name: $name\n - Reasons: "
                    OptixNavUtils.Connect.openOldChat(
                        context,
                        it.host.userId,
                        AppUtil.formatUserName(it.host.name, it.host.surname),
                        it.host.roundImage,
                        true,
                        question
                    )
                }, { })
        )
    }

    private fun findUser(userId: String): MessagingUser? {
        // The conversation's user map first, then the database, read on the calling thread.
        return conversation?.userMap?.get(userId) ?: database.getUser(userId)
    }

    /**
     * Wraps the nullable conversation because a Single cannot emit null.
     */
    private class StoredConversation(val conversation: MessagingConversationItem?, val messages: List<MessagingRowItem>)

    companion object {
        /**
         * Only my own sent messages: timeline rows and pending sends are excluded.
         */
        fun canDeleteMessage(message: MessagingRowItem, myUserId: String): Boolean {
            return message.type == MessagingRowItem.Type.Message && message !is MessagingPendingRowItem && message.userId == myUserId
        }

        /**
         * Newest first, as the reversed list draws them bottom up: pending sends, then the rest by
         * time, with each day's DateYMD after its rows so it shows above them.
         */
        fun listItems(rows: Collection<MessagingRowItem>): List<Any> {
            // Pending sends sort before everything, then newer timestamps first, then the larger
            // id for equal times.
            val sorted = rows.sortedWith(
                compareByDescending<MessagingRowItem> { it is MessagingPendingRowItem }
                    .thenByDescending { it.timestamp }
                    .thenByDescending { it.id }
            )
            val items = ArrayList<Any>()
            sorted.forEachIndexed { index, row ->
                items.add(row)
                // Example: rows A and B on day 2 and C on day 1 give A, B, day 2, C, day 1; a
                // header follows the last row of each day.
                if (index == sorted.lastIndex || sorted[index + 1].ymd != row.ymd) items.add(row.ymd)
            }
            return items
        }
    }
}
