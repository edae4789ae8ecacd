package com.melralin.libfuncview.slimbody;

import android.content.Context;
import android.graphics.Bitmap;

import com.melralin.libfuncview.view.BodyWarpBar;

/**
 * Slims the body: a vertical band half the picture wide, centred on the touched column, is
 * squeezed towards its centre line; outside the band nothing moves.
 */
public class SlimBodyBar extends BodyWarpBar {

    /** The squeeze at full amount: the centre samples up to 30% further out. */
    private static final float MAX_STRENGTH = 0.3f;

    public SlimBodyBar(Context context, Bitmap bitmap) {
        super(context, bitmap, 0.5f);
    }

    @Override
    protected float positionOf(float x, float y) {
        return x;
    }

    /**
     * For an output column at distance d from the centre cx, inside the band of half-width r, the
     * source column is cx + d * (1 + s * (1 - (d / r)^2)), read with linear interpolation; s is
     * amount * MAX_STRENGTH. The band edges (d = ±r) stay where they were.
     */
    @Override
    protected Bitmap warp(Bitmap src, float position, float amount) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] in = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        int[] out = in.clone();
        float cx = position * w;
        float r = w / 4f;
        float s = amount * MAX_STRENGTH;
        int from = Math.max(0, (int) Math.floor(cx - r));
        int to = Math.min(w - 1, (int) Math.ceil(cx + r));
        for (int x = from; x <= to; x++) {
            float d = x + 0.5f - cx;
            if (Math.abs(d) >= r) {
                continue;
            }
            float t = d / r;
            float sx = Math.max(0f, Math.min(w - 1f, cx + d * (1 + s * (1 - t * t)) - 0.5f));
            int x0 = (int) sx;
            int x1 = Math.min(w - 1, x0 + 1);
            float f = sx - x0;
            for (int y = 0; y < h; y++) {
                out[y * w + x] = lerp(in[y * w + x0], in[y * w + x1], f);
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    private static int lerp(int a, int b, float f) {
        int c = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int ca = (a >>> shift) & 0xff;
            int cb = (b >>> shift) & 0xff;
            c |= Math.round(ca + (cb - ca) * f) << shift;
        }
        return c;
    }
}
