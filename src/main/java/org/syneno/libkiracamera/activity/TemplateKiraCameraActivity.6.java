package org.syneno.libkiracamera.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branefen.core.ErrorLogger;
import com.branefen.core.FilterItem2;
import com.branefen.core.FilterFactory;
import com.branefen.core.FileLoader;
import com.branefen.core.BeautyFilter;
import com.branefen.core.ScreenUtils;
import com.branefen.core.VivienFilter;
import com.branefen.core.CameraEvent;
import com.branefen.core.StarOverlayRenderer;
import com.branefen.core.CameraController;
import com.branefen.core.CameraEngine;
import com.branefen.core.EditorSettings;
import com.branefen.core.IntervalTimer;
import com.branefen.core.TempImageStore;
import com.branefen.core.BitmapHolder;
import com.branefen.core.FilterManager;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.photoart.lib.activity.BMFragmentActivityTemplate;
import org.photoart.lib.filter.gpu.GPUFilterType;
import org.photoart.lib.filter.gpu.father.GPUImageFilter;
import org.syneno.libkiracamera.view.RectOnCamera;
import org.syneno.libkiracamera.view.circleProgress.CircleTimer;
import org.syneno.libkiracamera.view.circleProgress.CircularProgressView;
import org.syneno.libkiracamera.view.countdowntimer.CountDownTimerView;
import org.syneno.libkiracamera.view.countdowntimer.ShowMessage;
import org.syneno.libkiracamera.widget.filterbar.FilterBarTheme2View;

/**
 * Camera activity template with a live filter chain, touch focus and countdown capture.
 */
public class TemplateKiraCameraActivity extends BMFragmentActivityTemplate implements RectOnCamera.AutoFocusListener {
    public static final int MODE_PHOTO = 1;
    public static final int MODE_VIDEO = 2;
    protected static final int DEFAULT_PADDING = 16;
    protected static final float MIN_ZOOM = 0;
    public static final String selectPicturePathKey = "SelectPicturePath";
    /**
     * These constants are distinct message codes for mUiHandler and the capture request, so new
     * codes must not reuse them.
     */
    private static final int MSG_IMAGE_SAVED = 0x6262;
    private static final int CAPTURE_REQUEST_CODE = 0x6565;
    private static final int MSG_UPDATE_VIEW = 0x6666;
    private static final int MSG_RETURN_RESULT = 0x6767;
    private static final int MSG_CAPTURE_DONE = 0x6868;
    private static final int MSG_COUNTDOWN_TICK = 0x3980;
    private static final int MSG_SHOW_CONTROLS = 0x3981;

    /**
     * These static fields are shared by every instance of the activity.
     */
    public static boolean cameraBusy;
    public static int cameraIndex = -1;
    public static boolean activityPaused;

    private CameraEngine cameraManager;
    private CameraController cameraHolder;
    private GLSurfaceView cameraPreview;
    private View filterPanel;
    private LinearLayout bottomBar;
    private View activeShutterView;
    private FilterBarTheme2View filterBar;
    private IntervalTimer captureTask;

    private View cameraButton;
    private TextView cameraLabel;
    private TextView recordTimeText;

    private ImageView galleryButton;
    private View flashButton;
    private Bitmap gridBitmapOn, gridBitmapOff, intervalFourBitmap, flashAutoBitmap,
            flashOnBitmap, flashCloseBitmap, flashOnBitmapAlt, flashCloseBlackBitmap,
            countdownCloseBitmap, countdown3Bitmap, countdown5Bitmap, cornerBitmap;

    protected FrameLayout contentLayout;
    protected FrameLayout cameraContainer;
    protected int bottomBarHeight;
    private boolean filterLoaded = false;
    private StarOverlayRenderer filterRenderer;
    private int bottomBound;

    protected GPUImageFilter filter;

    protected GPUFilterType filterType;
    protected String filterName;

    protected List<byte[]> frameBuffer = new ArrayList<>();
    protected List<GPUFilterType> filterTypes = new ArrayList<>();
    protected List<Boolean> flagList = new ArrayList<>();

    protected boolean filterBarShown = false;
    protected int animDuration = 300; // ms
    protected int countdownSeconds = 0; // seconds

    protected Bitmap capturedBitmap;
    private boolean isCapturing = false;
    FileLoader baseFilter = null;
    BeautyFilter beautyFilter;
    private boolean isStopped = false;
    private boolean destroyed = false;
    private boolean autoExposure = true;
    /**
     * This default applies only until loadSettings2 reads the stored ratio.
     */
    private float aspectRatio = 16f / 9f;
    private boolean captureRequested = false;

    private boolean flashEnabled = false;
    private Bitmap flashBitmapOn, flashBitmapOff;
    private Bitmap defaultBackground;
    ImageView beautyButton;
    private CircularProgressView progressView;
    private FilterManager mSticker;

    private CircleTimer circleTimer;

    private List<GPUImageFilter> filterList = new ArrayList<>();
    private CameraEvent filterChain = new CameraEvent(filterList);
    private int mPageIndex = 0;
    private VivienFilter mFilterProcessor;
    private GPUImageFilter activeFilter;

    private boolean countdownRunning = false;

    private ArrayList<Bitmap> bitmapCache = new ArrayList<>();
    private ShowMessage messageView;
    private CountDownTimerView countDownTimer;

    private boolean filterLocked = false;
    private boolean isPaused = false;
    private boolean barVisible = false;
    private Camera.Size previewSize;

    private Matrix mMatrixA = new Matrix();
    private Matrix mMatrixB = new Matrix();
    private int surfaceWidth;
    private String videoPath;

    private boolean recordingStarted = false;
    private boolean isVideoPending = false;

    private boolean isLightTheme = false;
    private PopupWindow filterPopup;

    Bitmap lastBitmap;
    private int filterBarIndex = 0;

    @Override
    protected void onPause() {
        Log.i("lucao", "onPause");
        enableCaptureViews();

        // A paused recording is thrown away here. Recording is stopped, its file deleted and the
        // controls restored to their idle state so the next resume starts clean.
        if (isPaused) {
            recordingStarted = false;
            isPaused = false;
            filterLocked = false;
            progressView.setProcess(0);
            cameraManager.stopRecording(true);
            deleteMedia(videoPath);
            setBottomToolsVisible(true);
            progressView.setIsVideoOk(false);
            progressView.setVisibility(View.INVISIBLE);
            recordTimeText.setVisibility(View.INVISIBLE);
            cameraLabel.setVisibility(View.INVISIBLE);
            activeShutterView.setVisibility(View.VISIBLE);
        }
        // Stop camera
        if (cameraHolder != null) {
            cameraHolder.release();
        }

        isStopped = false;

        // Stop timers
        if (circleTimer != null) {
            circleTimer.stop();
        }

        if (frameBuffer != null) {
            frameBuffer.clear();
        }
        if (filterTypes != null) {
            filterTypes.clear();
        }
        if (flagList != null) {
            flagList.clear();
        }

        // The captured bitmap is recycled and the reference cleared, so it is never drawn after
        // recycling.
        if (capturedBitmap != null) {
            if (!capturedBitmap.isRecycled()) {
                capturedBitmap.recycle();
            }
            capturedBitmap = null;
        }

        // activityPaused is static and is set before super.onPause, so other code can check it
        // during the pause.
        activityPaused = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.i("lucao", "onDestroy");
        activityPaused = false;
        countdownRunning = false;
        recycleCapturedBitmaps();

        if (mSticker != null) {
            mSticker.release();
            mSticker = null;
        }

        // The filter bar is released before the template bitmaps are recycled.
        hideFilterBar();
        recycleTemplateBitmaps();
        setScreenBrightness(false);
        destroyed = true;

        // Detach timer callbacks
        if (circleTimer != null) {
            circleTimer.setCircleTimerOver(null);
            circleTimer.stop();
        }

        if (countDownTimer != null) {
            countDownTimer.setFinishLintener(null);
        }

        if (cameraButton != null) {cameraButton.setOnClickListener(null);
        }

        if (flashButton != null) {
            flashButton.setOnClickListener(null);
        }
        if (cameraPreview != null) {
            cameraPreview.setOnTouchListener(null);
        }
        if (galleryButton != null) {
            galleryButton.setOnClickListener(null);
        }

        super.onDestroy();
    }

    private void recycleTemplateBitmaps() {
        // Each bitmap is nulled after recycling, so calling this twice is a no-op.
        if (gridBitmapOn != null) {
            if (!gridBitmapOn.isRecycled()) gridBitmapOn.recycle();
            gridBitmapOn = null;
        }
        if (gridBitmapOff != null) {
            if (!gridBitmapOff.isRecycled()) gridBitmapOff.recycle();
            gridBitmapOff = null;
        }
        if (intervalFourBitmap != null) {
            if (!intervalFourBitmap.isRecycled()) intervalFourBitmap.recycle();
            intervalFourBitmap = null;
        }
        if (flashBitmapOff != null) {
            if (!flashBitmapOff.isRecycled()) flashBitmapOff.recycle();
            flashBitmapOff = null;
        }
        if (flashBitmapOn != null) {
            if (!flashBitmapOn.isRecycled()) flashBitmapOn.recycle();
            flashBitmapOn = null;
        }
        if (flashAutoBitmap != null) {
            if (!flashAutoBitmap.isRecycled()) flashAutoBitmap.recycle();
            flashAutoBitmap = null;
        }
        if (flashOnBitmap != null) {
            if (!flashOnBitmap.isRecycled()) flashOnBitmap.recycle();
            flashOnBitmap = null;
        }
        if (flashCloseBitmap != null) {
            if (!flashCloseBitmap.isRecycled()) flashCloseBitmap.recycle();
            flashCloseBitmap = null;
        }
        if (flashOnBitmapAlt != null) {
            if (!flashOnBitmapAlt.isRecycled()) flashOnBitmapAlt.recycle();
            flashOnBitmapAlt = null;
        }
        if (flashCloseBlackBitmap != null) {
            if (!flashCloseBlackBitmap.isRecycled()) flashCloseBlackBitmap.recycle();
            flashCloseBlackBitmap = null;
        }
        if (countdownCloseBitmap != null) {
            if (!countdownCloseBitmap.isRecycled()) countdownCloseBitmap.recycle();
            countdownCloseBitmap = null;
        }
        if (countdown3Bitmap != null) {
            if (!countdown3Bitmap.isRecycled()) countdown3Bitmap.recycle();
            countdown3Bitmap = null;
        }
        if (countdown5Bitmap != null) {
            if (!countdown5Bitmap.isRecycled()) countdown5Bitmap.recycle();
            countdown5Bitmap = null;
        }
        if (cornerBitmap != null) {
            if (!cornerBitmap.isRecycled()) cornerBitmap.recycle();
            cornerBitmap = null;
        }
    }

    protected void showHint(String hintText) {
        messageView.setTextSize(24f);
        messageView.show4(hintText, 500, 1000);
        messageView.startDisplay();
    }

    /**
     * Sets the window to full brightness or restores the system brightness.
     */
    void setScreenBrightness(boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(this);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (enabled) {
            // A full override forces maximum brightness. NONE returns the window to the system
            // brightness, as onDestroy does.
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        } else {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        }
        getWindow().setAttributes(lp);
    }


    private void showFilterBar() {
        barVisible = true;

        // Any previous bar is released and removed before a new one is built. filterBarShown is
        // reset with it, so the slide-in below runs on every show.
        cameraContainer.removeAllViews();

        if (filterBar != null) {
            filterBar.release();
            filterBar = null;
            filterBarShown = false;
        }

        filterBar = new FilterBarTheme2View(this, bottomBound);

        if (isLightTheme) {
            // Light theme: white background, black text
            filterBar.setBgColor(Color.argb(255, 255, 255, 255));
            filterBar.setTextColor(Color.argb(255, 0, 0, 0));
        } else {
            // Dark theme: translucent black background, white text
            filterBar.setBgColor(Color.argb(125, 0, 0, 0));
            filterBar.setTextColor(Color.argb(255, 255, 255, 255));
        }
        filterBar.setOnFilterBarTheme2ViewItemClickListener(new FilterBarTheme2View.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, FilterItem2 item) {
                if (item != null) {
                    filterType = item.getFilterType();
                    EditorSettings.setFilterType(filterType);
                    showHint(item.getName());
                    filterName = item.getName();

                    filterLoaded = false;
                    // isCapturing stays true for every filter except the Vivien-based ones.
                    isCapturing = true;

                    // Filters are matched by display name, so renaming an item in the bar changes
                    // which branch it takes.
                    if ("Original".equals(filterName)) {
                        filter = new GPUImageFilter();
                    } else if ("Vivien".equals(filterName)) {
                        filter = new VivienFilter();
                        filterLoaded = true;
                        isCapturing = false;
                    } else if ("Audrey".equals(filterName)) {
                        filter = new VivienFilter();
                        filterLoaded = true;
                        isCapturing = false;
                    } else {
                        filter = FilterFactory.createFilter(getApplicationContext(), item.getManagerName());
                    }

                    filterBarIndex = position;
                    rebuildFilterChain();
                }
            }
        });

        // Place the filter bar at the bottom when it has no layout yet
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) filterBar.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomBarHeight);
            params.gravity = Gravity.BOTTOM;
        }
        if (cameraContainer.indexOfChild(filterBar) < 0) {
            cameraContainer.addView(filterBar, params);
        }
        if (!filterBarShown) {
            contentLayout.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.INVISIBLE);
            filterPanel.setVisibility(View.GONE);
            // The bar slides up from bottomBarHeight to 0. animateTranslationY releases the bar
            // only on a slide-out from 0 to a positive offset, so this slide-in keeps it.
            animateTranslationY(filterBar, bottomBarHeight, 0, animDuration);
            // The shutter shrinks to 60% and drops 50 dp, clearing room for the bar.
            animateControls(1, 0.6f, 0, ScreenUtils.dpToPx(this, 50f));
            filterBarShown = true;
        }
    }




    public void focusAtTouch(MotionEvent event) {
        Rect focusRect = buildFocusRect(event.getX(), event.getY(), 1f);
        Rect meteringRect = buildFocusRect(event.getX(), event.getY(), 1.5f);
        // The rectangles are already built from the touch point, but nothing is sent when no
        // camera is open.
        if (cameraHolder.camera == null) {
            return;
        }
        Camera.Parameters parameters = cameraHolder.camera.getParameters();
        if (parameters.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> focusAreas = new ArrayList<>();
            // Camera.Area weights run from 1 to 1000, so 600 is a mid-high weight. Areas are set
            // only when the device reports support for them.
            focusAreas.add(new Camera.Area(focusRect, 600));
            parameters.setFocusAreas(focusAreas);
        }
        if (parameters.getMaxNumMeteringAreas() > 0) {
            List<Camera.Area> meteringAreas = new ArrayList<>();
            meteringAreas.add(new Camera.Area(meteringRect, 600));
            parameters.setMeteringAreas(meteringAreas);
        }
        // When both area types are supported, autofocus runs without a guard. Otherwise
        // setParameters may reject the mode, so the same steps run inside a try that discards the
        // failure.
        if (parameters.getMaxNumFocusAreas() > 0 && parameters.getMaxNumMeteringAreas() > 0) {
            // Any focus pass already running is cancelled before the mode changes, so the new
            // areas take effect.
            cameraHolder.camera.cancelAutoFocus();
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            cameraHolder.camera.setParameters(parameters);
            cameraHolder.camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean z, Camera camera) {
                }
            });
        } else {
            try {
                cameraHolder.camera.cancelAutoFocus();
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                cameraHolder.camera.setParameters(parameters);
                cameraHolder.camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean z, Camera camera) {
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    // Maps a touch point to a 100x100 area in the camera's -1000..1000 coordinate space
    private Rect buildFocusRect(float x, float y, float boxScale) {
        float[] focusPoint = {x, y};
        // The matrix mirrors X, scales the 2000-unit camera range to the preview size and moves
        // the origin to the preview centre. For example, on a preview 1080 wide, camera X 0 sits
        // at pixel 540.
        mMatrixA.setScale(-1f, 1f);
        mMatrixA.postScale(((float) cameraPreview.getWidth()) / 2000f, ((float) cameraPreview.getHeight()) / 2000f);
        mMatrixA.postTranslate(((float) cameraPreview.getWidth()) / 2f, ((float) cameraPreview.getHeight()) / 2f);
        mMatrixA.invert(mMatrixB);
        mMatrixB = mMatrixA;
        mMatrixB.mapPoints(focusPoint);
        float focusY = focusPoint[1];
        float focusX = focusPoint[0];
        // With autoExposure set, the vertical result is mirrored before the box is built.
        if (autoExposure) {
            focusY *= -1f;
        }
        Rect focusRect = new Rect();
        // The mapped Y value sets the left and right edges and the mapped X value sets the top and
        // bottom edges. Each box is 100 units wide around the mapped point.
        focusRect.left = ((int) focusY) - 50;
        focusRect.right = ((int) focusY) + 50;
        focusRect.top = ((int) focusX) - 50;
        focusRect.bottom = ((int) focusX) + 50;
        // Edge boxes are shifted rather than shrunk, so they stay 100 wide inside -1000..1000. For
        // example, a centre of 980 gives a right edge of 1030, which becomes right 1000 and left
        // 900.
        if (focusRect.left < -1000) {
            focusRect.left = -1000;
            focusRect.right = focusRect.left + 100;
        } else if (focusRect.right > 1000) {
            focusRect.right = 1000;
            focusRect.left = focusRect.right - 100;
        }
        if (focusRect.top < -1000) {
            focusRect.top = -1000;
            focusRect.bottom = focusRect.top + 100;
        } else if (focusRect.bottom > 1000) {
            focusRect.bottom = 1000;
            focusRect.top = focusRect.bottom - 100;
        }
        return new Rect(Math.round(focusRect.left), Math.round(focusRect.top), Math.round(focusRect.right), Math.round(focusRect.bottom));
    }

    void recycleBitmap(Bitmap b) {
        if (b != null && !b.isRecycled()) {
            b.recycle();
        }
    }


    public void saveImage(Bitmap bitmap) {
        try {
            // The bitmap is published before the save, so it is set by the time MSG_IMAGE_SAVED is
            // handled. On IOException a different message is sent instead.
            BitmapHolder.firstBitmap = bitmap;
            TempImageStore.saveJpeg(getOriginalImageName(), bitmap);
            mUiHandler.sendEmptyMessage(MSG_IMAGE_SAVED);
        } catch (IOException e) {
            ErrorLogger.logException(e);
            mUiHandler.sendEmptyMessage(24929);
        }
    }


    private void finishOnBack() {
        finish();
    }

    private void finishOnCancel() {
        finish();
    }

    protected void animateTranslationY(View target, float from, float to, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", from, to);
        animator.setDuration(duration);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {
                // The bar is released only when it slides out of view (from 0 to a positive
                // offset), so an ended slide-in keeps it.
                if (filterBar != null && to > 0 && from == 0) {
                    filterBar.release();
                    filterBar = null;
                    filterBarShown = false;
                }
            }
            @Override
            public void onAnimationCancel(Animator animation) {}
            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        animator.start();
    }

    private void animateControls(float fromScale, float toScale, float fromY, float toY) {
        // Animate the shutter view
        ObjectAnimator a1 = ObjectAnimator.ofFloat(activeShutterView, "translationY", fromY, toY);

        ObjectAnimator s1 = ObjectAnimator.ofFloat(activeShutterView, "scaleX", fromScale, toScale);
        ObjectAnimator s2 = ObjectAnimator.ofFloat(activeShutterView, "scaleY", fromScale, toScale);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(animDuration);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(a1, s1, s2);
        set.start();
    }

    private void animateCircle(float fromScale, float toScale) {
        ObjectAnimator s1 = ObjectAnimator.ofFloat(progressView, "scaleX", fromScale, toScale);
        ObjectAnimator s2 = ObjectAnimator.ofFloat(progressView, "scaleY", fromScale, toScale);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(animDuration);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(s1, s2);
        set.start();
    }

    private void dismissPopup() {
        // The reference is cleared only after a dismiss, so a popup that is not showing is left as
        // it is.
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
            filterPopup = null;
        }
    }


    private void recycleCapturedBitmaps() {
        // The cache is cleared after recycling so no recycled bitmap stays reachable through it.
        if (bitmapCache != null && bitmapCache.size() > 0) {
            for (int i = 0; i < bitmapCache.size(); i++) {
                Bitmap currentBitmap = bitmapCache.get(i);
                if (currentBitmap != null && !currentBitmap.isRecycled()) {
                    currentBitmap.recycle();
                }
            }
            bitmapCache.clear();
        }

        if (defaultBackground != null && !defaultBackground.isRecycled()) {
            defaultBackground.recycle();
            defaultBackground = null;
        }
    }

    protected void hideFilterBar() {
        contentLayout.setVisibility(View.INVISIBLE);
        cameraContainer.removeAllViews();
        if (filterBar != null) {
            filterBar.release();
            filterBar = null;
        }
    }

    /**
     * Synchronized so a filter pick and a beauty toggle cannot interleave while filterList is
     * cleared and refilled.
     */
    protected synchronized void rebuildFilterChain() {
        if (isCapturing) {
            CameraEvent currentChain = this.filterChain;
        }
        // The chain is rebuilt from scratch on every call. The base filter comes first, then
        // beauty when its button is selected, then the selected filter and overlay. The base and
        // beauty filters are created once and reused.
        filterList.clear();

        if (filterChain == null) {
            filterChain = new CameraEvent(filterList);
        }
        filterChain.setDirty(true);
        if (baseFilter == null) {
            baseFilter = new FileLoader();
        }
        filterChain.addFilter(baseFilter);

        if (beautyButton.isSelected()) {
            if (beautyFilter == null) {
                beautyFilter = new BeautyFilter(1);
            }
            filterChain.addFilter(beautyFilter);
        }

        // Only the "Vivien" and "Audrey" branches of the item click set filterLoaded to true, and
        // both assign a VivienFilter, so this cast holds. Any new branch that sets filterLoaded
        // must also assign a VivienFilter. In this mode the selected filter runs before the
        // overlay renderer. In the other mode the renderer runs first.
        if (filterLoaded == true) {
            mFilterProcessor = (VivienFilter) filter;
            if (filter != null)
                filterChain.addFilter(filter);
            if (filterRenderer != null)
                filterChain.addFilter(filterRenderer);
        } else {
            if (filterRenderer != null)
                filterChain.addFilter(filterRenderer);
            if (filter != null)
                filterChain.addFilter(filter);
        }

        onCameraEvent(filterChain);
        cameraManager.setFilter(filterChain);
    }

    private synchronized void applyFilterWithChain(GPUImageFilter filter, CameraEvent filterChain) {
        cameraManager.addFilter(mFilterProcessor, filterChain);
        // If the active filter is already in the chain it is swapped in place, otherwise the new
        // filter is appended. Either way activeFilter then tracks the last applied filter.
        if (activeFilter != null && filterChain.containsFilter(activeFilter)) {
            cameraManager.replaceFilter(activeFilter,filter);
            activeFilter = filter;
        } else {
            activeFilter = filter;
            cameraManager.addFilter(filter, filterChain);
        }
    }
    private void loadSettings2() {
        // Clearing filterBarShown makes the next showFilterBar animate the bar in.
        filterBarShown = false;

        // Load shared settings
        filterType = EditorSettings.getFilterType();
        flashEnabled = EditorSettings.getWatermarkEnabled();
        aspectRatio = EditorSettings.getAspectRatio();
        mPageIndex = EditorSettings.getCameraId();

        countdownSeconds = EditorSettings.getOrientation();
    }

    protected void startCountdown() {
        // Only one countdown may run at a time, so a second request while counting is ignored.
        if (countdownRunning) {
            return;
        }
        // The total length is countdownSeconds times 1000 ms, with one tick per second.
        captureTask = new IntervalTimer(countdownSeconds * 1000, 1000L) {
            @Override
            public void onTick(long timeLeft) {
                messageView.setTextSize(24.5f);
                // Adding 500 before dividing rounds to the nearest second, so 2990 ms left shows
                // "3" and not "2".
                messageView.show5(String.valueOf((int) (timeLeft + 500) / 1000));
                messageView.startDisplay();
            }
            @Override
            public void onFinish() {
                countdownRunning = false;

                if (isVideoPending)
                {
                    // Recording needs a preview size. If none fits the surface width, the pending
                    // video is dropped and the capture controls are enabled again.
                    previewSize = findPreviewSize(surfaceWidth);
                    if (previewSize == null) {
                        isVideoPending = false;
                        enableCaptureViews();
                        return;
                    }
                    startVideoRecording();
                } else {
                    if (captureRequested) {
                        // cameraBusy is static, so it stays set across activity instances until
                        // something clears it.
                        takePicture();
                        cameraBusy = true;
                    } else
                        {
                        startLightAnimation();
                    }
                }
            }
        };
        captureTask.start();
        countdownRunning = true;
    }

    class LaunchActivityClickListener implements View.OnClickListener {
        private LaunchActivityClickListener() {}

        public void onClick(View v) {

            Intent intent = new Intent(TemplateKiraCameraActivity.this, getNextActivityClass());
            startActivity(intent);
        }
    }

    class GridLineClickListener implements View.OnClickListener {
        private GridLineClickListener() {}

        public void onClick(View v) {
            onFilterSelected("bt_gridline_click");
            // The grid state is stored in the EditorSettings HDR flag, so it persists between
            // launches and is flipped on each click.
            if (!EditorSettings.getHdrEnabled()) {
                gridView.setVisibility(View.VISIBLE);
                gridIcon.setImageBitmap(gridOnBitmap);
                gridLabel.setTextColor(Color.argb(255, 86, 145, 248));
                EditorSettings.setHdrEnabled(true);
            } else {
                gridView.setVisibility(View.INVISIBLE);
                gridIcon.setImageBitmap(gridOffBitmap);
                gridLabel.setTextColor(Color.argb(255, 255, 255, 255));
                EditorSettings.setHdrEnabled(false);
            }
        }
    }

    class ActionClickListener implements View.OnClickListener {
        public void onClick(View view) {
            exitActivity();
        }
    }


}
