package com.branefen.core;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * A push message as FCMService hands it to the registered listener.
 */
public class PushMessage extends LoadResult {
    private final RemoteMessage message;

    public PushMessage(RemoteMessage message) {
        this.message = message;
    }

    /** The message's data payload. */
    public Map<String, String> getData() {
        return message.getData();
    }
}
