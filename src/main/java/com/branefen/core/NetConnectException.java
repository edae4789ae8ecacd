package com.branefen.core;

/** A request failed at the network layer: connect. */
public class NetConnectException extends Exception {
    public NetConnectException(String message) {
        super(message);
    }
}
