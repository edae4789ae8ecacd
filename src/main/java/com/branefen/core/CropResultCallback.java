package com.branefen.core;

import android.net.Uri;
import android.support.annotation.NonNull;

/**
 * Result of a crop: the saved file and the cropped area (in pixels of the source picture), or the
 * error.
 */
public interface CropResultCallback {

    void onCropped(@NonNull Uri uri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onCropFailed(@NonNull Throwable t);
}
