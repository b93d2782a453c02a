/*
 * Robolectric tests of chat rules: where ChatAdapter puts day rows and how it handles a repeated
 * last message, how ConnectDatabase refreshes a conversation and stores members, and how
 * TextViewHtmlListTagHandler rewrites and renders HTML lists. Each test builds its own adapter or
 * database from the Robolectric application. database() wraps the app component's optixDb and
 * persistenceUtil in a new ConnectDatabase, so later reads in a test see what earlier inserts in
 * that test stored.
 */
package prilatia.net.optixapp.features.connect.chat

import android.text.Html
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.api.connectRepository.ConnectDatabase
import prilatia.net.optixapp.features.connect.data.ChatMessage
import prilatia.net.optixapp.features.connect.directory.Member

@RunWith(RobolectricTestRunner::class)
class ChatRulesTest {
    private val app = RuntimeEnvironment.getApplication() as PrilatiaApplication
    /**
     * Timestamp in seconds that the message times are offset from: +60 and +120 stay within the
     * same day, and +364 * 86400 moves 364 days later.
     */
    private val day = 1700049600

    /**
     * Status defaults to 1, which the refresh test treats as synced because it expects a row with
     * that status to survive. Conversation defaults to "1-3".
     */
    private fun message(id: String, time: Int, status: Int = 1, conversation: String = "1-3") =
        ChatMessage(id, conversation, 3, id, 0, status, time, time)

    private fun database() = PrilatiaApplication.appComponent(app).let { ConnectDatabase(it.optixDb(), it.persistenceUtil()) }

    @Test
    fun chatAdapterAddsADayRowPerDayAndDropsARepeatedLastMessage() {
        val adapter = ChatAdapter(app, null)
        // Counts view type 3 as a day row and every other type as a message, so each assertion
        // compares the shape of the list.
        fun types() = (0 until adapter.itemCount).map { if (adapter.getItemViewType(it) == 3) "day" else "msg" }

        // The message at time 0 is expected to get no day row of its own, while "a" and "b" share
        // one day row: msg, day, msg, msg.
        adapter.setMessages(listOf(message("greeting", 0), message("a", day), message("b", day + 60)))
        assertEquals(listOf("msg", "day", "msg", "msg"), types())

        // "b" repeats the id and time of the last row and is expected to add nothing. "c" falls on
        // the same day and adds only a message. "d" adds a day row and then a message, giving 7
        // rows.
        adapter.addMessage(message("b", day + 60))
        adapter.addMessage(message("c", day + 120))
        // 2024-11-13 after 2023-11-15: year plus day of year alone would call them one day.
        adapter.addMessage(message("d", day + 364 * 86400))
        assertEquals(listOf("msg", "day", "msg", "msg", "msg", "day", "msg"), types())
    }

    @Test
    fun refreshReplacesOnlyUnsyncedMessagesOfThatConversation() {
        val db = database()
        // Seeds a synced and an unsynced message in "1-3", and an unsynced one in "1-4".
        db.insertChatMessage(message("kept", day))
        db.insertChatMessage(message("pending", day + 10, ChatMessage.STATUS_NOT_SYNCED))
        db.insertChatMessage(message("other", day, ChatMessage.STATUS_NOT_SYNCED, "1-4"))

        // The refresh of "1-3" is expected to drop the unsynced "pending", keep "kept", and return
        // the conversation ordered by time: earlier (day - 20), kept (day), new (day + 20).
        val stored = db.insertChatMessages(listOf(message("new", day + 20), message("earlier", day - 20)), "1-3")

        assertEquals(listOf("earlier", "kept", "new"), stored.map { it.messageId })
        // The unsynced row of the other conversation is left alone.
        assertEquals(listOf("other"), db.listChatMessagesObservable("1-4").blockingFirst().map { it.messageId })
    }

    @Test
    fun listTagHandlerNumbersEachListFromOneAndBreaksTheLineAfterText() {
        // Tags are renamed to my_ol and my_li even when written in upper case.
        assertEquals("<my_ol><my_li>a</my_li></my_ol>", TextViewHtmlListTagHandler.sanitize("<OL><LI>a</LI></OL>"))
        val html = TextViewHtmlListTagHandler.sanitize("Plan<ol><li>a</li><li>b</li></ol><ol><li>c</li></ol>x<ul><li>d</li></ul>")
        val text = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT, null, TextViewHtmlListTagHandler()).toString()
        assertEquals("Plan\n 1.\t\ta\n 2.\t\tb\n 1.\t\tcx\n\t \u2022\t\td", text)
    }

    @Test
    fun membersGoIntoTheDatabaseAndComeBackSortedByName() {
        val db = database()
        // The member stored first (userId 99) is absent from the second call's result, which holds
        // only the two new members ordered by name.
        db.insertMembers(listOf(Member(9, 99, "old", null, null, null, null, null, null, null, null)))
        val stored = db.insertMembers(listOf(
            Member(103, 3, "chloe", "Diaz", "chloe@prilatia.test", null, "active", "member", null, "Engineer", "Leeds"),
            Member(101, 1, "Ana", null, "ana@prilatia.test", "http://127.0.0.1/ana.png", "active", "member", "Lopez Design", "Designer", "London")))

        assertEquals(listOf(1, 3), stored.map { it.userId })
        val ana = db.listMembersObservable().blockingFirst()[0]
        // The null surname is expected back as an empty string, and every other field unchanged.
        assertEquals(listOf<Any?>(101, "Ana", "", "ana@prilatia.test", "http://127.0.0.1/ana.png", "active", "member", "Lopez Design", "Designer", "London"),
            listOf(ana.memberId, ana.name, ana.surname, ana.email, ana.imageUrl, ana.status, ana.type, ana.company, ana.title, ana.city))
    }
}
