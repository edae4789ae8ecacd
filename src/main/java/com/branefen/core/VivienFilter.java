package com.branefen.core;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

/**
 * The "Vivien" / "Audrey" look. Its data is not in the repo, so this is a placeholder: a plain
 * warm, slightly faded colour adjustment.
 */
public class VivienFilter extends GPUImageFilter {

    @Override
    protected void filterPixels(int[] in, int[] out, int width, int height) {
        for (int i = 0; i < in.length; i++) {
            int c = in[i];
            int r = (c >> 16) & 0xff;
            int g = (c >> 8) & 0xff;
            int b = c & 0xff;
            // lift the shadows a little, warm the reds, cool the blues
            r = clamp(16 + r * 0.94f + 10);
            g = clamp(16 + g * 0.92f);
            b = clamp(16 + b * 0.86f - 6);
            out[i] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
        }
    }
}
