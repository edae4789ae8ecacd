package com.branefen.core;

import android.net.Uri;

/**
 * Result of ImageSaver; called on the main thread.
 */
public interface SaveCallback {
    void onSaved(String path, Uri uri);

    void onError(Exception e);
}
