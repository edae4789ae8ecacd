package com.branefen.core;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one file to a path, on the calling (background) thread: an http(s) URL, or a
 * file:///android_asset/ URL (read from the app's assets, which needs the context form). A failure
 * throws; the callback's progress and completion arrive on the main thread.
 */
public class Downloader {

    private static final String ASSET_PREFIX = "file:///android_asset/";

    private String directory;

    /**
     * Progress (bytes so far, total bytes; total is -1 when the server gives no length) and the end
     * of a download. Both do nothing unless overridden.
     */
    public abstract static class DownloadCallback {
        public void onProgress(int progress, int total) {
        }

        public void onComplete() {
        }
    }

    /** The folder the files go to; it is created before each download. */
    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void download(String url, String path, DownloadCallback callback) throws IOException {
        download(null, url, path, callback);
    }

    public void download(Context context, String url, String path, final DownloadCallback callback) throws IOException {
        if (directory != null) {
            new File(directory).mkdirs();
        }
        InputStream in;
        int length;
        HttpURLConnection connection = null;
        if (url.startsWith(ASSET_PREFIX)) {
            in = context.getAssets().open(url.substring(ASSET_PREFIX.length()));
            length = in.available();
        } else {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                throw new IOException("HTTP " + code + " for " + url);
            }
            length = connection.getContentLength();
            in = connection.getInputStream();
        }
        File target = new File(path);
        File part = new File(path + ".part");
        OutputStream out;
        try {
            out = new FileOutputStream(part);
        } catch (IOException e) {
            try {
                in.close();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int done = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                final int progress = done;
                final int total = length;
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProgress(progress, total);
                    }
                });
            }
        } finally {
            out.close();
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (target.exists()) {
            target.delete();
        }
        if (!part.renameTo(target)) {
            throw new IOException("cannot write " + path);
        }
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete();
            }
        });
    }
}
