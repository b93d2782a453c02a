/*
 * Loads the member directory once, drops the signed-in member and converts each remaining member
 * to a MessagingUser. Three pieces of state drive the list: users, the search query and loading.
 * showUsers recomputes the filtered list from them after every text change and after loading, and
 * adds an empty-results row only once loading is over and nothing matches. Choosing a member
 * commits a conversation with that one user in the stored organization, opens it and closes this
 * screen. Every subscription is collected and disposed in onDestroy.
 */
package prilatia.net.optixapp.features.messaging.ui.messagingCreateConversation

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.Toast

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

import prilatia.net.optixapp.R
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.api.APIAuthService
import prilatia.net.optixapp.features.connect.directory.Member
import prilatia.net.optixapp.features.messaging.ui.messagingConversation.MessagingConversationActivity
import prilatia.net.optixapp.features.messaging.ui.messagingCreateConversation.adapter.EmptyResultsAdapter_Factory
import prilatia.net.optixapp.features.messaging.ui.messagingCreateConversation.adapter.HeaderAdapter_Factory
import prilatia.net.optixapp.features.messaging.ui.messagingCreateConversation.adapter.MessagingCreateConversationUsersAdapter_Factory
import prilatia.net.optixapp.fragment.MessagingUser
import prilatia.net.optixapp.utilities.AppUtil
import prilatia.net.optixapp.utilities.errorHandling.ErrorHandling
import prilatia.net.optixapp.utilities.errorHandling.ErrorInfoDialogUtil
import prilatia.net.optixapp.utilities.rx.withDefaultThreading

/**
 * The member directory under a header, filtered by the search field; choosing a member opens the
 * conversation with them (made on the server if they have none yet).
 */
class MessagingCreateConversationActivity : GenericActivity() {

    private val disposables = CompositeDisposable()
    /**
     * Holds the latest commit on its own, so a second tap can be ignored while it is live.
     */
    private var commit: Disposable? = null

    private val headerAdapter = HeaderAdapter_Factory.newInstance("Members")
    private val usersAdapter = MessagingCreateConversationUsersAdapter_Factory.newInstance { user -> onUserChosen(user) }
    private val emptyResultsAdapter = EmptyResultsAdapter_Factory.newInstance()
    /**
     * The empty-results adapter starts outside the list; showUsers adds it and removes it.
     */
    private val concatAdapter = ConcatAdapter(headerAdapter, usersAdapter)

    private var users = listOf<MessagingUser>()
    private var query = ""
    /**
     * Stays true until the first directory result or error. While it is true, progress shows and
     * the empty-results row is held back.
     */
    private var loading = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_messaging_create_conversation)
        setupDefaultToolbar("New message")

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = concatAdapter

        findViewById<EditText>(R.id.searchEditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Every edit re-filters at once, with no delay; a null Editable counts as an empty
                // query.
                query = s?.toString() ?: ""
                showUsers()
            }
        })

        // Progress stays visible until finishLoading runs.
        usersAdapter.showProgress()
        val myUserId = APIAuthService.getUserId(this)
        disposables.add(getAppComponent().connectRepository().refreshMembers()
            .withDefaultThreading()
            .subscribe({ members ->
                users = members.filter { it.userId != myUserId }.map { toMessagingUser(it) }
                finishLoading()
            }, { e ->
                finishLoading()
                // On error the list is still finished with whatever users held, which is empty on
                // the first load. As a result the empty-results row appears next to the toast.
                Toast.makeText(this, ErrorHandling.parseError(e).message, Toast.LENGTH_SHORT).show()
            }))
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    private fun finishLoading() {
        // loading flips only once, so progress is hidden once; later calls only refresh the list.
        if (loading) {
            loading = false
            usersAdapter.hideProgress()
        }
        showUsers()
    }

    private fun showUsers() {
        val filtered = filterUsers(users, query)
        usersAdapter.setItems(filtered)
        if (!loading && filtered.isEmpty()) {
            // Guarded so the empty-results adapter is added only once.
            if (!concatAdapter.adapters.contains(emptyResultsAdapter)) concatAdapter.addAdapter(emptyResultsAdapter)
        } else {
            // Removal is unconditional; removeAdapter just returns false when the adapter is not
            // present.
            concatAdapter.removeAdapter(emptyResultsAdapter)
        }
    }

    private fun onUserChosen(user: MessagingUser) {
        // A tap is ignored while the previous commit's subscription is not yet disposed.
        if (commit?.isDisposed == false) return
        val orgId = organizationId()
        // The conversation is committed with the chosen user's id alone, and the result is its
        // conversation id.
        commit = getAppComponent().messagingManager().commitConversation(orgId, listOf(user.user_id))
            .withDefaultThreading()
            .subscribe({ conversationId ->
                startActivity(MessagingConversationActivity.getStartingIntent(this, conversationId, orgId, false, null))
                // finish removes the picker, so going back from the conversation skips this
                // screen.
                finish()
            }, { e ->
                ErrorInfoDialogUtil(this, ErrorHandling.parseError(e), ErrorInfoDialogUtil.Ok(), null)
            })
        // Also added to disposables, so onDestroy cancels a commit that is still running.
        disposables.add(commit!!)
    }

    /** The signed-in member's organization, as stored at sign-in (cleared by PersistenceUtil.flush). */
    private fun organizationId(): String =
        getSharedPreferences("prilatia.net.optixapp.feyblhouse", 0).all["optix_organization_id"]?.toString() ?: ""

    companion object {
        /**
         * The query is trimmed, and a blank one returns the list unchanged. Otherwise a user
         * matches when the name built by formatUserName contains the query in any case. For
         * example, " an " becomes "an" and matches a formatted name with "An" or "an" anywhere in
         * it.
         */
        fun filterUsers(users: List<MessagingUser>, query: String): List<MessagingUser> {
            val q = query.trim()
            if (q.isEmpty()) return users
            return users.filter { AppUtil.formatUserName(it.name, it.surname).contains(q, ignoreCase = true) }
        }

        /**
         * userId is turned into a string with toString. That string becomes the user_id that
         * onUserChosen later passes to commitConversation.
         */
        private fun toMessagingUser(member: Member) = MessagingUser(
            member.userId.toString(), member.name, member.surname,
            MessagingUser.Image(member.hasImage(), member.imageUrl)
        )
    }
}
