/*
 * Lifecycle contract for one request: start, raw body handling with cache read and write hooks,
 * error, finish.
 */
package com.branefen.core

interface NetCallback {
    fun onStart()

    fun onError(code: Int, exp: Exception)

    fun request(responseBody: String, fromCache: Boolean, writeCache: () -> Unit, readCache: () -> String, useCache: Boolean)

    fun onFinish()

    fun clearListeners()
}
