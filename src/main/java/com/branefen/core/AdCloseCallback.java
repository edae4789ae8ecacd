package com.branefen.core;

/**
 * Told when the gift-entry interstitial flow ends (closed, clicked, shown or timed out).
 */
public interface AdCloseCallback {
    void onClose();
}
