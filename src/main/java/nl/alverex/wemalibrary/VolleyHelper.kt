package nl.alverex.wemalibrary

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

/**
 * Queues requests on its RequestQueue, made on first use.
 */
class VolleyHelper {
    private val requestQueue: RequestQueue by lazy {
        Volley.newRequestQueue(globalContext.applicationContext)
    }

    fun <T> addToRequestQueue(request: Request<T>) {
        requestQueue.add(request)
    }
}
