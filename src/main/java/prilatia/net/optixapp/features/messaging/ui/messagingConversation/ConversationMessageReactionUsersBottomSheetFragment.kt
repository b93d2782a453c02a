/*
 * Lists the users who reacted with one emoji. newInstance flattens each User into a Bundle of id,
 * first name, surname and image inside the fragment arguments, so the list is kept if the fragment
 * is recreated; onCreateView turns each Bundle back into a MessagingUser and adds one row per
 * user, and a tapped row dismisses the sheet and hands that MessagingUser to the activity when it
 * implements the listener.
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
import prilatia.net.optixapp.dataModels.User
import prilatia.net.optixapp.features.messaging.utilities.MessagingUtilities
import prilatia.net.optixapp.fragment.MessagingUser
import prilatia.net.optixapp.widgets.CircleImageView

/**
 * Who reacted to a message with one emoji. Choosing a member closes the sheet and hands them to
 * the hosting activity.
 */
class ConversationMessageReactionUsersBottomSheetFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.bottom_sheet_conversation_message_reaction_users, container, false)
        val arguments = requireArguments()
        // The count is passed apart from the list, so it can be larger than the number of rows
        // shown when some reacting users could not be found.
        view.findViewById<TextView>(R.id.titleTextView).text = getString(
            R.string.messaging_reaction_count, arguments.getString(ARG_REACTION), arguments.getInt(ARG_REACTED_AMOUNT)
        )

        val usersContainer = view.findViewById<LinearLayout>(R.id.usersContainer)
        // A missing list leaves the container empty. A missing id, name or surname becomes an
        // empty string, and a missing image becomes an Image whose first value is false and whose
        // path is null.
        arguments.getParcelableArrayList<Bundle>(ARG_USERS)?.forEach { userBundle ->
            val user = MessagingUser(
                userBundle.getString(KEY_USER_ID, ""),
                userBundle.getString(KEY_NAME, ""),
                userBundle.getString(KEY_SURNAME, ""),
                MessagingUser.Image(userBundle.getString(KEY_IMAGE) != null, userBundle.getString(KEY_IMAGE))
            )
            // Rows go straight into a LinearLayout, so every user's row is inflated at once and
            // none is recycled.
            val row = inflater.inflate(R.layout.list_item_user, usersContainer, false)
            row.findViewById<TextView>(R.id.titleTextView).text = MessagingUtilities.userDisplayName(requireContext(), user)
            MessagingUtilities.setupUserAvatarImage(row.findViewById<CircleImageView>(R.id.avatarImageView), user, 36f)
            // Each row's listener captures its own user, so a tap reports the member of that row.
            row.findViewById<View>(R.id.containerView).setOnClickListener {
                dismiss()
                (activity as? ConversationMessageReactionUsersListener)?.onReactionUserClick(user)
            }
            usersContainer.addView(row)
        }
        return view
    }

    interface ConversationMessageReactionUsersListener {
        fun onReactionUserClick(user: MessagingUser)
    }

    companion object {
        private const val ARG_REACTION = "reaction"
        private const val ARG_REACTED_AMOUNT = "reacted_amount"
        private const val ARG_USERS = "users"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_NAME = "name"
        private const val KEY_SURNAME = "surname"
        private const val KEY_IMAGE = "image"

        fun newInstance(reaction: String, reactedAmount: Int, users: List<User>): ConversationMessageReactionUsersBottomSheetFragment {
            return ConversationMessageReactionUsersBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_REACTION, reaction)
                    putInt(ARG_REACTED_AMOUNT, reactedAmount)
                    putParcelableArrayList(ARG_USERS, ArrayList(users.map { user ->
                        Bundle().apply {
                            // The id is kept in its string form, the type MessagingUser takes; a
                            // null name part is stored as null and read back as the empty-string
                            // default.
                            putString(KEY_USER_ID, user.userId.toString())
                            putString(KEY_NAME, user.firstname)
                            putString(KEY_SURNAME, user.surname)
                            putString(KEY_IMAGE, user.image)
                        }
                    }))
                }
            }
        }
    }
}
