/*
 * Holds only a companion constant, REQUEST_CODE_PICK_MEMBER_TO_CHAT_WITH, equal to 5.
 */
package prilatia.net.optixapp.features.connect.chat

class ConversationsActivity {
    companion object {
        const val REQUEST_CODE_PICK_MEMBER_TO_CHAT_WITH = 5
    }
}
