/*
 * Each attach registers for manager updates, starts a background database read and asks the
 * manager to refresh. The stored list and every fetched list all go to the same showConversations.
 * Detaching unregisters the callback, disposes the pending read and drops the view, and the null
 * checks on view turn any late callback into a no-op.
 */
package prilatia.net.optixapp.features.messaging.ui.messagingConversationList

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

import prilatia.net.optixapp.api.messagingRepository.MessagingDatabase
import prilatia.net.optixapp.features.messaging.MessagingConversationsUpdateCallback
import prilatia.net.optixapp.features.messaging.MessagingManager
import prilatia.net.optixapp.fragment.MessagingConversation
import prilatia.net.optixapp.utilities.Lifecycle
import prilatia.net.optixapp.utilities.rx.withDefaultThreading

/**
 * Shows the stored conversations at once, then each list the manager fetches while the view is
 * attached.
 */
class MessagingConversationListViewModel(
    private val database: MessagingDatabase,
    private val messagingManager: MessagingManager
) : MessagingConversationListLifecycle.ViewModel, MessagingConversationsUpdateCallback {

    private var view: MessagingConversationListLifecycle.View? = null
    private var disposable: Disposable? = null

    override fun onViewAttached(callback: Lifecycle.View) {
        // The cast throws if the caller does not implement the conversation list View.
        view = callback as MessagingConversationListLifecycle.View
        // Registered before the refresh is requested, so updates from that refresh reach this
        // callback.
        messagingManager.registerConversationsUpdateCallback(this)
        disposable = Single.fromCallable { database.listConversations() }
            .withDefaultThreading()
            .subscribe({ view?.showConversations(it) }, { view?.showError(it) })
        messagingManager.refreshConversations()
    }

    override fun onViewDetached() {
        messagingManager.unregisterConversationsUpdateCallback(this)
        // Disposing cancels a database read that is still in flight, so its result is never
        // delivered.
        disposable?.dispose()
        view = null
    }

    override fun messagingConversationsUpdated(conversations: ArrayList<MessagingConversation>) {
        view?.showConversations(conversations)
    }

    override fun messagingConversationsUpdateFailed(e: Throwable) {
        view?.showError(e)
    }
}
