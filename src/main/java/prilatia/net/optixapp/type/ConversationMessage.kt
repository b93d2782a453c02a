/*
 * Holds the GraphQL object type ConversationMessage, built once in the companion.
 */
package prilatia.net.optixapp.type

import com.apollographql.apollo3.api.ObjectType

class ConversationMessage {
  companion object {
    val type: ObjectType = ObjectType.Builder(name = "ConversationMessage").build()
  }
}
