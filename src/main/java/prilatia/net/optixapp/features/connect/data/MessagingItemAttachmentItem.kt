/*
 * Describes one attachment; each Type constant carries a raw value equal to its own name.
 */
package prilatia.net.optixapp.features.connect.data

data class MessagingItemAttachmentItem(val id:String, val url:String, val type:Type, val name:String, val detail:String) {
    enum class Type(val rawValue: String) {
        IMAGE("IMAGE"),
        BOOKING("BOOKING"),
        UNKNOWN__("UNKNOWN__");
    }
}
