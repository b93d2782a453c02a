/*
 * Runs a chat conversation screen: a message list, an AztecText rich-text composer with its own
 * formatting buttons, a bar of mention suggestions and a strip of photo attachments. Formatting
 * buttons go through toggleFormatterAction, which changes either the pending caret styles or the
 * selected text, and then updateFormatterButtons repaints each button's highlight. The photo path
 * runs from the add button through showImageCaptureDialog to photoDelegate, then back through
 * onActivityResult to the delegate's callback. That callback appends to attachmentItems, which
 * renderAttachmentItems redraws in full. Mentions are inserted at the cursor as single-character
 * image spans.
 */
package prilatia.net.optixapp.features.connect.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.io.File
import java.util.Locale
import java.util.UUID
import org.wordpress.aztec.AztecText
import org.wordpress.aztec.AztecTextFormat
import org.wordpress.aztec.Constants
import org.wordpress.aztec.ITextFormat
import org.wordpress.aztec.toolbar.ToolbarAction
import prilatia.net.optixapp.R
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.activities.PhotoPickerActivityDelegate
import prilatia.net.optixapp.features.connect.data.MessagingNewAttachmentItem
import prilatia.net.optixapp.utilities.AppUtil
import prilatia.net.optixapp.utilities.Dialogs
import prilatia.net.optixapp.utilities.findImageView

class ConversationActivity : GenericActivity() {

    private lateinit var titleTextView: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var attachmentsLayout: LinearLayout
    private lateinit var aztecText: AztecText
    /**
     * Tint for the foreground drawable of a highlighted formatter button. It is built once in
     * onCreate, and updateFormatterButtons swaps it in or out.
     */
    private lateinit var formatterButtonFilter: PorterDuffColorFilter
    private lateinit var formatterAddButton: Button
    private lateinit var formatterBoldButton: Button
    private lateinit var formatterItalicButton: Button
    private lateinit var formatterStrikeButton: Button
    private lateinit var formatterOLButton: Button
    private lateinit var formatterULButton: Button
    private lateinit var formatterBlockButton: Button
    private lateinit var formatterMentionButton: Button

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var mentionBarContainer: LinearLayout
    private lateinit var mentionBarScrollViewLayout: LinearLayout

    private lateinit var conversationAdapter: ConversationAdapter
    private val photoDelegate = PhotoPickerActivityDelegate()
    /**
     * Attachments waiting to be sent, in insertion order. onSuccess adds to this list, each
     * thumbnail's button removes from it, and renderAttachmentItems always draws from it.
     */
    private val attachmentItems = ArrayList<MessagingNewAttachmentItem>()
    /**
     * Fixed suggestions that renderMentionBar draws once in onCreate; no shown code changes or
     * re-renders them.
     */
    private val mentionSuggestedUser = arrayListOf(
        MentionSuggestedUser("https://cdn.example/graphics/avatar.jpg",	"Sample User A"),
        MentionSuggestedUser("https://cdn.example/graphics/avatar.jpg",	"Sample User B"),
        MentionSuggestedUser("https://cdn.example/graphics/avatar.jpg",	"Sample User C"),
        MentionSuggestedUser("https://cdn.example/graphics/avatar.jpg",	"Sample User D"),
        MentionSuggestedUser("https://cdn.example/graphics/avatar.jpg",	"Sample User E")
    )

    /**
     * All formatter buttons are assigned before the selection listener is registered, so
     * updateFormatterButtons never reaches an unassigned lateinit button from that listener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PrilatiaApplication.appComponent(this).inject(this)

        setContentView(R.layout.activity_conversation)
        setupDefaultToolbar("")

        // Toggles quote straight on the editor, unlike the block button below, which goes through
        // toggleFormatterAction and refreshes the highlights afterwards.
        findViewById<Button>(R.id.button).setOnClickListener {
            aztecText.toggleFormatting(AztecTextFormat.FORMAT_QUOTE)
        }
        titleTextView = findViewById(R.id.titleTextView)
        recyclerView = findViewById(R.id.recyclerView)
        aztecText = findViewById(R.id.aztecText)
        // SRC_ATOP keeps the drawable's alpha and paints its visible pixels in the line color.
        formatterButtonFilter = PorterDuffColorFilter(ContextCompat.getColor(this, R.color.red_line), PorterDuff.Mode.SRC_ATOP)
        formatterAddButton = findViewById(R.id.formatter_add_button)
        formatterBoldButton = findViewById(R.id.formatter_bold_button)
        formatterItalicButton = findViewById(R.id.formatter_italic_button)
        formatterStrikeButton = findViewById(R.id.formatter_strike_button)
        formatterOLButton = findViewById(R.id.formatter_ol_button)
        formatterULButton = findViewById(R.id.formatter_ul_button)
        formatterBlockButton = findViewById(R.id.formatter_block_button)
        formatterMentionButton = findViewById(R.id.formatter_mention_button)

        formatterAddButton.setOnClickListener {
            showImageCaptureDialog()
        }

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

        formatterBlockButton.setOnClickListener {
            toggleFormatterAction(AztecTextFormat.FORMAT_QUOTE)
        }

        // Only shows the bar. The bar's close button hides it again, and a mention is inserted
        // only by tapping a suggestion.
        formatterMentionButton.setOnClickListener {
            mentionBarContainer.visibility = View.VISIBLE
        }

        aztecText.setOnSelectionChangedListener(object: AztecText.OnSelectionChangedListener {
            override fun onSelectionChanged(selStart: Int, selEnd: Int) {
                updateFormatterButtons(true)
            }
        })

        aztecText.requestFocus()
        // Seeds the editor with a two-item ordered list.
        aztecText.fromHtml("<ol><li>ol1</li><li>ol2</li></ol>")

        conversationAdapter = ConversationAdapter(this)
        recyclerView.adapter = conversationAdapter
        recyclerView.layoutManager = LinearLayoutManager(this).apply {
            orientation = RecyclerView.VERTICAL
        }

        swipeRefreshLayout = findViewById(R.id.refreshLayout)
        // Disabled, so a pull gesture on the list does not start a refresh.
        swipeRefreshLayout.isEnabled = false

        mentionBarContainer = findViewById(R.id.mentionBarContainer)
        findViewById<Button>(R.id.mentionBarCloseButton).setOnClickListener {
            mentionBarContainer.visibility = View.GONE
        }
        mentionBarScrollViewLayout = findViewById(R.id.mentionBarScrollViewLayout)
        renderMentionBar(mentionSuggestedUser)

        // On success the MIME type is lowercased to look up the attachment type, and that type's
        // raw value uppercased becomes the label; a raw value "png" would be shown as "PNG". Each
        // item gets a random UUID id and a Uri built from the file's own URI.
        photoDelegate.setResultCallback(object : PhotoPickerActivityDelegate.ResultCallback {

            override fun onSuccess(file: File) {
                val mimeType = AppUtil.getMimeType(this@ConversationActivity, file)
                val type = MessagingNewAttachmentItem.Type.rawValue(mimeType.lowercase(Locale.ROOT))

                attachmentItems.add(
                    MessagingNewAttachmentItem(
                        UUID.randomUUID().toString(),
                        MessagingNewAttachmentItem.Category.IMAGE,
                        type,
                        file.name,
                        type.rawValue.uppercase(Locale.ROOT),
                        Uri.parse(file.toURI().toString())
                    )
                )
                renderAttachmentItems()
            }

            override fun onError(t: Throwable) {
                Toast.makeText(this@ConversationActivity, "Failed to retrieve photo", Toast.LENGTH_LONG).show()
            }
        })

        // Assigned before the first render, which hides the strip because the list starts empty.
        // The photo callback only fires later from onActivityResult, after this line has run.
        attachmentsLayout = findViewById(R.id.attachmentsContainerLayout)
        renderAttachmentItems()
    }

    /**
     * Only RESULT_OK results reach the delegate. A cancelled camera or gallery pick is passed to
     * super alone, so neither delegate callback runs for it from here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            photoDelegate.onActivityResult(this, requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // Releases the delegate before the activity finishes tearing down.
        photoDelegate.release()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This has to match the request code the permission request was made with. Only the first
        // result is checked. On a grant the dialog is reopened, so the user does not have to tap
        // again.
        if (requestCode == AppUtil.PERMISSION_REQUEST_CODE && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showImageCaptureDialog()
        }
    }

    /**
     * With no selection and an inline action such as bold, only the pending style set for the next
     * typed text changes. It reads the pending styles, maps them to toolbar actions, adds or
     * removes this action, and maps each action back to its first format. Example: with bold
     * pending, pressing italic sets [bold, italic], and pressing bold then leaves [italic]. With a
     * selection, or for a block action like a list or quote, toggleFormatting changes the text
     * itself. A format with no toolbar action does nothing.
     */
    private fun toggleFormatterAction(action: AztecTextFormat) {
        val start = aztecText.selectionStart
        val end = aztecText.selectionEnd
        // A selection is described by the styles applied across its range, and a bare caret by its
        // pending styles.
        val currentSelectionStyles = if (aztecText.isTextSelected()) aztecText.getAppliedStyles(start, end) else aztecText.getSelectedStyles()
        val availableToolbarActionsToBeToggled = ToolbarAction.getToolbarActionsForStyles(currentSelectionStyles)

        val actionToBeToggled = ToolbarAction.getToolbarActionForStyle(action)
        if (actionToBeToggled != null) {
            if (!aztecText.isTextSelected() && actionToBeToggled.isInlineAction()) {
                if (availableToolbarActionsToBeToggled.contains(actionToBeToggled)) {
                    // removeIf drops every matching entry, so a duplicate cannot leave the action
                    // switched on.
                    availableToolbarActionsToBeToggled.removeIf { toolbarAction -> actionToBeToggled == toolbarAction }
                } else {
                    availableToolbarActionsToBeToggled.add(actionToBeToggled)
                }
                val selectedStyles = arrayListOf<ITextFormat>()
                for (toolbarAction in availableToolbarActionsToBeToggled) {
                    selectedStyles.add(toolbarAction.textFormats.first())
                }
                aztecText.setSelectedStyles(selectedStyles)
                // Passes false because pending caret styles are not in the text yet, so reading
                // applied styles would undo the highlight that was just toggled.
                updateFormatterButtons(false)
            } else {
                aztecText.toggleFormatting(action)
                updateFormatterButtons(true)
            }
        }
    }

    /**
     * True reads the styles applied to the text at the current selection; false reads the pending
     * caret styles. Each of the six style buttons is marked selected and tinted, or cleared, from
     * that single action list. The mention and add buttons are never highlighted.
     */
    private fun updateFormatterButtons(replaceSelectedStyles: Boolean) {
        val selectedStyles: ArrayList<ITextFormat> = if (replaceSelectedStyles) {
            aztecText.getAppliedStyles(aztecText.selectionStart, aztecText.selectionEnd)
        } else {
            aztecText.getSelectedStyles()
        }
        val actionList = ToolbarAction.getToolbarActionsForStyles(selectedStyles)

        formatterBoldButton.isSelected = actionList.contains(ToolbarAction.BOLD)
        formatterItalicButton.isSelected = actionList.contains(ToolbarAction.ITALIC)
        formatterStrikeButton.isSelected = actionList.contains(ToolbarAction.STRIKETHROUGH)
        formatterOLButton.isSelected = actionList.contains(ToolbarAction.ORDERED_LIST)
        formatterULButton.isSelected = actionList.contains(ToolbarAction.UNORDERED_LIST)
        formatterBlockButton.isSelected = actionList.contains(ToolbarAction.QUOTE)

        // A null filter removes the tint that an earlier call may have set.
        formatterBoldButton.foreground.colorFilter = if (formatterBoldButton.isSelected) formatterButtonFilter else null
        formatterItalicButton.foreground.colorFilter = if (formatterItalicButton.isSelected) formatterButtonFilter else null
        formatterStrikeButton.foreground.colorFilter = if (formatterStrikeButton.isSelected) formatterButtonFilter else null
        formatterOLButton.foreground.colorFilter = if (formatterOLButton.isSelected) formatterButtonFilter else null
        formatterULButton.foreground.colorFilter = if (formatterULButton.isSelected) formatterButtonFilter else null
        formatterBlockButton.foreground.colorFilter = if (formatterBlockButton.isSelected) formatterButtonFilter else null
    }

    /**
     * Clears the bar first, so repeated calls replace the suggestions instead of adding to them.
     * An empty list leaves the bar empty.
     */
    private fun renderMentionBar(users: ArrayList<MentionSuggestedUser>) {
        mentionBarScrollViewLayout.removeAllViews()
        if (users.isNotEmpty()) {
            for (user in users) {
                val view = MentionSuggestedUserView(this, user)
                view.setOnClickListener {
                    // The user is read back from the tapped view itself; a view of any other type
                    // is ignored.
                    val mentionUser = (it as? MentionSuggestedUserView)?.user
                    if (mentionUser != null) {
                        insertMention(mentionUser)
                    }
                }
                mentionBarScrollViewLayout.addView(view)
            }
        }
    }

    /**
     * Inserts "@" plus the name as one image span. If text is selected it is replaced, and at a
     * bare caret the mention is inserted.
     */
    private fun insertMention(user: MentionSuggestedUser) {
        val placeHolderString = "@" + user.name
        val textPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
            textSize = AppUtil.spToPixel(15f)
            color = getColor(R.color.blue_dark)
        }
        // Draw the mention into a bitmap sized to the text and insert it as a single image span at the cursor
        val rect = Rect()
        textPaint.getTextBounds(placeHolderString, 0, placeHolderString.length, rect)
        // Text bounds are measured from the baseline, so top is negative and bottom is the
        // descent. Bounds of left 1, top -11, right 80, bottom 3 give a width of 1 + 79 plus 8dp
        // and a height of 14 + 3 plus 4dp.
        val bitmap = Bitmap.createBitmap(rect.left + rect.width() + AppUtil.dpToPixel(8f), rect.height() + rect.bottom + AppUtil.dpToPixel(4f), Bitmap.Config.ARGB_8888)
        // The blank bitmap and the paint go to AtMentionImageSpan together with the mention text.
        val imageSpan = AtMentionImageSpan(this, placeHolderString, bitmap, textPaint)
        val spannableString = SpannableStringBuilder(Constants.IMG_STRING)
        // The span covers the first character of Constants.IMG_STRING. EXCLUSIVE_EXCLUSIVE keeps
        // text typed at either edge out of the span.
        spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        aztecText.inlineFormatter.apply {
            editableText.replace(selectionStart, selectionEnd, spannableString)
        }
    }

    /**
     * When the permission check fails nothing opens here; onRequestPermissionsResult opens the
     * dialog once a grant arrives.
     */
    private fun showImageCaptureDialog() {
        if (!AppUtil.checkPermission(this)) {
            return
        }
        Dialogs.with(this).items("Add photo", arrayOf<CharSequence>(getString(R.string.report_issue_capture_photo), getString(R.string.report_issue_pick_from_gallery))) { _, which ->
            run {
                // Indices follow the item array order, 0 for camera and 1 for gallery; any other
                // value does nothing.
                when (which) {
                    0 -> {
                        photoDelegate.openCamera(this)
                    }
                    1 -> {
                        photoDelegate.openGallery(this)
                    }
                }
            }
        }.show()
    }

    /**
     * Rebuilds the strip from scratch each time, and hides it when no items remain.
     */
    private fun renderAttachmentItems() {
        attachmentsLayout.removeAllViews()
        if (attachmentItems.isEmpty()) {
            attachmentsLayout.visibility = View.GONE
        } else {
            attachmentsLayout.visibility = View.VISIBLE
            for (attachmentItem in attachmentItems) {
                val view: View = View.inflate(this, R.layout.layout_messaging_new_image_attachment_view, null)
                view.findImageView(R.id.imageView).setImageURI(attachmentItem.uri)
                // The listener holds its own item, so removing it and re-rendering works whatever
                // its position is at tap time.
                view.findViewById<Button>(R.id.button).setOnClickListener {
                    attachmentItems.remove(attachmentItem)
                    renderAttachmentItems()
                }
                attachmentsLayout.addView(view)
            }
        }
    }

    /**
     * Pairs each menu choice with a fixed integer code, returned by getType.
     */
    enum class MenuItemType(private val type: Int) {
        BLOCK_USER(1),
        REPORT_USER(2)
        ;
        fun getType(): Int {
            return type
        }
    }

    companion object {
        @JvmStatic
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, ConversationActivity::class.java)
        }
    }
}
