package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

import java.util.List;

/**
 * Draws the star-light overlay: one star sprite at each detected point, the five colour sprites
 * taken in turn, each turned by the current angle and drawn with the blink alpha (mixAlpha,
 * 0.8 or 1.0). There is no GPU here, so the fragment shader text the screens pass is kept only
 * for reference and the sprites are blended on the CPU, pixel by pixel.
 */
public class StarOverlayRenderer extends GPUImageFilter {

    private final String fragmentShader;
    private final Bitmap[] sprites = new Bitmap[5];
    private final int[][] spritePixels = new int[5][];
    private volatile boolean showOrigin;
    private volatile float mixAlpha = 1.0f;
    private volatile List<float[]> stars;
    private volatile float starScale = 0.2f;
    private volatile int starRatio = 1;
    private volatile float angle;

    public StarOverlayRenderer(Context context, String fragmentShader) {
        this.fragmentShader = fragmentShader;
    }

    /** true passes the picture through without stars. */
    public void setShowOrigin(boolean showOrigin) {
        this.showOrigin = showOrigin;
    }

    public void setFirstBitmap(Bitmap bitmap) {
        setSprite(0, bitmap);
    }

    public void setSecondBitmap(Bitmap bitmap) {
        setSprite(1, bitmap);
    }

    public void setThirdBitmap(Bitmap bitmap) {
        setSprite(2, bitmap);
    }

    public void setFourthBitmap(Bitmap bitmap) {
        setSprite(3, bitmap);
    }

    public void setFifthBitmap(Bitmap bitmap) {
        setSprite(4, bitmap);
    }

    public float getMixAlpha() {
        return mixAlpha;
    }

    public void setMixAlpha(float mixAlpha) {
        this.mixAlpha = mixAlpha;
    }

    /**
     * The stars of the next frames. points are {brightness, 1 - y / height, x / width}; scale is
     * a star's size as a part of the picture's shorter side at full brightness; ratio is the
     * sprites' height over width; height and width are those of the frame the points were found
     * in (the drawing uses the picture's own size); angle turns every star, in degrees.
     */
    public void updateStars(List<float[]> points, float scale, int ratio, float height, float width, int angle) {
        this.starScale = scale;
        this.starRatio = ratio <= 0 ? 1 : ratio;
        this.angle = angle;
        this.stars = points;
    }

    private synchronized void setSprite(int index, Bitmap bitmap) {
        sprites[index] = bitmap;
        spritePixels[index] = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            int[] px = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(px, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            spritePixels[index] = px;
        }
    }

    @Override
    protected void filterPixels(int[] in, int[] out, int width, int height) {
        System.arraycopy(in, 0, out, 0, in.length);
        List<float[]> points = stars;
        if (showOrigin || points == null) {
            return;
        }
        Object[] list = points.toArray();
        float side = Math.min(width, height);
        double rad = Math.toRadians(angle);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        for (int i = 0; i < list.length; i++) {
            float[] p = (float[]) list[i];
            if (p == null || p.length < 3) {
                continue;
            }
            int k = i % sprites.length;
            Bitmap sprite;
            int[] spx;
            synchronized (this) {
                sprite = sprites[k];
                spx = spritePixels[k];
            }
            if (sprite == null || spx == null) {
                continue;
            }
            float starW = Math.max(2f, starScale * side * Math.max(0.2f, p[0]));
            float starH = starW * starRatio;
            float cx = p[2] * width;
            float cy = (1f - p[1]) * height;
            drawSprite(out, width, height, spx, sprite.getWidth(), sprite.getHeight(), cx, cy, starW, starH, cos, sin);
        }
    }

    private void drawSprite(int[] out, int width, int height, int[] spx, int sw, int sh, float cx, float cy,
                            float starW, float starH, float cos, float sin) {
        float half = (float) Math.sqrt(starW * starW + starH * starH) / 2f;
        int x0 = Math.max(0, (int) Math.floor(cx - half));
        int x1 = Math.min(width - 1, (int) Math.ceil(cx + half));
        int y0 = Math.max(0, (int) Math.floor(cy - half));
        int y1 = Math.min(height - 1, (int) Math.ceil(cy + half));
        float mix = mixAlpha;
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                // back-turn the pixel into the sprite's frame, then sample the sprite
                float dx = x + 0.5f - cx;
                float dy = y + 0.5f - cy;
                float u = (dx * cos + dy * sin) / starW + 0.5f;
                float v = (-dx * sin + dy * cos) / starH + 0.5f;
                if (u < 0f || u >= 1f || v < 0f || v >= 1f) {
                    continue;
                }
                int s = spx[(int) (v * sh) * sw + (int) (u * sw)];
                float a = ((s >>> 24) / 255f) * mix;
                if (a <= 0f) {
                    continue;
                }
                int d = out[y * width + x];
                int r = clamp(((s >> 16) & 0xff) * a + ((d >> 16) & 0xff) * (1f - a));
                int g = clamp(((s >> 8) & 0xff) * a + ((d >> 8) & 0xff) * (1f - a));
                int b = clamp((s & 0xff) * a + (d & 0xff) * (1f - a));
                out[y * width + x] = (d & 0xff000000) | (r << 16) | (g << 8) | b;
            }
        }
    }
}
