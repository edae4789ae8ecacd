package com.branefen.core;

/**
 * Told when a picture operation has finished.
 */
public interface ProcessCallback {
    void onComplete();
}
