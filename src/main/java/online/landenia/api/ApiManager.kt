/*
 * ApiManager sends JSON requests to one base URL through a shared Volley queue and uploads an
 * avatar file through OkHttp. Both makeApiRequest variants follow the same path: read the stored
 * token, build a JSON body from the parameters, attach headers and a retry policy, then enqueue.
 * On success, Gson maps the reply into the caller's class; on failure, Volley errors become
 * ApiException, UnauthorizedException or TooManyRequestsException. One variant reports through
 * callbacks and the other resumes a coroutine. The OkHttp client and the Volley queue are both
 * lazy, so each is built on first use and then reused.
 */
package online.landenia.api

import android.content.Context
import android.os.Build
import android.widget.Toast
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NoConnectionError
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.asRequestBody
import online.landenia.BuildConfig
import online.landenia.data.AppPreferences
import org.json.JSONObject

/**
 * The context is used to create the Volley queue, to open AppPreferences and to show the
 * connection-error toast.
 */
class ApiManager(private val context: Context) {
    private val apiBaseUrl = "https://health-app.example/api"
    /**
     * Only uploadFile uses this client, so it is built on the first upload, with 30-second
     * connect, write and read timeouts.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }
    /**
     * Both makeApiRequest variants add their requests to this one queue, which is created on the
     * first JSON request.
     */
    private val requestQueue: RequestQueue by lazy {
        Volley.newRequestQueue(context)
    }

    // json
    internal val gson: Gson = Gson()

    /**
     * Each request method reassigns this before reading it; it is lateinit because the constructor
     * never sets it.
     */
    private lateinit var preferences: AppPreferences
    /**
     * Volley delivers its listeners on the main thread, so onSuccess and onError run there and may
     * touch the UI.
     */
    fun <T> makeApiRequest(
        method: Int,
        path: String,
        responseClass: Class<T>,
        onSuccess: (T) -> Unit,
        onError: (Exception) -> Unit,
        params: Map<String, Any?> = emptyMap()
    ) {
        preferences = AppPreferences(context)
        // The token is read once per call and captured by getHeaders below, so a token saved after
        // this point does not affect this request.
        val token = preferences.getValue("token", null)

        // request URL
        val url = "$apiBaseUrl$path"

        // request params
        val jsonParams = JSONObject()
        // JSONObject.put with a null value drops the key, so mapOf("a" to 1, "b" to null) sends
        // {"a":1}.
        for ((key, value) in params) {
            jsonParams.put(key, value)
        }

        // handle success response
        val successListener = Response.Listener<JSONObject> { response ->
            try {
                // The parsed JSONObject is turned back into text so Gson can map it onto
                // responseClass; fields absent from the reply keep their defaults.
                val result = gson.fromJson(response.toString(), responseClass)
                onSuccess(result)
            } catch (e: JsonSyntaxException) {
                // Only Gson syntax errors are wrapped here, with the parser's message kept in the
                // text rather than as a cause.
                onError(ApiException("Failed to parse response: ${e.message}"))
            }
        }

        // handle error response
        val errorListener = Response.ErrorListener { error ->
            if(error is NoConnectionError) {
                // A toast is shown, and the caller learns of it through onError.
                Toast.makeText(context,"Network connection error",Toast.LENGTH_LONG).show()
                // In this variant, the original Volley error is kept as the cause.
                onError(ApiException("Network connection error", error))
            }else{
                // This is null when no HTTP response arrived, for example on a timeout, and that
                // case falls through to the generic branch.
                val statusCode = error.networkResponse?.statusCode
                when (statusCode) {
                    401 -> {
                        onError(UnauthorizedException("Unauthorized access"))
                    }
                    429 -> {
                        onError(TooManyRequestsException("Too many requests"))
                    }
                    else -> {
                        // Handle other errors
                        onError(ApiException("Unexpected error: ${error.message}"))
                    }
                }
            }
        }

        // request
        val request = object : JsonObjectRequest(
            method,
            url,
            jsonParams,
            successListener,
            errorListener
        ) {
            // Volley calls this when it performs the request, so the Authorization header is added
            // only when the captured token is non-empty.
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap<String, String>()
                if (!token.isNullOrEmpty()) {
                    headers["Authorization"] = "Bearer $token"
                }
                headers["Accept"] = "application/json"
                headers["User-Agent"] =
                    "Landenia/" + BuildConfig.VERSION_NAME +
                            " (Linux; U; Android " + Build.VERSION.RELEASE + "; " +
                            Build.MODEL + " Build/" + Build.ID + ")"
                headers["Content-Type"] = "application/json"
                // This sends the default locale's country code in lowercase, so Locale.US gives
                // "us".
                val countryCode = Locale.getDefault().country.lowercase(Locale.ROOT)
                headers["Accept-Language"] = countryCode
                return headers
            }
        }

        // retry policy
        request.setRetryPolicy(
            DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )

        // add request into queue
        requestQueue.add(request)
    }
    /**
     * The coroutine suspends until one of the listeners below resumes it, either with the parsed
     * value or by throwing one of the three exception types to the caller.
     */
    suspend fun <T> makeApiRequest(
        method: Int,
        path: String,
        responseClass: Class<T>,
        params: Map<String, String> = emptyMap()
    ): T = suspendCoroutine { continuation ->

        preferences = AppPreferences(context)
        // As in the callback variant, the token is captured once and read later by getHeaders.
        val token = preferences.getValue("token", null)

        // request URL
        val url = "$apiBaseUrl$path"

        // request params
        val filteredParams = mutableMapOf<String, String>()
        for ((key, value) in params) {
            if (value!=null) { // if value is NON-null put into MAP
                filteredParams[key] = value
            }
        }
        // Every parameter is sent as a JSON string value, so {"age":"30"} rather than a number.
        val jsonParams = JSONObject(filteredParams)

        // handle success response
        val successListener = Response.Listener<JSONObject> { response ->
            try {
                val result = gson.fromJson(response.toString(), responseClass)
                continuation.resume(result)
            } catch (e: JsonSyntaxException) {
                continuation.resumeWithException(ApiException("Failed to parse response: ${e.message}"))
            }
        }

        // handle error response
        val errorListener = Response.ErrorListener { error ->
            if(error is NoConnectionError) {
                // Unlike the callback variant, no toast is shown here; the caller only receives
                // the exception.
                continuation.resumeWithException(ApiException("Network connection error", error))
            }else{
                // A missing status code, as with a timeout, leads to the generic ApiException
                // below.
                val statusCode = error.networkResponse?.statusCode
                when (statusCode) {
                    401 -> {
                        continuation.resumeWithException(UnauthorizedException("Unauthorized access", error))
                    }
                    429 -> {
                        continuation.resumeWithException(TooManyRequestsException("Too many requests", error))
                    }
                    else -> {
                        // Handle other errors
                        continuation.resumeWithException(ApiException("Unexpected error: ${error.message}", error))
                    }
                }
            }
        }

        // request
        val request = object : JsonObjectRequest(
            method,
            url,
            jsonParams,
            successListener,
            errorListener
        ) {
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap<String, String>()
                if (!token.isNullOrEmpty()) {
                    headers["Authorization"] = "Bearer $token"
                }
                headers["Accept"] = "application/json"
                headers["User-Agent"] =
                    "Landenia/" + BuildConfig.VERSION_NAME +
                            " (Linux; U; Android " + Build.VERSION.RELEASE + "; " +
                            Build.MODEL + " Build/" + Build.ID + ")"
                headers["Content-Type"] = "application/json"
                val countryCode = Locale.getDefault().country.lowercase(Locale.ROOT)
                headers["Accept-Language"] = countryCode
                return headers
            }
        }

        // retry policy
        request.setRetryPolicy(
            DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )

        // add request into queue
        requestQueue.add(request)

    }
    /**
     * Like makeApiRequest, reads the token stored at the moment of the call.
     */
    fun uploadFile(file: File, mimeType: String, onSuccess: (String) -> Unit, onError: (Exception) -> Unit) {
        preferences = AppPreferences(context)
        // With no stored token, the fallback text is used, so the Authorization header is sent on
        // every upload.
        val token = preferences.getValue("token", "null")
        val url = "$apiBaseUrl/upload/avatar"

        // OkHttp reads the file when the request is written, so the file must still exist at that
        // point.
        val requestBody = file.asRequestBody(mimeType.toMediaType())

        // The file goes into a multipart form under the field name "avatar", with its own file
        // name.
        val multipartBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("avatar", file.name, requestBody)
            .build()

        val request = okhttp3.Request.Builder()
            .url(url)
            .addHeader("Authorization", "Bearer $token")
            .post(multipartBody)
            .build()

        // OkHttp runs both callbacks on its background threads, so UI work in onSuccess or onError
        // must be moved to the main thread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                onError(e)
            }

            override fun onResponse(call: Call, response: okhttp3.Response) {
                if (response.isSuccessful) {
                    // Calling string() reads the whole body and closes the response.
                    val body = response.body?.string()
                    if (!body.isNullOrBlank()) {
                        onSuccess(body)
                    } else {
                        onError(IOException("Empty or null response body"))
                    }
                } else {
                    // The body is never read on this path, so closing the response here releases
                    // the connection.
                    response.close()
                    onError(IOException("Unsuccessful response: ${response.code}"))
                }
            }
        })
    }

    /**
     * The three exception types let callers tell a 401 and a 429 apart from all other failures.
     */
    class ApiException(message: String, cause: Throwable? = null) : Exception(message, cause)
    class UnauthorizedException(message: String, cause: Throwable? = null) : Exception(message, cause)
    class TooManyRequestsException(message: String, cause: Throwable? = null) : Exception(message, cause)
}
