/*
 * Holds the GraphQL object type ConversationMessageReaction, built once in the companion.
 */
package prilatia.net.optixapp.type

import com.apollographql.apollo3.api.ObjectType

class ConversationMessageReaction {
  companion object {
    val type: ObjectType = ObjectType.Builder(name = "ConversationMessageReaction").build()
  }
}
