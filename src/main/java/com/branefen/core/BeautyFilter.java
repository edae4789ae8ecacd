package com.branefen.core;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

/**
 * Skin smoothing: an edge-preserving smoothing (a guided filter of each colour channel by itself),
 * mixed with the original by the strength (0..1, default 0.5), plus a slight brightening that
 * grows with the strength. The level widens the smoothing window.
 */
public class BeautyFilter extends GPUImageFilter {

    /** Variations below about 25 levels (of 255) are smoothed, stronger edges are kept. */
    private static final float EPSILON = 25f * 25f;

    private final int level;
    private float strength = 0.5f;

    public BeautyFilter(int level) {
        this.level = Math.max(1, level);
    }

    public void setStrength(float strength) {
        this.strength = Math.max(0f, Math.min(1f, strength));
    }

    public float getStrength() {
        return strength;
    }

    @Override
    protected void filterPixels(int[] in, int[] out, int width, int height) {
        int r = Math.max(2, Math.round(Math.min(width, height) / 120f)) * level;
        int n = in.length;
        float[][] smooth = new float[3][];
        for (int ch = 0; ch < 3; ch++) {
            int shift = 16 - ch * 8;
            float[] p = new float[n];
            float[] pp = new float[n];
            for (int i = 0; i < n; i++) {
                float v = (in[i] >> shift) & 0xff;
                p[i] = v;
                pp[i] = v * v;
            }
            float[] mean = boxMean(p, width, height, r);
            float[] meanSq = boxMean(pp, width, height, r);
            float[] a = new float[n];
            float[] b = new float[n];
            for (int i = 0; i < n; i++) {
                float var = meanSq[i] - mean[i] * mean[i];
                a[i] = var / (var + EPSILON);
                b[i] = mean[i] - a[i] * mean[i];
            }
            float[] meanA = boxMean(a, width, height, r);
            float[] meanB = boxMean(b, width, height, r);
            float[] q = new float[n];
            for (int i = 0; i < n; i++) {
                q[i] = meanA[i] * p[i] + meanB[i];
            }
            smooth[ch] = q;
        }
        float brighten = 0.08f * strength;
        for (int i = 0; i < n; i++) {
            int c = in[i];
            int rgb = 0;
            for (int ch = 0; ch < 3; ch++) {
                int shift = 16 - ch * 8;
                float o = (c >> shift) & 0xff;
                float v = o + (smooth[ch][i] - o) * strength;
                v = v + (255f - v) * brighten;
                rgb |= clamp(v) << shift;
            }
            out[i] = (c & 0xff000000) | rgb;
        }
    }

    /** Mean over the (2r+1)^2 window around each value, edges clamped (two sliding passes). */
    private static float[] boxMean(float[] src, int w, int h, int r) {
        float[] tmp = new float[src.length];
        float[] dst = new float[src.length];
        float div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int base = y * w;
            float sum = 0;
            for (int k = -r; k <= r; k++) {
                sum += src[base + Math.min(Math.max(k, 0), w - 1)];
            }
            for (int x = 0; x < w; x++) {
                tmp[base + x] = sum / div;
                sum += src[base + Math.min(x + r + 1, w - 1)] - src[base + Math.max(x - r, 0)];
            }
        }
        for (int x = 0; x < w; x++) {
            float sum = 0;
            for (int k = -r; k <= r; k++) {
                sum += tmp[Math.min(Math.max(k, 0), h - 1) * w + x];
            }
            for (int y = 0; y < h; y++) {
                dst[y * w + x] = sum / div;
                sum += tmp[Math.min(y + r + 1, h - 1) * w + x] - tmp[Math.max(y - r, 0) * w + x];
            }
        }
        return dst;
    }
}
