package com.branefen.core;

import android.hardware.Camera;

import java.util.List;

/**
 * Picks camera sizes for recording.
 */
public class CameraParams {

    private static final float RATIO_TOLERANCE = 0.05f;
    private static CameraParams instance;

    public static synchronized CameraParams getInstance() {
        if (instance == null) {
            instance = new CameraParams();
        }
        return instance;
    }

    /**
     * Of the sizes whose width / height is within 0.05 of ratio (1.777 for 16:9, 1.333 for 4:3),
     * the one whose short side is nearest to width, the preview's width on a portrait screen; the
     * larger one on a tie. Null when no size has that ratio.
     */
    public Camera.Size chooseVideoSizeWithRatio(List<Camera.Size> sizes, int width, float ratio) {
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            if (size.height == 0 || Math.abs(size.width / (float) size.height - ratio) > RATIO_TOLERANCE) {
                continue;
            }
            int diff = Math.abs(size.height - width);
            if (diff < bestDiff || (diff == bestDiff && best != null && size.height > best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }
}
