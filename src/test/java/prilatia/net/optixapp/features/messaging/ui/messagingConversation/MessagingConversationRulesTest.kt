/*
 * Plain tests of two companion functions of MessagingConversationViewModel: listItems, which
 * orders rows and inserts day headers, and canDeleteMessage. Rows are built with fixed times
 * around day so that grouping by date is predictable, and label reduces each list item to its id
 * or "day" for short comparisons.
 */
package prilatia.net.optixapp.features.messaging.ui.messagingConversation

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import prilatia.net.optixapp.features.messaging.data.MessagingPendingRowItem
import prilatia.net.optixapp.features.messaging.data.MessagingRowItem
import prilatia.net.optixapp.features.messaging.ui.messagingConversation.MessagingConversationViewModel.Companion.canDeleteMessage
import prilatia.net.optixapp.features.messaging.ui.messagingConversation.MessagingConversationViewModel.Companion.listItems
import prilatia.net.optixapp.utilities.DateYMD

@RunWith(RobolectricTestRunner::class)
class MessagingConversationRulesTest {
    private val day = 1700049600 // 2023-11-15 12:00 UTC

    /**
     * Builds a row that defaults to user "1" and type Message, using the id as both its HTML body
     * and its plain text.
     */
    private fun row(id: String, time: Int, userId: String? = "1", type: MessagingRowItem.Type = MessagingRowItem.Type.Message) =
        MessagingRowItem(id, type, "c1", time, userId, "<p>$id</p>", id, null, false, false)

    private fun label(item: Any) = if (item is MessagingRowItem) item.id else "day"

    @Test
    fun rowsAreNewestFirstWithEachDaysHeaderAfterItsRows() {
        // Worked example: a at day - 86400 and b at day - 86300 fall on the previous day, and t at
        // day and c at day + 60 fall on this day, so the result runs c, t, header, b, a, header,
        // newest first with each header after its day's rows.
        val items = listItems(listOf(row("a", day - 86400), row("c", day + 60), row("t", day, type = MessagingRowItem.Type.Timeline), row("b", day - 86300)))

        assertEquals(listOf("c", "t", "day", "b", "a", "day"), items.map(::label))
        // Each header equals the ymd of the rows that come before it.
        assertEquals((items[0] as MessagingRowItem).ymd, items[2])
        assertEquals((items[3] as MessagingRowItem).ymd, items[5] as DateYMD)
    }

    @Test
    fun pendingSendsStayNewestUntilSent() {
        val pending = MessagingPendingRowItem("p", "c1", "org", day - 60, "1", "<p>p</p>", emptyList())

        // The pending row is 60 s older than c, yet it still comes first, ahead of every sent row.
        assertEquals(listOf("p", "c", "day"), listItems(listOf(row("c", day), pending)).map(::label))
    }

    @Test
    fun onlyMyOwnSentMessagesMayBeDeleted() {
        // Only a sent Message by the given user "1" may be deleted; another user's message, a
        // Timeline row and a pending row are all refused.
        assertTrue(canDeleteMessage(row("m", day), "1"))
        assertFalse(canDeleteMessage(row("m", day, userId = "2"), "1"))
        assertFalse(canDeleteMessage(row("t", day, type = MessagingRowItem.Type.Timeline), "1"))
        assertFalse(canDeleteMessage(MessagingPendingRowItem("p", "c1", "org", day, "1", "x", emptyList()), "1"))
    }
}
