package com.branefen.core;

/**
 * Argument checks.
 */
public class Preconditions2 {

    /** Throws NullPointerException when reference is null, else returns it. */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
