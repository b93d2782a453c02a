/*
 * Reads and writes MessagingReaction JSON. fromJson takes reaction and user_id in either order,
 * and toJson writes them in fixed order into an object the caller has already opened. It is
 * reached through MessagingMessage's User_reaction adapter after that adapter has rewound past
 * __typename.
 */
package prilatia.net.optixapp.fragment

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object MessagingReactionImpl_ResponseAdapter {
  object MessagingReaction : Adapter<prilatia.net.optixapp.fragment.MessagingReaction> {
    val RESPONSE_NAMES: List<String> = listOf("reaction", "user_id")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        prilatia.net.optixapp.fragment.MessagingReaction {
      var _reaction: String? = null
      var _user_id: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _reaction = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _user_id = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // Both keys are required: if either is missing, !! throws NullPointerException instead of
      // building a partial reaction.
      return prilatia.net.optixapp.fragment.MessagingReaction(
        reaction = _reaction!!,
        user_id = _user_id!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: prilatia.net.optixapp.fragment.MessagingReaction
    ) {
      writer.name("reaction")
      StringAdapter.toJson(writer, customScalarAdapters, value.reaction)

      writer.name("user_id")
      StringAdapter.toJson(writer, customScalarAdapters, value.user_id)
    }
  }
}
