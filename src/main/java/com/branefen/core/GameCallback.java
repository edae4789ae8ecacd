/*
 * Declares a callback that receives a type tag paired with an integer payload.
 */
package com.branefen.core;

public interface GameCallback {
    void accept(String type, int data);
}
