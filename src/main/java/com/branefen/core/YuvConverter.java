/*
 * Converts pixel data between packed ARGB ints, packed 3-byte RGB and semi-planar YUV 4:2:0 byte
 * arrays using integer BT.601 arithmetic. Bitmaps are first read into an int array with getPixels,
 * then handed to the array converters.
 */
package com.branefen.core;

import android.graphics.Bitmap;
import android.util.Log;

public class YuvConverter {
    /**
     * RGB转YUV
     */
    public static byte[] argbToYuv420(int[] argb, int width, int height) {
        // The output holds a full Y plane of width * height bytes followed by one interleaved
        // chroma plane of half that size; argb must hold at least width * height entries.
        int frameSize = width * height;
        Log.d("xlb", "width:" + width + "height:" + height);
        byte[] yuv = new byte[frameSize * 3 / 2];
        Log.d("xlb", "yuv_lens:" + yuv.length);
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int R, G, B, Y, U, V;
                if (index >= frameSize) {
                    Log.d("xlb", "lens over" + index);
                }

                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = (argb[index] & 0xff);

                // White (255, 255, 255) gives Y = (56228 >> 8) + 16 = 235 and U = V = 128.
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
                Y = Y < 16 ? 16 : (Y > 255 ? 255 : Y);
                U = U < 0 ? 0 : (U > 255 ? 255 : U);
                V = V < 0 ? 0 : (V > 255 ? 255 : V);
                yuv[index++] = (byte) Y;
                // Each 2x2 pixel block maps to one chroma pair, written U first. All four pixels
                // write it, so the bottom-right pixel's chroma is what remains. For width 4 and
                // height 2, row 1 column 3 writes indexes 10 and 11 of a 12-byte array. Width and
                // height are expected to be even.
                int uvIndex = frameSize + (j >> 1) * width + (i & ~1);
                yuv[uvIndex + 0] = (byte) U;
                yuv[uvIndex + 1] = (byte) V;
            }
        }
        return yuv;
    }

    /**
     * Reads a Y plane, then interleaved chroma with V before U, and writes three bytes (R, G, B)
     * per pixel into rgbBuf. Both buffers are checked for null and minimum length before any work.
     */
    public static void yuv420spToRgb(byte[] rgbBuf, final byte[] yuv420sp, final int width, final int height) {
        final int frameSize = width * height;
        if (rgbBuf == null) {
            throw new NullPointerException("buffer 'rgbBuf' is null");
        }
        if (rgbBuf.length < frameSize * 3) {
            throw new IllegalArgumentException("buffer 'rgbBuf' size " + rgbBuf.length + " < minimum " + frameSize * 3);
        }

        if (yuv420sp == null) {
            throw new NullPointerException("buffer 'yuv420sp' is null");
        }

        if (yuv420sp.length < frameSize * 3 / 2) {
            throw new IllegalArgumentException("buffer 'yuv420sp' size " + yuv420sp.length + " < minimum " + frameSize * 3 / 2);
        }

        int i = 0, y = 0;
        int uvp = 0, u = 0, v = 0;
        int y1192 = 0, r = 0, g = 0, b = 0;

        for (int j = 0, yp = 0; j < height; j++) {
            uvp = frameSize + (j >> 1) * width;
            u = 0;
            v = 0;
            for (i = 0; i < width; i++, yp++) {
                y = (0xff & ((int) yuv420sp[yp])) - 16;
                if (y < 0) y = 0;
                // One V, U pair is read at each even column and reused for the following odd
                // column. uvp restarts each row at row index j >> 1, so two rows share one chroma
                // row.
                if ((i & 1) == 0) {
                    v = (0xff & yuv420sp[uvp++]) - 128;
                    u = (0xff & yuv420sp[uvp++]) - 128;
                }

                // Values are fixed point scaled by 1024; clamping to 262143 keeps r >> 10 within
                // 0..255. A Y byte of 235 with neutral chroma gives 219 * 1192 = 261048, and
                // 261048 >> 10 = 254.
                y1192 = 1192 * y;
                r = (y1192 + 1634 * v);
                g = (y1192 - 833 * v - 400 * u);
                b = (y1192 + 2066 * u);

                r = r < 0 ? 0 : ((r > 262143) ? 262143 : r);
                g = g < 0 ? 0 : ((g > 262143) ? 262143 : g);
                b = b < 0 ? 0 : ((b > 262143) ? 262143 : b);

                rgbBuf[yp * 3] = (byte) (r >> 10);
                rgbBuf[yp * 3 + 1] = (byte) (g >> 10);
                rgbBuf[yp * 3 + 2] = (byte) (b >> 10);
            }
        }
    }

    public static byte[] bitmapToRgb(Bitmap bitmap) {
        if(bitmap == null){
            return null;
        }
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Alpha is dropped; only the red, green and blue bytes are kept.
        return YuvConverter.argbToRgb(pixels);
    }

    public static byte[] bitmapToYuv(Bitmap bitmap) {
        if(bitmap == null){
            return null;
        }
        try {
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            final int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            return YuvConverter.argbToYuv420(pixels, width, height);
        }catch (Exception e) {
            ErrorLogger.log(e);
        }
        return null;
    }

    public static byte[] argbToRgb(int[] values) {
        if(values == null) {
            return null;
        }
        // Three output bytes per input int, in R, G, B order.
        byte[] rgbData = new byte[values.length * 3];
        for (int i = 0; i < values.length; i++) {
            int offset = i * 3;
            rgbData[offset] = (byte) ((values[i] >> 16) & 0xFF);
            rgbData[offset + 1] = (byte) ((values[i] >> 8) & 0xFF);
            rgbData[offset + 2] = (byte) (values[i] & 0xFF);
        }
        return rgbData;
    }
}
