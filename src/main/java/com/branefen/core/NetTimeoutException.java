package com.branefen.core;

/** A request failed at the network layer: timeout. */
public class NetTimeoutException extends Exception {
    public NetTimeoutException(String message) {
        super(message);
    }
}
