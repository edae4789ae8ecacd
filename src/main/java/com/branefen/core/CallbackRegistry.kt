/*
 * Keeps a list of network callbacks for each host object, with every change made under a lock on
 * the map. register appends to the host's list and creates the list on first use. unregister
 * removes one matching callback after clearing its listeners, and drops the host entry once its
 * list is empty.
 */
package com.branefen.core

object CallbackRegistry {
    private val callbacks = HashMap<Any, ArrayList<NetCallback>>()

    fun register(host: Any, httpCallback: NetCallback) {
        synchronized(callbacks) {
            if (callbacks.containsKey(host)) {
                callbacks[host]?.add(httpCallback)
            } else {
                val list = ArrayList<NetCallback>()
                list.add(httpCallback)
                callbacks[host] = list
            }
        }
    }

    fun unregister(host: Any, targetCallback: NetCallback) {
        synchronized(callbacks) {
            if (callbacks.containsKey(host) && (callbacks[host]?.size ?: 0) > 0) {
                // Stops after the first match, because removing from the list while the loop
                // continues would throw ConcurrentModificationException; a callback registered
                // twice needs two calls.
                for (httpCallback in callbacks[host]!!) {
                    if (httpCallback == targetCallback) {
                        httpCallback.clearListeners()
                        callbacks[host]?.remove(httpCallback)
                        break
                    }
                }
            }
            if (callbacks[host]?.size == 0) {
                callbacks.remove(host)
            }
        }
    }

    class ParserFactory
}
