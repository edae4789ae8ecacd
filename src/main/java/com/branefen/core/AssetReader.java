/*
 * Reads bundled asset files into strings. One method reads a fixed asset name, the other a
 * caller-given name as UTF-8, and both close their stream through closeQuietly.
 */
package com.branefen.core;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;

public class AssetReader {

    public static String readAssetText(Context context) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BufferedInputStream bufferedInputStream = null;
        try {
            BufferedInputStream in = new BufferedInputStream(context.getAssets().open("du_json.txt"));
            bufferedInputStream = in;
            byte[] buffer = new byte[4096];
            while (true) {
                int read = in.read(buffer);
                // Stops at end of stream (-1) and also on a zero-byte read. Bytes read before an
                // exception are still returned, decoded with the platform default charset.
                if (read <= 0) {
                    break;
                }
                baos.write(buffer, 0, read);
            }
        } catch (Exception e) {
            Log.e("", "IOException :" + e.getMessage());
        } finally {
            closeQuietly(bufferedInputStream);
        }
        return baos.toString();
    }

    /**
     * Reads the named asset as UTF-8 text; null when it cannot be read.
     */
    public static String read(Context context, String name) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(context.getAssets().open(name));
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                baos.write(buffer, 0, read);
            }
            // Returns null on any IOException, including a missing asset, so callers must check
            // for null.
            return baos.toString("UTF-8");
        } catch (IOException e) {
            Log.e("", "IOException :" + e.getMessage());
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Accepts null so finally blocks can call it even when opening failed. Close errors are
     * swallowed.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException cloEx) {
            }
        }
    }
}
