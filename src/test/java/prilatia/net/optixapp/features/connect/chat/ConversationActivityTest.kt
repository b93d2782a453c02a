/*
 * Robolectric tests of ConversationActivity with native graphics. They cover the sample message
 * rows, the formatting toolbar, the mention bar, and adding a gallery or camera photo to the
 * composer's attachment strip. JUnit makes a fresh instance for each test, so each test gets its
 * own fully set-up activity. The helpers read the composer's views from the top level, click views
 * by id, read the margins of attachment children, and encode PNG bytes for the picked or captured
 * images.
 */
package prilatia.net.optixapp.features.connect.chat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.wordpress.aztec.AztecText
import org.wordpress.aztec.AztecTextFormat
import prilatia.net.optixapp.R
import prilatia.net.optixapp.api.StandInServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ConversationActivityTest {
    /**
     * setup() takes the activity through create, start and resume before any test code runs.
     */
    private val activity = Robolectric.buildActivity(ConversationActivity::class.java).setup().get()
    // The message rows reuse the ids aztecText and attachmentsContainerLayout, so the composer's own
    // views are taken from the screen's top level.
    private val screen = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
    /**
     * Looks only at the screen's direct children. Throws if no child has the id, and the cast to T
     * is unchecked.
     */
    private fun <T : View> top(id: Int) = (0 until screen.childCount).map { screen.getChildAt(it) }.first { it.id == id } as T
    private val editor = top<AztecText>(R.id.aztecText)
    private fun click(id: Int) = activity.findViewById<View>(id).performClick()
    /**
     * Expects every child to have RelativeLayout.LayoutParams. Returns (left, top) margin pairs in
     * child order, which the grid and column checks read as positions.
     */
    private fun margins(group: ViewGroup) = (0 until group.childCount).map {
        (group.getChildAt(it).layoutParams as RelativeLayout.LayoutParams).let { p -> p.leftMargin to p.topMargin }
    }

    /**
     * Defaults to 4x4 for the camera test. The gallery test asks for 1600x1200 to check that the
     * thumbnail is still shown at a fixed size.
     */
    private fun png(width: Int = 4, height: Int = 4) = ByteArrayOutputStream().also {
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()

    @Test
    fun sampleMessagesRenderInBothViewsWithAttachmentsInGridOrColumn() {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter!!
        // Every position is bound into a holder created for view type 1, not the adapter's own
        // type for that position.
        val holders = (0 until adapter.itemCount).map { position ->
            (adapter.createViewHolder(list, 1) as ConversationMessageItemViewHolder).also { adapter.bindViewHolder(it, position) }
        }
        assertEquals(4, holders.size)
        val lists = holders[3]
        // The fourth sample's text view is expected to show two bullet items followed by two
        // numbered items.
        assertEquals("\t \u2022\t\tul1\n\t \u2022\t\tul2\n 1.\t\tul1\n 2.\t\tul2", lists.textView.text.toString().trim('\n'))
        assertTrue(lists.aztecText.text.toString().contains("ul2"))

        val grid = margins(holders[3].attachmentsContainerLayout)
        assertEquals(8, grid.size)
        // rowLength is the index of the first child with a top margin, which is how many
        // attachments fit in the first row. For example, with 4 per row, grid[4] must be back at
        // left 0 and the first four must have distinct left margins.
        val rowLength = grid.indexOfFirst { it.second > 0 }
        assertTrue(rowLength > 1 && grid[rowLength].first == 0)
        assertEquals(grid.take(rowLength).map { it.first }.distinct().size, rowLength)

        val column = margins(holders[2].attachmentsContainerLayout)
        assertEquals(5, column.size)
        // In a column, every attachment stays at left 0 and each sits lower than the one before
        // it.
        assertTrue(column.all { it.first == 0 } && column.zipWithNext().all { (a, b) -> b.second > a.second })

        // Tapping the link in the plain text view opens it.
        val link = holders[0].textView.apply { measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), 0); layout(0, 0, 600, measuredHeight) }
        // x is one character into the link text, shifted by the left padding. y is 5 px below the
        // top padding, so it lands on the first line.
        val x = link.layout.getPrimaryHorizontal(link.text.indexOf("Google") + 1) + link.totalPaddingLeft
        // A down and an up at the same point form a tap, after which the started activity is
        // expected to carry the link URL.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { link.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, x, link.totalPaddingTop + 5f, 0)) }
        assertEquals("https://www.google.com", shadowOf(activity.application).nextStartedActivity?.dataString)
    }

    @Test
    fun formattingButtonsToggleStylesAndShowWhichAreOn() {
        val buttons = mapOf("B" to R.id.formatter_bold_button, "I" to R.id.formatter_italic_button,
            "S" to R.id.formatter_strike_button, "OL" to R.id.formatter_ol_button,
            "UL" to R.id.formatter_ul_button, "Q" to R.id.formatter_block_button)
        fun on() = buttons.filterValues { activity.findViewById<Button>(it).isSelected }.keys
        // The assertion expects the cursor at offset 1 to sit inside an ordered list in the
        // initial text, with no other style on.
        editor.setSelection(1)
        assertEquals(setOf("OL"), on())

        // Bold and italic switched on with nothing selected are expected to apply to text typed
        // next, and the bold button to get a color filter.
        click(R.id.formatter_bold_button)
        click(R.id.formatter_italic_button)
        assertEquals(setOf("B", "I", "OL"), on())
        assertTrue(activity.findViewById<Button>(R.id.formatter_bold_button).foreground.colorFilter != null)
        editor.text.insert(1, "x")
        assertTrue(editor.getAppliedStyles(1, 2).containsAll(listOf(AztecTextFormat.FORMAT_BOLD, AztecTextFormat.FORMAT_ITALIC)))

        // Toggling bold a second time turns it off and removes its color filter.
        click(R.id.formatter_bold_button)
        click(R.id.formatter_strike_button)
        assertEquals(setOf("I", "S", "OL"), on())
        assertEquals(null, activity.findViewById<Button>(R.id.formatter_bold_button).foreground.colorFilter)

        // The list and quote styles exclude each other: UL replaces OL, and the quote replaces UL.
        click(R.id.formatter_ul_button)
        assertTrue(on().contains("UL") && !on().contains("OL"))
        click(R.id.formatter_block_button)
        assertTrue(on().contains("Q") && !on().contains("UL"))
    }

    @Test
    fun mentionBarInsertsChipAtCursorAndCloses() {
        val bar = activity.findViewById<View>(R.id.mentionBarContainer)
        click(R.id.formatter_mention_button)
        assertEquals(View.VISIBLE, bar.visibility)

        // The chip is expected at the cursor offset 3, made from the bar's second entry.
        editor.setSelection(3)
        activity.findViewById<LinearLayout>(R.id.mentionBarScrollViewLayout).getChildAt(1).performClick()
        val chip = editor.text.getSpans(3, 4, AtMentionImageSpan::class.java).single()
        assertEquals("@Sample User B" to 3, chip.mentionString to editor.text.getSpanStart(chip))

        click(R.id.mentionBarCloseButton)
        assertEquals(View.GONE, bar.visibility)
    }

    @Test
    fun addPhotoAsksPermissionThenPickedImageGoesInStripAndCanBeRemoved() {
        // Without camera permission, the add button requests it with code 123.
        click(R.id.formatter_add_button)
        assertEquals(123, shadowOf(activity).lastRequestedPermission.requestCode)

        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        // The result is delivered by hand. The two-choice dialog then opens, and index 1 leads to
        // the gallery picker.
        activity.onRequestPermissionsResult(123, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(2, dialog.listView.adapter.count)
        shadowOf(dialog.listView).performItemClick(1)

        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val picked = Uri.parse("content://gallery.test/images/7")
        // Registers the PNG bytes under the picked URI so the activity can read the image through
        // the content resolver.
        shadowOf(activity.contentResolver).registerInputStream(picked, ByteArrayInputStream(png(1600, 1200)))
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))

        val strip = top<LinearLayout>(R.id.attachmentsContainerLayout)
        // Polls until a thumbnail is in the strip and no layout is pending, so the sizes checked
        // below are measured values.
        StandInServer.waitFor { strip.childCount > 0 && !strip.isLayoutRequested }
        assertEquals(View.VISIBLE to 1, strip.visibility to strip.childCount)
        val thumbnail = strip.getChildAt(0).findViewById<View>(R.id.imageView)
        // The thumbnail is expected to be 72 dp square in pixels whatever the source size, with
        // the editor still visible on screen.
        val side = (72 * activity.resources.displayMetrics.density).toInt()
        assertEquals(side to side, thumbnail.width to thumbnail.height)
        assertTrue(editor.height > 0 && editor.bottom <= screen.height)
        // The thumbnail's remove button is expected to empty and hide the strip.
        strip.getChildAt(0).findViewById<View>(R.id.button).performClick()
        assertEquals(View.GONE to 0, strip.visibility to strip.childCount)
    }

    @Test
    fun cameraPhotoGoesInTheStrip() {
        // With permission granted first, the add button goes straight to the dialog, and index 0
        // is the camera.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        click(R.id.formatter_add_button)
        shadowOf((ShadowDialog.getLatestDialog() as AlertDialog).listView).performItemClick(0)

        val shot = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.action)
        // Acts as the camera app by writing the image to the EXTRA_OUTPUT URI the activity
        // supplied. The result then comes back with null data.
        activity.contentResolver.openOutputStream(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)!!.use { it.write(png()) }
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, null)
        assertEquals(1, top<LinearLayout>(R.id.attachmentsContainerLayout).childCount)
    }
}
