/*
 * Contract for an object that loads a result, reports its state, and notifies a listener on
 * completion.
 */
package com.branefen.core;

public interface Loader<T> {
    boolean isLoaded();

    boolean isLoading();

    void load();

    T getResult();

    void setListener(Listener listener);

    void release();


    public interface Listener {
        void onComplete();
    }
}
