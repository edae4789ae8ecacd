package com.branefen.core;

import android.content.Context;
import android.util.Log;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Builds a tone-curve filter from a Photoshop Curves (.acv) asset.
 */
public class FilterFactory {

    private static final String TAG = "FilterFactory";

    /**
     * The curves of the .acv asset at acvPath as a filter. When the asset cannot be read, the
     * filter leaves the picture as it is.
     */
    public static GPUImageFilter createFilter(Context context, String acvPath) {
        InputStream in = null;
        try {
            in = context.getAssets().open(acvPath);
            return ToneCurveFilter.fromAcv(in);
        } catch (IOException e) {
            Log.w(TAG, "no curves in " + acvPath, e);
            return new GPUImageFilter();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Photoshop-style curves: the composite RGB curve and one curve per channel, each a natural
     * cubic spline through its points, looked up per pixel (channel curve, then the composite).
     */
    public static class ToneCurveFilter extends GPUImageFilter {

        private final int[] rgb;
        private final int[] red;
        private final int[] green;
        private final int[] blue;

        public ToneCurveFilter(int[] rgb, int[] red, int[] green, int[] blue) {
            this.rgb = rgb;
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        /**
         * Reads an .acv stream: version and curve count (16-bit, big endian), then per curve a
         * point count and (output, input) pairs. Curve 0 is the composite, 1..3 red, green, blue;
         * missing curves are the identity.
         */
        public static ToneCurveFilter fromAcv(InputStream stream) throws IOException {
            DataInputStream in = new DataInputStream(stream);
            in.readUnsignedShort();
            int count = in.readUnsignedShort();
            int[][] tables = new int[4][];
            for (int c = 0; c < count; c++) {
                int points = in.readUnsignedShort();
                float[] xs = new float[points];
                float[] ys = new float[points];
                for (int p = 0; p < points; p++) {
                    ys[p] = in.readUnsignedShort();
                    xs[p] = in.readUnsignedShort();
                }
                if (c < 4) {
                    tables[c] = curveTable(xs, ys);
                }
            }
            for (int c = 0; c < 4; c++) {
                if (tables[c] == null) {
                    tables[c] = curveTable(new float[]{0, 255}, new float[]{0, 255});
                }
            }
            return new ToneCurveFilter(tables[0], tables[1], tables[2], tables[3]);
        }

        /** 256-entry table of the natural cubic spline through the points (x ascending). */
        public static int[] curveTable(float[] xs, float[] ys) {
            int n = xs.length;
            int[] table = new int[256];
            if (n == 0) {
                for (int i = 0; i < 256; i++) table[i] = i;
                return table;
            }
            if (n == 1) {
                for (int i = 0; i < 256; i++) table[i] = clamp(ys[0]);
                return table;
            }
            // second derivatives of the natural spline (tridiagonal system)
            float[] y2 = new float[n];
            float[] u = new float[n];
            for (int i = 1; i < n - 1; i++) {
                float sig = (xs[i] - xs[i - 1]) / (xs[i + 1] - xs[i - 1]);
                float p = sig * y2[i - 1] + 2f;
                y2[i] = (sig - 1f) / p;
                float d = (ys[i + 1] - ys[i]) / (xs[i + 1] - xs[i]) - (ys[i] - ys[i - 1]) / (xs[i] - xs[i - 1]);
                u[i] = (6f * d / (xs[i + 1] - xs[i - 1]) - sig * u[i - 1]) / p;
            }
            y2[n - 1] = 0f;
            for (int k = n - 2; k >= 0; k--) {
                y2[k] = y2[k] * y2[k + 1] + u[k];
            }
            int seg = 0;
            for (int x = 0; x < 256; x++) {
                float y;
                if (x <= xs[0]) {
                    y = ys[0];
                } else if (x >= xs[n - 1]) {
                    y = ys[n - 1];
                } else {
                    while (seg < n - 2 && x > xs[seg + 1]) seg++;
                    float h = xs[seg + 1] - xs[seg];
                    float a = (xs[seg + 1] - x) / h;
                    float b = (x - xs[seg]) / h;
                    y = a * ys[seg] + b * ys[seg + 1]
                            + ((a * a * a - a) * y2[seg] + (b * b * b - b) * y2[seg + 1]) * h * h / 6f;
                }
                table[x] = clamp(y);
            }
            return table;
        }

        @Override
        protected void filterPixels(int[] in, int[] out, int width, int height) {
            for (int i = 0; i < in.length; i++) {
                int c = in[i];
                int r = rgb[red[(c >> 16) & 0xff]];
                int g = rgb[green[(c >> 8) & 0xff]];
                int b = rgb[blue[c & 0xff]];
                out[i] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
            }
        }
    }
}
