/*
 * Holds the GraphQL object type TimelineEntry, built once in the companion.
 */
package prilatia.net.optixapp.type

import com.apollographql.apollo3.api.ObjectType

class TimelineEntry {
  companion object {
    val type: ObjectType = ObjectType.Builder(name = "TimelineEntry").build()
  }
}
