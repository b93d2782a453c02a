/*
 * Declares the contract between the chat screen and its view model. The view model pushes the
 * other person's name, image and blocked state, the messages, errors and loading state to the
 * View, and the View hands the ViewModel saved state, send, load, name and report requests.
 */
package prilatia.net.optixapp.features.connect.chat

import android.app.Activity
import android.os.Bundle
import prilatia.net.optixapp.features.connect.data.ChatMessage
import prilatia.net.optixapp.utilities.Lifecycle
import prilatia.net.optixapp.utilities.errorHandling.ErrorInfo

interface ChatLifecycle {

    interface View : Lifecycle.View {
        fun showPersonName(id: Int, name: String, image: String?, blocked: Boolean)

        fun addNewMessage(chatMessage: ChatMessage)

        fun showMessages(messages: List<ChatMessage>)

        fun showError(errorInfo: ErrorInfo)

        fun showLoading(show: Boolean)
    }

    interface ViewModel : Lifecycle.ViewModel {
        fun restoreState(savedState: Bundle?)

        fun storeState(outState: Bundle)

        fun getUserId(): Int

        fun updateName()

        fun getPrefilledMessage(): String?

        fun sendMessage(message: String)

        fun loadMessages()

        fun reportUser(context: Activity)
    }
}
