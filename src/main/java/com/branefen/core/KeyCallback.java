/*
 * Forwards a key event; returns whether the receiver handled it.
 */
package com.branefen.core;

import android.view.KeyEvent;

public interface KeyCallback {
    boolean onKey(int keyCode, KeyEvent event);
}
