/*
 * Converts MessagingUser to and from Apollo JSON. fromJson reads the members of an object the
 * caller has already opened, and hands the image member to the Image adapter through obj(), which
 * opens and closes that nested object. toJson mirrors this. Both adapters are stateless
 * singletons, so one instance serves every call. A missing required member is caught only at the
 * end, when the value is built.
 */
package prilatia.net.optixapp.fragment

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object MessagingUserImpl_ResponseAdapter {
  object MessagingUser : Adapter<prilatia.net.optixapp.fragment.MessagingUser> {
    /**
     * Each index here is the branch number in fromJson's when. Reordering this list without
     * renumbering the branches would store values in the wrong fields.
     */
    val RESPONSE_NAMES: List<String> = listOf("user_id", "name", "surname", "image")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        prilatia.net.optixapp.fragment.MessagingUser {
      // Each field starts null so the loop can take members in any order. A required one still
      // null after the loop makes its !! throw NullPointerException, e.g. a response with no
      // "surname" member.
      var _user_id: String? = null
      var _name: String? = null
      var _surname: String? = null
      var _image: prilatia.net.optixapp.fragment.MessagingUser.Image? = null

      // Any selectName result other than 0 to 3 ends the loop.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _user_id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _name = StringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _surname = StringAdapter.fromJson(reader, customScalarAdapters)
          3 -> _image = Image.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return prilatia.net.optixapp.fragment.MessagingUser(
        user_id = _user_id!!,
        name = _name!!,
        surname = _surname!!,
        image = _image!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: prilatia.net.optixapp.fragment.MessagingUser
    ) {
      // Writes the members in RESPONSE_NAMES order, with no begin or end of object; the caller or
      // an obj() wrapper writes those.
      writer.name("user_id")
      StringAdapter.toJson(writer, customScalarAdapters, value.user_id)

      writer.name("name")
      StringAdapter.toJson(writer, customScalarAdapters, value.name)

      writer.name("surname")
      StringAdapter.toJson(writer, customScalarAdapters, value.surname)

      writer.name("image")
      Image.obj().toJson(writer, customScalarAdapters, value.image)
    }
  }

  object Image : Adapter<prilatia.net.optixapp.fragment.MessagingUser.Image> {
    val RESPONSE_NAMES: List<String> = listOf("has_image", "xlarge_2x")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        prilatia.net.optixapp.fragment.MessagingUser.Image {
      var _has_image: Boolean? = null
      var _xlarge_2x: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _has_image = BooleanAdapter.fromJson(reader, customScalarAdapters)
          // Only has_image is required. xlarge_2x accepts JSON null, so {"has_image": false,
          // "xlarge_2x": null} reads as Image(false, null).
          1 -> _xlarge_2x = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return prilatia.net.optixapp.fragment.MessagingUser.Image(
        has_image = _has_image!!,
        xlarge_2x = _xlarge_2x
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: prilatia.net.optixapp.fragment.MessagingUser.Image
    ) {
      writer.name("has_image")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.has_image)

      writer.name("xlarge_2x")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.xlarge_2x)
    }
  }
}
