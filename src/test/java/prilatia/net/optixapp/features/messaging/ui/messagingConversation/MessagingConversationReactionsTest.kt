/*
 * Robolectric tests cover reactions and long-press actions on the "Welcome to the design team!"
 * message in the seeded design team conversation. Helpers find that message's row by its text,
 * read its reaction chips, read the reactions stored in the app's messaging database, and fetch
 * bottom sheets by the tag that equals their fragment class's simple name. Tests act through
 * views, or directly through the view model and activity, then either assert on the views or poll
 * with waitFor until the database shows the server round trip.
 */
package prilatia.net.optixapp.features.messaging.ui.messagingConversation

import android.content.ClipboardManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.R
import prilatia.net.optixapp.api.StandInServer
import prilatia.net.optixapp.api.StandInServer.waitFor
import prilatia.net.optixapp.features.connect.directory.MemberProfileActivity
import prilatia.net.optixapp.features.messaging.data.MessagingRowItem
import prilatia.net.optixapp.features.messaging.ui.messagingConversation.ConversationScreen.app
import prilatia.net.optixapp.features.messaging.ui.messagingConversation.ConversationScreen.designTeam
import prilatia.net.optixapp.features.messaging.ui.messagingConversation.ConversationScreen.holder
import prilatia.net.optixapp.features.messaging.ui.messagingConversation.ConversationScreen.opened
import prilatia.net.optixapp.features.messaging.ui.messagingConversation.ConversationScreen.position
import prilatia.net.optixapp.features.messaging.ui.messagingConversation.ConversationScreen.rows

@RunWith(RobolectricTestRunner::class)
class MessagingConversationReactionsTest {
    @get:Rule val standIn = StandInServer()

    /**
     * Runs for every new test instance, so each test starts signed in.
     */
    init { ConversationScreen.signIn() }

    private val welcomeText = "Welcome to the design team!"

    /**
     * Resolves the row by its text on every call instead of holding a holder, so it follows the
     * message if its position moves.
     */
    private fun chips(activity: MessagingConversationActivity) =
        holder(activity, position(activity, welcomeText)).itemView.findViewById<ViewGroup>(R.id.reactionsChipGroup)

    /**
     * Only reactions with at least one user are kept, so a reaction whose last user removed it
     * drops out and the result can be empty; single throws if the welcome text is missing or
     * appears twice.
     */
    private fun storedReactions(conversationId: String) = PrilatiaApplication.appComponent(app).messagingDatabase()
        .getMessages(conversationId).single { it.plainText == welcomeText }.reactions.filter { it.users.isNotEmpty() }.map { it.reaction to it.users }

    private fun sheet(activity: MessagingConversationActivity, type: Class<out DialogFragment>): View {
        // Idling first lets the pending fragment transaction commit; if no fragment has the
        // class's simple name as its tag, the cast throws.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return (activity.supportFragmentManager.findFragmentByTag(type.simpleName) as DialogFragment).requireView()
    }

    @Test
    fun aChipTogglesMyReactionAndItsUsersLeadToTheirProfile() {
        val conversationId = designTeam()
        val activity = opened(conversationId)

        // A long press on the first chip opens the users sheet, whose title pairs the reaction
        // with its count, here 1.
        chips(activity).getChildAt(0).performLongClick()
        val users = sheet(activity, ConversationMessageReactionUsersBottomSheetFragment::class.java)
        assertEquals("\uD83D\uDC4D 1", users.findViewById<TextView>(R.id.titleTextView).text.toString())
        // Tapping the first listed user must open that member's profile, which is checked by
        // building it from the captured intent.
        users.findViewById<ViewGroup>(R.id.usersContainer).getChildAt(0).findViewById<View>(R.id.containerView).performClick()
        val profileIntent = shadowOf(activity).nextStartedActivity
        val profile = Robolectric.buildActivity(MemberProfileActivity::class.java, profileIntent).setup().get()
        assertEquals("Ana Lopez", profile.findViewById<TextView>(R.id.nameTextView).text.toString())

        // A plain click on the same chip toggles the signed-in member's reaction off, and the wait
        // passes once no stored reaction has any users left.
        chips(activity).getChildAt(0).performClick()
        waitFor { storedReactions(conversationId).isEmpty() }

        (chips(activity).let { it.getChildAt(it.childCount - 1) }).performClick()
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<View>(R.id.emojiPickerView))
        // The dialog is dismissed so that the picker opened next from the actions sheet is checked
        // on its own.
        ShadowDialog.getLatestDialog().dismiss()
        holder(activity, position(activity, welcomeText)).itemView.performLongClick()
        sheet(activity, ConversationMessageActionsBottomSheetFragment::class.java).findViewById<View>(R.id.addEmojiButton).performClick()
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<View>(R.id.emojiPickerView))
    }

    @Test
    fun longPressOffersReactionsCopyAndDeleteOfMyOwnMessage() {
        val conversationId = designTeam()
        val activity = opened(conversationId)
        holder(activity, position(activity, welcomeText)).itemView.performLongClick()
        val actions = sheet(activity, ConversationMessageActionsBottomSheetFragment::class.java)
        // Delete is hidden for the welcome message, while it shows for the message sent further
        // down.
        assertEquals(View.GONE, actions.findViewById<View>(R.id.deleteMessageButton).visibility)
        actions.findViewById<View>(R.id.copyTextButton).performClick()
        // Copy puts the welcome text into the clipboard's first item.
        assertEquals(welcomeText, activity.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)

        holder(activity, position(activity, welcomeText)).itemView.performLongClick()
        (sheet(activity, ConversationMessageActionsBottomSheetFragment::class.java)
            .findViewById<ViewGroup>(R.id.quickReactionsContainer).getChildAt(1)).performClick()
        waitFor { storedReactions(conversationId).contains("\u2764\uFE0F" to listOf("1")) }

        ConversationScreen.send(conversationId, "<p>Mine</p>")
        // The message is sent outside the open screen, so a fresh activity is opened to show it.
        val again = opened(conversationId)
        waitFor { position(again, "Mine") != -1 }
        holder(again, position(again, "Mine")).itemView.performLongClick()
        sheet(again, ConversationMessageActionsBottomSheetFragment::class.java).findViewById<View>(R.id.deleteMessageButton).let {
            assertEquals(View.VISIBLE, it.visibility)
            it.performClick()
        }
        // The row disappears once the delete completes.
        waitFor { position(again, "Mine") == -1 }
    }

    @Test
    fun aReactionChosenFromTheSheetOnlyAddsNeverRemovesMine() {
        val conversationId = designTeam()
        val activity = opened(conversationId)
        // The cast throws if the position found points at a non-message row, such as a date
        // header.
        val welcome = rows(activity)[position(activity, welcomeText)] as MessagingRowItem

        // The first test shows that user "1" already holds this reaction, since a chip click
        // removes it; choosing the same reaction from the sheet must leave the users list at ["1"]
        // in memory and in storage instead of toggling it off.
        activity.viewModel.onMessageLongPress(welcome)
        activity.onReactionClick("\uD83D\uDC4D")
        assertEquals(listOf("1"), welcome.reactions.single().users)
        assertEquals(listOf("\uD83D\uDC4D" to listOf("1")), storedReactions(conversationId))
    }
}
