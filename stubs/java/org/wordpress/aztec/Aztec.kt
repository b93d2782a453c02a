// Stand-in for the Aztec rich-text editor (org.wordpress.aztec), which no registry serves.
package org.wordpress.aztec

import org.wordpress.aztec.toolbar.AztecToolbar
import org.wordpress.aztec.toolbar.IAztecToolbarClickListener

interface ITextFormat

enum class AztecTextFormat : ITextFormat {
    FORMAT_BOLD, FORMAT_ITALIC, FORMAT_STRIKETHROUGH, FORMAT_ORDERED_LIST, FORMAT_UNORDERED_LIST, FORMAT_QUOTE
}

object Constants {
    const val IMG_STRING = "\uFFFC"
    const val END_OF_BUFFER_MARKER = '\u200B'
}

/** Joins an editor to its toolbar: the toolbar's buttons format the editor's text. */
class Aztec private constructor() {
    companion object {
        @JvmStatic
        fun with(visualEditor: AztecText, toolbar: AztecToolbar, toolbarClickListener: IAztecToolbarClickListener): Aztec {
            toolbar.setEditor(visualEditor, toolbarClickListener)
            return Aztec()
        }
    }
}
