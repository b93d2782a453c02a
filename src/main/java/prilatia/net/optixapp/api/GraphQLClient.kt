/*
 * Posts a GraphQL operation as JSON to the server address plus "graphql" and turns the answer into
 * the operation's data. It goes through ApiClient's HTTP client, so the signed-in user's bearer
 * token is attached. Nothing is sent until the Single is subscribed, and the blocking call then
 * runs on the io scheduler.
 */
package prilatia.net.optixapp.api

import android.content.Context

import com.apollographql.apollo3.api.Operation
import com.apollographql.apollo3.api.composeJsonRequest
import com.apollographql.apollo3.api.json.buildJsonString
import com.apollographql.apollo3.api.parseJsonResponse

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Sends one GraphQL operation to the server's `graphql` endpoint as the signed-in user. A failed
 * HTTP call or an answer with `errors` (or without data) ends the Single with a [GraphQLException].
 */
object GraphQLClient {
    private val JSON = "application/json; charset=utf-8".toMediaType()

    @JvmStatic
    fun <D : Operation.Data> execute(context: Context, operation: Operation<D>): Single<D> =
        Single.fromCallable {
            val body = buildJsonString { operation.composeJsonRequest(this) }
            val request = Request.Builder()
                .url(ApiClient.getBaseUrl() + "graphql")
                .post(body.toRequestBody(JSON))
                .build()
            // use closes the response once the body is read, including when one of the throws
            // below fires.
            ApiClient.httpClient(context).newCall(request).execute().use { response ->
                val text = response.body?.string().orEmpty()
                if (!response.isSuccessful) {
                    throw GraphQLException("HTTP ${response.code} for ${operation.name()}: $text")
                }
                val parsed = operation.parseJsonResponse(text)
                val errors = parsed.errors
                // Errors are checked before data, so an answer carrying both partial data and
                // errors still fails. For example, two errors "a" and "b" give the message "a; b".
                if (!errors.isNullOrEmpty()) {
                    throw GraphQLException(errors.joinToString("; ") { it.message })
                }
                parsed.data ?: throw GraphQLException("No data for ${operation.name()}")
            }
        }.subscribeOn(Schedulers.io())
}

class GraphQLException(message: String) : RuntimeException(message)
