/*
 * Callbacks for the stages of a load: start, result, message, error, finish, completion and
 * cancellation.
 */
package com.branefen.core;

public interface LoadListener {
    void onStart();

    void onResult(LoadResult result);

    void onMessage(String msg);

    void onError(String msg, Exception e);

    void onFinished(boolean result);

    void onComplete();

    void onCancel(String network);

}
