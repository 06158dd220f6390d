package nl.alverex.wemalibrary

import android.util.Log

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson

import java.lang.reflect.Type

/**
 * Sends params as a form with the given headers and parses the answer with Gson into clazz.
 * A network or parse error is only logged: the listener is not called.
 */
class GsonRequest<T>(
    method: Int,
    url: String,
    private val clazz: Type,
    private val params: Map<String, String>,
    private val headers: Map<String, String>,
    private val listener: Response.Listener<T>
) : Request<T>(method, url, Response.ErrorListener { error ->
    Log.e("GsonRequest", "$url: ${error.networkResponse?.statusCode ?: ""} ${error.message ?: error.toString()}", error)
}) {

    init {
        // Every call is a POST whose answer depends on its params: never answer from the cache
        setShouldCache(false)
    }

    override fun getParams(): Map<String, String> = params

    override fun getHeaders(): Map<String, String> = headers

    override fun parseNetworkResponse(response: NetworkResponse): Response<T> {
        return try {
            val json = String(response.data, Charsets.UTF_8)
            val parsed: T = Gson().fromJson(json, clazz)
            Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: Exception) {
            Response.error(ParseError(e))
        }
    }

    override fun deliverResponse(response: T) {
        listener.onResponse(response)
    }
}
