package com.branefen.core;

import android.content.Context;

import com.elradex.baseutil.base.thread.ThreadExecutorProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file on a background thread. The listener hears on that thread: the file
 * path on success, or the exception (a partial file is deleted).
 */
public class FileDownloader2 {

    public interface DownloadListener {
        void onSuccess(String filePath);

        void onFailure(Exception e);
    }

    public void download(Context context, final String url, final String filePath, final DownloadListener listener) {
        ThreadExecutorProxy.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(filePath);
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    if (conn.getResponseCode() / 100 != 2) {
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        IoUtils.copy(in, out);
                        out.close();
                    } finally {
                        IoUtils.close(out);
                        IoUtils.close(in);
                    }
                    listener.onSuccess(filePath);
                } catch (Exception e) {
                    file.delete();
                    listener.onFailure(e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
