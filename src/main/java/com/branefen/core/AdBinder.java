package com.branefen.core;

/**
 * Puts a loaded native ad into the views of a holder, in the way its network asks.
 */
public interface AdBinder {
    void bindAdView(AdData adData, AdLayoutHolder holder);
}
