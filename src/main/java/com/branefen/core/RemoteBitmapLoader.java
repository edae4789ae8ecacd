package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Gets a picture by its URL. A picture fetched before is kept as a file in the app's cache and
 * comes back at once; otherwise it is fetched in the background and handed to the callback.
 */
public class RemoteBitmapLoader {

    public interface Callback {
        /** On the main thread. */
        void onLoaded(Bitmap bitmap);

        /** On the background thread that tried the fetch. */
        void onFailed(Exception e);
    }

    /**
     * The cached picture, or null when it has to be fetched first; then the callback (and only
     * then) gets the result. A path without "http" is read as a file.
     */
    public Bitmap load(Context context, final String url, final Callback callback) {
        if (url != null && !url.startsWith("http")) {
            return BitmapFactory.decodeFile(url);
        }
        final File file = cacheFile(context, url);
        if (file != null && file.exists()) {
            Bitmap cached = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (cached != null) {
                return cached;
            }
        }
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (url == null) {
                        throw new IllegalArgumentException("no url");
                    }
                    download(url, file);
                    final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (bitmap == null) {
                        file.delete();
                        throw new IllegalStateException("not a picture: " + url);
                    }
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onLoaded(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    if (callback != null) {
                        callback.onFailed(e);
                    }
                }
            }
        });
        return null;
    }

    private static void download(String url, File target) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            File part = new File(target.getPath() + ".part");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                IoUtils.copy(in, out);
            } finally {
                out.close();
                in.close();
            }
            if (!part.renameTo(target)) {
                throw new IllegalStateException("cannot write " + target);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static File cacheFile(Context context, String url) {
        if (url == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "remote_bitmaps");
        dir.mkdirs();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return new File(dir, String.format("%032x", new BigInteger(1, digest)));
        } catch (Exception e) {
            return new File(dir, Integer.toHexString(url.hashCode()));
        }
    }
}
