/*
 * Holds four nullable strings for a messaging file attachment: name, origin_name, url and mime.
 */
package prilatia.net.optixapp.fragment

import com.apollographql.apollo3.api.Fragment

data class MessagingAttachmentFile(
  val name: String?,
  val origin_name: String?,
  val url: String?,
  val mime: String?
) : Fragment.Data
