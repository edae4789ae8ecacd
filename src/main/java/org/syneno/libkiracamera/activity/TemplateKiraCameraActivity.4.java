package org.syneno.libkiracamera.activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branefen.core.BeautyFilter;
import com.branefen.core.CameraController;
import com.branefen.core.CameraEngine;
import com.branefen.core.EditorSettings;
import com.branefen.core.ErrorLogger;
import com.branefen.core.FileLoader;
import com.branefen.core.FilterFactory;
import com.branefen.core.FilterItem2;
import com.branefen.core.FilterRepository;
import com.branefen.core.FrameGrid;
import com.branefen.core.IntervalTimer;
import com.branefen.core.ScreenUtils;
import com.branefen.core.StickerFrameProvider;
import com.branefen.core.VivienFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.photoart.lib.activity.BMFragmentActivityTemplate;
import org.photoart.lib.filter.gpu.GPUFilterType;
import org.photoart.lib.filter.gpu.father.GPUImageFilter;
import org.syneno.libkiracamera.R;
import org.syneno.libkiracamera.view.RectOnCamera;
import org.syneno.libkiracamera.view.circleProgress.CircularProgressView;
import org.syneno.libkiracamera.view.countdowntimer.TakePictureLightView;
import org.syneno.libkiracamera.widget.filterbar.FilterBarTheme2View;

/**
 * Camera screen that receives the touch, shutter, zoom and swipe callbacks from RectOnCamera
 * through AutoFocusListener. It drives preview ratio, focus, zoom and live filters from them.
 */
public class TemplateKiraCameraActivity extends BMFragmentActivityTemplate implements RectOnCamera.AutoFocusListener {
    // Constants
    protected static final int DEFAULT_PADDING = 16;
    protected static final float MIN_ZOOM = 0.0F;
    protected static final float MAX_SCALE = 2.0F;
    public static final String selectPicturePathKey = "SelectPicturePath";
    protected static final String LOG_TAG = "LibStickerCamera";

    public static final int MODE_PHOTO = 1;
    public static final int MODE_VIDEO = 2;

    /**
     * These statics are shared by all instances and outlive the activity.
     */
    public static boolean cameraBusy = false;
    public static int cameraIndex = -1;

    // Services
    private CameraController cameraHolder;
    private CameraEngine cameraManager;

    // Views
    protected FrameGrid layoutProvider;
    private LinearLayout bottomBar;
    private View bottomBarView;
    private View menuView;

    public boolean hasPreview = false;
    private boolean filterLoaded = false;

    // Filter
    protected GPUImageFilter filter;
    protected GPUFilterType filterType;
    protected String filterName;

    // Bitmaps & drawables
    Bitmap lastBitmap;
    Bitmap filterBitmap1;
    Bitmap filterBitmap3;
    private Bitmap vignetteOnBitmap;
    private Bitmap vignetteOffBitmap;
    private Bitmap tapOnBitmap;
    private Bitmap tapOffBitmap;
    private Bitmap flashAutoBitmap;
    private Bitmap flashOnBitmap;
    private Bitmap flashOffBitmap;
    private Bitmap flashOnBlackBitmap;
    private Bitmap flashOffBlackBitmap;
    private Bitmap cameraWhiteBitmap;
    private Bitmap cameraNormalBitmap;
    private Bitmap videoWhiteBitmap;
    private Bitmap videoNormalBitmap;
    private Bitmap countdownThreeBitmap;
    private Bitmap countdownFiveBitmap;
    private Bitmap countdownSevenBitmap;
    private Bitmap countdownOffBitmap;
    private Bitmap gridOnBitmap;
    private Bitmap gridOffBitmap;
    private Bitmap intervalOffBitmap;
    private Bitmap intervalTwoBitmap;
    private Bitmap intervalFourBitmap;
    private Bitmap frameOnBitmap;
    private Bitmap frameOffBitmap;

    BeautyFilter cameraHelper;
    protected List<byte[]> frameBuffer = new ArrayList<>();

    protected FrameLayout cameraContainer;
    private CircularProgressView progressView;
    private TakePictureLightView takePictureLight;

    // State flags
    protected boolean filterLoaded2 = false;
    private boolean filterLocked = false;
    private boolean autoFocusEnabled = true;
    private boolean barVisible = false;

    private boolean captureEnabled = true;
    private boolean isCapturing = false;
    private boolean filtersEnabled = false;
    private boolean captureRequested = false;
    private boolean pageIndicatorDark = false;
    private boolean isSceneModeOn = false;
    private boolean isVideoPending = false;
    private boolean handledFlag = false;
    private boolean countdownRunning = false;
    private boolean isDarkMode = false;
    private boolean topBarDark = false;

    private StickerFrameProvider.FrameShape aspectMode = StickerFrameProvider.FrameShape.RECTANGLE;
    private Camera.Size previewSize;

    // Dimensions
    protected int animDuration = 300;
    protected int captureMode = 0;
    protected int countdownSeconds = 0;
    protected int bottomBarHeight;
    private int screenWidth;
    private int surfaceWidth;
    private int surfaceHeight2;
    private int touchAreaTop;
    private int bottomBound;
    private int mSwipeCount = 0;
    private int filterBarIndex = 0;
    private int mSelectedPage;

    // Camera
    private int currentZoom = 0;
    private double mZoomRatio = 0.0D;
    private double mEndAngle = 0.0D;
    private int currentModeIndex = MODE_PHOTO;
    private int videoRadio = 0;

    // Filter
    FileLoader baseFilter = null;

    boolean inProgress = false;

    ImageView beautyButton;
    private ImageView backButton;
    private ImageView ratioButton;
    private ImageView moreButton;
    private ImageView switchButton;
    private ImageView albumButton;
    private ImageView flashIcon;
    private ImageView pageIndicator;
    private View shutterButton;
    private View effectButton;
    private View cameraButton;
    private View albumButton2;
    private View flashButton;
    private View cameraButton2;
    private View filterButton;
    private RelativeLayout mBottomLayout;

    // Bar views
    private View filterPanel;
    private FilterBarTheme2View filterBar;
    private IntervalTimer captureTask;

    class BottomFilterClickListener implements View.OnClickListener {
        private BottomFilterClickListener() {
        }

        @Override
        public void onClick(View view) {

            onFilterSelected("bottom_filter");

            showFilterBar();
        }
    }

    class ActionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            exitActivity();
        }
    }

    class LaunchActivityClickListener implements View.OnClickListener {
        private LaunchActivityClickListener() {
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            startActivity(new Intent(TemplateKiraCameraActivity.this, getNextActivityClass()));
        }
    }

    class GridLineClickListener implements View.OnClickListener {
        private GridLineClickListener() {
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {

            onFilterSelected("bt_gridline_click");

            // The grid state is kept in the HDR setting of EditorSettings, so it persists across
            // sessions. The label turns blue when the grid is on and white when it is off.
            if (!EditorSettings.getHdrEnabled()) {
                TemplateKiraCameraActivity.this.gridView.setVisibility(View.VISIBLE);
                TemplateKiraCameraActivity.this.gridIcon.setImageBitmap(TemplateKiraCameraActivity.this.gridOnBitmap);
                TemplateKiraCameraActivity.this.gridLabel.setTextColor(Color.argb(255, 86, 145, 248));
                EditorSettings.setHdrEnabled(true);
                return;
            }
            TemplateKiraCameraActivity.this.gridView.setVisibility(View.INVISIBLE);
            TemplateKiraCameraActivity.this.gridIcon.setImageBitmap(TemplateKiraCameraActivity.this.gridOffBitmap);
            TemplateKiraCameraActivity.this.gridLabel.setTextColor(Color.argb(255, 255, 255, 255));
            EditorSettings.setHdrEnabled(false);
        }
    }

    /**
     * Set 16:9 Fullscreen layout
     */
    private void setFullscreenLayout() {

        ratioButton.setImageResource(R.drawable.img_camera_radio_fullscreen);
        albumButton.setImageResource(R.drawable.img_camera_bottom_album_black);

        this.beautyButton.setImageResource(R.drawable.btn_camera_btn_beauty_selector);
        applyLightTheme();

        setTopBarLight();

        // The flash icon follows captureRequested; the black variants are used only on the light
        // top bar of the square mode.
        if (captureRequested) {
            flashIcon.setImageBitmap(flashOnBitmap);
        } else {
            flashIcon.setImageBitmap(flashOffBitmap);
        }

        this.videoRadio = 0;

        this.aspectMode = StickerFrameProvider.FrameShape.FULLSCREEN;
        setCropMode(aspectMode);

        // Set to fullscreen size
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.mBottomLayout.getLayoutParams();

        // Width
        this.surfaceWidth = screenWidth;
        // Height - ALWAYS use 16:9 aspect ratio
        this.surfaceHeight2 = (int) (screenWidth * (16.0F / 9.0F));

        params.height = this.surfaceHeight2;
        params.width = this.surfaceWidth;
        params.topMargin = 0;
        this.mBottomLayout.setLayoutParams(params);

        this.cameraManager.setScaleType(CameraEngine.CropMode.CENTER_CROP);
        // Aspect ratio, filter chain and the delayed UI message are applied only once the surface
        // reports ready. Calling them earlier would run against a surface that does not exist yet.
        this.cameraManager.setSurfaceCallback(new CameraEngine.SurfaceCallback() {
            @Override
            public void onSurfaceReady() {
                // 1.7777 is the 16:9 ratio that matches the surface height computed above.
                float aspectRatio = 1.7777F;
                TemplateKiraCameraActivity.this.cameraHolder.setAspectRatio(
                        surfaceWidth,
                        surfaceHeight2,
                        aspectRatio);
                TemplateKiraCameraActivity.this.rebuildFilterChain();

                new Thread(new DelayedMessageRunnable()).start();
            }
        });
    }


    /**
     * Set 4:3 Rectangle layout
     */
    private void setRectangleLayout() {
        albumButton.setImageResource(R.drawable.img_camera_bottom_album);

        this.beautyButton.setImageResource(R.drawable.btn_camera_btn_beauty_white_selector);

        ratioButton.setImageResource(R.drawable.img_camera_radio_4_3);

        applyDarkTheme();

        if (captureRequested) {
            flashIcon.setImageBitmap(flashOnBitmap);
        } else {
            flashIcon.setImageBitmap(flashOffBitmap);
        }
        setTopBarLight();
        applyDarkTheme();

        this.aspectMode = StickerFrameProvider.FrameShape.RECTANGLE;

        // videoRadio holds the current ratio: 0 fullscreen, 1 rectangle, 2 square. When a
        // non-fullscreen ratio is already active, only the crop mode changes; the layout size and
        // surface callback stay as they are.
        if (this.videoRadio > 0) {
            this.videoRadio = 1;
            setCropMode(aspectMode);

        } else {
            this.videoRadio = 1;
            // Set size (4:3)
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.mBottomLayout.getLayoutParams();

            // Picks a 3:4 box bounded by whichever side runs out first. For mSelectedPage 1280 and
            // screen width 1080: 1280*3/4 = 960 < 1080, so the box is 960x1280. For a width of 720
            // it is 720x960 with a margin of (1280-960)/2 = 160.
            if (this.screenWidth > this.mSelectedPage * 3 / 4) {
                this.surfaceHeight2 = this.mSelectedPage; // Height fits screen
                this.surfaceWidth = this.mSelectedPage * 3 / 4;
                params.topMargin = 0;
            } else {
                this.surfaceWidth = this.screenWidth;
                this.surfaceHeight2 = this.screenWidth * 4 / 3;
                params.topMargin = (this.mSelectedPage - (this.screenWidth * 4 / 3)) / 2;
            }

            params.height = this.surfaceHeight2;
            params.width = this.surfaceWidth;
            params.topMargin = 0;
            this.mBottomLayout.setLayoutParams(params);

            setCropMode(aspectMode);

            this.cameraManager.setScaleType(CameraEngine.CropMode.CENTER_CROP);
            this.cameraManager.setSurfaceCallback(new CameraEngine.SurfaceCallback() {
                @Override
                public void onSurfaceReady() {
                    // 1.3333 is the 4:3 ratio that matches the 3:4 box computed above.
                    float aspectRatio = 1.3333F;
                    TemplateKiraCameraActivity.this.cameraHolder.setAspectRatio(
                            surfaceWidth,
                            surfaceHeight2,
                            aspectRatio);
                    TemplateKiraCameraActivity.this.rebuildFilterChain();
                    new Thread(new DelayedMessageRunnable()).start();
                }
            });
        }
    }


    /**
     * Set 1:1 Square layout
     */
    private void setSquareLayout() {

        albumButton.setImageResource(R.drawable.img_camera_bottom_album_black);

        this.beautyButton.setImageResource(R.drawable.btn_camera_btn_beauty_selector);

        ratioButton.setImageResource(R.drawable.img_camera_radio_square);

        applyDarkTheme();

        if (captureRequested) {
            flashIcon.setImageBitmap(flashOnBlackBitmap);
        } else {
            flashIcon.setImageBitmap(flashOffBlackBitmap);
        }
        setTopBarDark();

        this.aspectMode = StickerFrameProvider.FrameShape.SQUARE;

        // Switching between the non-fullscreen ratios keeps the existing surface. This path still
        // schedules the delayed UI message.
        if (this.videoRadio > 0) {
            this.videoRadio = 2;
            setCropMode(aspectMode);

            new Thread(new DelayedMessageRunnable()).start();

        } else {
            this.videoRadio = 2;
            // Size the preview area (4:3)
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.mBottomLayout.getLayoutParams();

            if (this.screenWidth > this.mSelectedPage * 3 / 4) {
                this.surfaceHeight2 = this.mSelectedPage;
                this.surfaceWidth = this.mSelectedPage * 3 / 4;
                params.topMargin = 0;
            } else {
                this.surfaceWidth = this.screenWidth;
                this.surfaceHeight2 = this.screenWidth * 4 / 3;
                params.topMargin = (this.mSelectedPage - (this.screenWidth * 4 / 3)) / 2;
            }

            params.height = this.surfaceHeight2;
            params.width = this.surfaceWidth;
            this.mBottomLayout.setLayoutParams(params);

            setCropMode(aspectMode);

            this.cameraManager.setScaleType(CameraEngine.CropMode.CENTER_CROP);
            this.cameraManager.setSurfaceCallback(new CameraEngine.SurfaceCallback() {
                @Override
                public void onSurfaceReady() {
                    // The square mode reuses the 4:3 preview ratio. The square framing comes from
                    // the crop mode set earlier, not from the surface size.
                    float aspectRatio = 1.3333F;
                    TemplateKiraCameraActivity.this.cameraHolder.setAspectRatio(surfaceWidth, surfaceHeight2, aspectRatio);
                    TemplateKiraCameraActivity.this.rebuildFilterChain();
                    new Thread(new DelayedMessageRunnable()).start();
                }
            });
        }
    }

    /**
     * White bottom bar with dark text and icons
     */
    private void applyDarkTheme() {
        this.isDarkMode = true;
        if (this.filterBar != null) {
            this.filterBar.setBgColor(Color.argb(255, 255, 255, 255));
            this.filterBar.setTextColor(Color.argb(255, 0, 0, 0));
        }
        ((ImageView) this.cameraButton2).setImageBitmap(cameraWhiteBitmap);
        ((ImageView) this.flashButton).setImageBitmap(videoWhiteBitmap);
        // Packed ARGB color ints are used for both progress ring colors.
        this.progressView.setmNormalColor(-855310);
        this.progressView.setmSecondColor(-855310);
        updateModeIcons(currentModeIndex);
        ((TextView) findViewById(R.id.tv_album)).setTextColor(Color.BLACK);
        ((TextView) findViewById(R.id.tv_filter)).setTextColor(Color.BLACK);
        this.pageIndicator.setImageResource(R.drawable.circlepoint_shape_black);
        this.albumButton.setImageResource(R.drawable.xml_camera_bottombar_album_black);
        this.beautyButton.setImageResource(R.drawable.btn_camera_btn_beauty_selector);
    }

    /**
     * Translucent bottom bar with white text and icons
     */
    private void applyLightTheme() {
        this.isDarkMode = false;
        if (this.filterBar != null) {
            this.filterBar.setBgColor(Color.argb(125, 0, 0, 0));
            this.filterBar.setTextColor(Color.argb(255, 255, 255, 255));
        }
        this.progressView.setmNormalColor(Color.WHITE);
        this.progressView.setmSecondColor(Color.WHITE);
        ((ImageView) this.cameraButton2).setImageBitmap(cameraNormalBitmap);
        ((ImageView) this.flashButton).setImageBitmap(videoNormalBitmap);
        updateModeIcons(currentModeIndex);
        ((TextView) findViewById(R.id.tv_album)).setTextColor(Color.WHITE);
        ((TextView) findViewById(R.id.tv_filter)).setTextColor(Color.WHITE);
        this.pageIndicator.setImageResource(R.drawable.circlepoint_shape_white);
        // pageIndicatorDark overrides the white indicator that was just set.
        if (this.pageIndicatorDark) {
            this.pageIndicator.setImageResource(R.drawable.circlepoint_shape_black);
        }
        this.albumButton.setImageResource(R.drawable.xml_camera_bottombar_album);
        this.beautyButton.setImageResource(R.drawable.btn_camera_btn_beauty_white_selector);
    }

    private void setTopBarDark() {
        this.topBarDark = true;
        this.moreButton.setImageResource(R.drawable.xml_camera_topbar_more_black);
        this.switchButton.setImageResource(R.drawable.xml_camera_topbar_switch_black);
        this.backButton.setImageResource(R.drawable.img_camera_top_back_black);
    }

    private void setTopBarLight() {
        this.topBarDark = false;
        this.moreButton.setImageResource(R.drawable.xml_camera_topbar_more);
        this.switchButton.setImageResource(R.drawable.xml_camera_topbar_switch);
        this.backButton.setImageResource(R.drawable.img_camera_top_back);
    }

    /**
     * A vertical flip scales y by -1, otherwise x by -1. The result is a new bitmap and the source
     * is left unchanged.
     */
    public Bitmap flipBitmap(Bitmap source, boolean isVertical) {
        Matrix matrix = new Matrix();
        if (isVertical)
            matrix.postScale(1, -1);
        else
            matrix.postScale(-1, 1);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }


    /**
     * Waits one second on a background thread, then posts to the UI handler unless the activity
     * has paused meanwhile. An interrupted sleep is logged and the message is dropped.
     */
    class DelayedMessageRunnable implements Runnable {

        @Override
        public void run() {
            try {
                Thread.sleep(1000L);
                if (TemplateKiraCameraActivity.this.isPaused) {
                } else {
                    TemplateKiraCameraActivity.this.mUiHandler.sendEmptyMessage(14722);
                }

            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPreviewTouch(MotionEvent event) {
        if (autoFocusEnabled && !isSceneModeOn) {
            // Tap-to-focus is limited to a vertical band in raw screen coordinates. That band runs
            // from half of touchAreaTop to bottomBound plus mSwipeCount, which keeps taps on the
            // bars from moving focus.
            if (event.getRawY() > (touchAreaTop / 2) && event.getRawY() < (bottomBound + mSwipeCount)) {
                focusAtTouch(event);
            }
        }
    }

    @Override
    public void onShutterTouch(MotionEvent event) {
        // captureEnabled is cleared by disableCaptureViews. Touches are ignored until
        // enableCaptureViews runs, which blocks a second capture from starting mid-capture.
        if (!captureEnabled)
            return;

        boolean sceneModeOn = isSceneModeOn;

        // With autoFocusEnabled set, a shutter touch focuses at the touch point and hides the
        // filter bar instead of capturing.
        if (!autoFocusEnabled) {
            // check mode capture is video or photo
            if (currentModeIndex == 1) {

                if (countdownSeconds > 0) {
                    isVideoPending = true;
                    // Controls are disabled before the countdown starts, so nothing can be changed
                    // while the timer runs.
                    disableCaptureViews();
                    startCountdown();
                } else {
                    disableCaptureViews();
                    previewSize = findPreviewSize(surfaceWidth);
                    // Without a usable preview size recording cannot start. The controls are
                    // re-enabled here, or the screen would stay locked.
                    if (previewSize == null) {

                        enableCaptureViews();
                        return;
                    }

                    startVideoRecording();
                }
            } else {
                disableCaptureViews();
                if (countdownSeconds != 0) {
                    startCountdown();
                } else {
                    startLightAnimation();
                }
            }
        } else {
            this.focusAt(new Point((int) event.getX(), (int) event.getY()));
            animateFilterBar(false);
        }
    }

    /**
     * Start light animation for photo capture
     */
    private void startLightAnimation() {
        this.takePictureLight.setVisibility(View.VISIBLE);
        this.takePictureLight.flash();
        takePicture();
        // The static flag is raised after the picture request is issued. Being static, it is
        // shared by every instance of this activity.
        cameraBusy = true;

    }

    private void animateFilterBar(boolean arg1) {
        // Runs only while the bar is shown. It slides the bar down by bottomBarHeight over
        // animDuration ms, and the argument picks a control scale of 1.2 instead of 1.0.
        if ((this.filterBar != null) && (this.barVisible)) {
            this.barVisible = false;
            filterLoaded2 = false;

            animateTranslationY(this.filterBar, 0.0F, bottomBarHeight, animDuration);
            animateControls(0.6F, arg1 ? 1.2F : 1.0F, ScreenUtils.dpToPx(this, 50.0F), 0.0F);

            this.bottomBar.setVisibility(View.VISIBLE);
            this.filterPanel.setVisibility(View.VISIBLE);
        }
    }

    protected boolean focusAt(Point point) {
        Camera.Parameters localParameters;
        // Returns false when there is no controller or when the parameters cannot be read or
        // written. Failures are logged, never thrown.
        if (this.cameraHolder == null)
            return false;

        try {
            localParameters = cameraHolder.camera.getParameters();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return false;
        }

        // Focus areas exist only from API 14. Below that nothing is applied, yet the method still
        // returns true.
        if (Build.VERSION.SDK_INT >= 14) {
            // Devices that report no focus areas do not accept setFocusAreas. Returning false here
            // leaves the camera parameters untouched.
            if (localParameters.getMaxNumFocusAreas() <= 0)
                return false;
            Log.i(LOG_TAG, "onCameraFocus:" + point.x + "," + point.y);
            List<Camera.Area> localList = new ArrayList<>();

            int i = 300;
            int left = point.x - i;
            int top = point.y - i;
            int right = point.x + i;
            int bottom = point.y + i;

            // Camera.Area rectangles must lie in the driver's -1000..1000 space, so each edge of
            // the 600-wide box is clamped on its own. For example, point (900, -800) gives left
            // 600, top -1000 (clamped from -1100), right 1000 (from 1200) and bottom -500. A box
            // near an edge therefore comes out smaller, not shifted.
            if (left < -1000)
                left = -1000;

            if (top < -1000)
                top = -1000;

            if (right > 1000)
                right = 1000;

            if (bottom > 1000)
                bottom = 1000;

            // The weight of 100 sits within the API's 1..1000 range. With only one area in the
            // list, the weight has no competitor.
            Camera.Area localArea
                    = new Camera.Area(new Rect(left, top, right, bottom), 100);
            localList.add(localArea);
            localParameters.setFocusAreas(localList);
            try {
                cameraHolder.camera.setParameters(localParameters);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onZoomScroll(double zoomSense) {

        if (this.cameraHolder.camera != null) {
            Camera.Parameters zoomParams = this.cameraHolder.camera.getParameters();
            int maxZoom = zoomParams.getMaxZoom();
            int zoomStep = 0;

            // Zoom support is checked before any level is set. setZoom on a camera without zoom
            // support is not valid.
            if (!zoomParams.isZoomSupported()) {
                return;
            }

            // Calculate zoom step
            this.mZoomRatio = (float) this.screenWidth / 30.0F;
            this.mEndAngle += zoomSense;

            // Determine zoom direction
            if (this.mEndAngle > this.mZoomRatio) {
                zoomStep = 2;
                this.mEndAngle = 0.0D;
            }
            if (this.mEndAngle < -this.mZoomRatio) {
                zoomStep = -2;
                this.mEndAngle = 0.0D;
            }

            // Only levels within 0..maxZoom are applied and stored in currentZoom. Overshooting
            // upward pins the camera at maxZoom without updating currentZoom, and overshooting
            // below 0 is ignored.
            if ((this.currentZoom + zoomStep >= 0) && (this.currentZoom + zoomStep <= maxZoom)) {
                zoomParams.setZoom(this.currentZoom + zoomStep);
                this.currentZoom += zoomStep;
                this.cameraHolder.camera.setParameters(zoomParams);
            } else if (this.currentZoom + zoomStep > maxZoom) {
                zoomParams.setZoom(maxZoom);
                this.cameraHolder.camera.setParameters(zoomParams);
            }
        }

    }

    @Override
    public void setHandledFlag(boolean myHandledFlag) {
        this.handledFlag = myHandledFlag;
    }

    @Override
    public void onFilterSwipe(MotionEvent event, boolean isRight) {

        // Swipes do nothing while the filter is locked or filters are disabled.
        if (filterLocked)
            return;

        if (!this.filtersEnabled)
            return;

        List<FilterItem2> allItems = FilterRepository.getInstance(getApplicationContext()).getItems();

        // The index wraps at both ends; with 10 items, swiping left from 9 gives 0 and swiping
        // right from 0 gives 9. The item list must not be empty, or get() throws.
        if (!isRight) {
            // Swiped left - next filter
            if (filterBarIndex == allItems.size() - 1)
                filterBarIndex = 0;
            else
                filterBarIndex++;
        } else {
            // Swiped right - previous filter
            if (filterBarIndex == 0)
                filterBarIndex = allItems.size() - 1;
            else
                filterBarIndex--;
        }

        FilterItem2 selectedItem = null;
        selectedItem = allItems.get(filterBarIndex);

        if (selectedItem != null) {

            this.filterType = selectedItem.getFilterType();
            EditorSettings.setFilterType(this.filterType);
            showHint(selectedItem.getName());
            this.filterName = selectedItem.getName();
            // isCapturing true with filterLoaded false marks the new filter as still loading. The
            // two named filters built directly are marked loaded at once.
            isCapturing = true;
            filterLoaded = false;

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
                filter = FilterFactory.createFilter(getApplicationContext(), selectedItem.getManagerName());
            }

            // Rebuild filter chain
            rebuildFilterChain();
        }
    }

    private void loadBitmaps() {
        intervalOffBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_interval_off);
        intervalTwoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_interval_two);
        intervalFourBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_interval_four);
        frameOffBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_frame_off);
        frameOnBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_frame_on);
        flashAutoBitmap = loadBitmap(R.drawable.lightflash_auto);
        flashOnBitmap = loadBitmap(R.drawable.lightflash_open);
        flashOffBitmap = loadBitmap(R.drawable.lightflash_close);
        flashOnBlackBitmap = loadBitmap(R.drawable.lightflash_open_black);
        flashOffBlackBitmap = loadBitmap(R.drawable.lightflash_close_black);
        countdownOffBitmap = loadBitmap(R.drawable.camera_countdown_close);
        countdownThreeBitmap = loadBitmap(R.drawable.camera_countdown_three);
        countdownFiveBitmap = loadBitmap(R.drawable.camera_countdown_five);
        countdownSevenBitmap = loadBitmap(R.drawable.camera_countdown_seven);
        vignetteOnBitmap = loadBitmap(R.drawable.camera_vignette);
        vignetteOffBitmap = loadBitmap(R.drawable.camera_vignette_close);
        gridOnBitmap = loadBitmap(R.drawable.btn_gridline);
        gridOffBitmap = loadBitmap(R.drawable.btn_gridline_close);
        tapOnBitmap = loadBitmap(R.drawable.camera_btn_tap);
        tapOffBitmap = loadBitmap(R.drawable.camera_btn_tap_close);
        cameraWhiteBitmap = loadBitmap(R.drawable.icon_camera_white);
        cameraNormalBitmap = loadBitmap(R.drawable.icon_camera_normal);
        videoWhiteBitmap = loadBitmap(R.drawable.icon_video_big_white);
        videoNormalBitmap = loadBitmap(R.drawable.icon_video_big);
    }

    /**
     * Returns null when the resource cannot be read or decoded. Callers pass that result straight
     * into image views.
     */
    public Bitmap loadBitmap(int resId) {
        Bitmap loadedBitmap = null;
        try {
            InputStream inputStream = getApplicationContext().getResources().openRawResource(resId);
            loadedBitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException ex) {
            ErrorLogger.log(ex);
        }
        return loadedBitmap;
    }

    /**
     * Handle key down events (back button)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back during a countdown cancels the timer and restores the controls instead of
            // leaving the activity.
            if (countdownRunning && captureTask != null) {
                captureTask.cancel();
                countdownRunning = false;

                enableCaptureViews();
            } else {
                exitActivity();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Disable all capture-related views during capture
     */
    protected void disableCaptureViews() {
        Log.i("camdev", "setDisableViewWhenCapture");
        // Clearing captureEnabled is what makes onShutterTouch return early. Each call must be
        // paired with enableCaptureViews.
        this.captureEnabled = false;
        this.flashButton.setEnabled(false);
        this.cameraButton2.setEnabled(false);
        this.filterButton.setEnabled(false);
        this.albumButton2.setEnabled(false);
        this.shutterButton.setEnabled(false);
        this.effectButton.setEnabled(false);
        this.cameraButton.setEnabled(false);
        this.menuView.setEnabled(false);
        this.bottomBarView.setEnabled(false);
    }

    /**
     * Re-enable capture views after capture
     */
    private void enableCaptureViews() {
        Log.i("camdev", "setEnableViewWhenCapture");
        this.captureEnabled = true;
        this.shutterButton.setEnabled(true);
        this.flashButton.setEnabled(true);
        this.cameraButton2.setEnabled(true);
        this.filterButton.setEnabled(true);
        this.albumButton2.setEnabled(true);
        this.shutterButton.setEnabled(true);
        this.effectButton.setEnabled(true);
        this.cameraButton.setEnabled(true);
        this.menuView.setEnabled(true);
        this.bottomBarView.setEnabled(true);
    }

    /**
     * Display names differ from several enum names, for example ALSA maps to "Judy". Any type not
     * listed maps to "Original". A null argument throws in the switch.
     */
    private String filterNameOf(GPUFilterType filterType) {
        switch (filterType) {
            case ALSA:
                return "Judy";
            case BETTY:
                return "Betty";
            case GARBO:
                return "Garbo";
            case HEPBURN:
                return "Hepburn";
            case INGRID:
                return "Ingrid";
            case LILIANE:
                return "Marlene";
            case MIHO:
                return "Joan";
            case MONROE:
                return "Monroe";
            case SHIRLEY:
                return "Shirley";
            case SOPHIA:
                return "Sophia";
            case SURI:
                return "Grace";
            case TAYLOR:
                return "Taylor";
            case VIVIEN:
                return "Vivien";
            case AUDREY:
                return "Audrey";
            case CLARENDON:
                return "Clarendon";
            case DOGPATCH:
                return "Dogpatch";
            default:
                return "Original";
        }
    }

    private Paint createPaint() {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(10.0f);
        return paint;
    }
}
