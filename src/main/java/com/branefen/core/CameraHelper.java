package com.branefen.core;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

/**
 * Preview-size and orientation sums for CameraController.
 */
public class CameraHelper {

    public CameraHelper(Context context) {
    }

    /**
     * The supported size whose width / height is nearest to ratio; of equal ratios, the one whose
     * short side is nearest to the view's width. Null when there are no sizes.
     */
    Camera.Size choosePreviewSize(List<Camera.Size> sizes, int viewWidth, float ratio) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        float bestRatioDiff = Float.MAX_VALUE;
        int bestWidthDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            if (size.height == 0) {
                continue;
            }
            float ratioDiff = Math.abs(size.width / (float) size.height - ratio);
            int widthDiff = Math.abs(size.height - viewWidth);
            if (ratioDiff < bestRatioDiff - 0.01f
                    || (Math.abs(ratioDiff - bestRatioDiff) <= 0.01f && widthDiff < bestWidthDiff)) {
                best = size;
                bestRatioDiff = ratioDiff;
                bestWidthDiff = widthDiff;
            }
        }
        return best;
    }

    /**
     * Degrees the preview is turned by so that it stands upright on the screen, for the camera
     * facing and mounted as info says.
     */
    int displayOrientation(Activity activity, Camera.CameraInfo info) {
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        if (info == null) {
            return (90 - degrees + 360) % 360;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            int result = (info.orientation + degrees) % 360;
            return (360 - result) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
