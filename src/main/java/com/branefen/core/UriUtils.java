package com.branefen.core;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Finds the picture a camera or picker result carries in its extras: an output uri, or a small
 * "data" bitmap, which is stored as a temporary file first. Null when there is neither.
 */
public class UriUtils {

    public static Uri getUriFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        if (data.getData() != null) {
            return data.getData();
        }
        Bundle extras = data.getExtras();
        if (extras == null) {
            return null;
        }
        Object output = extras.get(MediaStore.EXTRA_OUTPUT);
        if (output instanceof Uri) {
            return (Uri) output;
        }
        Object thumb = extras.get("data");
        if (thumb instanceof Bitmap) {
            String path = TempImageStore.savePng("camera_result", (Bitmap) thumb);
            if (path != null) {
                return Uri.fromFile(new java.io.File(path));
            }
        }
        return null;
    }
}
