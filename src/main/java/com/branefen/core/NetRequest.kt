/*
 * Parses a raw JSON response body into DataBean and delivers the result to listeners on the main
 * thread. A driver calls onStart, then request with the body and cache hooks, then onFinish, and
 * request may call onError itself. Every listener call is posted to a main-looper Handler and
 * wrapped so that an exception in a listener is only logged. Each instance registers with
 * CallbackRegistry under its host when built and unregisters once the finish listener has run.
 */
package com.branefen.core

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment

internal open class NetRequest<DataBean>(private val clazz: Class<DataBean>, private val host: Any) : NetCallback {
    private var errorListener: ((Int, Exception) -> Unit)? = null
    private var startListener: (() -> Unit)? = null
    private var finishListener: (() -> Unit)? = null
    /**
     * Receives the parsed bean and whether it came from the cache.
     */
    protected var successListener: ((DataBean, Boolean) -> Unit)? = null
    @Suppress("unused")
    private var startTime: Long = System.currentTimeMillis()
    /**
     * Bound to the main looper, so listeners run on the UI thread whichever thread calls these
     * methods.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    init {
        // Only an Activity, Fragment or ParserFactory host gets this request registered with
        // CallbackRegistry.
        if (host !is Activity && host !is Fragment && host !is CallbackRegistry.ParserFactory) {
            RuntimeException("Host just can be Activity、Fragment or NaturalLife.")
        } else {
            CallbackRegistry.register(host, this)
        }
    }

    override fun onStart() {
        handler.post {
            try {
                startListener?.invoke()
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
        }
    }

    override fun onError(code: Int, exception: Exception) {
        handler.post {
            try {
                errorListener?.invoke(code, exception)
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
        }
    }

    override fun onFinish() {
        handler.post {
            try {
                finishListener?.invoke()
            } catch (e: Exception) {
                ErrorLogger.log(e)
            } finally {
                // Runs in finally so the registry drops this request even when the finish listener
                // throws.
                CallbackRegistry.unregister(host, this)
            }
        }
    }

    /**
     * Posted callbacks read these fields only when they run, so clearing them makes any pending
     * delivery do nothing.
     */
    override fun clearListeners() {
        successListener = null
        errorListener = null
        finishListener = null
        startListener = null
    }

    /**
     * Parses the response body; on an error code listed in the cache codes, retries with the cached body.
     */
    @Suppress("UNCHECKED_CAST")
    override fun request(responseBody: String, fromCache: Boolean, writeCache: () -> Unit, readCache: () -> String, useCache: Boolean) {
        var fromCacheT = fromCache
        var responseBodyT = responseBody
        // The loop runs once, and again each time a cached body replaces the current one.
        var again = true
        while (again) {
            again = false

            var exp: Exception? = null

            try {
                val gsonHelper = GsonHelper()
                // A body without respCommon leaves the loop with no success or error callback.
                val resp = gsonHelper.fromJson(responseBodyT, ResponseCommonData::class.java).respCommon
                        ?: break

                if (resp.ret == 0) {
                    if (clazz == GameSdkPlaceholder::class.java) {
                        // placeholder type has no body to parse, so an instance is created directly
                        val obj = ClassFactory.newInstance(clazz) as DataBean
                        handler.post {
                            try {
                                successListener?.invoke(obj, fromCacheT)
                            } catch (e: Exception) {
                                ErrorLogger.log(e)
                            }
                        }
                    } else {
                        val obj = gsonHelper.fromJson(responseBodyT, clazz)
                        handler.post {
                            try {
                                successListener?.invoke(obj, fromCacheT)
                            } catch (e: Exception) {
                                ErrorLogger.log(e)
                            }
                        }
                    }
                    // Only bodies fresh from the network are written to the cache; a body read
                    // from the cache is never written back.
                    if (!fromCacheT) {
                        writeCache.invoke()
                    }
                } else {
                    // Example: useCache is true, ret is in getCodes() and readCache returns
                    // non-empty text; the loop parses that text instead, and a success then
                    // reports fromCache as true.
                    if (useCache && HttpRequester.getCodes().contains(resp.ret)) {
                        //尝试使用缓存
                        val data = readCache.invoke()
                        if (data.isNotEmpty()) {
                            fromCacheT = true
                            responseBodyT = data
                            again = true
                            continue  //goto the while loop header
                        }
                        // With an empty cache the error is reported below.
                    }
                    // The server's ret becomes the error code and its msg the exception message.
                    onError(resp.ret, Exception(resp.msg))
                }
            } catch (e: Exception) {
                exp = e
            }

            // Exceptions thrown anywhere in the try, including by the cache hooks, end up here.
            if (exp != null) {
                // Connection, timeout and server exceptions map to -104; any other exception maps
                // to -100.
                when (exp) {
                    is NetConnectException
                        , is NetTimeoutException
                        , is NetServerException -> {
                        onError(-104, exp)
                    }
                    else -> onError(-100, exp)
                }
            }
        }
    }

    /**
     * Each setter returns this so listeners can be chained.
     */
    fun setSuccessListener(listener: (DataBean, Boolean) -> Unit): NetRequest<DataBean> {
        this.successListener = listener
        return this
    }

    fun setErrorListener(listener: (Int, Exception) -> Unit): NetRequest<DataBean> {
        this.errorListener = listener
        return this
    }

    fun setFinishListener(listener: () -> Unit): NetRequest<DataBean> {
        this.finishListener = listener
        return this
    }
}
