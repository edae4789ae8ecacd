package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

/**
 * Pencil sketch: the grey picture colour-dodged by its blurred negative, so that only the edges
 * stay dark. In colour mode the sketch multiplies the picture's colours, lightened; in black-and-white mode
 * (whiteMode) it stays grey. A data block that decodes as a picture is laid over the sketch as a
 * paper texture (multiply): data in colour mode, dataB in black-and-white mode.
 */
public class SktFilter extends GPUImageFilter {

    private final boolean whiteMode;
    private final Bitmap texture;

    public SktFilter(byte[] data, byte[] dataB, boolean whiteMode, Context context) {
        this.whiteMode = whiteMode;
        byte[] tex = whiteMode ? dataB : data;
        this.texture = tex != null ? BitmapFactory.decodeByteArray(tex, 0, tex.length) : null;
    }

    @Override
    protected void filterPixels(int[] in, int[] out, int width, int height) {
        int n = in.length;
        int[] negative = new int[n];
        int[] gray = new int[n];
        for (int i = 0; i < n; i++) {
            int c = in[i];
            int g = (int) (0.299f * ((c >> 16) & 0xff) + 0.587f * ((c >> 8) & 0xff) + 0.114f * (c & 0xff));
            gray[i] = g;
            int v = 255 - g;
            negative[i] = 0xff000000 | (v << 16) | (v << 8) | v;
        }
        int radius = Math.max(2, Math.round(Math.min(width, height) / 100f));
        int[] blurred = BlurFilter.blur(negative, width, height, radius, radius);
        int[] paper = texture != null ? readPixels(texture, width, height) : null;
        for (int i = 0; i < n; i++) {
            int b = blurred[i] & 0xff;
            float s = b >= 255 ? 1f : Math.min(1f, gray[i] / (float) (255 - b));
            if (paper != null) {
                s *= (paper[i] & 0xff) / 255f;
            }
            int c = in[i];
            int r, g, bl;
            if (whiteMode) {
                r = g = bl = clamp(s * 255f);
            } else {
                r = clamp(s * (0.4f * ((c >> 16) & 0xff) + 0.6f * 255f));
                g = clamp(s * (0.4f * ((c >> 8) & 0xff) + 0.6f * 255f));
                bl = clamp(s * (0.4f * (c & 0xff) + 0.6f * 255f));
            }
            out[i] = (c & 0xff000000) | (r << 16) | (g << 8) | bl;
        }
    }
}
