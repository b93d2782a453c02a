package prilatia.net.optixapp.utilities.errorHandling

/** What an error dialog shows. */
data class ErrorInfo(val title: String, val message: String)
