/*
 * Contract for adding and removing Loader instances of one result type.
 */
package com.branefen.core;

public interface LoaderRegistry<T> {
    void register(Loader<T> loader);

    void unregister(Loader<T> loader);
}
