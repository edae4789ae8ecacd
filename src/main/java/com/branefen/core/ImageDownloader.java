package com.branefen.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image URL to a file in the background; the listener hears back on the main thread.
 */
public class ImageDownloader {

    public interface DownloadListener {
        void onDownloadSuccess(String filePath);

        void onDownloadFailed();
    }

    private DownloadListener listener;

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void download(final String url, final String filePath) {
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final boolean ok = fetch(url, filePath);
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (ok) {
                            listener.onDownloadSuccess(filePath);
                        } else {
                            listener.onDownloadFailed();
                        }
                    }
                });
            }
        });
    }

    /**
     * Writes to a temporary file first, so a failed download leaves no partial image behind.
     */
    private static boolean fetch(String url, String filePath) {
        HttpURLConnection conn = null;
        File target = new File(filePath);
        File temp = new File(filePath + ".tmp");
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                IoUtils.copy(in, out);
            } finally {
                out.close();
                in.close();
            }
            return temp.renameTo(target);
        } catch (Exception e) {
            ErrorLogger.log(e);
            temp.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
