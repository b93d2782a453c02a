/*
 * Holds the GraphQL object type Conversation, built once in the companion.
 */
package prilatia.net.optixapp.type

import com.apollographql.apollo3.api.ObjectType

class Conversation {
  companion object {
    val type: ObjectType = ObjectType.Builder(name = "Conversation").build()
  }
}
