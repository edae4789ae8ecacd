/*
 * Declares a callback that receives a type tag paired with a string payload.
 */
package com.branefen.core;

public interface AppCallback {
    void accept(String type, String data);
}
