/*
 * Data class pairing an image URL with a display name for one mention suggestion.
 */
package prilatia.net.optixapp.features.connect.chat

data class MentionSuggestedUser(
    val imageUrl: String,
    val name: String
)
