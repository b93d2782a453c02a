package prilatia.net.optixapp.utilities.errorHandling

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.IOException
import retrofit2.HttpException

object ErrorHandling {

    /**
     * Network failures get a connection message; HTTP errors the message the server put in its
     * body ({"error": {"message": ...}}), or their status code when it has none; anything else
     * its own message.
     */
    @JvmStatic
    fun parseError(throwable: Throwable): ErrorInfo {
        return when (throwable) {
            is IOException ->
                ErrorInfo("No connection", "Please check your internet connection and try again.")
            is HttpException ->
                ErrorInfo("Error", serverMessage(throwable) ?: "The server answered with error ${throwable.code()}.")
            else ->
                ErrorInfo("Error", throwable.message ?: "Something went wrong. Please try again.")
        }
    }

    private fun serverMessage(exception: HttpException): String? {
        return try {
            val body = exception.response()?.errorBody()?.string() ?: return null
            val error = JsonParser.parseString(body).asJsonObject.get("error") as? JsonObject
            error?.get("message")?.takeIf { it.isJsonPrimitive }?.asString
        } catch (e: Exception) {
            // A body that is not the server's JSON leaves only the status code to show.
            null
        }
    }
}
