/*
 * Builds a sheet whose buttons only report which action was picked: newInstance stores whether
 * delete is offered, and onCreateView adds one view per quick reaction and wires every button to
 * dismiss the sheet and then call the hosting activity. The sheet holds no message, so the
 * activity has to remember which one was long-pressed.
 */
package prilatia.net.optixapp.features.messaging.ui.messagingConversation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import prilatia.net.optixapp.R

/**
 * The actions on a long-pressed message: quick reactions, another emoji, copy its text and, for
 * my own message, delete it. The hosting activity is the listener; each choice closes the sheet.
 */
class ConversationMessageActionsBottomSheetFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.bottom_sheet_conversation_message_actions, container, false)
        // When the activity does not implement the listener, each button still closes the sheet
        // but reports nothing.
        val listener = activity as? ConversationMessageActionsListener

        val quickReactionsContainer = view.findViewById<LinearLayout>(R.id.quickReactionsContainer)
        // Views are added in list order; each is inflated with the container only for its layout
        // params, not attached, and then added by addView.
        QUICK_REACTIONS.forEach { emoji ->
            val reactionView = inflater.inflate(R.layout.item_quick_reaction, quickReactionsContainer, false) as TextView
            reactionView.text = emoji
            reactionView.setOnClickListener {
                dismiss()
                listener?.onReactionClick(emoji)
            }
            quickReactionsContainer.addView(reactionView)
        }

        view.findViewById<View>(R.id.addEmojiButton).setOnClickListener {
            dismiss()
            listener?.onAddEmojiClick()
        }
        view.findViewById<View>(R.id.copyTextButton).setOnClickListener {
            dismiss()
            listener?.onCopyTextClick()
        }
        view.findViewById<View>(R.id.deleteMessageButton).apply {
            // requireArguments throws for a sheet not made by newInstance; a false or missing flag
            // hides the button together with its space.
            visibility = if (requireArguments().getBoolean(ARG_CAN_DELETE_MESSAGE)) View.VISIBLE else View.GONE
            setOnClickListener {
                dismiss()
                listener?.onDeleteMessageClick()
            }
        }
        return view
    }

    interface ConversationMessageActionsListener {
        fun onReactionClick(emoji: String)

        fun onAddEmojiClick()

        fun onCopyTextClick()

        fun onDeleteMessageClick()
    }

    companion object {
        private const val ARG_CAN_DELETE_MESSAGE = "can_delete_message"
        private val QUICK_REACTIONS = listOf("\uD83D\uDC4D", "\u2764\uFE0F", "\uD83D\uDE02", "\uD83D\uDE2E", "\uD83D\uDE22", "\uD83D\uDE4F")

        /**
         * Use this rather than the constructor, since only it sets the argument that onCreateView
         * requires.
         */
        fun newInstance(canDeleteMessage: Boolean): ConversationMessageActionsBottomSheetFragment {
            return ConversationMessageActionsBottomSheetFragment().apply {
                arguments = Bundle().apply { putBoolean(ARG_CAN_DELETE_MESSAGE, canDeleteMessage) }
            }
        }
    }
}
