/*
 * Holds one conversation entry with its sender name, avatar URL and attachments.
 */
package prilatia.net.optixapp.features.connect.data

import java.util.ArrayList

class ConversationMessage
(val name: String, val timestamp: String, val message: String, val avatarUrl:String, val attachments: ArrayList<MessagingItemAttachmentItem>)
