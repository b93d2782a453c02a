/*
 * Holds one message with author details and a numeric timestamp; collectionId, id, attachments and
 * reactions can be reassigned.
 */
package prilatia.net.optixapp.features.connect.data

import java.util.ArrayList

data class MessagingItem(
    var collectionId:String,
    var id:String,
    val profileImageUrl:String,
    val firstName:String,
    val lastName:String,
    val timestamp:Double,
    val message:String,
    var attachments: ArrayList<MessagingItemAttachmentItem>,
    var reactions: ArrayList<MessagingItemReactionItem>
)
