package prilatia.net.optixapp.utilities

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

class Dialogs private constructor(private val context: Context) {

    /** A titled list dialog; listener gets the index of the tapped item, and the dialog then closes. */
    fun items(title: CharSequence, items: Array<CharSequence>, listener: DialogInterface.OnClickListener): AlertDialog.Builder {
        return AlertDialog.Builder(context)
            .setTitle(title)
            .setItems(items, listener)
    }

    companion object {
        @JvmStatic
        fun with(context: Context): Dialogs = Dialogs(context)
    }
}
