// Stand-in for the DU ad SDK's LoadCallback: the callbacks of a request to its ad server (ad lists and
// images). Every callback defaults to doing nothing.
package com.duapps.ad;

public interface LoadCallback<T> {
    default void onStart() {
    }

    default void onResult(int resultCode, T result) {
    }

    default void onError(int errorCode, String message) {
    }

    default void onSuccess(int statusCode, T result) {
    }

    default void onFailure(int statusCode, String message) {
    }

    default void onFinish() {
    }
}
