package prilatia.net.optixapp.features.messaging.data

import java.util.Date
import org.json.JSONArray
import prilatia.net.optixapp.features.connect.data.MessagingItemAttachmentItem
import prilatia.net.optixapp.utilities.AppUtil
import prilatia.net.optixapp.utilities.DateYMD

open class MessagingRowItem(
  var id: String,
  val type: Type,
  val conversationId: String,

  val timestamp: Int,
  val userId: String?,

  val message: String?,

  val plainText: String?,

  reactionsJson: String?,
  var sending: Boolean,
  var unread: Boolean
  ) {

  val reactions = ArrayList<MessagingReaction>()
  val attachments = ArrayList<MessagingItemAttachmentItem>()
  val ymd: DateYMD

  init {
    // Build reaction array
    if (!reactionsJson.isNullOrBlank()) {
      // Malformed JSON is ignored. Any reactions parsed before the failure are kept.
      try {
        val reactionsArray = JSONArray(reactionsJson)

        for (i in 0 until reactionsArray.length()) {
          val o = reactionsArray.getJSONObject(i)
          val reaction = MessagingReaction(o)
          reactions.add(reaction)
        }
      } catch(e: Exception) {

      }
    }

    val timeZone = AppUtil.getDeviceTimezone()
    // timestamp is in Unix seconds. It is widened to Long first, so 1,700,000,000 * 1000 does not
    // overflow Int.
    val date = Date(timestamp.toLong() * 1000)
    // The day is fixed from the device timezone when the item is built.
    ymd = DateYMD(timeZone, date)
  }

  enum class Type(val type: Int) {
    Message(1),
    Timeline(2)
  }

  /**
   * The type prefix keeps a message and a timeline row with the same id apart, e.g. "1-42" vs
   * "2-42".
   */
  val uniqueKey: String get() {
    return "${type.type}-${id}"
  }

  // Toggle single-emoji reaction for a user
  fun reactToggle(emoji: String, userId: String): Boolean {
    // Search the emoji array for the emoji
    for (j in 0 until reactions.size) {
      if (reactions[j].reaction == emoji) {
        val reaction = reactions[j]

        // The emoji is already in the array. Find the user and toggle them in/out of the users array.
        for (i in 0 until reaction.users.size) {
          if (reaction.users[i] == userId) {
            // An emptied users list stays in reactions rather than being dropped.
            reaction.users.removeAt(i)
            // Returns false when the user was removed and true when the user was added.
            return false
          }
        }

        // The user wasn't found, so we're adding them
        reaction.users.add(userId)
        return true
      }
    }

    // The emoji isn't added, so let's add it and add the user
    val reaction = MessagingReaction(emoji, userId)
    reactions.add(reaction)
    return true
  }

  // Add an emoji reaction for a user if not already present
  fun reactAdd(emoji: String, userId: String) {
    // Search the emoji array for the emoji
    for (j in 0 until reactions.size) {
      if (reactions[j].reaction == emoji) {
        val reaction = reactions[j]

        // The emoji is already in the array. Find the user
        for (i in 0 until reaction.users.size) {
          if (reaction.users[i] == userId) {
            // Already present, so nothing changes and the user is never added twice.
            return
          }
        }

        // The user wasn't found, so we're adding them
        reaction.users.add(userId)
        return
      }
    }

    // The emoji isn't added, so let's add it and add the user
    val reaction = MessagingReaction(emoji, userId)
    reactions.add(reaction)
  }

  // Remove an emoji / reaction
  fun reactRemove(emoji: String, userId: String) {
    for (j in 0 until reactions.size) {
      val reaction = reactions[j]

      if (reaction.reaction == emoji) {
        // The emoji is already in the array. Find the user and remove them.
        for (i in 0 until reaction.users.size) {
          if (reaction.users[i] == userId) {
            reaction.users.removeAt(i)
            return
          }
        }
        // Only the first entry with a matching emoji is checked.
        return
      }
    }
  }

}
