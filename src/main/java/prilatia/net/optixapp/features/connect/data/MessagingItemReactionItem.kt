package prilatia.net.optixapp.features.connect.data

/**
 * A reaction on a MessagingItem. Nothing fills or reads reactions yet, so it carries nothing.
 */
class MessagingItemReactionItem
