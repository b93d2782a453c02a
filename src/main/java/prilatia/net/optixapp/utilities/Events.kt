package prilatia.net.optixapp.utilities

/** What RxBus carries. */
sealed class Events {
    /** The stored chat messages changed. */
    object ChatMessage : Events()
}
