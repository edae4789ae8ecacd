package org.syneno.libkiracamera.activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.branefen.core.AssetBitmapLoader;
import com.branefen.core.BeautyFilter;
import com.branefen.core.CameraController;
import com.branefen.core.CameraEngine;
import com.branefen.core.CameraFilterGroup;
import com.branefen.core.CountdownConfig;
import com.branefen.core.EditorSettings;
import com.branefen.core.ErrorLogger;
import com.branefen.core.FilterAdjuster;
import com.branefen.core.FilterManager;
import com.branefen.core.FilterRepository;
import com.branefen.core.FrameAdapter;
import com.branefen.core.FrameGrid;
import com.branefen.core.ImageCacheManager;
import com.branefen.core.IntervalTimer;
import com.branefen.core.MaterialGroupRes;
import com.branefen.core.OverlayConfig;
import com.branefen.core.PrefsUtil;
import com.branefen.core.PreviewHelper;
import com.branefen.core.ScreenUtils;
import com.branefen.core.StickerFrame;
import com.branefen.core.StickerFrameProvider;
import com.branefen.core.StickerManager;
import com.branefen.core.TempImageStore;
import com.branefen.core.ToolItem;
import com.branefen.core.UriUtils;
import com.branefen.core.VideoEncoder;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.photoart.lib.activity.BMFragmentActivityTemplate;
import org.photoart.lib.filter.gpu.GPUFilterType;
import org.photoart.lib.filter.gpu.father.GPUImageFilter;
import org.syneno.libkiracamera.R;
import org.syneno.libkiracamera.view.CameraGridView;
import org.syneno.libkiracamera.view.CameraTextSwitchView;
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

public class TemplateKiraCameraActivity extends BMFragmentActivityTemplate implements RectOnCamera.AutoFocusListener {


    /**
     * Any click on this listener leaves the activity.
     */
    class ActionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View widget) {
            exitActivity();
        }
    }

    /**
     * Toggles the grid overlay and stores the choice in EditorSettings. The label turns blue when
     * the grid is on and white when it is off.
     */
    class GridLineClickListener implements View.OnClickListener {
        private GridLineClickListener() {}

        @Override
        public void onClick(View widget) {
            logEvent("bt_gridline_click");
            if(!EditorSettings.isGridLineOn()) {
                gridView.setVisibility(View.VISIBLE);
                gridIcon.setImageBitmap(gridOnBitmap);
                gridLabel.setTextColor(Color.argb(255,86,145,248));
                EditorSettings.setGridLineOn(true);
            }else{

                gridView.setVisibility(View.INVISIBLE);
                gridIcon.setImageBitmap(gridOffBitmap);
                gridLabel.setTextColor(Color.argb(255,255,255,255));
                EditorSettings.setGridLineOn(false);

            }
        }
    }

    /**
     * Sleeps for one second on the thread it runs on, so it must not run on the UI thread. The
     * buttons are re-enabled only if recording has not started during that second.
     */
    class DelayedMessageRunnable implements Runnable {
        @Override
        public void run() {
            try {
                Thread.sleep(1000);
                if (!recordingStarted) {
                    mUiHandler.sendEmptyMessage(MSG_ENABLE_BUTTONS);
                }
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }
    }

    public static boolean cameraAvailable;
    /**
     * These codes only need to be distinct from one another, since mUiHandler switches on them; a
     * new code must not reuse an existing value.
     */
    private static final int MSG_NONE = 0;
    private static final int MSG_IDLE = 21845;
    private static final int MSG_RESTART_PREVIEW = 24672;
    private static final int MSG_SAVE_FAILED = 24929;
    private static final int MSG_IMAGE_SAVED = 25186;
    private static final int MSG_VIDEO_STARTED = 25957;
    private static final int MSG_VIDEO_STOPPED = 26214;
    public static final String TEST_TAG = "LibStickerCamera_Test";
    private static final int MSG_VIDEO_RESERVED = 26471;
    private static final int MSG_DELAYED_RESUME = 26728;
    private static final int MSG_NO_FIT_SIZE = 14720;
    private static final int MSG_RECORD_FINISHED = 14721;
    private static final int MSG_ENABLE_BUTTONS = 14722;
    private static final int MSG_RESERVED = 4097;
    public static final String selectPicturePathKey = "SelectPicturePath";
    public static final int MODE_PHOTO = 1;
    public static final int MODE_VIDEO = 2;
    protected static final int DEFAULT_PADDING = 16;
    protected static final float MIN_ZOOM = 0F;
    protected static final float MAX_SCALE = 2F;
    protected static final float MAX_ZOOM = 4F;
    protected static final String LOG_TAG = "LibStickerCamera";
    public static boolean cameraBusy;
    public static int cameraIndex = -1;
    public static boolean activityPaused;
    protected int bottomBarHeight;
    protected StickerFrameProvider layoutProvider;
    protected String filterName;
    BeautyFilter cameraHelper;
    Bitmap starNormalBitmap;
    Bitmap starYellowBitmap;
    Bitmap starRedBitmap;
    Bitmap starGreenBitmap;
    Bitmap starBlueBitmap;
    ImageView beautyButton;
    private CircleTimer circleTimer;
    private int screenWidth;
    private int screenHeight;
    private Camera.Size previewSize;
    private Bitmap cropBitmap;
    private int surfaceWidth;
    private int surfaceHeight;
    private PopupWindow filterPopup;
    private View mPopupAnchor;
    private ImageView filterIcon;
    private ImageView gridIcon;
    private TextView filterLabel;
    private TextView gridLabel;
    private TextView countdownLabel;
    private TextView hintLabel;
    private View gridLineButton;
    private boolean isGridOn;
    private boolean isCountdownOn;
    private Bitmap filterOnIcon;
    private Bitmap filterOffIcon;
    private Bitmap flashOnIcon;
    private CameraController cameraManager;
    private PreviewHelper previewHelper;
    private CameraEngine cameraHolder;
    private GLSurfaceView cameraPreview;
    private View previewCover;
    private ImageView focusIcon;
    private View topBar;
    private FrameLayout previewContainer;
    private LinearLayout bottomBar;
    private ShowMessage countdownMessage;
    private ShowMessage filterMessage;
    private ShowMessage modeMessage;
    private TakePictureLightView takePictureLightView;
    private CountDownTimerView countDownTimerView;
    private int mRotationDegrees;
    private RectOnCamera mRectOnCamera;
    private View bottomBarView;
    private FilterRepository filterRenderer;
    private FrameGrid frameGrid;
    private List<StickerFrame> mStickerList;
    private FrameAdapter mFilterSetting;
    private MaterialGroupRes materialGroupRes;
    private Bitmap flashOffIcon;
    private ImageView flashIcon;
    private Bitmap flashAutoIcon;
    private Bitmap countdownOffIcon;
    private Bitmap countdownOnIcon;
    private Bitmap countdownCloseBitmap;
    private Bitmap ratioFullIcon;
    private Bitmap ratioSquareIcon;
    private Bitmap ratioFourThreeIcon;
    private Bitmap beautyOnIcon;
    private Bitmap beautyOffIcon;
    private Bitmap switchCameraIcon;
    private Bitmap switchCameraPressedIcon;
    private Bitmap galleryIconBitmap;
    private Bitmap galleryPressedIcon;
    private Bitmap gridOnBitmap;
    private Bitmap gridOffBitmap;
    private ImageView countdownIcon;
    private int previewWidth;
    private int previewHeight;
    private Bitmap lastThumbnail;
    private OverlayConfig overlayConfig;
    private CircularProgressView progressView;
    private View activeShutterView;
    private long recordStartTime;
    private ExecutorService mExecutor;
    private int recordCount;
    private String videoPath;
    private File videoFile;
    private long lastClickTime;
    private Bitmap videoThumbnail;
    private int videoOrientation;
    private Uri mOutputUri;
    private List<float[]> landmarkPoints;
    private ImageView switchCameraButton;
    private CountdownConfig countdownConfig;
    private String currentFilterName;
    private ImageView galleryThumbnail;
    private Bitmap modePhotoIcon;
    private Bitmap modeVideoIcon;
    private Bitmap modeGifIcon;
    private Bitmap recordStartIcon;
    private Bitmap recordStopIcon;
    private ImageView modeIcon;
    private View modeButton;
    private Camera.CameraInfo cameraInfo;
    private Camera.CameraInfo backCameraInfo;
    private Camera.CameraInfo frontCameraInfo;
    private CameraGridView gridView;
    private boolean isFrontCamera;
    private List<ToolItem> toolItems;
    private ImageView flashButtonIcon;
    private ImageView timerButtonIcon;
    private ImageView ratioButtonIcon;
    private ImageView beautyButtonIcon;
    private ImageView gridButtonIcon;
    private ImageView settingsButtonIcon;
    private View flashButton;
    private View shutterButton;
    private View timerButton;
    private View cameraButton;
    private View ratioButton;
    private CameraToolsView cameraToolsView;
    private CameraRadioView cameraRadioView;
    private ImageView moreIcon;
    private TextView filterNameText;
    private FrameLayout filterBarContainer;
    private FilterBarTheme2View filterBarView;
    private SeekBar filterSeekBar;
    private ViewGroup toolsLayout;
    private double mStartAngle;
    private String photoPath;
    private String gifPath;
    private String videoOutputPath;
    private String thumbnailPath;
    private int[] previewDimensions;
    private int frameCount;
    private VideoEncoder videoEncoder;
    private boolean isFlashOn;
    private StarSwitchView starSwitchView;
    private CameraTextSwitchView textSwitchView;
    private StickerManager stickerManager;
    private LayoutInflater mInflater;
    private View ratioPanel;
    private View timerPanel;
    private View flashPanel;
    private View settingsPanel;
    private TextView photoModeText;
    private TextView videoModeText;
    private ViewGroup topPanel;
    private ViewGroup bottomPanel;
    private ImageView previewThumbnail;
    private RelativeLayout rootLayout;
    private int selectedFilterIndex;
    private GPUImageFilter mCurrentFilter;
    private FilterAdjuster filterAdjuster;
    protected GPUImageFilter gpuFilter;
    protected GPUFilterType filterType;
    protected FrameLayout previewFrame;
    protected FrameLayout frameTableContainer;
    protected FilterManager filterManager;
    protected Bitmap capturedBitmap;
    public boolean hasPreview = false;
    private boolean isFirstResume = false;
    protected boolean mIsBusy = false;
    protected float currentAngle = 0.0F;
    protected int mZoomLevel = 1;
    protected int currentFrameIndex = 0;
    protected List<byte[]> frameDataList = new ArrayList<>();
    protected List<GPUFilterType> filterTypes = new ArrayList<>();
    protected List<Boolean> flagList = new ArrayList<>();
    protected boolean isCapturingGif = false;
    protected int frameInterval = 300;
    protected int frameCounter = 0;
    protected int captureIndex = 0;
    boolean isPreviewPaused = false;
    private boolean isFocusing = false;
    IntervalTimer intervalTimer = null;
    private boolean isZooming = false;
    private boolean isDragging = false;
    private float currentScale = 1.0F;
    private boolean isFirstLaunch = true;
    private List<Boolean> frameMirrorFlags = new ArrayList<>();
    private int currentRatioIndex = 0;
    /**
     * 16:9, since 16 / 9 = 1.7777778.
     */
    private float previewAspectRatio = 1.7777778F;
    private int touchDownX = 0;
    private int touchDownY = 0;
    private boolean isBeautyOn = false;
    private boolean isSoundOn = true;
    private boolean isTorchOn = false;
    private boolean isToolsVisible = false;
    private boolean isFilterBarVisible = false;
    private boolean isShutterSoundOn = true;
    private int offsetX = 0;
    private int offsetY = 0;
    private long lastTouchTime = 0L;
    private long lastFocusTime = 0L;
    private long lastSwitchTime = 0L;
    private int countdownSeconds = 0;
    private int maxCountdown = 10;
    private int countdownElapsed = 0;
    private long countdownStartTime = -1L;
    private List<GPUImageFilter> filterList = new ArrayList<>();
    private CameraFilterGroup filterGroup = new CameraFilterGroup(filterList);
    private int currentFilterPosition = 0;
    private FrameGrid.Shape currentShape = FrameGrid.Shape.RECTANGLE;
    private FrameGrid.Shape lastShape = FrameGrid.Shape.RECTANGLE;
    private StickerFrameProvider.LayoutMode layoutMode = StickerFrameProvider.LayoutMode.ONE_SINGLE_RECTANGLE;
    private boolean isLayoutChanged = false;
    private List<int[]> frameSizes = new ArrayList<>();
    private int captureWidth = 0;
    private int captureHeight = 0;
    private int currentPhotoCount = 0;
    private Handler mDelayHandler = new Handler();
    private boolean countdownRunning = false;
    private boolean applyFilterEffect = false;
    private boolean barVisible = false;
    private boolean isFlashSupported = false;
    private boolean isAutoFocusSupported = false;
    private boolean isFrontSupported = false;
    private ArrayList<Bitmap> bitmapCache = new ArrayList<Bitmap>();
    private ArrayList<String> mFilePaths = new ArrayList<String>();
    private int currentModeIndex = MODE_PHOTO;
    private int countdownMode = 1;
    /**
     * A recording is capped at 10 seconds, and progress advances in 100 ms steps.
     */
    private long mMaxRecordTime = 10000;
    private long mTickInterval = 100;
    private boolean isRecordHeld = false;
    private boolean isLongPressing = false;
    private boolean recordingStarted = false;
    private boolean mIsTouchEnabled = true;
    private boolean isOppoR9m = false;
    private boolean isApi18OrAbove = false;
    private boolean mIsImageCaptureIntent = false;

    private Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Returns to live preview after a capture: continuous rendering, busy flag cleared
                // and preview restarted. If there is no camera instance, a Toast is shown instead.
                case MSG_RESTART_PREVIEW:
                    resetCapture();
                    recycleBitmap(cropBitmap);
                    cameraPreview.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                    mIsBusy = false;
                    if(cameraHolder == null || cameraHolder.camera == null){
                        Toast.makeText(getApplication(),"Camera Instance Failure", Toast.LENGTH_LONG).show();
                    }else {
                        cameraHolder.camera.startPreview();
                    }

                    break;
                // Same recovery as MSG_RESTART_PREVIEW, plus a failure Toast.
                case MSG_SAVE_FAILED:
                    resetCapture();
                    recycleBitmap(cropBitmap);
                    Toast.makeText(getApplication(),"Saved Failure",Toast.LENGTH_LONG).show();
                    cameraPreview.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                    mIsBusy = false;
                    if(cameraHolder == null || cameraHolder.camera == null){
                        Toast.makeText(getApplication(),"Camera Instance Failure",Toast.LENGTH_LONG).show();
                    }else {
                        cameraHolder.camera.startPreview();
                    }
                    break;

                case MSG_VIDEO_STOPPED:
                    progressView.setVideo(false);
                    break;


                case MSG_IMAGE_SAVED:
                    // The camera is released before the activity closes, so the next user can open
                    // it.
                    cameraHolder.release();
                    activeShutterView.setEnabled(true);
                    mIsBusy = false;

                    Log.i(LOG_TAG, "total:" + Runtime.getRuntime().totalMemory() + " NativeAlloc:" + Debug.getNativeHeapAllocatedSize() / 1024);

                    // Per-shot filter state is cleared so the next capture starts empty.
                    filterTypes.clear();
                    flagList.clear();

                    // A normal launch hands the photo on through handleAction(1). An IMAGE_CAPTURE
                    // launch returns it to the calling app instead.
                    if (!mIsImageCaptureIntent) {
                        resetCapture();
                        handleAction(1);
                    } else {
                        // Started by another app's IMAGE_CAPTURE request: hand the photo back
                        Bitmap bmp = TempImageStore.loadBitmap(getOriginalImageName());
                        if (mOutputUri != null) {
                            // The photo is written only to targets outside this app's data
                            // directory. The result below still returns mOutputUri either way.
                            if (!isPrivateAppFile(mOutputUri)) {
                                try {
                                    OutputStream fout = getContentResolver().openOutputStream(mOutputUri);
                                    // openOutputStream can return null. Then nothing is written,
                                    // but the caller still gets RESULT_OK.
                                    if (fout != null) {
                                        // JPEG at quality 90.
                                        bmp.compress(Bitmap.CompressFormat.JPEG, 90, fout);
                                        fout.flush();
                                        fout.close();
                                    }

                                } catch (FileNotFoundException e) {
                                    ErrorLogger.logError(e);
                                } catch (IOException e) {
                                    ErrorLogger.logError(e);
                                } catch (SecurityException e) {
                                    ErrorLogger.logError(e);
                                }
                            }

                            Intent it = new Intent();
                            it.setData(mOutputUri);
                            setResult(RESULT_OK, it);

                            resetCapture();
                            finish();

                        } else {
                            // The caller gave no EXTRA_OUTPUT, so the photo is saved under a fixed
                            // file name and returned as a file URI.
                            Uri uri = Uri.fromFile(saveBitmap("sweetpipcam.jpg", bmp));
                            Intent it = new Intent();
                            it.setData(uri);
                            setResult(RESULT_OK, it);

                            resetCapture();
                            finish();
                        }
                    }
                    // Every path through this message ends by clearing activityPaused and closing
                    // the activity.
                    activityPaused = false;
                    finish();

                    break;

                case MSG_VIDEO_STARTED:
                    progressView.setVideo(true);
                    disableCaptureViews();
                    break;

                case MSG_DELAYED_RESUME:
                    onDelayedResume();
                    break;

                // Sent by DelayedMessageRunnable to turn the shutter, camera switch and filters
                // back on.
                case MSG_ENABLE_BUTTONS:
                    Log.i("debugtag", "handler  setEnabled(true");
                    shutterButton.setEnabled(true);
                    cameraButton.setEnabled(true);
                    filtersEnabled = true;
                    break;
                case MSG_NO_FIT_SIZE:
                    Toast.makeText(TemplateKiraCameraActivity.this, R.string.no_fitsize_error, 0).show();
                    break;

                case MSG_RECORD_FINISHED:
                    enableCaptureViews();
                    break;

                default:

                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Waits 500 ms off the UI thread, then posts MSG_DELAYED_RESUME, so onDelayedResume runs on
     * the UI thread. Running this directly on the UI thread would block it for half a second.
     */
    Runnable delayedResumeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(500);
                mUiHandler.sendEmptyMessage(MSG_DELAYED_RESUME);
            } catch (InterruptedException e) {
                ErrorLogger.logError(e);
            }
        }
    };
    private boolean mIsSwitching = false;
    private boolean mIsMuted = false;
    private boolean handledFlag = false;
    private int currentZoom = 0;
    private double mZoomRatio = 0;
    private double mEndAngle = 0;
    private boolean isDrawBorder = false;
    private int mSampleRate = 1;
    private int mDisplayCount = 0;
    private int mPreviewCount = 0;
    private int mScaleFactor = 1;
    private Matrix mMatrixA = new Matrix();
    private Matrix mMatrixB = new Matrix();
    private boolean mIsRecording = false;
    private boolean recordedLongEnough = false;
    private boolean mIsProgressRunning = false;
    // Advances the record progress every tick while the record button is held
    private Runnable mRecordRunnable = new Runnable() {
        @Override
        public void run() {
            recordedLongEnough = false;

            long elapsed = 0;
            // The loop ends when the limit passes or as soon as isRecordHeld is cleared, whichever
            // comes first.
            while (elapsed <= mMaxRecordTime) {
                if (!isRecordHeld) {
                    break;
                }

                long tick = System.currentTimeMillis();
                progressView.setProcess((int) elapsed);
                long tock = System.currentTimeMillis();

                // Sleeps only for what is left of the tick after setProcess. For example, 30 ms of
                // work gives a 70 ms sleep. If the work takes a whole tick or longer, there is no
                // sleep.
                if (mTickInterval - (tock - tick) > 0) {
                    try {
                        Thread.sleep(mTickInterval - (tock - tick));
                    } catch (InterruptedException e) {
                        ErrorLogger.logError(e);
                    }
                }

                elapsed += mTickInterval;

                // Holding for more than one second counts as a usable recording.
                if (elapsed > 1000) {
                    recordedLongEnough = true;
                }
            }

            isLongPressing = false;

            // A release after five ticks leaves elapsed at 500, so the clip is dropped. At exactly
            // 1000 this branch is not taken, and the clip is kept.
            if (elapsed < 1000 && recordingStarted) {
                recordedLongEnough = false;
                recordingStarted = false;
                progressView.setProcess(0);
                // The discard runs through runOnUiThread because this code is on the executor
                // thread and it shows a Toast and changes views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cameraManager.setPaused(true);
                        deleteMedia(videoPath);
                        Toast.makeText(TemplateKiraCameraActivity.this, "Recording time is too short!", Toast.LENGTH_SHORT).show();
                        enableCaptureViews();
                        isVideoPending = false;
                    }
                });
            } else {
                recordedLongEnough = true;
                if (recordingStarted) {
                    onRecordComplete();
                }
                // The views are re-enabled through mUiHandler, so it happens on the UI thread
                // whether or not a recording was started.
                mUiHandler.sendEmptyMessage(MSG_RECORD_FINISHED);
            }
        }
    };

    /**
     * Passes the blocking loop to mExecutor so its sleeps never stall the thread that posted this.
     */
    private Runnable mStartRecordRunnable = new Runnable() {
        @Override
        public void run() {
            mExecutor.execute(mRecordRunnable);
        }
    };
    private boolean mIsShowingPopup = false;
    private boolean filtersEnabled = false;
    private boolean mIsLayoutReady = false;
    private int mQuality = 70;
    private List<View> mPanelViews = new ArrayList<>();
    private boolean isLongScreen = false;
    private boolean isVideoPending = false;
    private int videoRadio = 0;
    private boolean isLightTheme = false;
    private boolean captureEnabled = true;
    private int currentTabIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full screen hides the status bar so the preview can use the whole display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // No window background is drawn behind the camera preview.
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_stickercamera);

        // finish() only schedules closing, so the rest of onCreate still runs after this Toast.
        if(!isCameraAvailable()){
            Toast.makeText(this,"Please open your camera permissions", Toast.LENGTH_LONG).show();
            finish();
        }

        // Flag for one exact Build.MODEL value. Any other model leaves it false.
        if (android.os.Build.MODEL != null && "OPPO R9m".equals(android.os.Build.MODEL)) {
            isOppoR9m = true;
        }

        // True on API 18 (JELLY_BEAN_MR2) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            isApi18OrAbove = true;
        }

        ImageCacheManager.init(getApplicationContext());
        Log.i("LibStickerCamera", "屏幕宽：" + ScreenUtils.getScreenWidth(this) + " 屏幕高:" + ScreenUtils.getScreenHeight(this));
        // A height-to-width ratio of 1.85 or more counts as a long screen. For 1080x2160 the ratio
        // is 2.0, and the root is then limited to 1080 * 1.777 = 1919 px, about 16:9.
        if (ScreenUtils.getScreenHeight(this) / (ScreenUtils.getScreenWidth(this) * 1.0f) >= 1.85) {
            isLongScreen = true;
            findViewById(R.id.fl_root).getLayoutParams().height = (int) (ScreenUtils.getScreenWidth(this) * 1.777);
        }
        // If initCamera fails with IOException, the error is logged and setup continues.
        try {
            initCamera();
        } catch (IOException e) {
            ErrorLogger.logError(e);
        }

        mRectOnCamera = (RectOnCamera) findViewById(R.id.rectOnCamera);
        mRectOnCamera.setIAutoFocus(this);
        // If the "islock" preference has never been stored, the preview path starts at once.
        // Otherwise hasPreview stays false.
        if (PrefsUtil.getPrefValue(this, "camera_sticker", "islock") == null) {
            onPreviewStarted();
        } else {
            hasPreview = false;
        }

        // Another app asked for a photo. EXTRA_OUTPUT may be missing, and MSG_IMAGE_SAVED then
        // saves to its own file.
        if (getIntent().getAction() != null) {
            if (getIntent().getAction().equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
                mIsImageCaptureIntent = true;

                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    mOutputUri = extras.getParcelable(MediaStore.EXTRA_OUTPUT);
                }
            } else {
                mIsImageCaptureIntent = false;
            }
        } else {
            mIsImageCaptureIntent = false;
        }
        // The star bitmaps are loaded from assets under the "star" folder.
        starNormalBitmap = AssetBitmapLoader.loadAssetBitmap(getResources(), "star"+ File.separator+"starNormal.png");
        starYellowBitmap = AssetBitmapLoader.loadAssetBitmap(getResources(), "star"+ File.separator+"starYellow.png");
        starRedBitmap = AssetBitmapLoader.loadAssetBitmap(getResources(), "star"+ File.separator+"starRed.png");
        starGreenBitmap = AssetBitmapLoader.loadAssetBitmap(getResources(), "star"+ File.separator+"starGreen.png");
        starBlueBitmap = AssetBitmapLoader.loadAssetBitmap(getResources(), "star"+ File.separator+"starBlue.png");

    }

    // Tells whether a file URI points into this app's own data directory
    private boolean isPrivateAppFile(Uri uri) {
        // Only "file" URIs are checked. Any other scheme, such as content, or a missing path
        // returns false and is written to.
        if (!"file".equalsIgnoreCase(uri.getScheme()) || uri.getPath() == null) {
            return false;
        }
        try {
            // Both paths are made canonical so ".." segments and links are resolved before
            // comparing. Adding the separator keeps a sibling folder whose name merely starts with
            // the data dir name from matching.
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(uri.getPath()).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // If a path cannot be resolved, it is treated as private, so nothing is written to it.
            return true;
        }
    }

    // Checks that the camera can be opened and its parameters applied
    public static boolean isCameraAvailable() {
        Camera camera = null;
        boolean available;
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            camera.setParameters(parameters);
            available = true;
        } catch (Exception e) {
            available = false;
        }
        if (camera != null) {
            camera.release();
        }
        return available;
    }
}
