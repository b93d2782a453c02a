/*
 * Shows one messaging conversation: a reversed RecyclerView of messages filled by the injected
 * view model, and an Aztec rich-text input with formatting buttons for writing replies. The
 * activity is the view side of MessagingConversationLifecycle. The view model pushes titles, list
 * data, errors and dialogs through the overridden methods, and user actions (send, long press,
 * reactions, menu choices) go back to it as calls. The view model is attached in onResume and
 * detached in onPause, and its state comes from the intent extras on first creation or from the
 * saved bundle after that. Formatting state lives in the AztecText, and updateFormatterButtons
 * copies it onto the buttons' selected state and tint.
 */
package prilatia.net.optixapp.features.messaging.ui.messagingConversation

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import androidx.emoji2.emojipicker.EmojiPickerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import javax.inject.Inject

import org.wordpress.aztec.AztecText
import org.wordpress.aztec.AztecTextFormat
import org.wordpress.aztec.Constants
import org.wordpress.aztec.ITextFormat
import org.wordpress.aztec.toolbar.ToolbarAction

import prilatia.net.optixapp.R
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.authUser.BlockedUsers
import prilatia.net.optixapp.dataModels.User
import prilatia.net.optixapp.features.messaging.data.MessagingConversationItem
import prilatia.net.optixapp.features.messaging.data.MessagingPendingRowItem
import prilatia.net.optixapp.features.messaging.data.MessagingReaction
import prilatia.net.optixapp.features.messaging.data.MessagingRowItem
import prilatia.net.optixapp.features.messaging.ui.messagingConversation.adapter.MessagingConversationAdapter
import prilatia.net.optixapp.features.messaging.ui.messagingConversation.adapter.viewholder.ConversationMessageViewHolder
import prilatia.net.optixapp.features.messaging.utilities.MessagingUtilities
import prilatia.net.optixapp.fragment.MessagingUser
import prilatia.net.optixapp.utilities.AppUtil
import prilatia.net.optixapp.utilities.OptixNavUtils
import prilatia.net.optixapp.utilities.setDebounceOnClickListener
import prilatia.net.optixapp.utilities.errorHandling.ErrorHandling
import prilatia.net.optixapp.utilities.errorHandling.ErrorInfoDialogUtil
import prilatia.net.optixapp.utilities.recyclerView.onScrollEnd
import prilatia.net.optixapp.widgets.CircleImageView

/**
 * Besides the lifecycle view contract, it also receives callbacks from the two bottom sheets it
 * opens: message actions and reaction users.
 */
class MessagingConversationActivity : GenericActivity(),
    MessagingConversationLifecycle.View,
    ConversationMessageActionsBottomSheetFragment.ConversationMessageActionsListener,
    ConversationMessageReactionUsersBottomSheetFragment.ConversationMessageReactionUsersListener {

    /**
     * Set by getAppComponent().inject in onCreate, so nothing may touch it before that call.
     */
    @Inject
    lateinit var viewModel: MessagingConversationViewModel

    /**
     * Item ids used both when the menu entries are added and when selections are dispatched, so
     * they must stay different from each other and from android.R.id.home.
     */
    private val MENU_BLOCK_USER = 1
    private val MENU_REPORT_USER = 2
    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var formatterBoldButton: Button
    private lateinit var formatterItalicButton: Button
    private lateinit var formatterStrikeButton: Button
    private lateinit var formatterULButton: Button
    private lateinit var formatterOLButton: Button
    private lateinit var formatterAddButton: Button
    private lateinit var formatterMentionButton: Button
    private lateinit var readOnlyConversationMessageContainer: FrameLayout
    private lateinit var inputContainer: LinearLayout
    private lateinit var sendButton: AppCompatImageButton
    private lateinit var inputText: AztecText
    /**
     * Built once in initViews from R.color.red_line with SRC_ATOP, then set on or cleared from
     * each formatter button's foreground to show whether that button is active.
     */
    private lateinit var formatterButtonFilter: PorterDuffColorFilter
    /**
     * Kept as a field so getFirstVisibleListItemPosition can query the same manager the list uses.
     */
    private lateinit var layoutManager: LinearLayoutManager

    private lateinit var conversationAdapter: MessagingConversationAdapter

    /**
     * Order matters here: injection must come before any viewModel use, and initViews must run
     * before setupRecyclerView, which uses recyclerView. State is restored before the prefilled
     * message is read, so that value reflects the extras or the saved bundle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getAppComponent().inject(this)
        setContentView(R.layout.activity_messaging_conversation)
        setupDefaultToolbar("")

        initViews()
        setupRecyclerView()

        // A null bundle means a fresh launch, so the extras written by getStartingIntent are the
        // source. On recreation the bundle filled in onSaveInstanceState is used instead.
        if (savedInstanceState == null) {
            viewModel.restoreInstanceState(intent.extras)
        } else viewModel.restoreInstanceState(savedInstanceState)

        // The listener reports a click only on ACTION_UP but returns true for every event, so the
        // title area consumes all touches, including down and move.
        findViewById<View>(R.id.toolbarTitleContainer)
            .setOnTouchListener { _, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    viewModel.onConversationTitleClick()
                }
                true
            }

        // A null or blank prefill is ignored. Otherwise the text is placed in the editor, and the
        // editor gets focus so the user can edit or send it at once.
        viewModel.getPrefilledMessage()?.let { message ->
            if (message.isNotBlank()) {
                inputText.setText(message)
                inputText.requestFocus()
            }
        }
    }

    /**
     * Entries are added only when the view model returns the other user. menu.clear() keeps
     * entries from being added twice when invalidateOptionsMenu rebuilds the menu. The block
     * entry's label follows the current BlockedUsers state. Returning true shows the menu even
     * when no entries were added.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        val canShowBlockUserMenu = viewModel.canShowBlockUserMenu()
        canShowBlockUserMenu?.let { otherUser ->
            menu.clear()
            if (BlockedUsers.isBlocked(otherUser)) {
                menu.add(Menu.NONE, MENU_BLOCK_USER, Menu.NONE, "Unblock content from this user")
            } else {
                menu.add(Menu.NONE, MENU_BLOCK_USER, Menu.NONE, "Block content from this user")
            }
            menu.add(Menu.NONE, MENU_REPORT_USER, Menu.NONE, "Report user")
        }
        return true
    }

    /**
     * All handling, including the home button, sits inside the let block. When the view model
     * returns null, every item goes straight to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val canShowBlockUserMenu = viewModel.canShowBlockUserMenu()
        canShowBlockUserMenu?.let { otherUser ->
            if (item.getItemId() == android.R.id.home) {
                viewModel.onViewDetached()
                onBackPressed()
                return true
            } else if (item.getItemId() == MENU_BLOCK_USER) {
                AppUtil.hideKeyboard(this)
                if (BlockedUsers.isBlocked(otherUser)) {
                    BlockedUsers.unblockUser(otherUser)
                } else {
                    BlockedUsers.blockUser(otherUser)
                }

                // Runs 50 ms later on the main looper: the menu is rebuilt so its label matches
                // the new block state, and then the screen closes.
                android.os.Handler(Looper.getMainLooper()).postDelayed({
                    invalidateOptionsMenu()
                    finish()
                }, 50)

                return true
            } else if (item.getItemId() == MENU_REPORT_USER) {
                viewModel.reportUser(this, otherUser)
                return true
            }
            return super.onOptionsItemSelected(item)
        } ?: return super.onOptionsItemSelected(item)
    }

            /**
             * Looks up every view, wires the formatter and send buttons, and sets the initial
             * enabled and visible states. It must run before any view field is read.
             */
            private fun initViews() {
                recyclerView = findViewById(R.id.recyclerView)
                swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
                // Pull-to-refresh stays off. The layout is only used as a loading spinner through
                // showLoading.
                swipeRefreshLayout.isEnabled = false
                inputText = findViewById<AztecText>(R.id.inputText)
                formatterButtonFilter = PorterDuffColorFilter(
                    ContextCompat.getColor(this, R.color.red_line),
                    PorterDuff.Mode.SRC_ATOP
                )
                readOnlyConversationMessageContainer = findViewById(R.id.readOnlyConversationMessageContainer)

                inputContainer = findViewById(R.id.inputContainer)
                formatterAddButton = findViewById(R.id.formatter_add_button)
                formatterBoldButton = findViewById(R.id.formatter_bold_button)
                formatterItalicButton = findViewById(R.id.formatter_italic_button)
                formatterStrikeButton = findViewById(R.id.formatter_strike_button)
                formatterOLButton = findViewById(R.id.formatter_ol_button)
                formatterULButton = findViewById(R.id.formatter_ul_button)
                formatterMentionButton = findViewById(R.id.formatter_mention_button)
                sendButton = findViewById(R.id.sendButton)

                formatterBoldButton.setOnClickListener {
                    toggleFormatterAction(AztecTextFormat.FORMAT_BOLD)
                }
                formatterItalicButton.setOnClickListener {
                    toggleFormatterAction(AztecTextFormat.FORMAT_ITALIC)
                }
                formatterStrikeButton.setOnClickListener {
                    toggleFormatterAction(AztecTextFormat.FORMAT_STRIKETHROUGH)
                }
                formatterOLButton.setOnClickListener {
                    toggleFormatterAction(AztecTextFormat.FORMAT_ORDERED_LIST)
                }
                formatterULButton.setOnClickListener {
                    toggleFormatterAction(AztecTextFormat.FORMAT_UNORDERED_LIST)
                }

                // The add and mention buttons start hidden until the view model calls
                // showInboxPlusFeatures(true).
                showInboxPlusFeatures(false)

                // The editor content is sent as HTML so Aztec formatting is kept. The field is
                // cleared only when something was actually sent.
                sendButton.setDebounceOnClickListener {
                    if (!inputText.isTextEmpty()) {
                        viewModel.sendMessage(inputText.toHtml())
                        clearInputField()
                    }
                }
                // Starts disabled. The text watcher below turns it on once isTextEmpty reports
                // content.
                sendButton.isEnabled = false

                // Any cursor or selection move refreshes the buttons from the styles applied over
                // the current selection range.
                inputText.onSelectionChangedListener = object : AztecText.OnSelectionChangedListener {
                    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
                        updateFormatterButtons(true)
                    }
                }

                inputText.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                    override fun afterTextChanged(editable: Editable?) {
                        sendButton.isEnabled = !inputText.isTextEmpty()
                    }
                })
            }

    // A lone end-of-buffer marker left by Aztec counts as empty input
    private fun AztecText.isTextEmpty(): Boolean {
        // Examples: "" is empty, "   " is blank, and a single END_OF_BUFFER_MARKER character
        // counts as empty too, so all three return true and keep the send button disabled.
        return text.isEmpty() || (text.isBlank() || (text.length == 1 && text.firstOrNull() == Constants.END_OF_BUFFER_MARKER))
    }

    override fun showInboxPlusFeatures(show: Boolean) {
        if (show) {
            formatterAddButton.visibility = View.VISIBLE
            formatterMentionButton.visibility = View.VISIBLE
        } else {
            formatterAddButton.visibility = View.GONE
            formatterMentionButton.visibility = View.GONE
        }
    }

    /**
     * Resets pending styles and strips inline and block styles over the whole text before clearing
     * it, so the next message starts unformatted. updateFormatterButtons(false) then reads the
     * now-empty selectedStyles and shows every button unselected.
     */
    private fun clearInputField() {
        inputText.selectedStyles = arrayListOf()
        inputText.removeInlineStylesFromRange(0, inputText.text.length)
        inputText.removeBlockStylesFromRange(0, inputText.text.length)
        updateFormatterButtons(false)
        inputText.text.clear()
    }

    /**
     * Creates the adapter, routes its row callbacks to the view model, and asks for more items
     * when the list scrolls to its end. It needs recyclerView from initViews.
     */
    private fun setupRecyclerView() {
        conversationAdapter = MessagingConversationAdapter(this)
        conversationAdapter.setMessageActionListener(object : ConversationMessageViewHolder.ConversationMessageActionListener {
            override fun onMessageLongPress(message: MessagingRowItem) {
                viewModel.onMessageLongPress(message)
            }

            override fun onReactionClick(message: MessagingRowItem, reaction: MessagingReaction) {
                viewModel.onReactionClick(message, reaction.reaction)
            }

            override fun onReactionLongPress(message: MessagingRowItem, reaction: MessagingReaction) {
                viewModel.onReactionLongPress(message, reaction)
            }

            override fun onAddReactionClick(message: MessagingRowItem) {
                // The picker's chosen emoji is passed with the row and the true flag, the same
                // flag the bottom-sheet reaction paths use.
                showEmojiPicker { emoji ->
                    viewModel.onReactionClick(message, emoji, true)
                }
            }
        })
        // The last argument turns on reverseLayout, so adapter position 0 is drawn at the bottom
        // of the list.
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, true)
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setAdapter(conversationAdapter)
        // Turns off splitting of touches across children, so a multi-touch gesture is not
        // delivered to more than one message row.
        recyclerView.setMotionEventSplittingEnabled(false)

        // Each time onScrollEnd fires, the view model's loadMore is asked to fetch more items.
        recyclerView.onScrollEnd(true) {
            viewModel.loadMore()
        }
    }

    override fun showMessageActionsDialog(canDeleteMessage: Boolean) {
        ConversationMessageActionsBottomSheetFragment.newInstance(canDeleteMessage)
            .show(supportFragmentManager, ConversationMessageActionsBottomSheetFragment::class.java.simpleName)
    }

    override fun showMessageReactionUsersDialog(reaction: String, reactedAmount: Int, users: List<User>) {
        ConversationMessageReactionUsersBottomSheetFragment.newInstance(reaction, reactedAmount, users)
            .show(supportFragmentManager, ConversationMessageReactionUsersBottomSheetFragment::class.java.simpleName)
    }

    /**
     * Puts the text on the clipboard as plain text labelled "Message".
     */
    override fun copyToClipboard(text: String) {
        (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(
            ClipData.newPlainText("Message", text)
        )

        // S_V2 is API 32, so the toast is shown only up to Android 12L. Android 13 and later show
        // their own clipboard confirmation.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            Toast.makeText(this, "Copied", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Attaching here and detaching in onPause limits view model callbacks to the time the screen
     * is in the foreground.
     */
    override fun onResume() {
        super.onResume()
        viewModel.onViewAttached(this)
    }

    override fun onPause() {
        super.onPause()
        viewModel.onViewDetached()
    }

    /**
     * The view model writes its state into the bundle before the superclass saves it. onCreate
     * reads the same bundle back on recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        viewModel.saveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Used before the conversation is known: the avatar is hidden, a progress bar stands in for
     * it, and the input row stays hidden until setScreenTitle shows it.
     */
    override fun setDefaultScreenTitle(title: String) {
        findViewById<CircleImageView>(R.id.screenAvatarImageView).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progressBar).apply {
            visibility = View.VISIBLE
            isActivated = true
        }
        findViewById<TextView>(R.id.screenNameTextView).text = title
        inputContainer.visibility = View.GONE
    }

    /**
     * Swaps the progress bar for the conversation avatar, drawn at size 40, and shows the input
     * row again.
     */
    override fun setScreenTitle(conversation: MessagingConversationItem, title: String) {
        findViewById<CircleImageView>(R.id.screenAvatarImageView).apply {
            visibility = View.VISIBLE
            MessagingUtilities.setupConversationAvatarImage(conversation, this, 40f)
        }
        findViewById<ProgressBar>(R.id.progressBar).apply {
            visibility = View.GONE
            isActivated = false
        }
        findViewById<TextView>(R.id.screenNameTextView).text = title
        inputContainer.visibility = View.VISIBLE
    }

    /**
     * The conversation is set on the adapter before the list is submitted. Scrolling runs in the
     * submitList commit callback, so it happens after the diff is applied. Position 0 scrolls at
     * once. Any other position is posted to the main looper with zero delay, so the scroll runs
     * after the current work on the main thread finishes. A null position leaves the scroll where
     * it is.
     */
    override fun submitAdapterData(list: List<Any>, scrollToPosition: Int?, conversation: MessagingConversationItem?) {
        conversationAdapter.setConversation(conversation)

        conversationAdapter.submitList(list) {
            if (scrollToPosition != null) {
                if (scrollToPosition == 0) {
                    recyclerView.scrollToPosition(scrollToPosition)
                } else {
                    android.os.Handler(Looper.getMainLooper()).postDelayed({
                        recyclerView.scrollToPosition(scrollToPosition)
                    }, 0)
                }
            }
        }
    }

    /**
     * Finds the row by uniqueKey with a linear search, skipping items that are not
     * MessagingRowItem. If there is no match (-1), nothing is redrawn.
     */
    override fun notifyMessageUpdated(message: MessagingRowItem) {
        val index = conversationAdapter.currentList.indexOfFirst {
            it is MessagingRowItem && it.uniqueKey == message.uniqueKey
        }
        if (index != -1) {
            conversationAdapter.notifyItemChanged(index)
        }
    }

    /**
     * Only the refresh spinner is toggled. The layout stays disabled, so the user cannot start a
     * refresh.
     */
    override fun showLoading(show: Boolean) {
        swipeRefreshLayout.isRefreshing = show
    }

    /**
     * Shows the parsed error with a single Ok button and no other actions.
     */
    override fun showError(e: Throwable) {
        ErrorInfoDialogUtil(this, ErrorHandling.parseError(e), ErrorInfoDialogUtil.Ok(), null, null)
    }

    /**
     * Retry and Discard both receive the same pending item, so the view model knows which failed
     * send to resend or drop.
     */
    override fun showSendMessageError(e: Throwable, message: MessagingPendingRowItem) {
        ErrorInfoDialogUtil(
            this, ErrorHandling.parseError(e),
            ErrorInfoDialogUtil.Button("Retry", { viewModel.resendFailedMessage(message) }),
            ErrorInfoDialogUtil.Button("Discard", { viewModel.cancelFailedMessage(message) }),
        )
    }

    /**
     * Block formats such as lists, or any format applied while text is selected, are toggled
     * directly on the text. An inline format with no selection only changes the pending styles
     * used for the next typed text. Example: pending [BOLD] and Italic pressed gives [BOLD,
     * ITALIC]. Pressing Bold again gives [ITALIC]. An unknown format yields a null action and
     * nothing happens.
     */
    private fun toggleFormatterAction(textFormat: ITextFormat) {
        val action = ToolbarAction.getToolbarActionForStyle(textFormat)
        action?.let {
            if (inputText.isTextSelected || !it.isInlineAction) {
                inputText.toggleFormatting(textFormat)
                updateFormatterButtons(true)
            } else {
                val appliedStyle = inputText.selectedStyles
                val newActions = ToolbarAction.getToolbarActionsForStyles(appliedStyle)

                if (newActions.contains(it)) {
                    //it is a match case. Remove it from the list.
                    newActions.removeIf { action -> action == it }
                } else {
                    //it was not part of the list. Add it to the list.
                    newActions.add(it)
                }

                // Each toolbar action is mapped back to the first of its text formats to rebuild
                // the pending style list.
                val updateStylesList = ArrayList<ITextFormat>()
                newActions.forEach { toolbarAction ->
                    updateStylesList.add(toolbarAction.textFormats.first())
                }
                inputText.selectedStyles = updateStylesList
                updateFormatterButtons(false)
            }
        }
    }

    /**
     * With true, the styles come from the current selection range in the text. With false, they
     * come from the pending selectedStyles. The five buttons then show selected state and tint for
     * membership in the resulting action list.
     */
    private fun updateFormatterButtons(isTextSelected: Boolean) {
        val currentStyles: ArrayList<ITextFormat> = if (isTextSelected) {
            inputText.getAppliedStyles(inputText.selectionStart, inputText.selectionEnd)
        } else {
            inputText.selectedStyles
        }

        val actionList = ToolbarAction.getToolbarActionsForStyles(currentStyles)

        formatterBoldButton.isSelected = actionList.contains(ToolbarAction.BOLD)
        formatterItalicButton.isSelected = actionList.contains(ToolbarAction.ITALIC)
        formatterStrikeButton.isSelected = actionList.contains(ToolbarAction.STRIKETHROUGH)
        formatterOLButton.isSelected = actionList.contains(ToolbarAction.ORDERED_LIST)
        formatterULButton.isSelected = actionList.contains(ToolbarAction.UNORDERED_LIST)

        // The shared red filter goes on a selected button, and null removes the tint from an
        // unselected one. The same pattern repeats for each button below.
        formatterBoldButton.foreground.colorFilter = if (formatterBoldButton.isSelected) {
            formatterButtonFilter
        } else null

        formatterItalicButton.foreground.colorFilter = if (formatterItalicButton.isSelected) {
            formatterButtonFilter
        } else null

        formatterStrikeButton.foreground.colorFilter = if (formatterStrikeButton.isSelected) {
            formatterButtonFilter
        } else null

        formatterOLButton.foreground.colorFilter = if (formatterOLButton.isSelected) {
            formatterButtonFilter
        } else null

        formatterULButton.foreground.colorFilter = if (formatterULButton.isSelected) {
            formatterButtonFilter
        } else null
    }

    /**
     * Reactions picked in the actions sheet pass no message, only the emoji and the true flag,
     * unlike a reaction tap on a row, which passes the row.
     */
    override fun onReactionClick(emoji: String) {
        viewModel.onReactionClick(null, emoji, true)
    }

    /**
     * Opens the full emoji picker from the actions sheet and sends the pick the same way as a
     * quick reaction.
     */
    override fun onAddEmojiClick() {
        showEmojiPicker { emoji ->
            viewModel.onReactionClick(null, emoji, true)
        }
    }

    override fun onCopyTextClick() {
        viewModel.onCopyMessageText()
    }

    override fun onDeleteMessageClick() {
        viewModel.deleteMessage()
    }

    override fun onReactionUserClick(user: MessagingUser) {
        viewModel.onUserProfileClick(user)
    }

    /**
     * Opens the member profile for the user within the given organization id.
     */
    override fun openProfileScreen(user: User, organizationId: String) {
        OptixNavUtils.Connect.showMemberProfile(
            this,
            user,
            organizationId,
        )
    }

    /**
     * Hides and disables the message list and every input area, so a blocked conversation shows
     * neither history nor composer.
     */
    private fun showBlockedUserUI() {
        swipeRefreshLayout.isEnabled = false
        swipeRefreshLayout.visibility = View.GONE
        inputContainer.isEnabled = false
        inputContainer.visibility = View.GONE
        inputText.clearFocus()
        inputText.isEnabled = false
        inputText.visibility = View.GONE
        readOnlyConversationMessageContainer.isEnabled = false
        readOnlyConversationMessageContainer.visibility = View.GONE
    }

    /**
     * A block takes priority: readOnly is not looked at once userBlocked is true. Otherwise
     * exactly one of the read-only notice and the input row is visible.
     */
    override fun setupConversationUI(readOnly: Boolean, userBlocked: Boolean) {
        if (userBlocked) {
            showBlockedUserUI()
            return
        }

        if (readOnly) {
            readOnlyConversationMessageContainer.visibility = View.VISIBLE
            inputContainer.visibility = View.GONE
        } else {
            readOnlyConversationMessageContainer.visibility = View.GONE
            inputContainer.visibility = View.VISIBLE
        }
    }

    /**
     * Reports the visible position from the same reversed layout manager the list uses.
     */
    override fun getFirstVisibleListItemPosition(): Int {
        return layoutManager.findFirstVisibleItemPosition()
    }

    /**
     * Builds a new dialog on each call. Its window spans the full screen width and half the screen
     * height, anchored to the bottom with a bottom-up animation. Example: a 2400 px tall screen
     * gives a 1200 px dialog.
     */
    private fun showEmojiPicker(onSelected: (String) -> Unit) {
        val dialog = Dialog(this, R.style.BottomFullWidthDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.fragment_emoji_picker)
        dialog.setCanceledOnTouchOutside(true)

        dialog.window?.let { window ->
            val layoutParams = WindowManager.LayoutParams().apply {
                // The current window attributes are copied first so only width, height, gravity
                // and animation change.
                copyFrom(dialog.window!!.attributes)
                width = AppUtil.getScreenWidth(this@MessagingConversationActivity)
                height = AppUtil.getScreenHeight(this@MessagingConversationActivity) / 2
                gravity = Gravity.BOTTOM
                windowAnimations = R.style.DialogAnimationBottomUp
            }
            window.attributes = layoutParams
        }

        // The callback runs first and then the dialog closes, so only one emoji is delivered per
        // opening. A tap outside closes it with no callback.
        dialog.findViewById<EmojiPickerView>(R.id.emojiPickerView).setOnEmojiPickedListener {
            onSelected(it.emoji)
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Keys for the extras bundle that onCreate hands to restoreInstanceState on first launch.
     */
    companion object {
        const val EXTRA_CONVERSATION_ID = "conversation_id"
        const val EXTRA_ORG_ID = "org_id"
        const val EXTRA_CONTACT_HOST_MODE = "contact_host_mode"
        const val EXTRA_PREFILL_MESSAGE = "prefill_message"

        /**
         * Get the starting intent for the activity
         */
        @JvmStatic
        fun getStartingIntent(
            context: Context,
            conversationId: String,
            orgId: String,
            contactHostMode: Boolean,
            prefilledMessage: String?,
        ): Intent {
            // The prefill key is written only when a message is given, so on a launch without one
            // the extra is absent rather than null.
            return Intent(context, MessagingConversationActivity::class.java).apply {
                putExtras(Bundle().apply {
                    putString(EXTRA_CONVERSATION_ID, conversationId)
                    putString(EXTRA_ORG_ID, orgId)
                    putBoolean(EXTRA_CONTACT_HOST_MODE, contactHostMode)
                    if (prefilledMessage != null) {
                        putString(EXTRA_PREFILL_MESSAGE, prefilledMessage)
                    }
                })
            }
        }
    }

}
