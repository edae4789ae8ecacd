/*
 * Sends requests on one shared OkHttp client and turns each outcome into NetCallback calls.
 * enqueue calls onStart, then either reports no network at once or queues the call. Each path ends
 * in exactly one onFinish, after an error code (-101 no network, -100 failure, -104 empty body) or
 * after the body is handed to the listener's request method. Post requests come from
 * createPostRequest, which fills the body with the common parameters.
 */
package com.branefen.core

import android.accounts.NetworkErrorException
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object HttpRequester {
    private var client = createClient()
    private val codes = intArrayOf(5101001, 5001001, 5101005)

    private fun createClient(): OkHttpClient = OkHttpClient.Builder().build()

    /**
     * Returns the shared array itself, so a caller writing into it changes it for every other
     * caller.
     */
    fun getCodes(): IntArray {
        return codes
    }

    fun enqueue(request: Request, listener: NetCallback?, version: Int) {
        listener?.onStart()
        if (!NetworkUtils.isNetworkAvailable(AppConfig.getContext())) {
            listener?.onError(-101, NetworkErrorException("No network."))
            listener?.onFinish()
            return
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call?, response: Response?) {
                try {
                    if (response != null && response.isSuccessful) {
                        handleSuccess(request, response, listener, false)
                    } else {
                        handleFailure(request, response, listener, false)
                    }
                } finally {
                    // In finally so onFinish still runs if a handler or listener throws.
                    listener?.onFinish()
                }
            }

            override fun onFailure(call: Call?, e: IOException?) {
                listener?.onError(-100, e ?: RuntimeException("Response was failure and IOException was null."))
                listener?.onFinish()
            }
        })
    }

    private fun handleSuccess(request: Request, response: Response, listener: NetCallback?, useCache: Boolean) {
        // string() reads and closes the body; a missing body is treated as empty.
        val string = response.body()?.string() ?: ""
        if (string.isEmpty()) {
            listener?.onError(-104, RuntimeException("Response's body was empty."))
        } else {
            // Passes the body with a store lambda and a load lambda; both call sites pass useCache
            // as false, so the store step never runs.
            listener?.request(string, false, {
                if (useCache) {
                    putValue(request.url().toString(), string)
                }
            }, {
                val value = getValue(request.url().toString())
                value
            }, useCache)
        }
    }

    // Responses are not cached: storing does nothing and lookups yield an empty string.
    private fun getValue(url: String): String {
        return ""
    }

    private fun putValue(url: String, value: String) {
    }

    private fun handleFailure(request: Request, response: Response?, listener: NetCallback?, useCache: Boolean) {
        // Closes the unread body so its connection is released.
        response?.body()?.close()
        listener?.onError(-100, RuntimeException("Response was failure."))
    }

    fun createPostRequest(needCommonParams: Boolean = true): RequestBuilder {
        if (needCommonParams) {
            return RequestBuilder(RequestMethod.POST).setBody(CommonParams().getParamsString())
        } else {
            return RequestBuilder(RequestMethod.POST)
        }
    }
}
