/*
 * Turns list markup into text bullets and numbers inside the Editable that Html builds. sanitize
 * renames the ul, ol and li tags first, so the result must be parsed with this handler attached,
 * and handleTag then gets each renamed tag as Html reaches it. The parent and index fields carry
 * the current list kind and the next number between calls. The first flag flips on each my_li
 * call, so one call writes a marker and the next call only resets it.
 */
package prilatia.net.optixapp.features.connect.chat

import android.text.Editable
import android.text.Html

import org.xml.sax.XMLReader

class TextViewHtmlListTagHandler : Html.TagHandler {
    private var first = true
    private var parent: String? = null
    private var index = 1

    override fun handleTag(
        opening: Boolean,
        tag: String,
        output: Editable,
        xmlReader: XMLReader?
    ) {
        if (tag == "my_ul") {
            parent = "my_ul"
            index = 1
        } else if (tag == "my_ol") {
            parent = "my_ol"
            index = 1
        }
        if ("my_li" == tag) {
            val len =
                output.length
            // Empty output gives the zero character, so a list at the very start of the text gets
            // no leading newline, the same as a list that follows a line break.
            val lastChar = if (len > 0) output[len - 1] else 0.toChar()
            if (parent == "my_ul") {
                if (first) {
                    if (lastChar == '\n' || lastChar.toInt() == 0) {
                        output.append("\t")
                    } else {
                        output.append("\n\t")
                    }
                    output.append(" \u2022\t")
                    output.append("\t")
                    first = false
                } else {
                    first = true
                }
            } else {
                if (first) {
                    if (lastChar == '\n' || lastChar.toInt() == 0) {
                        output.append(" ")
                    } else {
                        output.append("\n ")
                    }
                    // Example: in a fresh my_ol the first item writes a space, "1." and two tabs.
                    // The second item, coming after item text, starts a new line and writes "2.".
                    val number =
                        index.toString() + "."
                    output.append(number)
                    output.append("\t\t")
                    first = false
                    ++index
                } else {
                    first = true
                }
            }
        }
    }

    companion object {
        // Renames list tags so that Html passes them to this tag handler
        fun sanitize(html:String):String {
            var sanitizedHtml = html
            // The true argument ignores case, so <UL is renamed too.
            sanitizedHtml = sanitizedHtml.replace("<ul", "<my_ul", true)
            sanitizedHtml = sanitizedHtml.replace("<ol", "<my_ol", true)
            sanitizedHtml = sanitizedHtml.replace("<li", "<my_li", true)

            sanitizedHtml = sanitizedHtml.replace("</ul>", "</my_ul>", true)
            sanitizedHtml = sanitizedHtml.replace("</ol>", "</my_ol>", true)
            sanitizedHtml = sanitizedHtml.replace("</li>", "</my_li>", true)

            return sanitizedHtml
        }
    }
}
