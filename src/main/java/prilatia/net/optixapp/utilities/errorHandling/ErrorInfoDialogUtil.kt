package prilatia.net.optixapp.utilities.errorHandling

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * Shows an error dialog as soon as it is built. Each given button closes the dialog and runs its
 * action; a null button is left out.
 */
class ErrorInfoDialogUtil @JvmOverloads constructor(
    context: Context,
    errorInfo: ErrorInfo,
    positive: Button?,
    negative: Button?,
    neutral: Button? = null
) {
    open class Button(val title: String, val action: (() -> Unit)? = null)

    class Ok : Button("OK")

    init {
        val builder = AlertDialog.Builder(context)
            .setTitle(errorInfo.title)
            .setMessage(errorInfo.message)
        positive?.let { button -> builder.setPositiveButton(button.title) { _, _ -> button.action?.invoke() } }
        negative?.let { button -> builder.setNegativeButton(button.title) { _, _ -> button.action?.invoke() } }
        neutral?.let { button -> builder.setNeutralButton(button.title) { _, _ -> button.action?.invoke() } }
        builder.show()
    }
}
