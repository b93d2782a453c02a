// Stand-in for the Aztec rich-text editor's text field (org.wordpress.aztec), which no registry serves.
package org.wordpress.aztec

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.*
import android.text.style.*
import android.util.AttributeSet
import android.widget.EditText
import org.wordpress.aztec.AztecTextFormat.*
import org.xml.sax.XMLReader

/**
 * Bold, italic and strikethrough are spans over characters; lists and quotes are [BlockSpan]s over
 * whole paragraphs. With nothing selected, [selectedStyles] are the inline styles typed text gets.
 */
class AztecText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : EditText(context, attrs) {

    interface OnSelectionChangedListener {
        fun onSelectionChanged(selStart: Int, selEnd: Int)
    }

    val inlineFormatter = InlineFormatter(this)
    private var ready = false
    private var typing = false
    private var loading = false
    private var inserted = 0..0

    // Callers use both the property and the call forms, so both exist.
    var selectedStyles: ArrayList<ITextFormat> = ArrayList()
        @JvmName("selectedStylesValue") get
        @JvmName("selectedStylesValue") set
    fun getSelectedStyles() = selectedStyles
    fun setSelectedStyles(styles: ArrayList<ITextFormat>) { selectedStyles = styles }

    var onSelectionChangedListener: OnSelectionChangedListener? = null
        @JvmName("selectionChangedListener") set
    fun setOnSelectionChangedListener(listener: OnSelectionChangedListener) { onSelectionChangedListener = listener }

    val isTextSelected: Boolean
        @JvmName("textSelected") get() = selectionStart != selectionEnd
    fun isTextSelected() = isTextSelected

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { typing = true }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { inserted = start..start + count }
            override fun afterTextChanged(s: Editable) {
                val (a, b) = inserted.first to inserted.last
                if (!loading && a < b) for (f in INLINE) if (f in selectedStyles) join(f, a, b) else cut(f, a, b, 0)
                typing = false
            }
        })
        ready = true
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        if (!ready) return // called from the super constructor too
        if (!typing) selectedStyles = getAppliedStyles(selStart, selEnd)
        onSelectionChangedListener?.onSelectionChanged(selStart, selEnd)
    }

    /** The formats over the range; at a bare cursor, the inline ones of the character before it. */
    fun getAppliedStyles(selectionStart: Int, selectionEnd: Int): ArrayList<ITextFormat> {
        val t = text
        val s = minOf(selectionStart, selectionEnd).coerceIn(0, t.length)
        val e = maxOf(selectionStart, selectionEnd).coerceIn(s, t.length)
        val a = if (s == e) maxOf(0, s - 1) else s
        val result = ArrayList<ITextFormat>()
        if (a < e) INLINE.filterTo(result) { f ->
            val spans = spansOf(f, a, e)
            (a until e).all { i -> spans.any { t.getSpanStart(it) <= i && i < t.getSpanEnd(it) } }
        }
        val (ps, pe) = paragraphs(s, e)
        BLOCKS.filterTo(result) { spansOf(it, ps, pe).isNotEmpty() }
        return result
    }

    fun toggleFormatting(textFormat: ITextFormat) {
        // Any ITextFormat that is not this stub's AztecTextFormat is ignored, and only six formats
        // exist here; the real Aztec editor's toggleFormatting also handles formats such as
        // headings and underline.
        val f = textFormat as? AztecTextFormat ?: return
        val s = maxOf(0, minOf(selectionStart, selectionEnd))
        val e = maxOf(selectionStart, selectionEnd, s)
        if (f in INLINE) when {
            s == e -> selectedStyles = ArrayList(selectedStyles).apply { if (!remove(f)) add(f) }
            f in getAppliedStyles(s, e) -> cut(f, s, e, 0)
            else -> join(f, s, e)
        } else {
            val (ps, pe) = paragraphs(s, e)
            val had = spansOf(f, ps, pe).isNotEmpty()
            for (b in BLOCKS) cut(b, ps, pe, 1)
            if (!had) put(f, ps, pe)
        }
    }

    fun removeInlineStylesFromRange(start: Int, end: Int) {
        if (start < end) for (f in INLINE) cut(f, start, end, 0)
    }

    fun removeBlockStylesFromRange(start: Int, end: Int) {
        val (ps, pe) = paragraphs(start, end)
        for (f in BLOCKS) cut(f, ps, pe, 1)
    }

    fun fromHtml(source: String) {
        val reader = BlockReader()
        // The parser closes renamed tags late unless the body is open.
        val parsed = SpannableStringBuilder(Html.fromHtml("<body>" + TAGS.replace(source, "<$1aztec_$2"), Html.FROM_HTML_MODE_COMPACT, null, reader))
        if (parsed.isNotEmpty() && parsed.length == reader.appendedAt) parsed.delete(parsed.length - 1, parsed.length)
        for ((span, a, b) in reader.marks) parsed.setSpan(span, a, minOf(b, parsed.length), Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        loading = true
        setText(parsed)
        loading = false
    }

    fun toHtml(): String {
        val t = text
        val out = StringBuilder()
        var open: BlockSpan? = null
        var br = false
        var start = 0
        while (true) {
            val end = t.indexOf('\n', start).let { if (it < 0) t.length else it }
            val block = t.getSpans(start, end, BlockSpan::class.java).firstOrNull()
            val heading = t.getSpans(start, end, HeadingSpan::class.java).firstOrNull()
            if (block !== open) {
                open?.let { out.append("</${it.tag}>") }
                block?.let { out.append("<${it.tag}>") }
                open = block
            } else if (br && heading == null && block?.isList != true) out.append("<br>")
            val tags = listOfNotNull(if (block?.isList == true) "li" else null, heading?.let { "h${it.level}" })
            tags.forEach { out.append("<$it>") }
            writeInline(t, start, end, out)
            tags.asReversed().forEach { out.append("</$it>") }
            br = heading == null
            if (end == t.length) break
            start = end + 1
        }
        open?.let { out.append("</${it.tag}>") }
        return out.toString()
    }

    /** Writes [a, b) with its inline spans as properly nested tags. */
    private fun writeInline(t: Spanned, a: Int, b: Int, out: StringBuilder) {
        val stack = ArrayList<Any>()
        fun close() = out.append("</" + tagOf(stack.removeAt(stack.size - 1))!!.substringBefore(' ') + ">")
        for (i in a until b) {
            val on = t.getSpans(i, i + 1, Any::class.java).filter { tagOf(it) != null && t.getSpanStart(it) <= i && i < t.getSpanEnd(it) }
            while (stack.any { it !in on }) close()
            on.filter { it !in stack }.sortedByDescending { t.getSpanEnd(it) }.forEach { out.append("<${tagOf(it)}>"); stack.add(it) }
            if (t[i] != Constants.END_OF_BUFFER_MARKER) out.append(TextUtils.htmlEncode(t[i].toString()))
        }
        while (stack.isNotEmpty()) close()
    }

    private fun tagOf(span: Any) = if (span is URLSpan) "a href=\"${TextUtils.htmlEncode(span.url)}\"" else when (formatOf(span)) {
        FORMAT_BOLD -> "b"; FORMAT_ITALIC -> "i"; FORMAT_STRIKETHROUGH -> "del"; else -> null
    }

    private fun formatOf(span: Any) = when {
        span is StyleSpan && span.style == Typeface.BOLD -> FORMAT_BOLD
        span is StyleSpan && span.style == Typeface.ITALIC -> FORMAT_ITALIC
        span is StrikethroughSpan -> FORMAT_STRIKETHROUGH
        else -> (span as? BlockSpan)?.format
    }

    private fun spansOf(f: AztecTextFormat, a: Int, b: Int) = text.getSpans(a, b, Any::class.java).filter { formatOf(it) == f }

    private fun put(f: AztecTextFormat, a: Int, b: Int) = text.setSpan(
        when (f) { FORMAT_BOLD -> StyleSpan(Typeface.BOLD); FORMAT_ITALIC -> StyleSpan(Typeface.ITALIC); FORMAT_STRIKETHROUGH -> StrikethroughSpan(); else -> BlockSpan(f) },
        a, b, if (f in INLINE) Spanned.SPAN_EXCLUSIVE_EXCLUSIVE else Spanned.SPAN_INCLUSIVE_INCLUSIVE)

    /** Applies an inline format over [a, b), merged with its spans that overlap or touch. */
    private fun join(f: AztecTextFormat, a: Int, b: Int) {
        var s = a
        var e = b
        for (span in spansOf(f, maxOf(0, a - 1), minOf(text.length, b + 1))) {
            s = minOf(s, text.getSpanStart(span))
            e = maxOf(e, text.getSpanEnd(span))
            text.removeSpan(span)
        }
        put(f, s, e)
    }

    /** Takes the format off [a, b); its parts outside stay (gap 1 leaves out a paragraph's newline). */
    private fun cut(f: AztecTextFormat, a: Int, b: Int, gap: Int) {
        for (span in spansOf(f, a, b)) {
            val s = text.getSpanStart(span)
            val e = text.getSpanEnd(span)
            text.removeSpan(span)
            if (s < a) put(f, s, maxOf(s, a - gap))
            if (e > b) put(f, minOf(e, b + gap), e)
        }
    }

    /** The start of the paragraph at [start] and the end (before its newline) of the one at [end]. */
    private fun paragraphs(start: Int, end: Int): Pair<Int, Int> {
        val t = text
        val e = t.indexOf('\n', end.coerceIn(0, t.length))
        return t.lastIndexOf('\n', start.coerceIn(0, t.length) - 1) + 1 to if (e < 0) t.length else e
    }

    companion object {
        private val INLINE = listOf(FORMAT_BOLD, FORMAT_ITALIC, FORMAT_STRIKETHROUGH)
        private val BLOCKS = listOf(FORMAT_ORDERED_LIST, FORMAT_UNORDERED_LIST, FORMAT_QUOTE)
        // Html handles these itself; renamed, they reach BlockReader instead.
        private val TAGS = Regex("<(/?)(ol|ul|li|blockquote|h[1-6])(?=[\\s>/])", RegexOption.IGNORE_CASE)
    }
}

/** Gives callers the editor's text and selection to edit directly. */
class InlineFormatter(private val editor: AztecText) {
    /**
     * Here the formatter only exposes the editor's text and selection; the real Aztec
     * InlineFormatter also toggles and applies inline styles itself.
     */
    val editableText: Editable get() = editor.text
    val selectionStart get() = editor.selectionStart
    val selectionEnd get() = editor.selectionEnd
}

/** A list or quote over whole paragraphs, drawn as numbers, bullets or a bar in the margin. */
class BlockSpan(val format: AztecTextFormat) : LeadingMarginSpan {
    val isList get() = format != FORMAT_QUOTE
    val tag get() = when (format) { FORMAT_ORDERED_LIST -> "ol"; FORMAT_UNORDERED_LIST -> "ul"; else -> "blockquote" }

    override fun getLeadingMargin(first: Boolean) = 48

    override fun drawLeadingMargin(c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
                                   text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout?) {
        val from = (text as? Spanned)?.getSpanStart(this) ?: -1
        if (!isList) c.drawRect(x.toFloat(), top.toFloat(), x + 6f, bottom.toFloat(), p)
        else if (first && from in 0..start) c.drawText(if (format == FORMAT_UNORDERED_LIST) "\u2022"
            else "${text.subSequence(from, start).count { it == '\n' } + 1}.", x.toFloat(), baseline.toFloat(), p)
    }
}

/** An h1..h6 paragraph: larger and bold. */
class HeadingSpan(val level: Int) : MetricAffectingSpan() {
    override fun updateMeasureState(p: TextPaint) = updateDrawState(p)
    override fun updateDrawState(p: TextPaint) {
        p.textSize *= 1.6f - level * 0.1f
        p.isFakeBoldText = true
    }
}

/** Puts each renamed list item, list, quote and heading on its own paragraphs; their spans are set after parsing. */
private class BlockReader : Html.TagHandler {
    val marks = ArrayList<Triple<Any, Int, Int>>()
    var appendedAt = -1
    private val starts = ArrayList<Int>()

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader?) {
        if (!tag.startsWith("aztec_", true)) return
        val name = tag.lowercase().removePrefix("aztec_")
        if (opening) {
            newLine(output)
            starts.add(output.length)
            return
        }
        val start = starts.removeLastOrNull() ?: return
        val end = if (output.length > start && output.last() == '\n') output.length - 1 else output.length
        when (name) {
            "li" -> output.append('\n').also { appendedAt = output.length }
            "ol" -> marks.add(Triple(BlockSpan(FORMAT_ORDERED_LIST), start, end))
            "ul" -> marks.add(Triple(BlockSpan(FORMAT_UNORDERED_LIST), start, end))
            "blockquote" -> marks.add(Triple(BlockSpan(FORMAT_QUOTE), start, end))
            else -> marks.add(Triple(HeadingSpan(name.drop(1).toInt()), start, end))
        }
        newLine(output)
    }

    private fun newLine(output: Editable) {
        if (output.isNotEmpty() && output.last() != '\n') output.append('\n').also { appendedAt = output.length }
    }
}
