/*
 * Holds one chat message as an immutable fragment value: ids, an Int timestamp, message and
 * plaintext bodies, read state, reactions and attachments. Each reaction and the attachments block
 * pair __typename with a nested fragment.
 */
package prilatia.net.optixapp.fragment

import com.apollographql.apollo3.api.Fragment

/**
 * attachments is null for a message without attachments.
 */
data class MessagingMessage(
  val message_id: String,
  val timestamp: Int,
  val user_id: String,
  val message: String,
  val plaintext: String,
  val is_read: Boolean,
  val user_reactions: List<User_reaction>,
  val attachments: Attachments?
) : Fragment.Data {
  data class User_reaction(
    val __typename: String,
    val messagingReaction: MessagingReaction
  )

  data class Attachments(
    val __typename: String,
    val messagingAttachments: MessagingAttachments
  )
}
