/*
 * Holds one reaction string and the ids of the users who gave it, created either for a single user
 * or parsed from JSON.
 */
package prilatia.net.optixapp.features.messaging.data

import org.json.JSONObject

class MessagingReaction {
  val users = ArrayList<String>()
  val reaction: String

  constructor(reaction: String, userId: String) {
    this.reaction = reaction
    users.add(userId)
  }

  constructor(reactionJson: JSONObject) {
    // A missing key throws JSONException, which ends the parsing loop in MessagingRowItem.
    reaction = reactionJson.getString("reaction")

    val usersArray = reactionJson.getJSONArray("users")

    for (i in 0 until usersArray.length()) {
      val user = usersArray.getString(i)
      users.add(user)
    }
  }
}
