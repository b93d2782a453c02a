/*
 * Holds the views of one chat row, looked up once when the holder is created so that
 * ConversationAdapter can rebind them without searching again. The adapter renders the same
 * message into aztecText and textView, and positions attachments inside
 * attachmentsContainerLayout, a RelativeLayout, through margins.
 */
package prilatia.net.optixapp.features.connect.chat

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.wordpress.aztec.AztecText
import prilatia.net.optixapp.R
import prilatia.net.optixapp.widgets.CircleImageView

class ConversationMessageItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    val avatarImageView: CircleImageView = itemView.findViewById(R.id.avatarImageView)
    val nameTextView: TextView = itemView.findViewById(R.id.nameTextView)
    val timestampTextView: TextView = itemView.findViewById(R.id.timestampTextView)
    val aztecText: AztecText = itemView.findViewById(R.id.aztecText)
    val textView: TextView = itemView.findViewById(R.id.textView)
    val attachmentsContainerLayout: RelativeLayout = itemView.findViewById(R.id.attachmentsContainerLayout)
    val reactionsContainer: View = itemView.findViewById(R.id.reactionsContainer)
}
