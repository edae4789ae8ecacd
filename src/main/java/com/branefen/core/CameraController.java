package com.branefen.core;

import android.app.Activity;
import android.hardware.Camera;
import android.util.Log;

import java.util.List;

/**
 * Opens, switches and releases the android.hardware.Camera, picks its preview size, turns the
 * preview upright, sets the flash, and hands the camera to the CameraEngine, which takes the
 * preview frames. A preview size that fits no supported size is reported to the
 * FailureListener.
 */
public class CameraController {

    private static final String TAG = "CameraController";

    public interface FailureListener {
        void onFailure();
    }

    public Camera camera;
    public int displayOrientation;
    public int previewWidth;
    public int previewHeight;

    private final Activity activity;
    private final CameraHelper helper;
    private final CameraEngine engine;
    private FailureListener failureListener;
    private int cameraId = 0;
    private boolean frontCamera;
    private String flashMode = Camera.Parameters.FLASH_MODE_OFF;

    public CameraController(Activity activity, CameraHelper helper, CameraEngine engine) {
        this.activity = activity;
        this.helper = helper;
        this.engine = engine;
    }

    public void setFailureListener(FailureListener listener) {
        this.failureListener = listener;
    }

    /** The camera the next startPreview opens: 0 is the back camera, 1 the front one. */
    public void setCameraId(int id) {
        this.cameraId = id;
    }

    /**
     * Opens the chosen camera (or the only one) and starts its preview at the size nearest to the
     * view's ratio. On failure the camera stays null.
     */
    public void startPreview(int width, int height) {
        if (camera == null) {
            open();
        }
        if (camera == null) {
            return;
        }
        float ratio = width > 0 && height > 0 ? Math.max(width, height) / (float) Math.min(width, height) : 16f / 9f;
        applyPreviewSize(Math.min(width, height), ratio);
    }

    /** Opens the other camera at the same view size. */
    public void switchCamera(int width, int height) {
        int count = Camera.getNumberOfCameras();
        // The screen turns its torch state off when leaving the front camera; so does the stored mode.
        if (frontCamera) {
            flashMode = Camera.Parameters.FLASH_MODE_OFF;
        }
        release();
        if (count > 1) {
            cameraId = cameraId == 0 ? 1 : 0;
        }
        startPreview(width, height);
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public Camera.Size getPreviewSize() {
        if (camera == null) {
            return null;
        }
        try {
            return camera.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            Log.e(TAG, "camera call failed", e);
            return null;
        }
    }

    /** Sets the flash mode ("off", "torch", ...) when the camera supports it. */
    public void setFlashMode(String mode) {
        flashMode = mode;
        if (camera == null || mode == null) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            List<String> modes = params.getSupportedFlashModes();
            if (modes != null && modes.contains(mode)) {
                params.setFlashMode(mode);
                camera.setParameters(params);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "camera call failed", e);
        }
    }

    public String getFlashMode() {
        return flashMode;
    }

    /**
     * Restarts the preview at the supported size nearest to ratio (long side over short side),
     * for a view of width x height.
     */
    public void setAspectRatio(int width, int height, float ratio) {
        if (camera == null) {
            return;
        }
        applyPreviewSize(Math.min(width, height), ratio);
    }

    /** Stops the preview and frees the camera for others. */
    public void release() {
        engine.detachCamera(camera);
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
            } catch (RuntimeException e) {
                Log.e(TAG, "camera call failed", e);
            }
            camera.release();
            camera = null;
        }
    }

    private void open() {
        int count = Camera.getNumberOfCameras();
        int id = count > 0 ? Math.min(cameraId, count - 1) : 0;
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            Log.e(TAG, "open camera " + id + " failed", e);
            camera = null;
            return;
        }
        if (camera == null) {
            return;
        }
        cameraId = id;
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(id, info);
        } catch (RuntimeException e) {
            info = null;
        }
        frontCamera = info != null && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        displayOrientation = helper.displayOrientation(activity, info);
        try {
            camera.setDisplayOrientation(displayOrientation);
        } catch (RuntimeException e) {
            Log.e(TAG, "camera call failed", e);
        }
        setFlashMode(flashMode);
    }

    private void applyPreviewSize(int viewWidth, float ratio) {
        Camera.Parameters params;
        try {
            params = camera.getParameters();
        } catch (RuntimeException e) {
            Log.e(TAG, "camera call failed", e);
            return;
        }
        Camera.Size size = helper.choosePreviewSize(params.getSupportedPreviewSizes(), viewWidth, ratio);
        if (size == null) {
            if (failureListener != null) {
                failureListener.onFailure();
            }
            return;
        }
        try {
            camera.stopPreview();
            params.setPreviewSize(size.width, size.height);
            camera.setParameters(params);
            previewWidth = size.width;
            previewHeight = size.height;
            engine.attachCamera(camera, previewWidth, previewHeight, displayOrientation);
            camera.startPreview();
        } catch (RuntimeException e) {
            Log.e(TAG, "camera call failed", e);
            if (failureListener != null) {
                failureListener.onFailure();
            }
        }
    }
}
