/*
 * Hosts a one-to-one chat screen and hands its logic to a ChatLifecycle.ViewModel. The view model
 * is created in onCreate, and its state comes from the intent extras on a first start or from the
 * saved bundle after recreation. It is attached on each resume and detached on each pause, and it
 * calls back into showPersonName, showMessages, addNewMessage, showLoading and showError. Text
 * typed in the Aztec editor goes out through sendMessage, and BlockedUsers decides whether the
 * editor, send button and message list are shown. The companion object builds the start intent and
 * derives a conversation id from both user ids when none is given.
 */
package prilatia.net.optixapp.features.connect.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import javax.inject.Inject
import org.wordpress.aztec.Aztec
import org.wordpress.aztec.AztecText
import org.wordpress.aztec.ITextFormat
import org.wordpress.aztec.toolbar.AztecToolbar
import org.wordpress.aztec.toolbar.IAztecToolbarClickListener
import prilatia.net.optixapp.R
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.api.APIAuthService
import prilatia.net.optixapp.api.connectRepository.ConnectRepository
import prilatia.net.optixapp.api.userRepository.UserRepository
import prilatia.net.optixapp.api.venueRepository.VenueRepository
import prilatia.net.optixapp.authUser.BlockedUsers
import prilatia.net.optixapp.dataModels.User
import prilatia.net.optixapp.features.connect.data.ChatMessage
import prilatia.net.optixapp.features.connect.data.Conversation
import prilatia.net.optixapp.utilities.AppUtil
import prilatia.net.optixapp.utilities.OptixViewUtils
import prilatia.net.optixapp.utilities.analytics.AmplitudeAnalytics
import prilatia.net.optixapp.utilities.analytics.LogEvents
import prilatia.net.optixapp.utilities.errorHandling.ErrorInfo
import prilatia.net.optixapp.utilities.errorHandling.ErrorInfoDialogUtil
import prilatia.net.optixapp.utilities.image.InitialAvatarImage
import prilatia.net.optixapp.utilities.image.loadImage
import prilatia.net.optixapp.widgets.CircleImageView

/**
 * Registered as the Aztec toolbar listener in setupFormLayout, which passes this activity to
 * Aztec.with.
 */
class ChatActivity : GenericActivity(), ChatLifecycle.View, IAztecToolbarClickListener {

    override fun onToolbarFormatButtonClicked(format: ITextFormat, isKeyboardShortcut: Boolean) {
    }

    override fun onToolbarHeadingButtonClicked() {
    }

    override fun onToolbarListButtonClicked() {
    }

    override fun onToolbarHtmlButtonClicked() {
    }

    override fun onToolbarMediaButtonClicked(): Boolean {
        return false
    }

    override fun onToolbarExpandButtonClicked() {
    }

    override fun onToolbarCollapseButtonClicked() {
    }

    /**
     * Assigned in onCreate only after injection, so the lifecycle and menu callbacks that read it
     * rely on onCreate having run first.
     */
    lateinit var viewModel: ChatLifecycle.ViewModel

    /**
     * Nullable, but set in onCreate before setupRecyclerView; the later !! uses depend on that
     * order.
     */
    private var chatAdapter: ChatAdapter? = null
    private lateinit var formEditText: AztecText
    private var nameTextView: TextView? = null
    private var imageView: CircleImageView? = null
    private var recyclerView: RecyclerView? = null
    private var aztec: Aztec? = null
    private lateinit var aztecToolbar: AztecToolbar
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Item ids for the overflow menu, matched in onOptionsItemSelected next to android.R.id.home.
     */
    private val MENU_REPORT_USER = 2
    private val MENU_BLOCK_USER = 1
    /**
     * Holds the last text taken from the editor on send, and is reset to empty when addNewMessage
     * delivers a message.
     */
    var text = ""
    /**
     * The delayed loading-indicator thread from showLoading; it is kept so a later hide can
     * interrupt it and a repeated show does not start a second one.
     */
    private var loadingScreenThread: Thread? = null

    @Inject
    lateinit var venueRepository: VenueRepository

    @Inject
    lateinit var connectRepository: ConnectRepository

    @Inject
    lateinit var userRepository: UserRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection has to come before the repositories are handed to the view model below.
        PrilatiaApplication.appComponent(this).inject(this)
        setContentView(R.layout.activity_chat)

        setupDefaultToolbar("")

        imageView = findViewById(R.id.avatarImageView)
        nameTextView = findViewById(R.id.nameTextView)

        chatAdapter = ChatAdapter(this, APIAuthService.getAuthenticatedUser(this))

        swipeRefreshLayout = findViewById(R.id.refreshLayout)
        // Pull-to-refresh gestures are turned off, so the layout only serves as the loading
        // spinner driven by showLoading.
        swipeRefreshLayout?.isEnabled = false

        // The list must exist before any view model callback, because getLastItemPosition and
        // scrollToLastMessage dereference recyclerView with !!.
        setupRecyclerView(chatAdapter!!)

        // Assigns formEditText, which the prefill step at the end of onCreate writes into.
        setupFormLayout()


        // ViewModel handles business logic
        viewModel = ChatActivityViewModel(PrilatiaApplication.instance(this), venueRepository,
                connectRepository, userRepository)

        // Restore from the intent extras when the view is first created, otherwise from the saved bundle.
        if (savedInstanceState == null) {
            viewModel.restoreState(intent.extras)
        } else {
            viewModel.restoreState(savedInstanceState)
        }
        // A null prefill is written as an empty string so the editor is always reset.
        val savedMessage = viewModel.getPrefilledMessage()
        formEditText.setText(savedMessage ?: "")
        val size = formEditText.text.length
        // Moves the cursor to the end of a prefilled text, e.g. "Hi" puts it at 2; an empty text
        // skips the call.
        if (size > 0) {
            formEditText.setSelection(size)
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-attaches on every resume and re-reads the block state, so changes made while the
        // screen was paused are applied.
        viewModel.onViewAttached(this)
        updateLayout()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onViewAttached in onResume.
        viewModel.onViewDetached()
    }

    override fun onDestroy() {
        AmplitudeAnalytics.trackEvent(this, LogEvents.CHAT_CONVERSATION_CLOSE)
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Writes the view model state into outState before super, and onCreate's else branch
        // restores it from there.
        viewModel.storeState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)

        // The block and report items appear only when the other member is not the signed-in user;
        // otherwise the menu is left as super built it.
        if (viewModel.getUserId() != APIAuthService.getUserId(this)) {
            // Removes whatever super added, so only the entries below remain.
            menu.clear()

            // Both labels share MENU_BLOCK_USER, so a single item toggles between blocking and
            // unblocking.
            if (BlockedUsers.isBlocked(viewModel.getUserId())) {
                menu.add(Menu.NONE, MENU_BLOCK_USER, Menu.NONE, "Unblock content from this user")
            } else {
                menu.add(Menu.NONE, MENU_BLOCK_USER, Menu.NONE, "Block content from this user")
            }
            menu.add(Menu.NONE, MENU_REPORT_USER, Menu.NONE, "Report user")
        }
        return true
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            android.R.id.home -> {
                // The toolbar up arrow acts like the back button.
                onBackPressed()
                return true
            }
            MENU_BLOCK_USER -> {
                AppUtil.hideKeyboard(this)
                // isBlocked is given the raw id, while block and unblock take it as a string.
                if (BlockedUsers.isBlocked(viewModel.getUserId())) {
                    BlockedUsers.unblockUser(viewModel.getUserId().toString())
                } else {
                    BlockedUsers.blockUser(viewModel.getUserId().toString())
                }

                // After a 50 ms delay on the main looper, the menu is rebuilt so the label flips
                // and updateLayout hides or shows the chat.
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    invalidateOptionsMenu()
                    updateLayout()
                }, 50)

                return true
            }
            MENU_REPORT_USER -> {
                viewModel.reportUser(this)
                return true
            }
        }

        // Any other item id goes to the default handling.
        return super.onOptionsItemSelected(menuItem)

    }

    /**
     * Asks the view model to refresh the header, then hides the editor, send button and message
     * list for a blocked member or shows them again otherwise.
     */
    private fun updateLayout() {
        viewModel.updateName()
        if (BlockedUsers.isBlocked(viewModel.getUserId())) {

            formEditText.visibility = View.GONE
            findViewById<View>(R.id.sendButton).visibility = View.GONE
            recyclerView?.visibility = View.GONE
        } else {
            formEditText.visibility = View.VISIBLE
            findViewById<View>(R.id.sendButton).visibility = View.VISIBLE
            recyclerView?.visibility = View.VISIBLE
        }
    }

    // Sets up the recycler view which will display the messages.
    private fun setupRecyclerView(adapter: RecyclerView.Adapter<*>) {
        recyclerView = findViewById(R.id.recyclerView)
        val linearLayoutManager = LinearLayoutManager(this)
        // Fills the list from the bottom, so a short conversation sits just above the input form.
        linearLayoutManager.stackFromEnd = true
        recyclerView!!.layoutManager = linearLayoutManager
        recyclerView!!.adapter = adapter

    }


    private fun setupFormLayout() {
        formEditText = findViewById(R.id.aztecText)
        aztecToolbar = findViewById(R.id.formatting_toolbar)
        // Binds the editor and formatting toolbar, with this activity as the toolbar listener.
        aztec = Aztec.with(formEditText, aztecToolbar, this)
        formEditText.requestFocus()
        val sendButton = findViewById<ImageButton>(R.id.sendButton)
        OptixViewUtils.tintDrawable(sendButton.drawable,
                ContextCompat.getColor(this, R.color.black_secondary))
        sendButton.setOnClickListener {
            // The text is captured before the editor is cleared, then handed to the view model.
            text = formEditText.text.toString()
            formEditText.setText("")
            AmplitudeAnalytics.trackEvent(this, LogEvents.CHAT_CONVERSATION_SEND)
            viewModel.sendMessage(text)

        }
    }


    /**
     * For a blocked member, a fixed label replaces the real name, but the avatar is still built
     * from the name and image.
     */
    override fun showPersonName(id: Int, name: String, image: String?, blocked: Boolean) {
        if (blocked)
            nameTextView!!.text = "Blocked user"
        else
            nameTextView!!.text = name

        // Setup imageview
        if (AppUtil.isNull(image) || image != null && image.contains("sd_avatar_blue.png")) {
            var initials = ""
            if (name.isNotEmpty()) {
                val split = name.split("\\s+".toRegex()).toTypedArray()
                if (split.isNotEmpty() && split[0].isNotEmpty()) {
                    initials += split[0][0]
                }
                if (split.size > 1 && split[1].isNotEmpty()) {
                    initials += split[1][0]
                }
            }

            // Renders the initials into a bitmap sized to 40 dp, with the member id also passed to
            // the generator.
            imageView!!.setImageBitmap(InitialAvatarImage.getBitmapFromInitial(this, id, initials,
                    AppUtil.dpToPixel(40f), 14))

        } else {
            // Any other image is loaded at 40 by 40, with the default avatar drawable passed as
            // well.
            imageView?.let {
                it.loadImage(image
                        ?: "", R.drawable.sd_avatar_blue, 40, 40, true, true)
            }
        }
    }


    override fun addNewMessage(chatMessage: ChatMessage) {
        // A delivered message clears the pending sent text.
        text = ""
        // The last position is taken before the insert. With 5 items it is 4, and if item 4 was
        // fully visible the list follows the new item 5.
        val lastPosition = getLastItemPosition()
        chatAdapter!!.addMessage(chatMessage)
        scrollToLastMessage(lastPosition)
    }

    /**
     * Replaces the whole list, using the same rule for following the end as addNewMessage.
     */
    override fun showMessages(messages: List<ChatMessage>) {
        val lastPosition = getLastItemPosition()
        chatAdapter!!.setMessages(messages)
        scrollToLastMessage(lastPosition)
    }

    private fun getLastItemPosition(): Int {
        // Gives -1 for an empty adapter.
        return recyclerView!!.adapter!!.getItemCount() - 1
    }

    /**
     * Scrolls down the RecyclerView if the last visible item is at the last position
     *
     * @param lastPosition Old lastPosition before the change to the RecyclerView was made
     */
    private fun scrollToLastMessage(lastPosition: Int) {
        // findLastCompletelyVisibleItemPosition returns -1 when nothing is fully visible, so an
        // empty list matches a lastPosition of -1 and scrolls to the first loaded message.
        val layoutManager = recyclerView!!.layoutManager as LinearLayoutManager?
        val lastVisiblePosition = layoutManager!!.findLastCompletelyVisibleItemPosition()

        // Scroll down if last visible view item is last item in the RecyclerView
        if (lastVisiblePosition == lastPosition) {
            // The list only follows new content when the user was already at the end; a user
            // reading older messages is not moved.
            layoutManager.scrollToPositionWithOffset(chatAdapter!!.itemCount - 1, 0)
        }
    }

    override fun showError(errorInfo: ErrorInfo) {
        // Builds the error dialog with an Ok action and null for the other two arguments.
        ErrorInfoDialogUtil(this, errorInfo, ErrorInfoDialogUtil.Ok(), null, null)
    }

    override fun showLoading(show: Boolean) {
        if (show) {
            // A new thread starts only if none is alive. The spinner is turned on after a 1000 ms
            // sleep, so loads that finish sooner never show it.
            if (loadingScreenThread == null || loadingScreenThread!!.isInterrupted || !loadingScreenThread!!.isAlive) {
                val thread = object : Thread() {
                    override fun run() {
                        try {
                            sleep(1000)
                            // View changes are posted back to the UI thread from the sleeping
                            // worker.
                            runOnUiThread {
                                try {
                                    swipeRefreshLayout?.isRefreshing = true
                                } catch (ex: Exception) {
                                    Log.d("Exception", "loadingscreen1: $ex")
                                }
                            }
                        } catch (ex: Exception) {
                            Log.d("Exception", "loadingscreen2: $ex")
                            this.interrupt()
                            swipeRefreshLayout?.isRefreshing = false
                        }
                    }
                }
                loadingScreenThread = thread
                thread.start()
            }
        } else {
            // Hiding interrupts a still-sleeping thread, so its InterruptedException path runs and
            // the delayed spinner never turns on. The refreshing flag is then cleared anyway.
            if (loadingScreenThread != null && loadingScreenThread!!.isAlive) {
                loadingScreenThread?.interrupt()
            }
            swipeRefreshLayout?.isRefreshing = false
        }
    }

    companion object {

        const val EXTRA_CONVERSATION_ID = "extra:conversation_id"
        const val EXTRA_MEMBER_USER_ID = "extra:member_user_id"
        const val EXTRA_MEMBER_NAME = "extra:member_name"
        const val EXTRA_MEMBER_IMAGE = "extra:member_image"
        const val EXTRA_CONTACT_HOST = "extra:contact_host"
        const val EXTRA_MESSAGE = "extra:message"


        /***
         * Creates a new starting intent used to open the [ChatActivity] for an existing conversation.
         *
         * @param context   Application Context
         * @param conversation   the conversation to open
         * @return Intent redirected to the conversation activity
         */
        @JvmStatic
        fun getStartingIntent(context: Context, conversation: Conversation): Intent {
            // Without an attached summary, the member id becomes -1 and the image becomes "". The
            // name is name and surname joined by a space, with no host contact and no prefill.
            return getStartingIntent(context, conversation.conversationId, conversation.attachedSummary?.userId
                    ?: -1, conversation.name + " " + conversation.surname, conversation.attachedSummary?.userImage
                    ?: "", false, "")
        }

        /**
         * Creates a new starting intent used to open the [ChatActivity] with the specified  "other"  [User].
         * If a [Conversation] already exist with the User, a conversationId must also be set.
         * Without a conversationId, one is built from both user IDs.
         *
         * @param context           Application Context
         * @param conversationId    ID of the current conversation
         * @param memberUserId      ID  of the other member to contact
         * @param personName        Other members name
         * @param personImage       Other members image
         * @param contactHost       Whether the host is being contacted
         * @param message           Message to prefill, or null for none
         * @return Intent redirected to the conversation activity
         */
        @JvmStatic
        fun getStartingIntent(context: Context, conversationId: String?, memberUserId: Int, personName: String?, personImage: String?, contactHost: Boolean, message: String?): Intent {
            val intent = Intent(context, ChatActivity::class.java)
            val bundle = Bundle()

            if (conversationId != null) {
                bundle.putString(EXTRA_CONVERSATION_ID, conversationId)
            } else {
                // build the conversation id from both user ids, lower id first
                val userId = APIAuthService.getUserId(context)
                // The smaller id comes first, so both members arrive at the same id. For example,
                // current user 42 with member 17 gives "17-42", and with member 99 gives "42-99".
                if (memberUserId < userId) {
                    bundle.putString(EXTRA_CONVERSATION_ID, "$memberUserId-$userId")
                } else {
                    bundle.putString(EXTRA_CONVERSATION_ID, "$userId-$memberUserId")
                }
            }

            bundle.putInt(EXTRA_MEMBER_USER_ID, memberUserId)
            bundle.putString(EXTRA_MEMBER_NAME, personName)
            bundle.putString(EXTRA_MEMBER_IMAGE, personImage)
            bundle.putBoolean(EXTRA_CONTACT_HOST, contactHost)
            if (message != null) {
                bundle.putString(EXTRA_MESSAGE, message)
            } else {
                // A null message is stored as "" so the extra is always present.
                bundle.putString(EXTRA_MESSAGE, "")

            }
            intent.putExtras(bundle)
            return intent
        }
    }
}
