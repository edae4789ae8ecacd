/*
 * Callback interface with one method that receives a file path and one that signals completion.
 */
package com.branefen.core;

public interface ResultCallback {
    void onResult(String filePath);

    void onDone();
}
