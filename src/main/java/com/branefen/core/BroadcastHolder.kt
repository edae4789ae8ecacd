/*
 * Keeps at most one BroadcastReceiver in a process-wide slot, so that other code can later
 * unregister it from the LocalBroadcastManager of the context held in AppConfig.
 */
package com.branefen.core

import android.content.BroadcastReceiver
import android.support.v4.content.LocalBroadcastManager

object BroadcastHolder {
    private var receiver: BroadcastReceiver? = null

    @JvmStatic
    fun setReceiver(broadcastReceiver: BroadcastReceiver?) {
        receiver = broadcastReceiver
    }

    @JvmStatic
    fun getReceiver(): BroadcastReceiver? = receiver

    @JvmStatic
    fun unregisterReceiver() {
        val r = receiver
        if (r != null) {
            val manager = LocalBroadcastManager.getInstance(AppConfig.getContext())
            manager.unregisterReceiver(r)
            // Clearing the slot turns a second call into a no-op instead of a repeated unregister.
            receiver = null
        }
    }
}
