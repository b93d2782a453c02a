// Stand-in for the Aztec rich-text editor's toolbar (org.wordpress.aztec), which no registry serves.
package org.wordpress.aztec.toolbar

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import org.wordpress.aztec.AztecText
import org.wordpress.aztec.AztecTextFormat
import org.wordpress.aztec.ITextFormat

interface IAztecToolbarClickListener {
    fun onToolbarFormatButtonClicked(format: ITextFormat, isKeyboardShortcut: Boolean)
    fun onToolbarHeadingButtonClicked()
    fun onToolbarListButtonClicked()
    fun onToolbarHtmlButtonClicked()
    fun onToolbarMediaButtonClicked(): Boolean
    fun onToolbarExpandButtonClicked()
    fun onToolbarCollapseButtonClicked()
}

/**
 * Aztec's own ToolbarAction also has heading, link, media and HTML entries; with only these six,
 * styles of those kinds give null here.
 */
enum class ToolbarAction(val textFormats: Set<ITextFormat>, private val inline: Boolean, internal val label: String) {
    BOLD(setOf(AztecTextFormat.FORMAT_BOLD), true, "B"),
    ITALIC(setOf(AztecTextFormat.FORMAT_ITALIC), true, "I"),
    STRIKETHROUGH(setOf(AztecTextFormat.FORMAT_STRIKETHROUGH), true, "S"),
    ORDERED_LIST(setOf(AztecTextFormat.FORMAT_ORDERED_LIST), false, "1."),
    UNORDERED_LIST(setOf(AztecTextFormat.FORMAT_UNORDERED_LIST), false, "\u2022"),
    QUOTE(setOf(AztecTextFormat.FORMAT_QUOTE), false, "\u201C");

    // Callers read it both as a property and as a call, so both forms exist.
    val isInlineAction: Boolean
        @JvmName("inlineAction") get() = inline

    fun isInlineAction(): Boolean = inline

    companion object {
        @JvmStatic
        fun getToolbarActionForStyle(style: ITextFormat): ToolbarAction? = entries.firstOrNull { style in it.textFormats }

        @JvmStatic
        fun getToolbarActionsForStyles(styles: List<ITextFormat>): ArrayList<ToolbarAction> =
            entries.filterTo(ArrayList()) { action -> styles.any { it in action.textFormats } }
    }
}

/** A row of one button per ToolbarAction; a tap toggles that format in the editor. */
class AztecToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * Unlike Aztec's, this setEditor takes a click listener instead of an HTML source view and
     * builds plain text buttons.
     */
    internal fun setEditor(editor: AztecText, listener: IAztecToolbarClickListener) {
        removeAllViews()
        for (action in ToolbarAction.entries) {
            addView(TextView(context).apply {
                text = action.label
                setPadding(24, 12, 24, 12)
                setOnClickListener {
                    val format = action.textFormats.first()
                    editor.toggleFormatting(format)
                    listener.onToolbarFormatButtonClicked(format, false)
                }
            })
        }
    }
}
