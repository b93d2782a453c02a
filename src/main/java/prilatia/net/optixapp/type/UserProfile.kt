/*
 * Holds the GraphQL object type UserProfile, built once in the companion.
 */
package prilatia.net.optixapp.type

import com.apollographql.apollo3.api.ObjectType

class UserProfile {
  companion object {
    val type: ObjectType = ObjectType.Builder(name = "UserProfile").build()
  }
}
