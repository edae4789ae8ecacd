/*
 * Collects a method, URL and body through chained setters and turns them into an OkHttp request
 * handed to HttpRequester.enqueue. A post body is wrapped as the common field of a JSON object,
 * signed, and sent with signature and access-key headers. A get request instead appends the query
 * parameters to the URL.
 */
package com.branefen.core

import android.net.Uri
import android.text.TextUtils
import com.gm.commonlib.gpvm
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

class RequestBuilder(private val method: RequestMethod) {
    /**
     * setUrl must be called before send, or building the request throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var requestUrl: String
    /**
     * Passed to enqueue as its version argument; nothing here changes it from 0.
     */
    private var retryCount = 0
    private val queryParams = mutableMapOf<String, String>()
    private var body = ""

    fun setUrl(url: String): RequestBuilder {
        this.requestUrl = url
        return this
    }

    fun setBody(param: String): RequestBuilder {
        this.body = param
        return this
    }

    fun send(listener: NetCallback?) {
        HttpRequester.enqueue(buildRequest(), listener, retryCount)
    }

    private fun buildRequest(): Request {
        return when (method) {
            RequestMethod.GET -> buildGetRequest()
            RequestMethod.POST -> buildPostRequest()
        }
    }

    private fun buildGetRequest(): Request {
        val builder = Request.Builder()
        val uriBuilder = Uri.parse(requestUrl).buildUpon()
        for (key in queryParams.keys) {
            uriBuilder.appendQueryParameter(key, queryParams[key])
        }
        val request = builder.url(uriBuilder.build().toString()).get().build()
        return request
    }

    private fun buildPostRequest(): Request {
        // Example: body {"app_id":"x"} becomes {"common":{"app_id":"x"}}; the body string is
        // inserted unescaped.
        val json = "{\"common\":" + body + "}"
        val builder = Request.Builder()
        if (!TextUtils.isEmpty(json)) {
            // The signature header is computed by the native library.
            val sign = gpvm.stringFromJNI(json, json.length)
            val appid = AppConfig.getAppId()
            // Header value has the form appid:accessKey.
            val accessKey = "$appid:${CommonParams.accessKey}"
            // Sent as application/octet-stream although the content is JSON text.
            val body = RequestBody.create(MediaType.parse("application/octet-stream"), json)
            builder.post(body).addHeader("X-Md5-Secret", sign).addHeader("X-Access-Key", accessKey)
        }
        val request = builder.url(requestUrl).build()
        return request
    }

    companion object {
        init {
            // no native load: the signer gpvm is a Java stand-in (stubs/com/gm/commonlib)
        }
    }
}
