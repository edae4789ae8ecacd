/*
 * Loads a bitmap for a path from BitmapCache on an AsyncTask worker thread and reports it to a
 * LoadCallback on the main thread. doInBackground hands off to loadBitmap, and onPostExecute hands
 * off to deliverResult, which turns a null or zero-byte bitmap into onFailed and any other bitmap
 * into onLoaded.
 */
package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {

    private Context context;
    private String path;
    private ImageLoader.LoadCallback callback;
    private boolean useDiskCache = false;

    public BitmapLoadTask(Context context, String path, boolean useDiskCache, ImageLoader.LoadCallback callback) {
        if(context != null){
            // Only the application context is kept, so a running task does not hold on to an
            // Activity; with a null context the field stays null and is passed to BitmapCache as
            // is.
            this.context = context.getApplicationContext();
        }
        this.path = path;
        this.callback = callback;
        this.useDiskCache = useDiskCache;
    }

    protected Bitmap loadBitmap(Void... params) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(path)) {
            bitmap = BitmapCache.get(this.context,this.path, this.useDiskCache);
            // A second get is tried only when the first returned null but contains still reports
            // the path.
            if(bitmap == null && BitmapCache.contains(this.context,this.path)){
                return BitmapCache.get(this.context,this.path, this.useDiskCache);
            }
        }
        return bitmap;
    }

    protected void deliverResult(Bitmap result) {
        // A bitmap with a byte count of zero or less counts as a failure, the same as null.
        if (result == null || result.getByteCount() <= 0) {
            if(callback != null) {
                callback.onFailed();
            }
        } else {
            if(callback != null) {
                callback.onLoaded(result);
            }
        }
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return loadBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        deliverResult(bitmap);
    }
}
