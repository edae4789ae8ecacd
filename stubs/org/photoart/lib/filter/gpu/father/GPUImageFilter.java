/*
 * Replacement for the photo library's filter base class (org.photoart.lib.filter.gpu.father): there is no
 * GPU here, so a filter computes on a Bitmap. The base filter is the identity. Subclasses override
 * filterPixels; apply() mixes the filtered pixels with the original by the intensity ("mix"), which
 * the code sets as b_(float) or setIntensity(float).
 */
package org.photoart.lib.filter.gpu.father;

import android.graphics.Bitmap;

public class GPUImageFilter {

    protected float mix = 1.0f;

    public GPUImageFilter() {
    }

    /** The mix (intensity) under its short name. */
    public void b_(float mix) {
        setIntensity(mix);
    }

    public void setIntensity(float intensity) {
        this.mix = Math.max(0f, Math.min(1f, intensity));
    }

    public float getIntensity() {
        return mix;
    }

    /**
     * Filters src into a new ARGB_8888 bitmap of the same size; src is left as it is.
     */
    public Bitmap apply(Bitmap src) {
        if (src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int[] in = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        filterPixels(in, out, w, h);
        if (mix < 1.0f) {
            mixPixels(in, out, mix);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    /** Computes the filtered pixels of in (w x h, ARGB) into out. The base copies them. */
    protected void filterPixels(int[] in, int[] out, int width, int height) {
        System.arraycopy(in, 0, out, 0, in.length);
    }

    /** out = in + (out - in) * t, per channel; alpha is taken from out. */
    protected static void mixPixels(int[] in, int[] out, float t) {
        for (int i = 0; i < in.length; i++) {
            int a = in[i];
            int b = out[i];
            int r = mixChannel((a >> 16) & 0xff, (b >> 16) & 0xff, t);
            int g = mixChannel((a >> 8) & 0xff, (b >> 8) & 0xff, t);
            int bl = mixChannel(a & 0xff, b & 0xff, t);
            out[i] = (b & 0xff000000) | (r << 16) | (g << 8) | bl;
        }
    }

    private static int mixChannel(int a, int b, float t) {
        return clamp(Math.round(a + (b - a) * t));
    }

    /**
     * out = m x in for each pixel's RGB, with m a 3 x 4 row-major matrix (the 4th column is an
     * offset in 0..255 units); alpha is kept.
     */
    protected static void applyColorMatrix(int[] in, int[] out, float[] m) {
        for (int i = 0; i < in.length; i++) {
            int c = in[i];
            float r = (c >> 16) & 0xff;
            float g = (c >> 8) & 0xff;
            float b = c & 0xff;
            int nr = clamp(m[0] * r + m[1] * g + m[2] * b + m[3]);
            int ng = clamp(m[4] * r + m[5] * g + m[6] * b + m[7]);
            int nb = clamp(m[8] * r + m[9] * g + m[10] * b + m[11]);
            out[i] = (c & 0xff000000) | (nr << 16) | (ng << 8) | nb;
        }
    }

    /**
     * Reads src's pixels resized to w x h (bilinear), as a texture stretched over the frame is read.
     */
    public static int[] readPixels(Bitmap src, int w, int h) {
        int sw = src.getWidth();
        int sh = src.getHeight();
        int[] in = new int[sw * sh];
        src.getPixels(in, 0, sw, 0, 0, sw, sh);
        if (sw == w && sh == h) {
            return in;
        }
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            float sy = (y + 0.5f) * sh / h - 0.5f;
            for (int x = 0; x < w; x++) {
                float sx = (x + 0.5f) * sw / w - 0.5f;
                out[y * w + x] = sampleBilinear(in, sw, sh, sx, sy);
            }
        }
        return out;
    }

    /** Bilinear sample of an ARGB pixel array at (x, y) in pixel coordinates, clamped to the edges. */
    public static int sampleBilinear(int[] px, int w, int h, float x, float y) {
        if (x < 0) x = 0;
        if (y < 0) y = 0;
        if (x > w - 1) x = w - 1;
        if (y > h - 1) y = h - 1;
        int x0 = (int) x;
        int y0 = (int) y;
        int x1 = Math.min(x0 + 1, w - 1);
        int y1 = Math.min(y0 + 1, h - 1);
        float fx = x - x0;
        float fy = y - y0;
        int c00 = px[y0 * w + x0];
        int c10 = px[y0 * w + x1];
        int c01 = px[y1 * w + x0];
        int c11 = px[y1 * w + x1];
        int result = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            float top = ((c00 >>> shift) & 0xff) * (1 - fx) + ((c10 >>> shift) & 0xff) * fx;
            float bottom = ((c01 >>> shift) & 0xff) * (1 - fx) + ((c11 >>> shift) & 0xff) * fx;
            result |= clamp(top * (1 - fy) + bottom * fy) << shift;
        }
        return result;
    }

    public static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    public static int clamp(float v) {
        return clamp(Math.round(v));
    }
}
