package com.branefen.core;

/** A request failed at the network layer: server. */
public class NetServerException extends Exception {
    public NetServerException(String message) {
        super(message);
    }
}
