package com.branefen.core;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloaded files in one folder, one per key (named by the key's MD5). A key not yet in the folder
 * is downloaded from its uri first; an entry read from a file already there is marked fromDisk.
 */
public class DiskCache {
    private final File dir;

    public DiskCache(File dir) {
        this.dir = dir;
    }

    /** Null when the server answers with anything but 2xx. */
    public CacheEntry get(Uri uri, String key) throws IOException {
        File file = new File(dir, ConfigStore.md5(key));
        if (file.exists()) {
            return new CacheEntry(file, true);
        }
        dir.mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            File part = new File(dir, file.getName() + ".part");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                IoUtils.copy(in, out);
            } finally {
                IoUtils.close(in);
                IoUtils.close(out);
            }
            if (!part.renameTo(file)) {
                part.delete();
                throw new IOException("Cannot store " + file);
            }
        } finally {
            connection.disconnect();
        }
        return new CacheEntry(file, false);
    }

    /** One cached file: its stream opens the file, and it holds no decoded bitmap. */
    public static class CacheEntry {
        public final boolean fromDisk;
        private final File file;

        CacheEntry(File file, boolean fromDisk) {
            this.file = file;
            this.fromDisk = fromDisk;
        }

        public Bitmap getBitmap() {
            return null;
        }

        public InputStream getStream() throws IOException {
            return new FileInputStream(file);
        }

        public long getContentLength() {
            return file.length();
        }
    }
}
