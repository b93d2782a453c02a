/*
 * Holds the GraphQL object type ConversationUpdate, built once in the companion.
 */
package prilatia.net.optixapp.type

import com.apollographql.apollo3.api.ObjectType

class ConversationUpdate {
  companion object {
    val type: ObjectType = ObjectType.Builder(name = "ConversationUpdate").build()
  }
}
