/*
 * Hosts the conversation list and connects it to MessagingConversationListViewModel. onCreate
 * builds the list and the new-conversation button. The view model is attached in onResume and
 * detached in onPause, so it pushes lists to showConversations and failures to showError only
 * while the screen is in the foreground, and it loads again on each return. A tapped row opens
 * that conversation; the button opens the member picker.
 */
package prilatia.net.optixapp.features.messaging.ui.messagingConversationList

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import prilatia.net.optixapp.R
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.features.messaging.ui.messagingConversation.MessagingConversationActivity
import prilatia.net.optixapp.features.messaging.ui.messagingConversationList.adapter.MessagingConversationListAdapter
import prilatia.net.optixapp.features.messaging.ui.messagingCreateConversation.MessagingCreateConversationActivity
import prilatia.net.optixapp.fragment.MessagingConversation
import prilatia.net.optixapp.utilities.errorHandling.ErrorHandling
import prilatia.net.optixapp.utilities.setDebounceOnClickListener

/**
 * The app's start screen: the signed-in member's conversations.
 */
class MessagingConversationListActivity : GenericActivity(),
    MessagingConversationListLifecycle.View,
    MessagingConversationListAdapter.MessagingConversationListItemClickListener {

    private lateinit var viewModel: MessagingConversationListViewModel
    private lateinit var adapter: MessagingConversationListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fetched before the layout is set, but it is first used in onResume.
        viewModel = getAppComponent().messagingConversationListViewModel()
        setContentView(R.layout.activity_messaging_conversation_list)
        setupDefaultToolbar("Messages")
        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        // The activity itself receives row taps through
        // MessagingConversationListItemClickListener.
        adapter = MessagingConversationListAdapter(this)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        recyclerView.adapter = adapter

        findViewById<android.view.View>(R.id.newConversationButton).setDebounceOnClickListener {
            startActivity(Intent(this, MessagingCreateConversationActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume starts a fresh stored-list read and a server refresh in the view model.
        viewModel.onViewAttached(this)
    }

    override fun onPause() {
        super.onPause()
        // Detaching in onPause stops callbacks, so no update is delivered to a paused or destroyed
        // screen.
        viewModel.onViewDetached()
    }

    override fun showConversations(conversations: List<MessagingConversation>) {
        // Replaces the whole list, and the adapter rebinds every row.
        adapter.setItems(conversations)
    }

    override fun showError(e: Throwable) {
        // Errors appear as a short toast with the parsed message. The list keeps whatever it was
        // already showing.
        Toast.makeText(this, ErrorHandling.parseError(e).message, Toast.LENGTH_SHORT).show()
    }

    override fun onMessagingConversationListItemClicked(conversation: MessagingConversation) {
        // Opens the conversation by its id and its own organization id.
        startActivity(
            MessagingConversationActivity.getStartingIntent(
                this, conversation.conversation_id, conversation.organization_id, false, null
            )
        )
    }
}
