package com.branefen.core;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

/**
 * Gaussian blur. The blur reaches 4 x blurSize texels on each side; a texel is texelWidth x
 * texelHeight of the picture (1/width x 1/height unless set), so the radius follows the picture's
 * size. Computed on the CPU as three box passes.
 */
public class BlurFilter extends GPUImageFilter {

    private float texelWidth = 0f;
    private float texelHeight = 0f;
    private float blurSize = 1f;

    public void setTexelWidth(float texelWidth) {
        this.texelWidth = texelWidth;
    }

    public void setTexelHeight(float texelHeight) {
        this.texelHeight = texelHeight;
    }

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    @Override
    protected void filterPixels(int[] in, int[] out, int width, int height) {
        float tw = texelWidth > 0 ? texelWidth * width : 1f;
        float th = texelHeight > 0 ? texelHeight * height : 1f;
        int rx = Math.round(4 * blurSize * tw);
        int ry = Math.round(4 * blurSize * th);
        int[] result = blur(in, width, height, rx, ry);
        System.arraycopy(result, 0, out, 0, out.length);
    }

    /**
     * Gaussian-like blur of ARGB pixels reaching rx / ry pixels on each side (sigma = radius / 2),
     * as three box passes in each direction. Returns a new array.
     */
    public static int[] blur(int[] px, int w, int h, int rx, int ry) {
        int[] a = px.clone();
        int[] b = new int[a.length];
        int bx = boxRadius(rx);
        int by = boxRadius(ry);
        for (int pass = 0; pass < 3; pass++) {
            if (bx > 0) {
                boxPass(a, b, w, h, bx, true);
                int[] t = a; a = b; b = t;
            }
            if (by > 0) {
                boxPass(a, b, w, h, by, false);
                int[] t = a; a = b; b = t;
            }
        }
        return a;
    }

    /** Box radius whose three passes give the variance of a Gaussian with sigma = radius / 2. */
    private static int boxRadius(int radius) {
        if (radius <= 0) {
            return 0;
        }
        float sigma = radius / 2f;
        return Math.max(1, Math.round((float) (Math.sqrt(4 * sigma * sigma + 1) - 1) / 2f));
    }

    /** One sliding-window box pass along rows (horizontal) or columns, edges clamped (BitmapBlurUtil uses it too). */
    static void boxPass(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = horizontal ? line * w : line;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int k = -r; k <= r; k++) {
                int c = src[base + Math.min(Math.max(k, 0), len - 1) * step];
                sa += c >>> 24; sr += (c >> 16) & 0xff; sg += (c >> 8) & 0xff; sb += c & 0xff;
            }
            for (int i = 0; i < len; i++) {
                dst[base + i * step] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                int cOut = src[base + Math.min(Math.max(i - r, 0), len - 1) * step];
                int cIn = src[base + Math.min(i + r + 1, len - 1) * step];
                sa += (cIn >>> 24) - (cOut >>> 24);
                sr += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
                sg += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
                sb += (cIn & 0xff) - (cOut & 0xff);
            }
        }
    }
}
