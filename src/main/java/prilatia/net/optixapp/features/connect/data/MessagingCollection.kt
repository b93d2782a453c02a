/*
 * Groups reaction items under one id and date, and the list can be replaced.
 */
package prilatia.net.optixapp.features.connect.data

import java.util.ArrayList

data class MessagingCollection(val id:String, val date:String, var messages:ArrayList<MessagingItemReactionItem>)
