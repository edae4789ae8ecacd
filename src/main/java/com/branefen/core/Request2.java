package com.branefen.core;

import android.net.Uri;

/**
 * One image request: the image's uri and the key its cached copy is kept under.
 */
public class Request2 {
    public final Uri uri;
    public final String key;

    public Request2(Uri uri, String key) {
        this.uri = uri;
        this.key = key;
    }
}
