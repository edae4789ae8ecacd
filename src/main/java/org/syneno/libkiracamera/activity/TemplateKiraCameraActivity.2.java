package org.syneno.libkiracamera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branefen.core.BaseItem;
import com.branefen.core.BeautyFilter;
import com.branefen.core.BitmapFilterSaver;
import com.branefen.core.CameraController;
import com.branefen.core.CameraEngine;
import com.branefen.core.CameraHelper;
import com.branefen.core.EditorSettings;
import com.branefen.core.ErrorLogger;
import com.branefen.core.FaceGeometry;
import com.branefen.core.FrameGrid;
import com.branefen.core.OverlayConfig;
import com.branefen.core.ScreenUtils;
import com.branefen.core.StarOverlayRenderer;
import com.branefen.core.StarParams;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.photoart.lib.activity.BMFragmentActivityTemplate;
import org.photoart.lib.filter.gpu.GPUFilterType;
import org.syneno.libkiracamera.R;
import org.syneno.libkiracamera.view.CameraGridView;
import org.syneno.libkiracamera.view.CameraToolsView;
import org.syneno.libkiracamera.view.RectOnCamera;
import org.syneno.libkiracamera.view.StarSwitchView;
import org.syneno.libkiracamera.view.circleProgress.CircleTimer;
import org.syneno.libkiracamera.view.circleProgress.CircularProgressView;
import org.syneno.libkiracamera.view.countdowntimer.CountDownTimerView;
import org.syneno.libkiracamera.view.countdowntimer.ShowMessage;
import org.syneno.libkiracamera.view.countdowntimer.TakePictureLightView;
import org.syneno.libkiracamera.view.radioview.CameraRadioView;
import org.syneno.libkiracamera.widget.filterbar.FilterBarTheme2View;

/**
 * Camera screen that drives a GL preview with a twinkling star overlay, a shutter that takes
 * photos on tap and records video on long press, plus countdown, flash, grid and aspect-ratio
 * controls.
 */
public class TemplateKiraCameraActivity extends BMFragmentActivityTemplate implements RectOnCamera.AutoFocusListener {

    public static final String selectPicturePathKey = "SelectPicturePath";
    public static final int MODE_PHOTO = 1;
    public static final int MODE_VIDEO = 2;
    protected static final int DEFAULT_PADDING = 16;
    protected static final float MIN_ZOOM = 0.0f;
    protected static final float MAX_SCALE = 2.0f;
    protected static final float MAX_ZOOM = 4.0f;
    protected static final String LOG_TAG = "LibStickerCamera";
    public static int cameraIndex = -1;
    public static boolean sharedFlag;

    protected int bottomBarHeight;

    protected FrameGrid layoutProvider;
    BeautyFilter beautyFilter;
    Bitmap filterBitmap1;
    Bitmap lastBitmap;
    Bitmap filterBitmap3;
    Bitmap cameraBitmap;
    Bitmap filterBitmap5;
    ImageView beautyButton;
    private CircleTimer circleTimer;
    private int screenWidth;
    private int surfaceHeight;
    private Bitmap cropBitmap;
    private View gridLineButton;
    private ImageView vignetteIcon;
    private ImageView gridLineIcon;
    private TextView vignetteText;
    private TextView gridLineText;
    private TextView countdownText;
    private TextView tapModeText;
    private View vignetteButton;
    private boolean applyFilterEffect;
    private CameraEngine cameraManager;
    private CameraHelper previewHelper;
    private CameraController cameraHolder;
    private GLSurfaceView cameraPreview;
    private View flashButton;
    private View countdownButton;
    private FrameLayout frameTableContainer;
    private LinearLayout bottomBar;
    private ShowMessage flashMessage;
    private ShowMessage beautyMessage;
    private ShowMessage countdownMessage;
    private TakePictureLightView takePictureLight;
    private CountDownTimerView countDownTimer;
    private View tapModeButton;
    private StarOverlayRenderer filterRenderer;
    private ImageView tapModeIcon;
    private Bitmap gridOnBitmap;
    private ImageView filterIcon;
    private CircularProgressView progressView;
    private View activeShutterView;
    private ExecutorService mExecutor;
    private List<float[]> faceRegions;
    private String flashMode;
    private CameraGridView gridView;
    private ImageView backIcon;
    private ImageView radioIcon;
    private ImageView moreIcon;
    private ImageView switchIcon;
    private ImageView albumIcon;
    private ImageView flashIcon;
    private View backButton;
    private View radioButton;
    private View moreButton;
    private View switchButton;
    private View albumButton;
    private CameraToolsView cameraTools;
    private CameraRadioView radioView;
    private ImageView countdownIcon;
    private FilterBarTheme2View filterBar;
    private ViewGroup hintContainer;
    private String closeAction;
    private StarSwitchView starSwitch;
    private View recordDisabledView;
    private View recordDisabledButton;
    private View filterButton;
    private View filterPanel;
    private TextView videoNowText;
    private TextView videoNowPoint;
    protected FrameLayout cameraContainer;    // toolbar
    protected FrameLayout contentLayout;
    protected Bitmap capturedBitmap;

    protected int currentFilterIndex = 0;
    protected List<GPUFilterType> filterTypes = new ArrayList<>();
    protected boolean filterBarShown = false;
    protected int animDuration = 300;  // ms
    protected int captureMode = 0;
    protected int countdownSeconds = 0;

    private boolean autoExposure = true;
    private boolean captureRequested = false;
    private int frameToggle = 0;
    private long lastSwitchTime = 0;
    private long mTimeB = 0;
    private long currentTime = 0;
    private int mFrameCountA = 0;
    /**
     * Sets how long one full overlay turn takes: 10 × 6000 ms = 60 s.
     */
    private int mMaxCount = 10;
    private int mMinCount = 0;
    private FrameGrid.FrameLayoutType layoutMode = FrameGrid.FrameLayoutType.ONE_SINGLE_RECTANGLE;
    private List<int[]> capturedPixels = new ArrayList<>();
    private int captureWidth = 0;
    private int captureHeight = 0;
    private int currentPhotoCount = 0;
    private boolean isFrontRotate90 = false;
    /**
     * Maximum recording length in milliseconds. It is also the progress ring's total, so 10000
     * fills the ring after 10 s.
     */
    private long maxRecordTime = 10000L;
    private boolean filterLocked = false;
    private boolean isPaused = false;

    // Waits for the torch to light up before the handler takes the picture
    Runnable delayedMessageRunnable = new Runnable() {
        @Override
        public void run() {
            // If the sleep is interrupted, the capture message is never sent and no picture is
            // taken.
            try {
                Thread.sleep(500);
                mUiHandler.sendEmptyMessage(26728);
            } catch (InterruptedException e) {
                ErrorLogger.logException(e);
            }
        }
    };
    private boolean barVisible = false;
    private boolean focusPending = false;
    private Runnable mStartRecordRunnable = new Runnable() {
        @Override
        public void run() {
            // The executor has a single thread, so this record task runs only after any task
            // queued before it has finished.
            mExecutor.execute(recordTask);
        }
    };

    class GridLineClickListener implements View.OnClickListener {

        private GridLineClickListener() {
        }

        @Override
        public void onClick(View v) {
            onFilterSelected("bt_gridline_click");
            // The grid-line on/off state is stored through the HDR flag in EditorSettings. The
            // stored value is read and then inverted on each tap.
            if (!EditorSettings.getHdrEnabled()) {
                gridView.setVisibility(View.VISIBLE);
                gridLineIcon.setImageBitmap(gridOnBitmap);
                // Active text colour is opaque blue 86, 145, 248, which is 0xFF5691F8. Inactive
                // text is opaque white.
                gridLineText.setTextColor(Color.argb(255, 86, 145, 248));
                EditorSettings.setHdrEnabled(true);
            } else {
                gridView.setVisibility(View.INVISIBLE);
                gridLineIcon.setImageBitmap(gridOffBitmap);
                gridLineText.setTextColor(Color.argb(255, 255, 255, 255));
                EditorSettings.setHdrEnabled(false);
            }
        }
    }

    class ActionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            exitActivity();
        }
    }

    class BottomFilterClickListener implements View.OnClickListener {
        private BottomFilterClickListener() {
        }

        @Override
        public void onClick(View v) {
            onFilterSelected("bottom_filter");
            showFilterBar();
        }
    }

    class LaunchActivityClickListener implements View.OnClickListener {
        private LaunchActivityClickListener() {
        }

        @Override
        public void onClick(View v) {
            Intent nextActivity = new Intent(TemplateKiraCameraActivity.this, getNextActivityClass());
            TemplateKiraCameraActivity.this.startActivity(nextActivity);
        }
    }

    /**
     * Looks up views by id, so the content view must already be set. cameraHolder is assigned
     * further down, and the frame and picture callbacks read it, so they rely on no frame arriving
     * before that point.
     */
    private void initCamera() throws IOException {
        Log.i(LOG_TAG, "camera init total1:" + Runtime.getRuntime().totalMemory());
        screenWidth = ScreenUtils.getScreenWidth(getApplicationContext());
        surfaceHeight = ScreenUtils.getScreenHeight(getApplicationContext());

        cameraPreview = (GLSurfaceView) findViewById(R.id.camera_preview);
        cameraManager = new CameraEngine(getApplicationContext());
        cameraManager.setSurfaceView(cameraPreview, false);
        cameraManager.setCropMode(CameraEngine.CropMode.CENTER_CROP);
        cameraManager.setStateCallback(new CameraEngine.StateCallback() {
            @Override
            public void onStateChanged() {
            }
        });

        cameraManager.setFrameCallback(new CameraEngine.FrameCallback() {
            @Override
            public void onPreviewFrame(byte[] frameData) {
                // Null frames are skipped and leave the angle, the alpha and the overlay as they
                // were.
                if (frameData != null) {
                    float width = cameraHolder.previewWidth;
                    float height = cameraHolder.previewHeight;

                    // Rotation angle advances with elapsed time and wraps after a full turn
                    if (mTimeB == 0) {
                        mTimeB = System.currentTimeMillis();
                        // On the first frame, or the first frame after a wrap, the angle starts at
                        // 0.
                        currentTime = System.currentTimeMillis();
                        mFrameCountA = 0;
                    } else {
                        currentTime = System.currentTimeMillis();
                        // The angle is elapsed / (mMaxCount × 6000) × 360. With mMaxCount 10,
                        // 30000 ms elapsed gives 30000 / 60000 × 360 = 180 degrees.
                        mFrameCountA = (int) ((currentTime - mTimeB) / (mMaxCount * 6000f) * 360f);
                        // Once the angle passes 360, both it and mTimeB reset to 0, so the next
                        // frame restarts the clock from that moment.
                        if (mFrameCountA > 360) {
                            mFrameCountA = 0;
                            mTimeB = 0;
                        }
                    }

                    // The renderer is created lazily on the first non-null frame. The five bitmaps
                    // are handed over only here, so changing those fields later does not reach it.
                    if (filterRenderer == null) {
                        filterRenderer = new StarOverlayRenderer(TemplateKiraCameraActivity.this, "varying highp vec2 textureCoordinate;\n" +
                                "uniform sampler2D inputImageTexture;\n" +
                                "uniform lowp float mixCOEF;\n" +
                                "uniform lowp float isOrigin;\n" +
                                "uniform lowp float isRenderColor;\n" +
                                "uniform lowp vec4 colorRGBTexture;\n" +
                                "void main(){\n" +
                                "    highp vec4 abc = texture2D(inputImageTexture, textureCoordinate);\n" +
                                "    if(isOrigin > 0.5){\n" +
                                "        gl_FragColor = abc;\n" +
                                "    }else{\n" +
                                "\n" +
                                "//           gl_FragColor = vec4();\n" +
                                "//           vec4 mixColor =  vec4(mix(colorRGBTexture.rgb,abc.rgb,abc.a)*abc.a*mixCOEF,abc.a*mixCOEF);\n" +
                                "//           gl_FragColor = mixColor;\n" +
                                "//            gl_FragColor = vec4(abc.rgb*abc.a*mixCOEF,abc.a*mixCOEF);\n" +
                                "//            gl_FragColor = vec4(abc.rgb,abc.a*mixCOEF);\n" +
                                "//            if(isRenderColor > 0.0){\n" +
                                "            gl_FragColor = vec4(abc.rgb,abc.a*mixCOEF);\n" +
                                "//            }\n" +
                                "\n" +
                                "//           gl_FragColor = vec4(colorRGBTexture.rgb*abc.a*mixCOEF,abc.a*mixCOEF);\n" +
                                "     }\n" +
                                "}");
                        filterRenderer.setShowOrigin(false);
                        filterRenderer.setFirstBitmap(filterBitmap1);
                        filterRenderer.setSecondBitmap(lastBitmap);
                        filterRenderer.setThirdBitmap(filterBitmap3);
                        filterRenderer.setFourthBitmap(cameraBitmap);
                        filterRenderer.setFifthBitmap(filterBitmap5);
                        rebuildFilterChain();
                    }
                    // Detection runs on every other frame
                    if (frameToggle == 0) {
                        frameToggle = 1;
                        // Frames that skip detection reuse the faceRegions from the previous
                        // detected frame. The first frame always detects, because frameToggle
                        // starts at 0.
                        faceRegions = StarParams.detectStars((int) width, (int) height, frameData,
                                StarParams.brightnessThreshold, StarParams.minRadius, StarParams.maxRadius, StarParams.sizeLimit,
                                autoExposure, isFrontRotate90);
                        mMinCount = 0;
                        // Twinkle: toggle the overlay alpha at most every 250 ms
                        if (System.currentTimeMillis() - lastSwitchTime > 250) {
                            lastSwitchTime = System.currentTimeMillis();
                            // mMinCount is 1 only on the frame where the alpha flipped, and 0 on
                            // every other frame.
                            mMinCount = 1;
                            // The exact float comparison works because this code only ever sets
                            // 0.8f or 1.0f. Any other starting alpha moves to 0.8f first.
                            if (filterRenderer.getMixAlpha() == 0.8f) {
                                filterRenderer.setMixAlpha(1.0f);
                            } else {
                                filterRenderer.setMixAlpha(0.8f);
                            }
                        }
                    } else {
                        mMinCount = 0;
                        frameToggle = 0;
                    }
                    filterRenderer.updateStars(faceRegions, 0.2f, filterBitmap1.getHeight() / filterBitmap1.getWidth(), height, width, mFrameCountA);
                }
            }

            @Override
            public void onPictureTaken(final int[] pixels, final int width, final int height) {
                Log.d(LOG_TAG, "capture bitmap done");
                // captureRequested means the flash is in use. The torch was lit before the
                // capture, so it is turned off here.
                if (captureRequested) {
                    flashMode = "off";
                    cameraHolder.setFlashMode(flashMode);
                }
                // These fields are read later by the worker thread started below. A capture that
                // arrives before that thread reads them will overwrite them.
                TemplateKiraCameraActivity.this.captureWidth = width;
                TemplateKiraCameraActivity.this.captureHeight = height;
                // In multi-cell layouts each capture's pixels are appended to capturedPixels and
                // the count grows. The worker then processes entry 0 of that list.
                if (layoutMode != FrameGrid.FrameLayoutType.ONE_SINGLE_RECTANGLE) {
                    capturedPixels.add(pixels);
                    currentPhotoCount++;
                    Log.i("lucap", "now currentPhotoNum\uff1a" + currentPhotoCount);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("lucap", "currentPhotoNum\uff1a" + currentPhotoCount);
                            processFrame(capturedPixels.get(0), 1, captureWidth, captureHeight);
                            if (closeAction != null && "close".equals(closeAction)) {
                                Bitmap previewBitmap = flipBitmap(cropBitmap, false);
                                // The source is recycled only when flipBitmap returned a different
                                // object. Recycling the same object would destroy the bitmap that
                                // is about to be saved.
                                if (cropBitmap != null && (cropBitmap != previewBitmap) && (!previewBitmap.isRecycled())) {
                                    cropBitmap.recycle();
                                    cropBitmap = null;
                                }
                                if (applyFilterEffect) {
                                    OverlayConfig config = new OverlayConfig();
                                    Bitmap filteredBitmap = BitmapFilterSaver.applyFilter(previewBitmap, config);
                                    // Same rule as for the flip: the input is recycled only when
                                    // applyFilter produced a new bitmap.
                                    if (previewBitmap != null && (previewBitmap != filteredBitmap) && (!previewBitmap.isRecycled())) {
                                        previewBitmap.recycle();
                                    }
                                    cropBitmap = filteredBitmap;
                                    saveImage(cropBitmap);
                                } else {
                                    cropBitmap = previewBitmap;
                                    saveImage(cropBitmap);
                                }
                            } else if (applyFilterEffect) {
                                OverlayConfig config = new OverlayConfig();
                                Bitmap filteredBitmap = BitmapFilterSaver.applyFilter(cropBitmap, config);
                                if (cropBitmap != null && (cropBitmap != filteredBitmap) && (!cropBitmap.isRecycled())) {
                                    cropBitmap.recycle();
                                    cropBitmap = null;
                                }
                                saveImage(filteredBitmap);
                            } else {
                                saveImage(cropBitmap);
                            }
                        }
                    }).start();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // pixels must hold at least width × height ints. For example, 1080 ×
                            // 1440 = 1,555,200 pixels, which is about 6.2 MB at 4 bytes each in
                            // ARGB_8888.
                            Bitmap previewBitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
                            Log.i("lucabb", "preview_bitmap_result  w:" + previewBitmap.getWidth() + "  h:" + previewBitmap.getHeight());
                            if (closeAction != null && "close".equals(closeAction)) {
                                Bitmap flippedBitmap = flipBitmap(previewBitmap, false);
                                if (previewBitmap != null && (previewBitmap != flippedBitmap) && (!flippedBitmap.isRecycled())) {
                                    previewBitmap.recycle();
                                    saveImage(flippedBitmap);
                                }
                            } else {
                                saveImage(previewBitmap);
                            }
                        }
                    }).start();

                }
            }

            @Override
            public void onVideoFrame(byte[] data, long timestamp) {
            }
        });

        // A single worker thread, so submitted recording tasks run one at a time in order.
        mExecutor = Executors.newSingleThreadExecutor();

        videoNowText = (TextView) findViewById(R.id.tv_videonow);
        videoNowPoint = (TextView) findViewById(R.id.tv_videonow_point);
        progressView = (CircularProgressView) findViewById(R.id.mCapture);
        progressView.setTotal((int) maxRecordTime);
        progressView.setmNormalColor(Color.WHITE);
        progressView.setmSecondColor(Color.WHITE);
        // 0xFF5691F8 is the same blue as Color.argb(255, 86, 145, 248), which is used for the
        // active grid-line text.
        progressView.setmVideoProcessColor(0xFF5691F8);

        progressView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP is handled. Returning false leaves the event unconsumed, so the
                // view's own touch handling still runs.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: {
                        if (focusPending) {
                            Log.i("lucav", "\u5df2\u7ecf\u8fdb\u5165\u89c6\u9891\u7684\u5f55\u5236\uff0c\u4e14\u5df2\u7ecf\u5f55\u5236\u8fc71S\u4ee5\u4e0a\u4e86");
                            // a long press started video recording and it lasted at least one second
                            filterLocked = false;
                            progressView.setIsVideoOk(true);
                            mUiHandler.sendEmptyMessage(26214);
                            progressView.removeCallbacks(mStartRecordRunnable);
                            onFilterSelected("record_video");
                        } else {
                            // isPaused true here means a recording was started but released before
                            // one second.
                            if (!isPaused) {
                                Log.i("lucav", "\u6ca1\u6709\u8fdb\u5165\u89c6\u9891\u5f55\u5236");
                                filterLocked = false;
                                // no recording started, so this is a photo
                                if (countdownSeconds != 0) { // with a countdown
                                    startCountdown();
                                } else {
                                    if (captureRequested) { // with the flash on
                                        // The shutter is disabled until the capture path finishes,
                                        // so a second tap cannot start another capture while the
                                        // torch warms up.
                                        progressView.setEnabled(false);
                                        flashMode = "torch";
                                        cameraHolder.setFlashMode(flashMode);
                                        // Started on its own thread so the 500 ms wait does not
                                        // block the UI thread.
                                        new Thread(delayedMessageRunnable).start();
                                    } else {
                                        progressView.setEnabled(false);
                                        startLightAnimation();
                                    }
                                }
                            } else {
                                Log.i("lucav", "\u5df2\u7ecf\u8fdb\u5165\u89c6\u9891\u7684\u5f55\u5236\uff0c\u4f46\u5f55\u5236\u65f6\u95f4\u6ca1\u52301S\u4ee5\u4e0a");
                                recordDisabledView.setEnabled(true);
                                recordDisabledButton.setEnabled(true);
                                filterLocked = false;
                                // Stops recording and cancels the pending start, then restores the
                                // photo UI: bottom tools, the filter bar if it was showing, and
                                // the normal shutter.
                                mUiHandler.sendEmptyMessage(26214);
                                progressView.removeCallbacks(mStartRecordRunnable);
                                setBottomToolsVisible(true);
                                if (filterBar != null) {
                                    if (barVisible) {
                                        barVisible = true;
                                        filterBarShown = true;
                                        filterBar.setVisibility(View.VISIBLE);
                                    }
                                }
                                progressView.setVisibility(View.GONE);
                                videoNowText.setVisibility(View.GONE);
                                videoNowPoint.setVisibility(View.GONE);
                                activeShutterView.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                return false;
            }
        });

        previewHelper = new CameraHelper(getApplicationContext());
        // Built after cameraManager and previewHelper because it takes both.
        cameraHolder = new CameraController(this, previewHelper, cameraManager);

        cameraHolder.setFailureListener(new CameraController.FailureListener() {
            @Override
            public void onFailure() {
                // The failure is reported through the UI handler rather than handled on the
                // calling thread.
                mUiHandler.sendEmptyMessage(14720);
            }
        });

        beautyButton = (ImageView) findViewById(R.id.iv_beauty);
        beautyButton.setOnClickListener(view -> {
            onFilterSelected("beauty");
            // The selection is flipped first, so the on/off message reflects the new state.
            beautyButton.setSelected(!beautyButton.isSelected());
            beautyMessage.setTextSize(24);
            if (beautyButton.isSelected()) {
                beautyMessage.setMessage(getString(R.string.camera_on), 500, 1000);
            } else {
                beautyMessage.setMessage(getString(R.string.camera_off), 500, 1000);
            }
            beautyMessage.startDisplay();
            rebuildFilterChain();
        });

        filterPanel = findViewById(R.id.ly_vp);

        starSwitch = (StarSwitchView) findViewById(R.id.starswitchview_id);
        starSwitch.setOnStarSwitchViewListener(new StarSwitchView.StarSwitchListener() {
            @Override
            public void onProgressChanged(float progress) {
                Log.i("lucaprogress", "progress:" + progress);
                // progress runs from 0 to 1 and is passed as a whole percentage. For example, 0.5
                // becomes 50.
                StarParams.brightnessThreshold = FaceGeometry.interpolate((int) (progress * 100), 120, 200);
                // At exactly 1 the size limit becomes Integer.MAX_VALUE, so the size filter no
                // longer restricts anything.
                if (progress == 1) {
                    StarParams.sizeLimit = (float) Integer.MAX_VALUE;
                } else {
                    StarParams.sizeLimit = FaceGeometry.interpolate((int) (progress * 100), 90, 120);
                }
            }

            @Override
            public void onStarClicked() {
                onFilterSelected("star");
            }
        });
        starSwitch.setDefaultProgress(0.5f);

        // Must run before the first preview frame, because the renderer takes its bitmap fields at
        // that point.
        loadBitmaps();

        backButton = findViewById(R.id.ly_camera_topbar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        backIcon = (ImageView) findViewById(R.id.img_camera_topbar_back);
        radioButton = findViewById(R.id.ly_camera_topbar_radio);

        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRadioClicked();
            }
        });
        radioIcon = (ImageView) findViewById(R.id.img_camera_topbar_radio);
        albumIcon = (ImageView) findViewById(R.id.img_camera_bottombar_album);
        albumButton = findViewById(R.id.ly_camera_bottombar_album);
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAlbum();
            }
        });
        moreButton = findViewById(R.id.ly_camera_topbar_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWindow(view);
            }
        });
        moreIcon = (ImageView) findViewById(R.id.img_camera_topbar_more);
        switchButton = findViewById(R.id.ly_camera_topbar_switch);
        switchButton.setOnClickListener(new CameraSwitchClickListener());

        switchIcon = (ImageView) findViewById(R.id.img_camera_topbar_switch);

        cameraTools = new CameraToolsView(this);
        flashButton = findViewById(R.id.ly_camera_topbar_flashlight);
        flashButton.setOnClickListener(new FlashLightClickListener());
        flashIcon = (ImageView) findViewById(R.id.img_camera_topbar_flashlight);
        countdownButton = cameraTools.countdownLayout;
        countdownButton.setOnClickListener(new CountdownClickListener());
        countdownIcon = cameraTools.countdownIcon;

        vignetteButton = cameraTools.vignetteLayout;
        vignetteButton.setOnClickListener(new VignetteClickListener());
        vignetteIcon = cameraTools.vignetteIcon;

        gridLineButton = cameraTools.gridLineLayout;
        gridLineButton.setOnClickListener(new GridLineClickListener());
        gridLineIcon = cameraTools.gridLineIcon;

        tapModeButton = cameraTools.tapModeLayout;
        tapModeButton.setOnClickListener(new TapModeClickListener());
        tapModeIcon = cameraTools.tapModeIcon;

        vignetteText = cameraTools.vignetteText;
        gridLineText = cameraTools.gridLineText;
        countdownText = cameraTools.countdownText;
        tapModeText = cameraTools.tapModeText;
        cameraContainer = (FrameLayout) findViewById(R.id.toolbar);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_tool);
        filterButton = findViewById(R.id.camera_filter);
        filterButton.setOnClickListener(new BottomFilterClickListener());
        filterIcon = (ImageView) findViewById(R.id.camera_filter);

        capturedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_filter_sample);

        circleTimer = (CircleTimer) findViewById(R.id.circleTimer);
        circleTimer.setCircleTimerOver(new CircleTimer.TimerOverListener() {
            // When the countdown ends it takes the same path as a direct tap: torch plus delayed
            // capture when the flash is on, otherwise the light animation.
            @Override
            public void onTimerOver() {
                circleTimer.setVisibility(View.INVISIBLE);
                if (captureRequested) {
                    flashMode = "torch";
                    cameraHolder.setFlashMode(flashMode);
                    new Thread(delayedMessageRunnable).start();
                } else {
                    startLightAnimation();
                }
            }
        });

        frameTableContainer = (FrameLayout) findViewById(R.id.frameTable);
        contentLayout = (FrameLayout) findViewById(R.id.toolbar_container);
        takePictureLight = (TakePictureLightView) findViewById(R.id.lightView);
        countDownTimer = (CountDownTimerView) findViewById(R.id.countDownView);
        countDownTimer.setFinishLintener(new CountDownTimerView.FinishListener() {
            @Override
            public void onFinish() {
                countDownTimer.setVisibility(View.INVISIBLE);
                if (captureRequested) {
                    flashMode = "torch";
                    cameraHolder.setFlashMode(flashMode);
                    new Thread(delayedMessageRunnable).start();
                } else {
                    startLightAnimation();
                }
            }
        });

        flashMessage = (ShowMessage) findViewById(R.id.show_message);
        beautyMessage = (ShowMessage) findViewById(R.id.show_message_beauty);
        flashMessage.setIsShouldDisable(false);

        countdownMessage = (ShowMessage) findViewById(R.id.show_message_countdown);
        countdownMessage.setIsShouldDisable(true);

        layoutCameraViews();

        gridView = (CameraGridView) findViewById(R.id.grid_line_layout);

        radioView = new CameraRadioView(this);
        radioView.setOnCameraRadioViewItemClickListener(new CameraRadioView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, BaseItem item) {
                // Every ratio choice first resets to ONE_SINGLE_SQUARE and applies it, then the
                // chosen ratio's own layout runs on top of that.
                layoutMode = FrameGrid.FrameLayoutType.ONE_SINGLE_SQUARE;
                layoutProvider.applyLayoutType(screenWidth, surfaceHeight, layoutMode);

                EditorSettings.setCropShape(layoutMode);
                // Items are matched by name. Any name not listed falls back to applying by
                // position.
                switch (item.getName()) {
                    case "radio_16_9":
                        setFullscreenLayout();
                        break;
                    case "radio_4_3":
                        setRectangleLayout();
                        break;
                    case "radio_1_1":
                        setSquareLayout();
                        break;
                    default:
                        applyRadioItem(pos);
                }
            }
        });
        hintContainer = (ViewGroup) findViewById(R.id.filter_next_hint_container);

        bindShutterButtons();

        initTextSwitchPager();
    }

}
