/*
 * Holds the GraphQL object type ConversationCommit, built once per process.
 */
package prilatia.net.optixapp.type

import com.apollographql.apollo3.api.ObjectType

class ConversationCommit {
  companion object {
    val type: ObjectType = ObjectType.Builder(name = "ConversationCommit").build()
  }
}
