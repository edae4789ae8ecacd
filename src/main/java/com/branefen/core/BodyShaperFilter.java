package com.branefen.core;

import android.graphics.PointF;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

/**
 * Local bulge (strength > 0) or pinch (strength < 0) around a centre. Radius and centre are
 * normalised to the picture (0..1, the radius to its width, the height corrected by the aspect
 * ratio). Inside the radius a pixel p shows the picture at
 * centre + (p - centre) * (1 - strength * (1 - (d / radius)^2)), bilinear; radius 0 leaves it as is.
 */
public class BodyShaperFilter extends GPUImageFilter {

    private float radius;
    private float strength;
    private PointF center;

    public BodyShaperFilter(float radius, float strength, PointF center) {
        this.radius = radius;
        this.strength = strength;
        this.center = center;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    public void setCenter(PointF center) {
        this.center = center;
    }

    @Override
    protected void filterPixels(int[] in, int[] out, int width, int height) {
        System.arraycopy(in, 0, out, 0, in.length);
        if (radius <= 0f || center == null) {
            return;
        }
        float aspect = height / (float) width;
        float cx = center.x;
        float cy = center.y;
        for (int y = 0; y < height; y++) {
            float v = (y + 0.5f) / height;
            for (int x = 0; x < width; x++) {
                float u = (x + 0.5f) / width;
                float dx = u - cx;
                float dy = (v - cy) * aspect;
                float d = (float) Math.sqrt(dx * dx + dy * dy);
                if (d < radius) {
                    float t = d / radius;
                    float f = 1f - strength * (1f - t * t);
                    float su = cx + dx * f;
                    float sv = cy + (v - cy) * f;
                    out[y * width + x] = sampleBilinear(in, width, height, su * width - 0.5f, sv * height - 0.5f);
                }
            }
        }
    }
}
