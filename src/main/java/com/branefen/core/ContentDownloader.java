package com.branefen.core;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a file in the background and reports the percentage done and the end
 * on the main thread. A URL without "http" names something shipped in assets: nothing is fetched
 * and the download counts as done.
 */
public class ContentDownloader extends AsyncTask<Void, Integer, Boolean> {

    public interface Listener {
        void onProgress(Integer... values);

        /**
         * result is Boolean.TRUE.
         */
        void onComplete(Object result);

        void onFailure();
    }

    private final String url;
    private final String path;
    private final Listener listener;

    public ContentDownloader(String url, String path, Listener listener) {
        this.url = url;
        this.path = path;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (url == null || !url.contains("http")) {
            return Boolean.TRUE;
        }
        File file = new File(path);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return Boolean.FALSE;
            }
            long total = connection.getContentLength();
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            publishProgress(percent);
                        }
                    }
                }
            }
            return Boolean.TRUE;
        } catch (IOException e) {
            file.delete();
            return Boolean.FALSE;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (listener != null) {
            listener.onProgress(values);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (listener == null) {
            return;
        }
        if (result) {
            listener.onComplete(result);
        } else {
            listener.onFailure();
        }
    }
}
