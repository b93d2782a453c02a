/*
 * Holds the GraphQL object type ConversationsUpdate, built once in the companion.
 */
package prilatia.net.optixapp.type

import com.apollographql.apollo3.api.ObjectType

class ConversationsUpdate {
  companion object {
    val type: ObjectType = ObjectType.Builder(name = "ConversationsUpdate").build()
  }
}
