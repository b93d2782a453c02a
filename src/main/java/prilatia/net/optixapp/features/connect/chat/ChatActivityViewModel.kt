/*
 * Backs a one-to-one chat screen. It keeps the other person's id, name and image and the
 * conversation id, reads them from a Bundle, loads locally stored messages and sends new ones
 * through ConnectRepository. restoreState must run before onViewAttached. onViewAttached fetches
 * any missing user details, shows the name, loads messages and reloads them whenever RxBus
 * publishes a chat message event. All subscriptions share one CompositeDisposable, recreated on
 * each attach, and results reach the view only while it is attached.
 */
package prilatia.net.optixapp.features.connect.chat

import android.app.Activity
import android.os.Bundle

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.api.APIAuthService
import prilatia.net.optixapp.api.connectRepository.ConnectRepository
import prilatia.net.optixapp.api.userRepository.UserRepository
import prilatia.net.optixapp.api.venueRepository.VenueRepository
import prilatia.net.optixapp.authUser.BlockedUsers
import prilatia.net.optixapp.features.connect.data.ChatMessage
import prilatia.net.optixapp.utilities.AppUtil
import prilatia.net.optixapp.utilities.Events
import prilatia.net.optixapp.utilities.Lifecycle
import prilatia.net.optixapp.utilities.OptixNavUtils
import prilatia.net.optixapp.utilities.errorHandling.ErrorHandling
import prilatia.net.optixapp.utilities.rx.RxBus
import prilatia.net.optixapp.utilities.rx.withDefaultThreading

class ChatActivityViewModel(
    private val app: PrilatiaApplication,
    private val venueRepository: VenueRepository,
    private val connectRepository: ConnectRepository,
    private val userRepository: UserRepository
) : ChatLifecycle.ViewModel {

    /**
     * This is null between detach and the next attach, so results that arrive then are dropped by
     * the safe calls.
     */
    private var view: ChatLifecycle.View? = null
    private var disposable: CompositeDisposable = CompositeDisposable()
    private var prefilledMessage: String? = null
    /**
     * Stops startRefreshing from adding a second repeating timer. It is cleared when
     * stopRefreshing disposes the subscriptions.
     */
    private var refreshStarted: Boolean = false

    private var conversationId: String = ""
    /**
     * Int.MIN_VALUE marks that no user id was restored, and onViewAttached and
     * assertConversationSet both throw on it.
     */
    private var personUserId: Int = Int.MIN_VALUE
    private var personName: String? = null
    private var personImage: String? = null
    private var contactHost: Boolean = false

    override fun onViewAttached(callback: Lifecycle.View) {
        view = callback as ChatLifecycle.View
        // A new composite is needed because stopRefreshing may have disposed the old one on
        // detach, and a disposed CompositeDisposable disposes anything added to it later.
        disposable = CompositeDisposable()
        if (personUserId == Int.MIN_VALUE) {
            throw IllegalStateException("Cannot find userId and name from Bundle. Have you called restoreState() before attaching this view?")
        }
        // If either value is missing, the details are fetched from the network; otherwise the
        // restored values go straight to the view.
        if (personName == null || personImage == null) {
            getUserInfo(personUserId)
        } else {
            updateName()
        }
        loadMessages()
        subscribeOnDataChanges()
    }

    override fun onViewDetached() {
        // This disposes every subscription held, not just the refresh timer.
        stopRefreshing()
        view = null
    }


    override fun restoreState(savedState: Bundle?) {
        // A null Bundle means the screen was started without the extras it needs.
        savedState ?: throw IllegalArgumentException("You must start this activity with it's starter methods so it has ChatConversation object to start with.")
        conversationId = savedState.getString("extra:conversation_id", "")
        personUserId = savedState.getInt("extra:member_user_id", Int.MIN_VALUE)
        personName = savedState.getString("extra:member_name")
        personImage = savedState.getString("extra:member_image")
        contactHost = savedState.getBoolean("extra:contact_host")
        prefilledMessage = savedState.getString("extra:message")
    }

    /**
     * Writes the same keys that restoreState reads, so a recreated screen resumes with the same
     * person, conversation and prefilled message.
     */
    override fun storeState(outState: Bundle) {
        outState.putString("extra:conversation_id", conversationId)
        outState.putInt("extra:member_user_id", personUserId)
        outState.putString("extra:member_name", personName)
        outState.putString("extra:member_image", personImage)
        outState.putBoolean("extra:contact_host", contactHost)
        outState.putString("extra:message", prefilledMessage)
    }

    override fun getUserId(): Int {
        return personUserId
    }

    private fun getUserInfo(userId: Int) {
        disposable.add(
            userRepository.getUserDetail(userId)
                .withDefaultThreading()
                .subscribe({
                    // These are set only on success, so after a failed lookup name and image stay
                    // null and the next attach tries again.
                    personUserId = userId
                    personName = it.fullName
                    personImage = it.image
                    updateName()
                }, {
                    view?.showError(ErrorHandling.parseError(it))
                })
        )
    }

    override fun updateName() {
        // The blocked state is read on every call, so calling updateName again picks up changes.
        val isBlocked = BlockedUsers.isBlocked(personUserId)
        view?.showPersonName(personUserId, personName ?: "", personImage, isBlocked)
    }

    override fun getPrefilledMessage(): String? {
        return prefilledMessage
    }

    override fun sendMessage(message: String) {
        assertConversationSet()
        // Uses seconds since the epoch as an Int, for both time fields; for example, 12345678 ms
        // becomes 12345.
        val now = (System.currentTimeMillis() / 1000).toInt()
        // The message is inserted locally as not synced, with the signed-in user as sender, and
        // the view receives the stored result.
        val chatMessage = ChatMessage(null, conversationId, APIAuthService.getUserId(app), message,
            ChatMessage.TYPE, ChatMessage.STATUS_NOT_SYNCED, now, now)
        disposable.add(
            connectRepository.insertChatMessage(chatMessage)
                .withDefaultThreading()
                .subscribe({ view?.addNewMessage(it) }, { view?.showError(ErrorHandling.parseError(it)) })
        )
    }

    override fun loadMessages() {
        assertConversationSet()

        disposable.add(
            connectRepository.listLocalChatMessages(conversationId)
                .withDefaultThreading()
                .subscribe({
                    // Copied into a mutable list so a greeting can be inserted at index 0.
                    val messages = ArrayList<ChatMessage>(it)
                    // When contacting the host, a greeting appears first as if the other person
                    // sent it, addressed by the signed-in user's first name. It has zero
                    // timestamps and is only shown, never inserted.
                    if (contactHost) {
                        val authenticatedUser = APIAuthService.getAuthenticatedUser(app)
                        authenticatedUser?.let {
                            messages.add(
                                0,
                                ChatMessage(
                                    null,
                                    conversationId,
                                    personUserId,
                                    String.format(
                                        "Hi %s, how can I help you?",
                                        authenticatedUser.firstname
                                    ),
                                    ChatMessage.TYPE,
                                    ChatMessage.STATUS_NOT_SYNCED,
                                    0,
                                    0
                                )
                            )
                        }
                    }

                    view?.showMessages(messages)

                    // An empty list turns the loading indicator on. When contactHost adds the
                    // greeting, the list is never empty.
                    if (messages.isEmpty()) {
                        view?.showLoading(true)
                    }

                    refreshChatConversations()
                }, {
                    view?.showLoading(false)
                    view?.showError(ErrorHandling.parseError(it))
                })
        )

    }

    private fun refreshChatConversations() {
    }

    private fun startRefreshing() {
        // Emits once per 10-second delay, and repeat resubscribes, so local messages reload every
        // 10 seconds until disposed.
        if (!refreshStarted) {
            disposable.add(
                Observable
                    .just(Any())
                    .delay(REFRESH_INTERVAL_IN_SECONDS.toLong(), TimeUnit.SECONDS)
                    .repeat()
                    .subscribe {
                        loadMessages()
                    })
        }


        refreshStarted = true
    }

    private fun stopRefreshing() {
        // If nothing is held or the composite is already disposed, this does nothing and
        // refreshStarted keeps its value.
        if (disposable.size() > 0 && !disposable.isDisposed) {
            disposable.dispose()
            refreshStarted = false
        }
    }

    private fun assertConversationSet() {
        // Only the person's user id is checked, not the conversation id.
        if (personUserId == Int.MIN_VALUE) {
            throw IllegalStateException("UserID of opposite person not found. Cannot send message. Have you started chat with opposite person user ID?")
        }
    }

    private fun subscribeOnDataChanges() {
        disposable.add(
            RxBus.instance().observe().observeOn(AndroidSchedulers.mainThread()).subscribe {
                when (it) {
                    is Events.ChatMessage -> loadMessages()
                }
            }
        )
    }

    /**
     * Opens a chat with the selected venue's host, with contactHost set to true and a prefilled
     * report naming this person.
     */
    override fun reportUser(context: Activity) {
        disposable.add(
            venueRepository.getSelectedVenueLocation().withDefaultThreading()
                .subscribe({
                    val question = "I would like to report a member:\n - Name: $personName\n - Reasons: "
                    OptixNavUtils.Connect.openOldChat(
                        context,
                        it.host.userId,
                        AppUtil.formatUserName(it.host.name, it.host.surname),
                        it.host.roundImage,
                        true,
                        question
                    )
                }, { view?.showError(ErrorHandling.parseError(it)) })
        )
    }

    companion object {
        /**
         * The delay between automatic reloads in startRefreshing.
         */
        private const val REFRESH_INTERVAL_IN_SECONDS = 10
    }
}
