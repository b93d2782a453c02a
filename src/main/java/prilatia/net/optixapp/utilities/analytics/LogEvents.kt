/*
 * Event name strings in snake_case, for analytics calls such as AmplitudeAnalytics.trackEvent.
 */
package prilatia.net.optixapp.utilities.analytics

object LogEvents {
    const val UPGRADE_PROMPT_OPEN_GOOGLE_PLAY_PAGE = "upgrade_prompt_open_google_play_page"
    const val CHAT_CONVERSATION_CLOSE = "chat_conversation_close"
    const val CHAT_CONVERSATION_SEND = "chat_conversation_send"
}
