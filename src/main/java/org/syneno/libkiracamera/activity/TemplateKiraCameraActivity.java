package org.syneno.libkiracamera.activity;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.branefen.core.BaseItem;
import com.branefen.core.BeautyFilter;
import com.branefen.core.BitmapFilterSaver;
import com.branefen.core.BitmapHolder;
import com.branefen.core.BitmapLoader4;
import com.branefen.core.CameraController;
import com.branefen.core.CameraEngine;
import com.branefen.core.CameraEvent;
import com.branefen.core.CameraHelper;
import com.branefen.core.CameraParams;
import com.branefen.core.EditorSettings;
import com.branefen.core.ErrorLogger;
import com.branefen.core.FaceGeometry;
import com.branefen.core.FileLoader;
import com.branefen.core.FileSizes;
import com.branefen.core.FilterFactory;
import com.branefen.core.FilterItem2;
import com.branefen.core.FilterManager;
import com.branefen.core.FilterRepository;
import com.branefen.core.FrameAdapter;
import com.branefen.core.FrameGrid;
import com.branefen.core.ImageCacheManager;
import com.branefen.core.IntervalTimer;
import com.branefen.core.MaterialGroupRes;
import com.branefen.core.OverlayConfig;
import com.branefen.core.PrefsUtil;
import com.branefen.core.ScreenUtils;
import com.branefen.core.StarOverlayRenderer;
import com.branefen.core.StarParams;
import com.branefen.core.StickerFrame;
import com.branefen.core.StickerFrameProvider;
import com.branefen.core.StickerManager;
import com.branefen.core.TempImageStore;
import com.branefen.core.TextSwitchAdapter;
import com.branefen.core.ToolItem;
import com.branefen.core.UriUtils;
import com.branefen.core.VivienFilter;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.microedition.khronos.opengles.GL10;

import org.photoart.lib.activity.BMFragmentActivityTemplate;
import org.photoart.lib.filter.gpu.GPUFilterType;
import org.photoart.lib.filter.gpu.father.GPUImageFilter;
import org.syneno.libkiracamera.R;
import org.syneno.libkiracamera.view.CameraGridView;
import org.syneno.libkiracamera.view.CameraTextSwitchView;
import org.syneno.libkiracamera.view.CameraToolsView;
import org.syneno.libkiracamera.view.FilterNextHintView;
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
     * Click handler whose only effect is exitActivity, which finishes the activity.
     */
    class ActionClickListener implements View.OnClickListener {
         
        @Override
        public void onClick(View v) {
            exitActivity();
        }
    }

    /**
     * Toggles the on-screen grid in the tools popup; the state is stored through
     * EditorSettings.setHdrEnabled, and onResume reads that same flag back to restore the grid
     * view, icon and label colour.
     */
    class GridLineClickListener implements View.OnClickListener {
        private GridLineClickListener() {
        }

            @Override
            public void onClick(View v) {
               onCameraButtonClick("bt_gridline_click");
               // The persisted flag, not a local field, decides the direction, so the toggle
               // always agrees with what onResume restored after the last pause.
               if(!EditorSettings.getHdrEnabled()){
                   gridView.setVisibility(View.VISIBLE);
                   gridIcon.setImageBitmap(gridOnBitmap);
                   // The argb(255, 86, 145, 248) blue marks a tool as active here and in the
                   // countdown, vignette and tap-mode tools; white marks it inactive.
                   gridLabel.setTextColor(Color.argb(255, 86, 145, 248));
                   EditorSettings.setHdrEnabled(true);
               }else{
                   gridView.setVisibility(View.INVISIBLE);
                   gridIcon.setImageBitmap(gridOffBitmap);
                   gridLabel.setTextColor(Color.argb(255, 255, 255, 255));
                   EditorSettings.setHdrEnabled(false);
               }
            }
    }

    /**
     * Sleeps one second off the UI thread, then posts MSG_ENABLE_BUTTONS to mUiHandler. Nothing is
     * posted if the activity is paused when the sleep ends. If the sleep is interrupted, the
     * exception is logged and no message is sent.
     */
    class DelayedMessageRunnable implements Runnable {

            @Override
            public void run() {
                try{
                    Thread.sleep(1000);
                    // isPaused is set true by toggleRecording when a recording starts and cleared
                    // when it stops, so while a clip is being recorded the shutter and switch
                    // buttons stay disabled.
                    if(!isPaused)
                        mUiHandler.sendEmptyMessage(MSG_ENABLE_BUTTONS);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
    }

    public static boolean cameraAvailable;
    /**
     * What-codes for mUiHandler; handleMessage acts on MSG_RESTART_PREVIEW, MSG_SAVE_FAILED,
     * MSG_VIDEO_STOPPED, MSG_IMAGE_SAVED, MSG_VIDEO_STARTED, MSG_DELAYED_RESUME,
     * MSG_ENABLE_BUTTONS, MSG_NO_FIT_SIZE and MSG_RECORD_FINISHED, and any other code falls to the
     * default branch; the values only need to differ from each other.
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
    /**
     * Static, so it is shared by every instance; startLightAnimation and the countdown's flash
     * path set it true when a capture is requested.
     */
    public static boolean cameraBusy;
    public static int cameraIndex = -1;
    /**
     * Static flag set true in onPause and cleared in onDestroy and after a saved image is handled,
     * so other code can see whether a camera screen is paused.
     */
    public static boolean activityPaused;
    protected int bottomBarHeight;
    protected FrameGrid layoutProvider;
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
    private CameraEngine cameraManager;
    private CameraHelper previewHelper;
    private CameraController cameraHolder;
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
    private StarOverlayRenderer filterRenderer;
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
    private CameraEvent filterGroup = new CameraEvent(filterList);
    private int currentFilterPosition = 0;
    private StickerFrameProvider.FrameShape currentShape = StickerFrameProvider.FrameShape.RECTANGLE;
    private StickerFrameProvider.FrameShape lastShape = StickerFrameProvider.FrameShape.RECTANGLE;
    private FrameGrid.FrameLayoutType layoutMode = FrameGrid.FrameLayoutType.ONE_SINGLE_RECTANGLE;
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
    /**
     * 1 while the video button is the active shutter and 2 while the photo button is, as set by
     * the mode pager; onShutterTouch treats 1 as a video request.
     */
    private int currentModeIndex = MODE_PHOTO;
    private int countdownMode = 1;
    /**
     * Longest recording in milliseconds; mRecordRunnable stops ticking once elapsed passes it.
     */
    private long mMaxRecordTime = 10000;
    /**
     * Progress tick in milliseconds; with a 10000 ms limit the loop runs 101 ticks (elapsed 0,
     * 100, ... 10000).
     */
    private long mTickInterval = 100;
    private boolean isRecordHeld = false;
    private boolean isLongPressing = false;
    private boolean recordingStarted = false;
    private boolean mIsTouchEnabled = true;
    private boolean isOppoR9m = false;
    private boolean isApi18OrAbove = false;
    private boolean mIsImageCaptureIntent = false;

    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * binds to the main looper; worker threads and timers send codes here whenever views must
     * change.
     */
    private Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Resumes the live preview after a shot: drops collected pieces, frees the
                // composite bitmap, returns the GL view to continuous rendering and restarts the
                // camera preview when a camera is still held.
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
                // Sent by saveImage when writing the temporary JPEG fails; it undoes the capture
                // state the same way as MSG_RESTART_PREVIEW and also shows a toast.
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

                // Sent when the ring is released after a long enough recording or a short one; the
                // ring leaves its video look.
                case MSG_VIDEO_STOPPED:
                    progressView.setVideo(false);
                    break;


                // Sent by saveImage once the JPEG is stored under getOriginalImageName; the camera
                // is released first because every branch below leaves this screen.
                case MSG_IMAGE_SAVED:
                    cameraHolder.release();
                    activeShutterView.setEnabled(true);
                    mIsBusy = false;

                    Log.i(LOG_TAG, "total:" + Runtime.getRuntime().totalMemory() + " NativeAlloc:" + Debug.getNativeHeapAllocatedSize() / 1024);

                    // Per-shot lists are cleared so a later capture does not see stale entries.
                    filterTypes.clear();
                    flagList.clear();

                    // A normal launch goes on to handleAction(1), which starts the result screen
                    // through launchShare and finishes.
                    if (!mIsImageCaptureIntent) {
                        resetCapture();
                        handleAction(1);
                    } else {
                        // Started by another app's IMAGE_CAPTURE request: hand the photo back
                        Bitmap bmp = TempImageStore.loadBitmap(getOriginalImageName());
                        // mOutputUri was read from EXTRA_OUTPUT in onCreate; with it present the
                        // calling app gets its image written to that URI.
                        if (mOutputUri != null) {
                            // The write is skipped for file URIs that resolve into this app's own
                            // data directory; content URIs and other file paths are written as
                            // JPEG at quality 90, and any failure is only logged.
                            if (!isPrivateAppFile(mOutputUri)) {
                                try {
                                    OutputStream fout = getContentResolver().openOutputStream(mOutputUri);
                                    if (fout != null) {
                                        bmp.compress(Bitmap.CompressFormat.JPEG, 90, fout);
                                        fout.flush();
                                        fout.close();
                                    }

                                } catch (FileNotFoundException e) {
                                    ErrorLogger.log(e);
                                } catch (IOException e) {
                                    ErrorLogger.log(e);
                                } catch (SecurityException e) {
                                    ErrorLogger.log(e);
                                }
                            }

                            // The result carries mOutputUri with RESULT_OK whether or not the
                            // write above took place.
                            Intent it = new Intent();
                            it.setData(mOutputUri);
                            setResult(RESULT_OK, it);

                            resetCapture();
                            finish();

                        } else {
                            // Without EXTRA_OUTPUT the image goes to a fixed file through
                            // saveBitmap; a null return turns the result into RESULT_CANCELED.
                            File savedFile = saveBitmap("sweetpipcam.jpg", bmp);
                            Intent it = new Intent();
                            if (savedFile != null) {
                                it.setData(Uri.fromFile(savedFile));
                                setResult(RESULT_OK, it);
                            } else {
                                setResult(RESULT_CANCELED, it);
                            }

                            resetCapture();
                            finish();
                        }
                    }
                    // Every branch reaches these two lines, so the static pause flag is cleared
                    // and the activity finishes after each saved photo.
                    activityPaused = false;
                    finish();

                    break;

                // Sent from the worker thread that starts a recording; the ring switches to its
                // video look and the other controls are locked.
                case MSG_VIDEO_STARTED:
                    progressView.setVideo(true);
                    disableCaptureViews();
                    break;

                // Sent 500 ms after the torch was switched on, so the picture is taken with the
                // light already lit.
                case MSG_DELAYED_RESUME:
                    onDelayedResume();
                    break;

                // Sent one second after a layout or camera switch settles; it undoes the disabling
                // done in onResume, onRadioClicked and the switch listener, and filtersEnabled
                // lets onFilterSwipe act again.
                case MSG_ENABLE_BUTTONS:
                    Log.i("debugtag", "handler  setEnabled(true");
                    shutterButton.setEnabled(true);
                    cameraButton.setEnabled(true);
                    filtersEnabled = true;
                    break;
                // Sent by the controller's failure listener when it finds no fitting preview size.
                case MSG_NO_FIT_SIZE:
                    Toast.makeText(TemplateKiraCameraActivity.this, R.string.no_fitsize_error, Toast.LENGTH_SHORT).show();
                    break;

                // Sent at the end of a recording that was kept, so the capture buttons come back.
                case MSG_RECORD_FINISHED:
                    enableCaptureViews();
                    break;

                default:

                    break;
            }

            // Passes the message on to Handler's own handleMessage after the switch.
            super.handleMessage(msg);
        }
    };

    /**
     * Sleeps 500 ms on whatever thread runs it and then asks mUiHandler to take the delayed
     * picture; it matches delayedMessageRunnable step for step.
     */
    Runnable delayedResumeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(500);
                mUiHandler.sendEmptyMessage(MSG_DELAYED_RESUME);
            } catch (InterruptedException e) {
                ErrorLogger.log(e);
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
            // Cleared at the start so ACTION_UP treats a release within the first second as a
            // short press.
            recordedLongEnough = false;

            long elapsed = 0;
            // Ticks until the time limit; each tick updates the ring with the elapsed time in
            // milliseconds.
            while (elapsed <= mMaxRecordTime) {
                // ACTION_UP on the ring sets isRecordHeld false, which ends the loop at the next
                // tick.
                if (!isRecordHeld) {
                    break;
                }

                long tick = System.currentTimeMillis();
                progressView.setProcess((int) elapsed);
                long tock = System.currentTimeMillis();

                // The sleep subtracts the time spent updating the ring so ticks stay near
                // mTickInterval; if setProcess took 30 ms the thread sleeps 70 ms, and if it took
                // over 100 ms there is no sleep.
                if (mTickInterval - (tock - tick) > 0) {
                    try {
                        Thread.sleep(mTickInterval - (tock - tick));
                    } catch (InterruptedException e) {
                        ErrorLogger.log(e);
                    }
                }

                elapsed += mTickInterval;

                // Becomes true on the eleventh tick, when elapsed reaches 1100.
                if (elapsed > 1000) {
                    recordedLongEnough = true;
                }
            }

            // Clears the long-press flag so the photo button's click listener accepts taps again.
            isLongPressing = false;

            // isPaused still true means the engine is recording; a clip under one second is
            // stopped, its file removed through deleteMedia and the controls restored on the UI
            // thread.
            if (elapsed < 1000 && isPaused) {
                recordedLongEnough = false;
                isPaused = false;
                progressView.setProcess(0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cameraManager.stopRecording(true);
                        deleteMedia(videoPath);
                        Toast.makeText(TemplateKiraCameraActivity.this, "Recording time is too short!", Toast.LENGTH_SHORT).show();
                        enableCaptureViews();
                        isVideoPending = false;
                    }
                });
            } else {
                // Any run that reaches here counts as long enough; onRecordComplete then stops the
                // recording and may open the video screen, and MSG_RECORD_FINISHED re-enables the
                // controls.
                recordedLongEnough = true;
                if (isPaused) {
                    onRecordComplete();
                }
                mUiHandler.sendEmptyMessage(MSG_RECORD_FINISHED);
            }
        }
    };

    private Runnable mStartRecordRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted to the ring's UI thread, this hands the tick loop to the single-thread
            // executor so the loop never blocks the UI, and a second run would queue behind the
            // first instead of running alongside it.
            mExecutor.execute(mRecordRunnable);
        }
    };
    private boolean mIsShowingPopup = false;
    private boolean filtersEnabled = false;
    private boolean mIsLayoutReady = false;
    /**
     * JPEG quality value held for captures.
     */
    private int mQuality = 70;
    private List<View> mPanelViews = new ArrayList<>();
    private boolean isLongScreen = false;
    private boolean isVideoPending = false;
    private int videoRadio = 0;
    private boolean isLightTheme = false;
    private boolean captureEnabled = true;
    /**
     * Index of the selected tab.
     */
    private int currentTabIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // With a null background the window draws nothing behind the full-screen layout.
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_stickercamera);

        // isCameraAvailable opens and releases the camera once; finish() only schedules the close,
        // so the rest of onCreate still runs afterwards.
        if(!isCameraAvailable()){
            Toast.makeText(this,"Please open your camera permissions", Toast.LENGTH_LONG).show();
            finish();
        }

        if (android.os.Build.MODEL != null && "OPPO R9m".equals(android.os.Build.MODEL)) {
            isOppoR9m = true;
        }

        // Records whether the device runs API 18 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            isApi18OrAbove = true;
        }

        ImageCacheManager.init(getApplicationContext());
        Log.i("LibStickerCamera", "屏幕宽：" + ScreenUtils.getScreenWidth(this) + " 屏幕高:" + ScreenUtils.getScreenHeight(this));
        // A screen at least 1.85 times as tall as wide is treated as long: on a 1080 x 2160 screen
        // the ratio is 2.0, so the root is fixed at (int)(1080 * 1.777) = 1919 px high.
        if (ScreenUtils.getScreenHeight(this) / (ScreenUtils.getScreenWidth(this) * 1.0f) >= 1.85) {
            isLongScreen = true;
            findViewById(R.id.fl_root).getLayoutParams().height = (int) (ScreenUtils.getScreenWidth(this) * 1.777);
        }
        // initCamera declares IOException; a failure here is only logged, and views set up after
        // the throwing call would stay unset.
        try {
            initCamera();
        } catch (IOException e) {
            ErrorLogger.log(e);
        }

        mRectOnCamera = (RectOnCamera) findViewById(R.id.rectOnCamera);
        mRectOnCamera.setIAutoFocus(this);
        // The onPreviewStarted hook runs only while the "islock" preference under "camera_sticker"
        // is absent; otherwise hasPreview is marked false.
        if (PrefsUtil.getString(this, "camera_sticker", "islock") == null) {
            onPreviewStarted();
        } else {
            hasPreview = false;
        }

        // An ACTION_IMAGE_CAPTURE launch means another app asked for one photo, which
        // MSG_IMAGE_SAVED returns instead of opening the result screen.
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
        // These five sprites feed StarOverlayRenderer when the first preview frame arrives; the
        // camera preview only starts in onResume, so they are loaded before any frame can need
        // them.
        starNormalBitmap = BitmapLoader4.loadAssetWithResources(getResources(), "star"+ File.separator+"starNormal.png");
        starYellowBitmap = BitmapLoader4.loadAssetWithResources(getResources(), "star"+ File.separator+"starYellow.png");
        starRedBitmap = BitmapLoader4.loadAssetWithResources(getResources(), "star"+ File.separator+"starRed.png");
        starGreenBitmap = BitmapLoader4.loadAssetWithResources(getResources(), "star"+ File.separator+"starGreen.png");
        starBlueBitmap = BitmapLoader4.loadAssetWithResources(getResources(), "star"+ File.separator+"starBlue.png");

    }

    // Tells whether a file URI points into this app's own data directory
    private boolean isPrivateAppFile(Uri uri) {
        // Only file URIs with a path can point into the data directory; content URIs and others
        // return false and are written to.
        if (!"file".equalsIgnoreCase(uri.getScheme()) || uri.getPath() == null) {
            return false;
        }
        try {
            // Canonical paths resolve "..", "." and symbolic links before comparing; with a data
            // directory of /data/user/0/pkg, /data/user/0/pkg/files/a.jpg returns true while
            // /data/user/0/pkgx/a.jpg returns false because a separator is appended before
            // startsWith.
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(uri.getPath()).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // If either path cannot be resolved the URI is treated as private, so nothing is
            // written to it.
            return true;
        }
    }

    // Checks that the camera can be opened and its parameters applied
    public static boolean isCameraAvailable() {
        // Camera.open() returns null on a device with no back-facing camera; getParameters then
        // throws, the catch reports false, and the null check skips release.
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
        // The probe camera is always released because the camera can be held by only one client,
        // and onResume opens it again for real.
        if (camera != null) {
            camera.release();
        }
        return available;
    }


    class BottomFilterClickListener implements View.OnClickListener {
        private BottomFilterClickListener() {
        }

        @Override
        public void onClick(View v) {
           onCameraButtonClick("bottom_filter");
           // The filter bar is recreated and slid in by showFilterBar.
           showFilterBar();
        }
    }

    class LaunchActivityClickListener implements View.OnClickListener {
        private LaunchActivityClickListener() {
        }

        @Override
        public void onClick(View v) {
            // The target class comes from the getNextActivityClass hook; the settings panel uses
            // this listener.
            Intent imgIntent = new Intent(TemplateKiraCameraActivity.this, getNextActivityClass());
            startActivity(imgIntent);
        }
    }

    class VignetteClickListener implements View.OnClickListener {
        private VignetteClickListener() {
        }

        @Override
        public void onClick(View v) {
           onCameraButtonClick("bt_vignette_click");
           // applyFilterEffect only affects multi-piece layouts: onPictureTaken passes the
           // composite through BitmapFilterSaver when it is set.
           if(applyFilterEffect){
               filterIcon.setImageBitmap(vignetteOffBitmap);
               filterLabel.setTextColor(Color.argb(255, 255, 255, 255));
               applyFilterEffect = false;
           }else{
               filterIcon.setImageBitmap(filterOnIcon);
               filterLabel.setTextColor(Color.argb(255, 86, 145, 248));
               applyFilterEffect = true;
           }
           // Persisted through EditorSettings.setLocked; onResume reads getLocked to restore the
           // icon, label colour and flag.
           EditorSettings.setLocked(applyFilterEffect);
           // cameraLocked is true for multi-piece templates (set in applyTemplateItem), and then
           // the chain is left as it is.
           if(!cameraLocked)
               rebuildFilterChain();
        }
    }

    class CountdownClickListener implements View.OnClickListener {
        private CountdownClickListener() {
        }

        @Override
        public void onClick(View v) {
           onCameraButtonClick("bt_countdown_click");
           countdownMessage.setTextSize(24.0f);
           // Each tap moves the timer one step through 0, 3, 5, 7 and back to 0 seconds; any other
           // stored value matches no branch, leaves the icon as is and is written back unchanged.
           if(countdownSeconds ==0){
               countdownSeconds = 3;
               countdownIcon.setImageBitmap(countdown3Bitmap);
               countdownLabel.setTextColor(Color.argb(255, 86, 145, 248));
               countdownMessage.show4(getString(R.string.countdown)+" 3S", 500, 1000);
           }
           else if(countdownSeconds ==3){
               countdownSeconds = 5;
               countdownIcon.setImageBitmap(countdown5Bitmap);
               countdownLabel.setTextColor(Color.argb(255, 86, 145, 248));
               countdownMessage.show4(getString(R.string.countdown)+" 5S", 500, 1000);
           }
           else if(countdownSeconds ==5){
               countdownSeconds = 7;
               countdownIcon.setImageBitmap(countdown7Bitmap);
               countdownLabel.setTextColor(Color.argb(255, 86, 145, 248));
               countdownMessage.show4(getString(R.string.countdown)+" 7S", 500, 1000);
           }
           else if(countdownSeconds ==7){
               countdownSeconds = 0;
               countdownIcon.setImageBitmap(countdownCloseBitmap);
               countdownLabel.setTextColor(Color.argb(255, 255, 255, 255));
               countdownMessage.show4(getString(R.string.flash_light_off), 500, 1000);
           }
           // Stored through EditorSettings.setOrientation; onResume and loadSettings2 read it back
           // into countdownSeconds.
           EditorSettings.setOrientation(countdownSeconds);
           countdownMessage.startDisplay();
        }
    }

    class TapModeClickListener implements View.OnClickListener {
        private TapModeClickListener() {
        }

        @Override
        public void onClick(View v) {
           onCameraButtonClick("bt_tap_mode_click");
           // Scene mode on means tapping the preview no longer focuses (autoFocusEnabled false)
           // and a touch on the shutter area captures instead; the state is saved through
           // EditorSettings.setHasBorder.
           if(isSceneModeOn){
               autoFocusEnabled = true;
               isSceneModeOn = false;
               EditorSettings.setHasBorder(isSceneModeOn);
               tapModeIcon.setImageBitmap(tapOffBitmap);
               tapModeText.setTextColor(Color.argb(255, 255, 255, 255));
           }
           else{
               autoFocusEnabled = false;
               isSceneModeOn = true;
               EditorSettings.setHasBorder(isSceneModeOn);
               tapModeIcon.setImageBitmap(tapOnBitmap);
               tapModeText.setTextColor(Color.argb(255, 86, 145, 248));
               // Any pending autofocus is cancelled before the focus mode changes.
               cameraHolder.camera.cancelAutoFocus();
               Camera.Parameters param = cameraHolder.camera.getParameters();
               List<String> focusModes = param.getSupportedFocusModes();
               // Continuous-picture focus is set only where the camera lists it; otherwise the
               // current focus mode stays and only the flags and icons change.
               if(focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)){
                   param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                   cameraHolder.camera.setParameters(param);
                   try {
                       // The callback is empty and any exception from autoFocus is swallowed, so a
                       // camera that rejects the call leaves the tool state switched anyway.
                       cameraHolder.camera.autoFocus(new Camera.AutoFocusCallback() {

                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {
                            }
                        });
                } catch (Exception e) {
                }
                   
               }
           }
        }
    }

    class FlashLightClickListener implements View.OnClickListener {
        private FlashLightClickListener() {
        }

        @Override
        public void onClick(View v) {
           onCameraButtonClick("bt_flash_light_click");   
            // Without an open camera the tap does nothing.
            if (cameraHolder.camera == null) {
                return;
            }
            // Supported modes are read first; the front camera ignores them and the back camera
            // requires at least two.
            List<String> modes = cameraHolder.camera.getParameters().getSupportedFlashModes();
            // The front camera gets the torch toggle without the supported-mode check.
            if (cameraHolder.isFrontCamera()) {
                // mIsAnimating true means the torch is currently on; this branch turns it off and
                // clears captureRequested so the next shot skips the torch wait.
                if (mIsAnimating) {
                    captureRequested = false;
                    flashMode = "off";
                    flashMessage.show4(getString(R.string.flash_light_off), 500, 1000);
                    // mIsShowingPopup chooses the black icon variant over the white one.
                    if(mIsShowingPopup)
                        flashButton2.setImageBitmap(flashCloseBlackBitmap);
                    else
                        flashButton2.setImageBitmap(flashCloseBitmap);
                    mIsAnimating = false;
                    mIsShutterEnabled = true;
                    cameraHolder.setFlashMode(flashMode);
                } else {
                    // mIsShutterEnabled is false while the torch is on, so a tap while it is on
                    // always takes the off branch.
                    if(mIsShutterEnabled) {
                        captureRequested = true;
                        flashMode = "torch";
                        flashMessage.show4(getString(R.string.flash_light_on), 500, 1000);
                        if(mIsShowingPopup)
                            flashButton2.setImageBitmap(flashOnBitmapAlt);
                        else
                            flashButton2.setImageBitmap(flashOnBitmap);
                        mIsShutterEnabled = false;
                        mIsAnimating = true;
                        cameraHolder.setFlashMode(flashMode);
                    }
                }
            }else{
                // A back camera listing one flash mode or none has no light to toggle.
                if (modes == null || modes.size() == 1) {
                    return;
                }
                // The current mode is read from the controller, then replaced by "off" or "torch"
                // below.
                flashMode = cameraHolder.getFlashMode();
                flashMessage.setTextSize(24.0f);
                if (mIsAnimating) {
                    captureRequested = false;
                    flashMode = "off";
                    flashMessage.show4(getString(R.string.flash_light_off), 500, 1000);
                    if(mIsShowingPopup)
                        flashButton2.setImageBitmap(flashCloseBlackBitmap);
                    else
                        flashButton2.setImageBitmap(flashCloseBitmap);
                    mIsAnimating = false;
                    mIsShutterEnabled = true;
                    cameraHolder.setFlashMode(flashMode);
                }else {
                    if(mIsShutterEnabled){
                        captureRequested = true;
                        flashMode = "torch";
                        flashMessage.show4(getString(R.string.flash_light_on), 500, 1000);
                        if(mIsShowingPopup)
                            flashButton2.setImageBitmap(flashOnBitmapAlt);
                        else
                            flashButton2.setImageBitmap(flashOnBitmap);
                        mIsShutterEnabled = false;
                        mIsAnimating = true;
                        cameraHolder.setFlashMode(flashMode);
                    }
                }
            }
            // The toast-style message shows whichever text was set above.
            flashMessage.startDisplay();
        }
    }

    class CameraSwitchClickListener implements View.OnClickListener {
        private CameraSwitchClickListener() {
        }

        @Override
        public void onClick(View v) {
            Log.i("dev", "CameraSwitchClick");
            // Disabled to block repeated switches while the camera reopens. This method never
            // re-enables it. Every path out of it below starts a DelayedMessageRunnable, which
            // posts MSG_ENABLE_BUTTONS one second later.
            cameraButton.setEnabled(false);
            // Reports the tap through the onCameraButtonClick hook.
            onCameraButtonClick("bt_camera_switch_click");
            // autoExposure true marks the front camera (getCameraId returns 1 for it); leaving it
            // resets the torch flags so the back camera starts with the torch off.
            if(autoExposure){
                mIsAnimating = false;
                mIsShutterEnabled = true;
            }
            // The controller reopens the other camera sized to the screen width and full screen
            // height.
            cameraHolder.switchCamera(screenWidth, surfaceHeight);
            // hasPreviewStarted is set in onResume when the front camera is in use, and it chooses
            // full window brightness or the system brightness.
            if(hasPreviewStarted)
                setScreenBrightness(true);
            else
                setScreenBrightness(false);
            // The facing is saved through EditorSettings.setBeautifyEnabled, which onResume reads
            // to choose camera id 1 or 0.
            if(cameraHolder.isFrontCamera()){
                autoExposure = true;
                EditorSettings.setBeautifyEnabled(true);
            }else{
                autoExposure = false;
                EditorSettings.setBeautifyEnabled(false);
            }
            // Back camera uses the display orientation as is; front uses 360 minus it, so a
            // display orientation of 90 gives 270 on the front camera.
            if(!autoExposure)
                cameraRotation = cameraHolder.displayOrientation;
            else
                cameraRotation = 360 - cameraHolder.displayOrientation;
            
            // The flash button is enabled or disabled for the new camera's flash modes.
            updateFlashButton();
            // On a failed reopen the user is told, and the buttons still come back after one
            // second.
            if(cameraHolder.getPreviewSize() == null){
                Toast.makeText(TemplateKiraCameraActivity.this, "Camera Load fail!", Toast.LENGTH_LONG).show();
                new Thread(new DelayedMessageRunnable()).start();
                return;
            }

            if (cameraHolder.camera == null) {
                new Thread(new DelayedMessageRunnable()).start();
                return;
            }
            
            // Zoom goes back to 0 on the newly opened camera where zoom is supported.
            Camera.Parameters params = cameraHolder.camera.getParameters();
            if (params.isZoomSupported()) {
                params.setZoom(0);
                cameraHolder.camera.setParameters(params);
            }
            // Every path out of the listener schedules MSG_ENABLE_BUTTONS one second later.
            new Thread(new DelayedMessageRunnable()).start();
        }

    }
    public static boolean sharedFlag;
    BeautyFilter beautyFilter;
    private TextView tapModeText;
    private View vignetteButton;
    private View countdownButton;
    private ShowMessage flashMessage;
    private ShowMessage beautyMessage;
    private TakePictureLightView takePictureLight;
    private CountDownTimerView countDownTimer;
    private View tapModeButton;
    private ImageView tapModeIcon;
    private List<float[]> faceRegions;
    private String flashMode;
    private ImageView backIcon;
    private ImageView radioIcon;
    private ImageView switchIcon;
    private ImageView albumIcon;
    private View backButton;
    private View radioButton;
    private View moreButton;
    private View switchButton;
    private View albumButton;
    private CameraToolsView cameraTools;
    private CameraRadioView radioView;
    private FilterBarTheme2View filterBar;
    private ViewGroup hintContainer;
    private String frontMirrorSetting;
    private StarSwitchView starSwitch;
    private View recordDisabledView;
    private View recordDisabledButton;
    private View filterButton;
    private View filterPanel;
    protected FrameLayout cameraContainer;    // toolbar
    protected FrameLayout contentLayout;

    protected int currentFilterIndex = 0;
    protected boolean filterBarShown = false;
    protected int animDuration = 300;  // ms
    protected int captureMode = 0;

    /**
     * true selects the front camera (id 1 in getCameraId); it also negates the focus row in
     * buildFocusRect and is passed to the star detector.
     */
    private boolean autoExposure = true;
    /**
     * true when the torch should light before a photo; the capture paths then wait 500 ms through
     * delayedMessageRunnable.
     */
    private boolean captureRequested = false;
    /**
     * Alternates 0 and 1 on each preview frame so star detection runs on every other frame.
     */
    private int frameToggle = 0;
    /**
     * Start time of the current sprite rotation cycle in milliseconds; 0 means a new cycle starts
     * on the next frame.
     */
    private long mTimeB = 0;
    private long currentTime = 0;
    private int mFrameCountA = 0;
    /**
     * Sets the rotation period: mMaxCount * 6000 ms, which is 60000 ms per full turn at 10.
     */
    private int mMaxCount = 10;
    private int mMinCount = 0;
    /**
     * ARGB frames collected for multi-piece layouts, first piece at index 0.
     */
    private List<int[]> capturedPixels = new ArrayList<>();
    /**
     * Set in onResume when the front camera's orientation normalises to 90, and passed to the star
     * detector.
     */
    private boolean isFrontRotate90 = false;
    private long maxRecordTime = 10000L;
    /**
     * true while a recording runs; onFilterSwipe ignores swipes then.
     */
    private boolean filterLocked = false;
    /**
     * Despite the name this tracks recording: toggleRecording sets it true on start, and the stop,
     * discard and pause paths clear it.
     */
    private boolean isPaused = false;

    // Waits for the torch to light up before the handler takes the picture
    Runnable delayedMessageRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The torch gets half a second to light before MSG_DELAYED_RESUME takes the
                // picture on the main thread.
                Thread.sleep(500);
                mUiHandler.sendEmptyMessage(MSG_DELAYED_RESUME);
            } catch (InterruptedException e) {
                ErrorLogger.log(e);
            }
        }
    };

    /**
     * Builds the render engine, its frame and picture callbacks, the record ring, the camera
     * controller and every button; it runs from onCreate after setContentView, so findViewById
     * finds the layout's views.
     */
    private void initCamera() throws IOException {
        Log.i(LOG_TAG, "camera init total1:" + Runtime.getRuntime().totalMemory());
        screenWidth = ScreenUtils.getScreenWidth(getApplicationContext());
        // surfaceHeight is the full screen height, used when the controller opens or switches
        // cameras.
        surfaceHeight = ScreenUtils.getScreenHeight(getApplicationContext());

        cameraPreview = (GLSurfaceView) findViewById(R.id.camera_preview);
        // The engine is created before the controller, which takes it as a constructor argument.
        cameraManager = new CameraEngine(getApplicationContext());
        cameraManager.setSurfaceView(cameraPreview, false);
        // Centre-crop scaling fills the GL view and cuts off whatever part of the frame overflows.
        cameraManager.setScaleType(CameraEngine.CropMode.CENTER_CROP);
        cameraManager.setStateCallback(new CameraEngine.StateCallback() {
            @Override
            public void onStateChanged() {
            }
        });

        cameraManager.setFrameCallback(new CameraEngine.FrameCallback() {
            @Override
            public void onPreviewFrame(byte[] frameData) {
                // Frames with no data are skipped entirely.
                if (frameData != null) {
                    // Detection works in the controller's preview size, not the view size.
                    float width = cameraHolder.previewWidth;
                    float height = cameraHolder.previewHeight;

                    // Rotation angle advances with elapsed time and wraps after a full turn
                    if (mTimeB == 0) {
                        mTimeB = System.currentTimeMillis();
                        currentTime = System.currentTimeMillis();
                        mFrameCountA = 0;
                    } else {
                        currentTime = System.currentTimeMillis();
                        // Converts elapsed time into degrees of one 60000 ms turn: after 15000 ms,
                        // 15000 / 60000 * 360 = 90; past 360 degrees the cycle restarts from 0.
                        mFrameCountA = (int) ((currentTime - mTimeB) / (mMaxCount * 6000f) * 360f);
                        if (mFrameCountA > 360) {
                            mFrameCountA = 0;
                            mTimeB = 0;
                        }
                    }

                    // The star renderer is built on the first frame with an inline fragment
                    // shader: when isOrigin is above 0.5 it passes the texture through, otherwise
                    // it keeps the colour and scales alpha by mixCOEF.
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
                        // Five sprite bitmaps are handed to the renderer, one setter each.
                        filterRenderer.setFirstBitmap(starNormalBitmap);
                        filterRenderer.setSecondBitmap(starYellowBitmap);
                        filterRenderer.setThirdBitmap(starRedBitmap);
                        filterRenderer.setFourthBitmap(starGreenBitmap);
                        filterRenderer.setFifthBitmap(starBlueBitmap);
                        // The chain is rebuilt so the new renderer joins it; until this frame
                        // rebuildFilterChain skips the null renderer.
                        rebuildFilterChain();
                    }
                    // Detection runs on every other frame
                    if (frameToggle == 0) {
                        frameToggle = 1;
                        // Bright points are detected in the NV-style frame bytes using the
                        // StarParams tuning that the star slider and setDefaultParams write, plus
                        // the camera facing and front rotation flags.
                        faceRegions = StarParams.detectStars((int) width, (int) height, frameData,
                                StarParams.brightness, StarParams.size, StarParams.scale, StarParams.limit,
                                autoExposure, isFrontRotate90);
                        // mMinCount is 1 only on a frame where the twinkle alpha flipped, 0
                        // otherwise.
                        mMinCount = 0;
                        // Twinkle: toggle the overlay alpha at most every 250 ms
                        if (System.currentTimeMillis() - lastSwitchTime > 250) {
                            lastSwitchTime = System.currentTimeMillis();
                            // The overlay alpha flips between 0.8 and 1.0; at 30 frames per second
                            // detection runs about 15 times a second, and the 250 ms gate limits
                            // flips to about four a second.
                            mMinCount = 1;
                            if (filterRenderer.getMixAlpha() == 0.8f) {
                                filterRenderer.setMixAlpha(1.0f);
                            } else {
                                filterRenderer.setMixAlpha(0.8f);
                            }
                        }
                    } else {
                        // On skipped frames the previous faceRegions stay in use.
                        mMinCount = 0;
                        frameToggle = 0;
                    }
                    // Runs every frame with the latest regions; the sprite ratio is integer
                    // division of sprite height by width (1 for a square sprite), and height is
                    // passed before width.
                    filterRenderer.updateStars(faceRegions, 0.2f, starNormalBitmap.getHeight() / starNormalBitmap.getWidth(), height, width, mFrameCountA);
                }
            }

            @Override
            public void onPictureTaken(final int[] pixels, final int width, final int height) {
                // The capture arrives as an ARGB int array of the filtered output with its width
                // and height.
                Log.d(LOG_TAG, "capture bitmap done");
                // A torch lit for this shot is switched off as soon as the frame arrives.
                if (captureRequested) {
                    flashMode = "off";
                    cameraHolder.setFlashMode(flashMode);
                }
                // Stored in fields so the worker thread below reads the same size.
                TemplateKiraCameraActivity.this.captureWidth = width;
                TemplateKiraCameraActivity.this.captureHeight = height;
                // Multi-piece layouts collect the pieces and build a composite; the single layout
                // saves the frame as it is.
                if (layoutMode != FrameGrid.FrameLayoutType.ONE_SINGLE_RECTANGLE) {
                    capturedPixels.add(pixels);
                    currentPhotoCount++;
                    Log.i("lucap", "now currentPhotoNum\uff1a" + currentPhotoCount);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("lucap", "currentPhotoNum\uff1a" + currentPhotoCount);
                            // processFrame crops the first collected piece as page 1, which also
                            // allocates a fresh cropBitmap and draws the piece into it.
                            processFrame(capturedPixels.get(0), 1, captureWidth, captureHeight);
                            // The "frontmirror" setting read by loadSettings; the value "close"
                            // mirrors the saved image left to right.
                            if (frontMirrorSetting != null && "close".equals(frontMirrorSetting)) {
                                Bitmap previewBitmap = flipBitmap(cropBitmap, false);
                                // The source is recycled only when flipping produced a different
                                // bitmap.
                                if (cropBitmap != null && (cropBitmap != previewBitmap) && (!previewBitmap.isRecycled())) {
                                    cropBitmap.recycle();
                                    cropBitmap = null;
                                }
                                if (applyFilterEffect) {
                                    OverlayConfig config = new OverlayConfig();
                                    // BitmapFilterSaver runs with a default OverlayConfig when the
                                    // vignette tool is on.
                                    Bitmap filteredBitmap = BitmapFilterSaver.applyFilter(previewBitmap, config);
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
                                // The filtered copy is saved and the unfiltered composite
                                // recycled.
                                saveImage(filteredBitmap);
                            } else {
                                saveImage(cropBitmap);
                            }
                        }
                    }).start();
                } else {
                    // Single layout: the pixel array becomes a bitmap on a worker thread so the
                    // callback returns quickly.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap previewBitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
                            Log.i("lucabb", "preview_bitmap_result  w:" + previewBitmap.getWidth() + "  h:" + previewBitmap.getHeight());
                            if (frontMirrorSetting != null && "close".equals(frontMirrorSetting)) {
                                Bitmap flippedBitmap = flipBitmap(previewBitmap, false);
                                // With mirroring on, the flipped copy is saved and the original
                                // recycled inside this check.
                                if (previewBitmap != null && (previewBitmap != flippedBitmap) && (!flippedBitmap.isRecycled())) {
                                    previewBitmap.recycle();
                                    saveImage(flippedBitmap);
                                }
                            } else {
                                // Without mirroring the frame is saved as built.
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

        // Single worker for the recording tick loop; runs submitted to it execute one after
        // another.
        mExecutor = Executors.newSingleThreadExecutor();

        mLabelView1 = (TextView) findViewById(R.id.tv_videonow);
        cameraLabel = (TextView) findViewById(R.id.tv_videonow_point);
        // The capture ring doubles as the record progress; its total is the 10000 ms limit.
        progressView = (CircularProgressView) findViewById(R.id.mCapture);
        progressView.setTotal((int) maxRecordTime);
        progressView.setmNormalColor(Color.WHITE);
        progressView.setmSecondColor(Color.WHITE);
        // Colour of the recording progress arc.
        progressView.setmVideoProcessColor(0xFF5691F8);

        // Only ACTION_UP is handled; returning false leaves the ring's own click handling in
        // place.
        progressView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: {
                        // Releasing the ring ends mRecordRunnable's tick loop.
                        isRecordHeld = false;
                        // Past one second of recording the release finishes the clip;
                        // mRecordRunnable's end path then keeps it.
                        if (recordedLongEnough) {
                            Log.i("lucav", "\u5df2\u7ecf\u8fdb\u5165\u89c6\u9891\u7684\u5f55\u5236\uff0c\u4e14\u5df2\u7ecf\u5f55\u5236\u8fc71S\u4ee5\u4e0a\u4e86");
                            // a long press started video recording and it lasted at least one second
                            filterLocked = false;
                            progressView.setIsVideoOk(true);
                            mUiHandler.sendEmptyMessage(MSG_VIDEO_STOPPED);
                            // A start runnable still waiting in the ring's queue is dropped.
                            progressView.removeCallbacks(mStartRecordRunnable);
                            onCameraButtonClick("record_video");
                        } else {
                            // Not recording: the release counts as a photo tap, through the
                            // countdown, the torch wait or an immediate shot.
                            if (!isPaused) {
                                Log.i("lucav", "\u6ca1\u6709\u8fdb\u5165\u89c6\u9891\u5f55\u5236");
                                filterLocked = false;
                                // no recording started, so this is a photo
                                if (countdownSeconds != 0) { // with a countdown
                                    startCountdown();
                                } else {
                                    if (captureRequested) { // with the flash on
                                        // The ring is disabled until the shot is handled.
                                        progressView.setEnabled(false);
                                        flashMode = "torch";
                                        cameraHolder.setFlashMode(flashMode);
                                        // The picture is taken 500 ms later through
                                        // MSG_DELAYED_RESUME.
                                        new Thread(delayedMessageRunnable).start();
                                    } else {
                                        progressView.setEnabled(false);
                                        startLightAnimation();
                                    }
                                }
                            } else {
                                // Recording began but stopped under one second; the UI is restored
                                // here while mRecordRunnable discards the clip.
                                Log.i("lucav", "\u5df2\u7ecf\u8fdb\u5165\u89c6\u9891\u7684\u5f55\u5236\uff0c\u4f46\u5f55\u5236\u65f6\u95f4\u6ca1\u52301S\u4ee5\u4e0a");
                                recordDisabledView.setEnabled(true);
                                recordDisabledButton.setEnabled(true);
                                filterLocked = false;
                                mUiHandler.sendEmptyMessage(MSG_VIDEO_STOPPED);
                                progressView.removeCallbacks(mStartRecordRunnable);
                                setBottomToolsVisible(true);
                                if (filterBar != null) {
                                    // The filter bar comes back only if it was visible before
                                    // recording.
                                    if (barVisible) {
                                        barVisible = true;
                                        filterBarShown = true;
                                        filterBar.setVisibility(View.VISIBLE);
                                    }
                                }
                                // The ring and its labels hide and the active shutter button
                                // returns.
                                progressView.setVisibility(View.GONE);
                                mLabelView1.setVisibility(View.GONE);
                                cameraLabel.setVisibility(View.GONE);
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
        // The controller owns the Camera object that every camera call here goes through as
        // cameraHolder.camera.
        cameraHolder = new CameraController(this, previewHelper, cameraManager);

        cameraHolder.setFailureListener(new CameraController.FailureListener() {
            @Override
            public void onFailure() {
                // A missing fitting preview size is reported on the UI thread.
                mUiHandler.sendEmptyMessage(MSG_NO_FIT_SIZE);
            }
        });

        beautyButton = (ImageView) findViewById(R.id.iv_beauty);
        beautyButton.setOnClickListener(view -> {
            onCameraButtonClick("beauty");
            // The button's selected state is the flag rebuildFilterChain reads to add the beauty
            // filter.
            beautyButton.setSelected(!beautyButton.isSelected());
            beautyMessage.setTextSize(24);
            if (beautyButton.isSelected()) {
                beautyMessage.show4(getString(R.string.camera_on), 500, 1000);
            } else {
                beautyMessage.show4(getString(R.string.camera_off), 500, 1000);
            }
            beautyMessage.startDisplay();
            // The chain is rebuilt at once so the preview shows the change.
            rebuildFilterChain();
        });

        // The mode pager's panel; its touches are forwarded to the pager in initTextSwitchPager.
        filterPanel = findViewById(R.id.ly_vp);

        starSwitch = (StarSwitchView) findViewById(R.id.starswitchview_id);
        starSwitch.setOnStarSwitchViewListener(new StarSwitchView.StarSwitchListener() {
            @Override
            public void onProgressChanged(float progress) {
                Log.i("lucaprogress", "progress:" + progress);
                // Progress is passed as a whole percent, 0.5 becoming 50, with bounds 120 and 200
                // for brightness.
                StarParams.brightness = FaceGeometry.interpolate((int) (progress * 100), 120, 200);
                // At the far end of the slider the limit becomes Integer.MAX_VALUE as a float;
                // below it the limit is taken from the 90 to 120 bounds.
                if (progress == 1) {
                    StarParams.limit = (float) Integer.MAX_VALUE;
                } else {
                    StarParams.limit = FaceGeometry.interpolate((int) (progress * 100), 90, 120);
                }
            }

            @Override
            public void onStarClicked() {
                onCameraButtonClick("star");
            }
        });
        // onResume's setDefaultParams rewrites StarParams on every resume, so slider changes last
        // only until the next resume.
        starSwitch.setDefaultProgress(0.5f);

        // Icons must be decoded before the tools and layout methods below set them.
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

        // Each tap moves to the next screen ratio.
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
                // Shows the tools popup under the tapped view.
                showPopupWindow(view);
            }
        });
        moreIcon = (ImageView) findViewById(R.id.img_camera_topbar_more);
        settingsPanel = findViewById(R.id.ly_camera_topbar_setting);
        // The settings button opens the subclass-supplied next activity.
        settingsPanel.setOnClickListener(new LaunchActivityClickListener());
        switchButton = findViewById(R.id.ly_camera_topbar_switch);
        switchButton.setOnClickListener(new CameraSwitchClickListener());

        switchIcon = (ImageView) findViewById(R.id.img_camera_topbar_switch);

        // The tools view is built in code and shown inside the popup; its sub-views get their
        // listeners here.
        cameraTools = new CameraToolsView(this);
        flashButton = findViewById(R.id.ly_camera_topbar_flashlight);
        flashButton.setOnClickListener(new FlashLightClickListener());
        flashIcon = (ImageView) findViewById(R.id.img_camera_topbar_flashlight);
        countdownButton = cameraTools.countdownLayout;
        countdownButton.setOnClickListener(new CountdownClickListener());
        countdownIcon = cameraTools.countdownIcon;

        vignetteButton = cameraTools.vignetteLayout;
        vignetteButton.setOnClickListener(new VignetteClickListener());
        filterIcon = cameraTools.vignetteIcon;

        gridLineButton = cameraTools.gridLineLayout;
        gridLineButton.setOnClickListener(new GridLineClickListener());
        gridIcon = cameraTools.gridLineIcon;

        tapModeButton = cameraTools.tapModeLayout;
        tapModeButton.setOnClickListener(new TapModeClickListener());
        tapModeIcon = cameraTools.tapModeIcon;

        filterLabel = cameraTools.vignetteText;
        gridLabel = cameraTools.gridLineText;
        countdownLabel = cameraTools.countdownText;
        tapModeText = cameraTools.tapModeText;
        // Container that hosts the filter bar when it is shown.
        cameraContainer = (FrameLayout) findViewById(R.id.toolbar);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_tool);
        filterButton = findViewById(R.id.camera_filter);
        filterButton.setOnClickListener(new BottomFilterClickListener());

        // Sample bitmap; onPause recycles it and sets it to null.
        capturedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_filter_sample);

        circleTimer = (CircleTimer) findViewById(R.id.circleTimer);
        // When the circle timer ends it takes the photo the same way a countdown does.
        circleTimer.setCircleTimerOver(new CircleTimer.TimerOverListener() {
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
        // The finished countdown view also ends in the torch wait or the light animation.
        countDownTimer.setFinishLintener(new CountDownTimerView.FinishListener() {
            @Override
            public void onCountDownFinish() {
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
        // The flash and countdown message views are configured differently before use.
        flashMessage.setIsShouldDisable(false);

        countdownMessage = (ShowMessage) findViewById(R.id.show_message_countdown);
        countdownMessage.setIsShouldDisable(true);

        // Runs after bottomBar is found, since it resizes it, and sets mSelectedPage, which the
        // 4:3 and 1:1 layouts size themselves against.
        layoutCameraViews();

        gridView = (CameraGridView) findViewById(R.id.grid_line_layout);

        radioView = new CameraRadioView(this);
        radioView.setOnCameraRadioViewItemClickListener(new CameraRadioView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, BaseItem item) {
                // Each ratio item first sets the single-square layout type, then the switch picks
                // the preview ratio by item name.
                layoutMode = FrameGrid.FrameLayoutType.ONE_SINGLE_SQUARE;
                layoutProvider.applyLayoutType(screenWidth, surfaceHeight, layoutMode);

                EditorSettings.setFrameStyle(layoutMode);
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
                        // Items with other names fall back to their position.
                        applyRadioItem(pos);
                }
            }
        });
        hintContainer = (ViewGroup) findViewById(R.id.filter_next_hint_container);
        // These aliases make one view reachable under two names; disableCaptureViews and
        // enableCaptureViews toggle the switch, beauty, album, more and ratio buttons through
        // them.
        cameraButton = switchButton;
        effectButton = beautyButton;
        albumButton2 = albumButton;
        menuView = moreButton;
        bottomBarView = radioButton;
        recordDisabledView = albumButton;
        recordDisabledButton = switchButton;
        messageView = countdownMessage;
        flashButton2 = flashIcon;

        // cameraButton2 is only found inside bindShutterButtons, so the shutterButton assignment
        // below has to follow it.
        bindShutterButtons();
        // bt_camera: mCapture must stay enabled while recording, its ACTION_UP ends the clip
        shutterButton = cameraButton2;

        // Needs the ring, its labels, both shutter buttons and filterPanel, all found above.
        initTextSwitchPager();
    }
    /**
     * Static, so the chosen mode carries over to the next instance; restoreModeViews reads it.
     */
    public static boolean videoModeSelected;
    private int surfaceHeight2;
    private LayoutInflater layoutInflater;
    private int mFocusAreaSize;
    private int cameraContentHeight;
    private FrameLayout mFilterBarFrame;
    private TextView mTitleView;
    private RelativeLayout mBottomLayout;
    private int bottomBound;
    private int bottomBoundWithMargin;

    // --- 拍摄相关 ---
    private View mPanelView1;            // 当前激活的拍摄按钮
    private View cameraButton2;
    private TextView cameraLabel;
    private TextView mLabelView1;
    private File mOutputFile;                   // 录像输出文件
    private long mRecordStartTime;
    Bitmap resultBitmap;
    public boolean ready = false;
    private boolean started = false;
    protected List<byte[]> frameBuffers = new ArrayList<>();
    protected List<Boolean> frameFlags = new ArrayList<>();
    protected int delayTime = 300;
    protected int currentIndex = 0;
    private boolean cameraLocked = false;

    // --- 视图切换 ---
    private CameraTextSwitchView mTextSwitch;
    private ViewGroup mGroupView2;
    private ViewGroup cameraTabLayout;
    private TextSwitchAdapter mPreviewHelper;
    /**
     * Page dot image that the themes recolour.
     */
    private ImageView pageIndicator;                  // 当前模式：1=视频，2=拍照
    private boolean isDarkMode = false;




    // ========================================
    // 拍摄按钮绑定
    // ========================================

    private void bindShutterButtons() {
        // The video button; a tap records without a long press.
        mPanelView1 = (View) findViewById(R.id.bt_video);
        mPanelView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-zero countdownSeconds sends the request through startCountdown.
                // isVideoPending marks that the request came from the video button.
                if (countdownSeconds != 0) {
                    // Controls lock first; isVideoPending makes the countdown's end start a
                    // recording instead of a photo.
                    disableCaptureViews();
                    isVideoPending = true;
                    startCountdown();
                } else {
                    disableCaptureViews();
                    // The surface width is passed as findPreviewSize's argument; a null size means
                    // no matching video size, so the controls come back and nothing starts.
                    previewSize = findPreviewSize(surfaceWidth);
                    if (previewSize == null) {
                        enableCaptureViews();
                        return;
                    }
                    startVideoRecording();
                }
            }
        });


        // The photo button; a tap shoots and a long press records.
        cameraButton2 = (View) findViewById(R.id.bt_camera);

        cameraButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onLongClick returns false, so the view still delivers a click when the finger
                // lifts; isLongPressing stops that click from also taking a photo.
                if (!isLongPressing) {
                    onCameraButtonClick("take_photo");
                    filterLocked = false;
                    // The active shutter stays disabled until MSG_IMAGE_SAVED enables it again.
                    activeShutterView.setEnabled(false);
                    disableCaptureViews();
                    if (countdownSeconds != 0) {
                        startCountdown();
                    } else if (captureRequested) {
                        progressView.setEnabled(false);
                        // The torch is lit first and the shot taken 500 ms later.
                        flashMode = android.hardware.Camera.Parameters.FLASH_MODE_TORCH;
                        cameraHolder.setFlashMode(flashMode);
                        new Thread(delayedMessageRunnable).start();
                    } else {
                        // Without torch or countdown the shot is immediate.
                        progressView.setEnabled(false);
                        startLightAnimation();
                    }
                }
            }
        });


        cameraButton2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                previewSize = findPreviewSize(surfaceWidth);
                // Returning true consumes the long press, so no click follows when no video size
                // fits.
                if (previewSize == null) return true;

                isLongPressing = true;
                // isRecordHeld keeps mRecordRunnable ticking until the ring's ACTION_UP clears it.
                isRecordHeld = true;
                animateFilterBar(false);
                setBottomToolsVisible(false);
                disableCaptureViews();

                // An open filter bar hides without animation.
                if (filterBar != null && barVisible) {
                    barVisible = false;
                    filterBarShown = false;
                    filterBar.setVisibility(View.GONE);
                }

                progressView.setIsVideoOk(false);
                progressView.setVisibility(View.VISIBLE);
                mLabelView1.setVisibility(View.VISIBLE);
                cameraLabel.setVisibility(View.VISIBLE);
                // Both shutter buttons hide and the ring takes their place; releasing the ring
                // ends the recording.
                mPanelView1.setVisibility(View.GONE);
                cameraButton2.setVisibility(View.GONE);

                Log.i("devvideo", "mSurfaceWidth:" + surfaceWidth + " mSurfaceHeight:" + surfaceHeight2);
                Log.i("devvideo", "suitVideoSize w:" + previewSize.width + " suitVideoSize h :" + previewSize.height);

                if (previewSize != null) {
                    // File creation and engine start run off the UI thread; the view changes go
                    // through MSG_VIDEO_STARTED.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            filterLocked = true;
                            mUiHandler.sendEmptyMessage(MSG_VIDEO_STARTED);

                            // Type 2 asks createMediaFile for a VID_ .mp4 path under DCIM/Camera;
                            // null stops here.
                            mOutputFile = createMediaFile(2);
                            if (mOutputFile == null) {
                                return;
                            }
                            videoPath = mOutputFile.getPath();
                            // toggleRecording starts the engine because isPaused is false at this
                            // point.
                            toggleRecording();
                            mRecordStartTime = System.currentTimeMillis();
                            progressView.setIsVideoOk(false);
                            // The tick loop is started from the ring's thread once recording is
                            // running.
                            progressView.post(mStartRecordRunnable);
                        }
                    }).start();
                }
                return false;
            }
        });
    }

    /**
     * Same start sequence as the long press, used by the video button and by a finished video
     * countdown; isLongPressing is not set on this path.
     */
    private void startVideoRecording() {
        isRecordHeld = true;
        animateFilterBar(false);
        setBottomToolsVisible(false);

        if (filterBar != null && barVisible) {
            barVisible = false;
            filterBarShown = false;
            filterBar.setVisibility(View.GONE);
        }

        progressView.setIsVideoOk(false);
        progressView.setVisibility(View.VISIBLE);
        mLabelView1.setVisibility(View.VISIBLE);
        cameraLabel.setVisibility(View.VISIBLE);
        mPanelView1.setVisibility(View.GONE);
        cameraButton2.setVisibility(View.GONE);

        if (previewSize != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    filterLocked = true;
                    if (filterLocked) {
                        mUiHandler.sendEmptyMessage(MSG_VIDEO_STARTED);
                        mOutputFile = createMediaFile(2);
                        if (mOutputFile == null) {
                            return;
                        }
                        videoPath = mOutputFile.getPath();
                        toggleRecording();
                        mRecordStartTime = System.currentTimeMillis();
                        progressView.setIsVideoOk(false);
                        progressView.post(mStartRecordRunnable);
                    }
                }
            }).start();
        }
    }

    private void setBottomToolsVisible(boolean visible) {
        if (!visible) {
            // INVISIBLE keeps the bar's space in the layout, so nothing shifts while recording.
            findViewById(R.id.bottom_tool).setVisibility(View.INVISIBLE);
            filterPanel.setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.bottom_tool).setVisibility(View.VISIBLE);
            filterPanel.setVisibility(View.VISIBLE);
        }
    }

        /**
         * Builds the four-page mode pager; updateTabTextColors reads the first child of pages 1
         * and 2 as TextViews, and the outer two pages reuse one label-free layout.
         */
        private void initTextSwitchPager() {
            mTextSwitch = (CameraTextSwitchView) findViewById(R.id.vp_text_id);
            // A limit of 3 with four pages keeps every page attached, so the tab labels exist
            // whenever their colours change.
            mTextSwitch.setOffscreenPageLimit(3);
            layoutInflater = LayoutInflater.from(this);
            View panel0 = layoutInflater.inflate(R.layout.vp_text_layout3, null);
            mGroupView2 = (ViewGroup) layoutInflater.inflate(R.layout.vp_text_layout1, null);
            cameraTabLayout = (ViewGroup) layoutInflater.inflate(R.layout.vp_text_layout2, null);
            View panel3 = layoutInflater.inflate(R.layout.vp_text_layout3, null);

            pageIndicator = (ImageView) findViewById(R.id.point_textswitch);

            mPanelViews.add(panel0);
            mPanelViews.add(mGroupView2);
            mPanelViews.add(cameraTabLayout);
            mPanelViews.add(panel3);

            mPreviewHelper = new TextSwitchAdapter(mPanelViews);
            // The adapter's switch callback uses 1 for video and 2 for photo, with the same
            // effects as page selection below.
            mPreviewHelper.setSwitchListener(new TextSwitchAdapter.SwitchListener() {
                @Override
                public void onSwitch(int adjustMode) {
                    switch (adjustMode) {
                        case 1:
                            // Star size goes back to its default on every mode change.
                            StarParams.size = 35;
                            progressView.setVisibility(View.GONE);
                            mLabelView1.setVisibility(View.GONE);
                            cameraLabel.setVisibility(View.GONE);
                            mPanelView1.setVisibility(View.VISIBLE);
                            cameraButton2.setVisibility(View.GONE);
                            currentModeIndex = 1;
                            // activeShutterView is what the filter bar animations move and what
                            // capture disables.
                            activeShutterView = mPanelView1;
                            // videoModeSelected is true exactly in video mode. restoreModeViews
                            // relies on this to choose the page to return to.
                            videoModeSelected = true;
                            updateTabTextColors(1);
                            break;
                        case 2:
                            StarParams.size = 35;
                            progressView.setVisibility(View.GONE);
                            mLabelView1.setVisibility(View.GONE);
                            cameraLabel.setVisibility(View.GONE);
                            mPanelView1.setVisibility(View.GONE);
                            cameraButton2.setVisibility(View.VISIBLE);
                            currentModeIndex = 2;
                            activeShutterView = cameraButton2;
                            videoModeSelected = false;
                            updateTabTextColors(2);
                            break;
                    }
                }
            });

            mTextSwitch.setAdapter(mPreviewHelper);
            mTextSwitch.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int i) {
                    Log.i("devpager", "i:" + i);
                    if (i == 0) {
                        StarParams.size = 35;
                        progressView.setVisibility(View.GONE);
                        mLabelView1.setVisibility(View.GONE);
                        cameraLabel.setVisibility(View.GONE);
                        mPanelView1.setVisibility(View.VISIBLE);
                        cameraButton2.setVisibility(View.GONE);
                        currentModeIndex = 1;
                        activeShutterView = mPanelView1;
                        videoModeSelected = true;
                        updateTabTextColors(1);
                    } else if (i > 0) {
                        StarParams.size = 35;
                        progressView.setVisibility(View.GONE);
                        mLabelView1.setVisibility(View.GONE);
                        cameraLabel.setVisibility(View.GONE);
                        mPanelView1.setVisibility(View.GONE);
                        cameraButton2.setVisibility(View.VISIBLE);
                        currentModeIndex = 2;
                        activeShutterView = cameraButton2;
                        videoModeSelected = false;
                        updateTabTextColors(2);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });

            filterPanel.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touches on the panel drive the pager, so swiping across the bottom panel
                    // changes mode.
                    return mTextSwitch.dispatchTouchEvent(event);
                }
            });
        }

    /**
     * First resets to the video layout, then overrides it from the static videoModeSelected flag.
     * That flag is shared by every instance of this activity.
     */
    private void restoreModeViews() {
        // Starts from the video layout before the stored mode overrides it.
        progressView.setVisibility(View.GONE);
        mLabelView1.setVisibility(View.GONE);
        cameraLabel.setVisibility(View.GONE);
        mPanelView1.setVisibility(View.VISIBLE);
        cameraButton2.setVisibility(View.GONE);

        if (videoModeSelected) {
            currentModeIndex = 1;
            mPanelView1.setVisibility(View.VISIBLE);
            cameraButton2.setVisibility(View.GONE);
            activeShutterView = mPanelView1;
            updateTabTextColors(1);
            // setCurrentItem fires onPageSelected when the page changes, which repeats the same
            // settings.
            mTextSwitch.setCurrentItem(0);
        } else {
            currentModeIndex = 2;
            mPanelView1.setVisibility(View.GONE);
            cameraButton2.setVisibility(View.VISIBLE);
            activeShutterView = cameraButton2;
            updateTabTextColors(2);
            mTextSwitch.setCurrentItem(1);
        }
    }

    private void updateTabTextColors(int selectedIndex) {
        // The selected tab gets full colour and the other one alpha 125 of 255, about half.
        if (selectedIndex == 1) {
            // isDarkMode, set by applyDarkTheme on the white bar, turns the labels black;
            // otherwise they are white.
            if (!isLightTheme) {
                ((TextView) mGroupView2.getChildAt(0)).setTextColor(Color.WHITE);
                ((TextView) cameraTabLayout.getChildAt(0)).setTextColor(Color.argb(125, 255, 255, 255));
                if (isDarkMode) {
                    ((TextView) mGroupView2.getChildAt(0)).setTextColor(Color.BLACK);
                    ((TextView) cameraTabLayout.getChildAt(0)).setTextColor(Color.argb(125, 0, 0, 0));
                }
            } else {
                ((TextView) mGroupView2.getChildAt(0)).setTextColor(Color.BLACK);
                ((TextView) cameraTabLayout.getChildAt(0)).setTextColor(Color.argb(125, 0, 0, 0));
            }
        }

        if (selectedIndex == 2) {
            if (!isLightTheme) {
                ((TextView) cameraTabLayout.getChildAt(0)).setTextColor(Color.WHITE);
                ((TextView) mGroupView2.getChildAt(0)).setTextColor(Color.argb(125, 255, 255, 255));
                if (isDarkMode) {
                    ((TextView) cameraTabLayout.getChildAt(0)).setTextColor(Color.BLACK);
                    ((TextView) mGroupView2.getChildAt(0)).setTextColor(Color.argb(125, 0, 0, 0));
                }
            } else {
                ((TextView) cameraTabLayout.getChildAt(0)).setTextColor(Color.BLACK);
                ((TextView) mGroupView2.getChildAt(0)).setTextColor(Color.argb(125, 0, 0, 0));
            }
        }
    }

    // ========================================
    // 模板相关
    // ========================================

    private StickerFrameProvider gridLayout;
    /**
     * Shape of the preview box: FULLSCREEN, RECTANGLE or SQUARE.
     */
    private StickerFrameProvider.FrameShape aspectMode = StickerFrameProvider.FrameShape.RECTANGLE;
    /**
     * Height over width of the capture window: 16/9 = 1.777 for full screen, 4/3 for rectangle, 1
     * for square; applyShadeLayout and processFrame both read it that way.
     */
    private float aspectRatio = 16f / 9f;

    private void applyTemplateItem(int position) {
        // videoRadio 2 means square is already active, so the layout is not reapplied.
        if (videoRadio != 2) {
            setSquareLayout();
        }

        // 列表中的模板从第 3 项开始
        int templateIndex = position - 3;
        // Templates are listed per shape, so the provider is rebuilt for the current shape.
        gridLayout = new StickerFrameProvider(aspectMode);
        mStickerList = gridLayout.getFrames();

        // position must be at least 3; position 5 takes frame 2 of the list.
        StickerFrame item = mStickerList.get(templateIndex);
        layoutMode = item.getLayoutType();
        // The template's ratio replaces the preview ratio and is persisted for later screens.
        aspectRatio = item.getScale();

        EditorSettings.setAspectRatio(aspectRatio);

        // Both shapes resize the shades to the new ratio.
        if (aspectMode == StickerFrameProvider.FrameShape.SQUARE) {
            adjustLayoutSize();
        } else if (aspectMode == StickerFrameProvider.FrameShape.RECTANGLE) {
            adjustLayoutSize();
        }

        // 设置相机锁定状态
        cameraLocked = (layoutMode != FrameGrid.FrameLayoutType.ONE_SINGLE_RECTANGLE);

        // The grid follows the template's layout type.
        layoutProvider.applyLayoutType(screenWidth, surfaceHeight, layoutMode);
        EditorSettings.setFrameStyle(layoutMode);
    }

    // ========================================
    // 相册操作
    // ========================================

    public void openAlbum() {
        onCameraButtonClick("bt_album_click");
        // Opens the photo selector.
        Intent intent = new Intent(this, TemplateKiraCameraPhotoSelectorActivity.class);
        startActivity(intent);
    }

    // ========================================
    // 比例切换按钮
    // ========================================

    private void onRadioClicked() {
        Log.i("devtb", "onRadioClicker");
        // The shutter is disabled at once; the 3:4 to 1:1 step enables it directly, while the
        // other steps rely on the surface callback in setFullscreenLayout or setRectangleLayout
        // posting MSG_ENABLE_BUTTONS.
        shutterButton.setEnabled(false);
        onCameraButtonClick("bt_radio_click");

        // Cycle: 9:16 to 3:4, 3:4 to 1:1, 1:1 to 9:16; an unknown preset shows full screen and
        // keeps the preset.
        switch (EditorSettings.ratioPreset) {
            case RADIO_9_16:
                setRectangleLayout();
                EditorSettings.setRatioPreset(EditorSettings.AspectRatio.RADIO_3_4);
                break;
            case RADIO_3_4:
                setSquareLayout();
                EditorSettings.setRatioPreset(EditorSettings.AspectRatio.RADIO_1_1);
                shutterButton.setEnabled(true);
                break;
            case RADIO_1_1:
                setFullscreenLayout();
                EditorSettings.setRatioPreset(EditorSettings.AspectRatio.RADIO_9_16);
                break;
            default:
                setFullscreenLayout();
                break;
        }
    }

    // ========================================
    // 弹窗
    // ========================================

    private void showPopupWindow(View anchor) {
        // The old popup is dismissed first so the single tools view leaves it before being set on
        // the new popup.
        if (filterPopup != null) {
            filterPopup.dismiss();
            filterPopup = null;
        }
        filterPopup = new PopupWindow(this);

        filterPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        filterPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The same tools view is reused for every popup.
        filterPopup.setContentView(cameraTools);
        filterPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches and focus let a tap elsewhere or the back key close it.
        filterPopup.setOutsideTouchable(true);
        filterPopup.setFocusable(true);

        // 显示在anchor下方
        filterPopup.showAsDropDown(anchor, 0, -ScreenUtils.dip2px(this, 10.0F));
    }

    // ========================================
    // 布局测量
    // ========================================

    private void layoutCameraViews() {
        // The bottom bar takes a quarter of the screen height and the camera area three quarters:
        // a 1920 px screen gives 480 and 1440.
        bottomBarHeight = ScreenUtils.getScreenHeight(this) / 4;
        cameraContentHeight = bottomBarHeight * 3;
        View cameraPreview = findViewById(R.id.camera_content);

        LinearLayout.LayoutParams previewParams = (LinearLayout.LayoutParams) cameraPreview.getLayoutParams();
        previewParams.width = screenWidth;
        previewParams.height = bottomBarHeight * 3;
        cameraPreview.setLayoutParams(previewParams);

        FrameLayout.LayoutParams barParams = (FrameLayout.LayoutParams) bottomBar.getLayoutParams();
        barParams.height = bottomBarHeight;
        bottomBar.setLayoutParams(barParams);

        FrameLayout shutterContainer = (FrameLayout) findViewById(R.id.ly_shutter_container);
        FrameLayout.LayoutParams shutterParams = (FrameLayout.LayoutParams) shutterContainer.getLayoutParams();
        shutterParams.height = bottomBarHeight;
        shutterContainer.setLayoutParams(shutterParams);

        mBottomLayout = (RelativeLayout) findViewById(R.id.ly_main);
        FrameLayout.LayoutParams mainParams = (FrameLayout.LayoutParams) mBottomLayout.getLayoutParams();

        surfaceWidth = screenWidth;
        // The preview box is always 16:9 for the width: 1080 wide gives (int)(1080 * 1.7778) =
        // 1920.
        surfaceHeight2 = (int) (screenWidth * 1.7778);
        // mSelectedPage keeps that full-height box size; the 4:3 and 1:1 layouts fit inside it.
        mSelectedPage = surfaceHeight2;
        mainParams.height = surfaceHeight2;
        mainParams.width = surfaceWidth;
        mBottomLayout.setLayoutParams(mainParams);

        mFocusAreaSize = ScreenUtils.dip2px(this, 120.0F);
        // Touch focus is accepted only above this line plus mSwipeCount, as onPreviewTouch checks.
        bottomBound = bottomBarHeight;
        bottomBoundWithMargin = bottomBound + ScreenUtils.dip2px(this, 50.0F);

        mTitleView = (TextView) findViewById(R.id.txt_noface_tips);
        mFilterBarFrame = (FrameLayout) findViewById(R.id.ly_noface_tips);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.noface_tips_anim);
        mTitleView.startAnimation(anim);

        FrameLayout.LayoutParams noFaceParams = (FrameLayout.LayoutParams) mFilterBarFrame.getLayoutParams();
        // The no-face tip sits 80 dp above the bottom bar.
        noFaceParams.bottomMargin = bottomBound + ScreenUtils.dip2px(this, 80.0F);
    }
    /**
     * Alias of moreButton, used by disableCaptureViews.
     */
    private View menuView;
    private boolean filterLoaded = false;

    // Filter
    protected GPUImageFilter filter;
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
    private Bitmap intervalOffBitmap;
    private Bitmap intervalTwoBitmap;
    private Bitmap intervalFourBitmap;
    private Bitmap frameOnBitmap;
    private Bitmap frameOffBitmap;
    protected List<byte[]> frameBuffer = new ArrayList<>();

    // State flags
    protected boolean filterLoaded2 = false;
    private boolean autoFocusEnabled = true;
    private boolean isCapturing = false;
    private boolean pageIndicatorDark = false;
    private boolean isSceneModeOn = false;
    private boolean topBarDark = false;
    private int touchAreaTop;
    private int mSwipeCount = 0;
    private int filterBarIndex = 0;
    private int mSelectedPage;

    // Filter
    FileLoader baseFilter = null;

    boolean inProgress = false;
    private View effectButton;
    private View albumButton2;
    private IntervalTimer captureTask;

    /**
     * Set 16:9 Fullscreen layout
     */
    private void setFullscreenLayout() {

        // Full-screen look: light icons on the preview.
        radioIcon.setImageResource(R.drawable.img_camera_radio_fullscreen);
        albumIcon.setImageResource(R.drawable.img_camera_bottom_album_black);

        this.beautyButton.setImageResource(R.drawable.btn_camera_btn_beauty_selector);
        // applyLightTheme recolours the bar and buttons for the translucent style.
        applyLightTheme();

        setTopBarLight();

        // The flash icon shows the torch request state.
        if (captureRequested) {
            flashIcon.setImageBitmap(flashOnBitmap);
        } else {
            flashIcon.setImageBitmap(flashOffBitmap);
        }

        // videoRadio 0 makes findPreviewSize choose a 16:9 video size and applyShadeLayout draw no
        // shades.
        this.videoRadio = 0;

        this.aspectMode = StickerFrameProvider.FrameShape.FULLSCREEN;
        // setCropMode runs before the new box size, but with videoRadio 0 every shade is 0 anyway.
        setCropMode(aspectMode);

        // Set to fullscreen size
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.mBottomLayout.getLayoutParams();

        // Width
        this.surfaceWidth = screenWidth;
        // Height - ALWAYS use 16:9 aspect ratio
        this.surfaceHeight2 = (int) (screenWidth * (16.0F / 9.0F));

        // A 1080 px wide screen gets a 1080 x 1920 box at the top.
        params.height = this.surfaceHeight2;
        params.width = this.surfaceWidth;
        params.topMargin = 0;
        this.mBottomLayout.setLayoutParams(params);

        this.cameraManager.setScaleType(CameraEngine.CropMode.CENTER_CROP);
        // When the engine reports a ready surface, the controller gets the box size and a 16:9
        // ratio, the chain is rebuilt, and the buttons come back after one second.
        this.cameraManager.setSurfaceCallback(new CameraEngine.SurfaceCallback() {
            @Override
            public void onSurfaceReady() {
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
        // Rectangle look: white bottom bar with dark controls.
        albumIcon.setImageResource(R.drawable.img_camera_bottom_album);

        this.beautyButton.setImageResource(R.drawable.btn_camera_btn_beauty_white_selector);

        radioIcon.setImageResource(R.drawable.img_camera_radio_4_3);

        applyDarkTheme();

        if (captureRequested) {
            flashIcon.setImageBitmap(flashOnBitmap);
        } else {
            flashIcon.setImageBitmap(flashOffBitmap);
        }
        setTopBarLight();
        applyDarkTheme();

        this.aspectMode = StickerFrameProvider.FrameShape.RECTANGLE;

        // Coming from square (videoRadio 2) the box is already 3:4, so only the crop mode changes
        // and the shades go.
        if (this.videoRadio > 0) {
            this.videoRadio = 1;
            setCropMode(aspectMode);

        } else {
            this.videoRadio = 1;
            // Set size (4:3)
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.mBottomLayout.getLayoutParams();

            // If the screen is wider than a 3:4 box of full height, the box is height-limited;
            // with a 1080 x 1920 area, 1920 * 3 / 4 = 1440 and 1080 is not greater, so the else
            // branch gives 1080 x 1440 with a top margin of (1920 - 1440) / 2 = 240.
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
            this.mBottomLayout.setLayoutParams(params);

            // setCropMode sets ratio 4/3, where applyShadeLayout finds no shade needed for a 3:4
            // box.
            setCropMode(aspectMode);

            this.cameraManager.setScaleType(CameraEngine.CropMode.CENTER_CROP);
            // Same surface callback as full screen but with ratio 1.3333.
            this.cameraManager.setSurfaceCallback(new CameraEngine.SurfaceCallback() {
                @Override
                public void onSurfaceReady() {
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

        // Square look: white bar, black flash icons and a dark top bar.
        albumIcon.setImageResource(R.drawable.img_camera_bottom_album_black);

        this.beautyButton.setImageResource(R.drawable.btn_camera_btn_beauty_selector);

        radioIcon.setImageResource(R.drawable.img_camera_radio_square);

        applyDarkTheme();

        if (captureRequested) {
            flashIcon.setImageBitmap(flashOnBlackBitmap);
        } else {
            flashIcon.setImageBitmap(flashOffBlackBitmap);
        }
        setTopBarDark();

        this.aspectMode = StickerFrameProvider.FrameShape.SQUARE;

        // From 4:3 the box already fits; setCropMode's shades cut it to square, and the buttons
        // are re-enabled after one second.
        if (this.videoRadio > 0) {
            this.videoRadio = 2;
            setCropMode(aspectMode);

            new Thread(new DelayedMessageRunnable()).start();

        } else {
            // Square uses the same 3:4 box as the rectangle; in a 1080 x 1440 box, ratio 1 gives
            // shades of (1440 - 1080) / 2 = 180 px above and below.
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
                    float aspectRatio = 1.3333F;
                    // The controller still gets 1.3333 because the camera box is 3:4; the shades
                    // do the squaring.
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
        // Marks the white-bar style; updateTabTextColors reads it to pick black labels.
        this.isDarkMode = true;
        if (this.filterBar != null) {
            this.filterBar.setBgColor(Color.argb(255, 255, 255, 255));
            this.filterBar.setTextColor(Color.argb(255, 0, 0, 0));
        }
        ((ImageView) this.cameraButton2).setImageBitmap(cameraWhiteBitmap);
        ((ImageView) this.mPanelView1).setImageBitmap(videoWhiteBitmap);
        this.progressView.setmNormalColor(-855310);
        this.progressView.setmSecondColor(-855310);
        // Tab labels follow the new style.
        updateModeIcons(currentModeIndex);
        ((TextView) findViewById(R.id.tv_album)).setTextColor(Color.BLACK);
        ((TextView) findViewById(R.id.tv_filter)).setTextColor(Color.BLACK);
        // Dark page dot for the white bar.
        this.pageIndicator.setImageResource(R.drawable.circlepoint_shape_black);
        this.albumIcon.setImageResource(R.drawable.xml_camera_bottombar_album_black);
        this.beautyButton.setImageResource(R.drawable.btn_camera_btn_beauty_selector);
    }

    /**
     * Translucent bottom bar with white text and icons
     */
    private void applyLightTheme() {
        // Marks the translucent-bar style.
        this.isDarkMode = false;
        if (this.filterBar != null) {
            this.filterBar.setBgColor(Color.argb(125, 0, 0, 0));
            this.filterBar.setTextColor(Color.argb(255, 255, 255, 255));
        }
        this.progressView.setmNormalColor(Color.WHITE);
        this.progressView.setmSecondColor(Color.WHITE);
        ((ImageView) this.cameraButton2).setImageBitmap(cameraNormalBitmap);
        ((ImageView) this.mPanelView1).setImageBitmap(videoNormalBitmap);
        updateModeIcons(currentModeIndex);
        ((TextView) findViewById(R.id.tv_album)).setTextColor(Color.WHITE);
        ((TextView) findViewById(R.id.tv_filter)).setTextColor(Color.WHITE);
        this.pageIndicator.setImageResource(R.drawable.circlepoint_shape_white);
        // pageIndicatorDark forces the dark dot even on the light style.
        if (this.pageIndicatorDark) {
            this.pageIndicator.setImageResource(R.drawable.circlepoint_shape_black);
        }
        this.albumIcon.setImageResource(R.drawable.xml_camera_bottombar_album);
        this.beautyButton.setImageResource(R.drawable.btn_camera_btn_beauty_white_selector);
    }

    private void setTopBarDark() {
        // Black top icons for the square look.
        this.topBarDark = true;
        this.moreIcon.setImageResource(R.drawable.xml_camera_topbar_more_black);
        this.switchIcon.setImageResource(R.drawable.xml_camera_topbar_switch_black);
        this.backIcon.setImageResource(R.drawable.img_camera_top_back_black);
    }

    private void setTopBarLight() {
        // White top icons for the full-screen and rectangle looks.
        this.topBarDark = false;
        this.moreIcon.setImageResource(R.drawable.xml_camera_topbar_more);
        this.switchIcon.setImageResource(R.drawable.xml_camera_topbar_switch);
        this.backIcon.setImageResource(R.drawable.img_camera_top_back);
    }

    public Bitmap flipBitmap(Bitmap source, boolean isVertical) {
        Matrix matrix = new Matrix();
        // isVertical mirrors top to bottom; false mirrors left to right, so a pixel at x 0 ends at
        // x width - 1.
        if (isVertical)
            matrix.postScale(1, -1);
        else
            matrix.postScale(-1, 1);
        // Returns a new filtered bitmap; the caller decides when to recycle the source.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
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
        // Focus on tap only while tap focus is on and scene mode is off.
        if (autoFocusEnabled && !isSceneModeOn) {
            // The touch must lie between half of touchAreaTop and bottomBound plus the current
            // vertical shade; with touchAreaTop 0, bottomBound 480 and no shade, raw y from 0 to
            // 480 focuses.
            if (event.getRawY() > (touchAreaTop / 2) && event.getRawY() < (bottomBound + mSwipeCount)) {
                focusAtTouch(event);
            }
        }
    }

    @Override
    public void onShutterTouch(MotionEvent event) {
        // Ignored while a capture is under way.
        if (!captureEnabled)
            return;

        boolean sceneModeOn = isSceneModeOn;

        // In scene mode a touch on the shutter area captures; in normal mode it focuses.
        if (!autoFocusEnabled) {
            // check mode capture is video or photo
            if (currentModeIndex == 1) {

                // Video mode with a countdown sets the pending-video flag so the countdown ends in
                // a recording.
                if (countdownSeconds > 0) {
                    isVideoPending = true;
                    disableCaptureViews();
                    startCountdown();
                } else {
                    disableCaptureViews();
                    // No matching video size cancels the request and restores the controls.
                    previewSize = findPreviewSize(surfaceWidth);
                    if (previewSize == null) {

                        enableCaptureViews();
                        return;
                    }

                    startVideoRecording();
                }
            } else {
                disableCaptureViews();
                // Photo mode here counts down or shoots at once; it does not check the torch
                // request.
                if (countdownSeconds != 0) {
                    startCountdown();
                } else {
                    startLightAnimation();
                }
            }
        } else {
            // The rectangle is in the camera's -1000 to 1000 space; focusAt receives its centre.
            Rect touchRect = buildFocusRect(event.getX(), event.getY(), 1f);
            this.focusAt(new Point(touchRect.centerX(), touchRect.centerY()));
            // A focus touch also hides an open filter bar.
            animateFilterBar(false);
        }
    }

    /**
     * Start light animation for photo capture
     */
    private void startLightAnimation() {
        this.takePictureLight.setVisibility(View.VISIBLE);
        // The white flash overlay and the engine capture start together; the result comes back in
        // onPictureTaken.
        this.takePictureLight.flash();
        takePicture();
        // Static flag marking that a capture was requested.
        cameraBusy = true;

    }

    private void animateFilterBar(boolean arg1) {
        // Only acts while the bar is visible, so repeated calls are harmless.
        if ((this.filterBar != null) && (this.barVisible)) {
            this.barVisible = false;
            filterLoaded2 = false;

            // Slides the bar down by its height; animateTranslationY's end listener releases it
            // because the slide starts at 0 and ends above it.
            animateTranslationY(this.filterBar, 0.0F, bottomBarHeight, animDuration);
            // The shutter grows back from 0.6 to 1.0, or to 1.2 when the argument is true, and
            // drops 50 dp back to its place.
            animateControls(0.6F, arg1 ? 1.2F : 1.0F, ScreenUtils.dip2px(this, 50.0F), 0.0F);

            this.bottomBar.setVisibility(View.VISIBLE);
            this.filterPanel.setVisibility(View.VISIBLE);
        }
    }

    protected boolean focusAt(Point point) {
        Camera.Parameters localParameters;
        // No controller means no focus; parameter errors return false as well.
        if (this.cameraHolder == null)
            return false;

        try {
            localParameters = cameraHolder.camera.getParameters();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return false;
        }

        // Focus areas exist only from API 14; on older systems the method returns true without
        // touching the camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // A camera that accepts no focus areas returns false.
            if (localParameters.getMaxNumFocusAreas() <= 0)
                return false;
            Log.i(LOG_TAG, "onCameraFocus:" + point.x + "," + point.y);
            List<Camera.Area> localList = new ArrayList<>();

            // A square of 300 either side of the point, clamped to the camera's -1000 to 1000
            // range: a point at (900, 0) gives left 600 and right 1000.
            int i = 300;
            int left = point.x - i;
            int top = point.y - i;
            int right = point.x + i;
            int bottom = point.y + i;

            if (left < -1000)
                left = -1000;

            if (top < -1000)
                top = -1000;

            if (right > 1000)
                right = 1000;

            if (bottom > 1000)
                bottom = 1000;

            // One area with weight 100.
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

        // Zoom needs an open camera with zoom support.
        if (this.cameraHolder.camera != null) {
            Camera.Parameters zoomParams = this.cameraHolder.camera.getParameters();
            int maxZoom = zoomParams.getMaxZoom();
            int zoomStep = 0;

            if (!zoomParams.isZoomSupported()) {
                return;
            }

            // Calculate zoom step
            this.mZoomRatio = (float) this.screenWidth / 30.0F;
            // Scroll amounts add up until they pass one thirtieth of the screen width, 36 px on a
            // 1080 px screen, in either direction.
            this.mEndAngle += zoomSense;

            // Determine zoom direction
            if (this.mEndAngle > this.mZoomRatio) {
                // Each threshold crossing moves zoom by 2 steps and resets the running total.
                zoomStep = 2;
                this.mEndAngle = 0.0D;
            }
            if (this.mEndAngle < -this.mZoomRatio) {
                zoomStep = -2;
                this.mEndAngle = 0.0D;
            }

            // Inside 0 to maxZoom the new level is applied and remembered; past maxZoom it is
            // pinned to the maximum, and below 0 nothing changes.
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

        // No filter changes while recording.
        if (filterLocked)
            return;

        // Swipes wait until MSG_ENABLE_BUTTONS has set filtersEnabled after resume or a layout
        // change.
        if (!this.filtersEnabled)
            return;

        // The repository list must not be empty; get below would throw.
        List<FilterItem2> allItems = FilterRepository.getInstance(getApplicationContext()).getItems();

        // Left swipe moves forward and right swipe back, both wrapping: with 16 items, forward
        // from index 15 goes to 0.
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

            // The type is persisted so onResume can show its name again.
            this.filterType = selectedItem.getFilterType();
            EditorSettings.setFilterType(this.filterType);
            showHint(selectedItem.getName());
            this.filterName = selectedItem.getName();
            // isCapturing and filterLoaded are reset for the new filter; the two names below
            // override them.
            isCapturing = true;
            filterLoaded = false;

            // "Original" gets a plain pass-through filter.
            if ("Original".equals(filterName)) {
                filter = new GPUImageFilter();
            } else if ("Vivien".equals(filterName)) {
                // These two names use VivienFilter; filterLoaded true lets rebuildFilterChain cast
                // the filter and put it before the stars.
                filter = new VivienFilter();
                filterLoaded = true;
                isCapturing = false;
            } else if ("Audrey".equals(filterName)) {
                filter = new VivienFilter();
                filterLoaded = true;
                isCapturing = false;
            } else {
                // Every other item builds its filter from the item's manager name.
                filter = FilterFactory.createFilter(getApplicationContext(), selectedItem.getManagerName());
            }

            // Rebuild filter chain
            rebuildFilterChain();
        }
    }

    private void loadBitmaps() {
        // The interval and frame icons use decodeResource; the rest go through loadBitmap's raw
        // stream.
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
        countdownCloseBitmap = loadBitmap(R.drawable.camera_countdown_close);
        countdown3Bitmap = loadBitmap(R.drawable.camera_countdown_three);
        countdown5Bitmap = loadBitmap(R.drawable.camera_countdown_five);
        countdown7Bitmap = loadBitmap(R.drawable.camera_countdown_seven);
        filterOnIcon = loadBitmap(R.drawable.camera_vignette);
        vignetteOffBitmap = loadBitmap(R.drawable.camera_vignette_close);
        gridOnBitmap = loadBitmap(R.drawable.btn_gridline);
        gridOffBitmap = loadBitmap(R.drawable.btn_gridline_close);
        tapOnBitmap = loadBitmap(R.drawable.camera_btn_tap);
        tapOffBitmap = loadBitmap(R.drawable.camera_btn_tap_close);
        cameraWhiteBitmap = loadBitmap(R.drawable.icon_camera_white);
        cameraNormalBitmap = loadBitmap(R.drawable.icon_camera_normal);
        videoWhiteBitmap = loadBitmap(R.drawable.icon_video_big_white);
        videoNormalBitmap = loadBitmap(R.drawable.icon_video_big);
        // These three fields are aliases of the bitmaps above; the isRecycled checks in
        // recycleTemplateBitmaps keep a shared bitmap from being recycled twice.
        flashCloseBitmap = flashOffBitmap;
        flashOnBitmapAlt = flashOnBlackBitmap;
        flashCloseBlackBitmap = flashOffBlackBitmap;
    }

    public Bitmap loadBitmap(int resId) {
        Bitmap loadedBitmap = null;
        try {
            // Raw-resource decoding skips density scaling.
            InputStream inputStream = getApplicationContext().getResources().openRawResource(resId);
            loadedBitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException ex) {
            ErrorLogger.log(ex);
        }
        // null when the stream could not be decoded or an IOException occurred.
        return loadedBitmap;
    }

    /**
     * Handle key down events (back button)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back during a countdown cancels it and restores the controls without leaving.
            if (countdownRunning && captureTask != null) {
                captureTask.cancel();
                countdownRunning = false;

                enableCaptureViews();
                return true;
            } else {
                // Otherwise the activity finishes, and the key still goes to the base class.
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
        // captureEnabled false makes onShutterTouch ignore touches; the record ring is not in this
        // list.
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
        // Through the aliases this restores the switch, beauty, album, more and ratio buttons
        // together with the two shutter buttons; shutterButton is set twice.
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

    private String filterNameOf(GPUFilterType filterType) {
        // Maps a filter type to the label shown in the hint; a few constants show a label
        // different from their own name, and any type not listed shows "Original".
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
        // White 10 px stroke; drawLayoutPiece offsets its lines by half the width so the border
        // stays inside the canvas.
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(10.0f);
        return paint;
    }
    private int[] mFpsRange;
    private Bitmap countdown3Bitmap;
    private Bitmap countdown5Bitmap;
    private Bitmap countdown7Bitmap;
    protected int cameraMode = MODE_PHOTO;
    protected float brightness = 0.0F;
    protected List<Boolean> stateFlags = new ArrayList<>();
    private boolean destroyed = false;
    private int shadeWidth = 0;
    private int shadeHeight = 0;
    private Camera.CameraInfo mCameraInfoCurrent;
    private int cameraRotation;
    private boolean isBackRotate270 = false;
    private boolean hasSingleCamera = false;
    private Bitmap defaultBackground;
    private List<MaterialGroupRes> mFilterList;
    private boolean isCapturing2 = false;
    private boolean hasPreviewStarted = false;
    private FilterManager mSticker;

    public File saveBitmap(String bitName, Bitmap mBitmap) {
        Log.e("LibStickerCamera", "保存图片");
        // Writes to a fixed file under /sdcard, replacing any earlier one of the same name.
        File f = new File("/sdcard/", bitName);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream fOut = new FileOutputStream(f);
            // PNG ignores the quality value.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            fOut.flush();
            fOut.close();
            Log.i("LibStickerCamera", "已经保存");
            // The file is returned only after a complete write; null on any failure.
            return f;
        } catch (FileNotFoundException e) {
            ErrorLogger.log(e);
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return null;
    }

    private int getLastImageOrientation() {
        // The newest image row by descending _ID; 0 when there are none.
        final String[] orderColumns = new String[] { Media._ID, Media.ORIENTATION };
        final String orderBy = Media._ID + " DESC";
        Cursor cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, orderColumns, null, null, orderBy);
        if (cursor.moveToFirst()){
            int rotation = cursor.getInt(cursor.getColumnIndex(Media.ORIENTATION));
            cursor.close();
            return rotation;
        }
        return 0;
    }

    private double roundToRightAngle(double angle) {
        // Rounds to the nearest right angle, keeping the sign: 30 gives 0, 100 gives 90, -100
        // gives -90, and anything from 135 up gives 180.
        double absAngle = Math.abs(angle);
        double roundedAngle = 0;
        if (absAngle < 45) {
            roundedAngle = 0;
        } else if (absAngle < 135) {
            roundedAngle = 90;
        } else {
            roundedAngle = 180;
        }
        if (angle < 0) {
            roundedAngle *= -1;
        }
        return roundedAngle;
    }

    private void waitForCamera() {
        // isStopped true keeps onResume from starting a second polling chain until onPause clears
        // it.
        isStopped = true;
        try {
            if (cameraHolder.getPreviewSize() == null) {
                // Polls every 50 ms until the controller has a preview size, and stops once
                // onDestroy has set destroyed.
                mUiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            waitForCamera();
                        }
                    }
                }, 50);
                return;
            }
        } catch (Exception e1) {
            ErrorLogger.log(e1);
        }
    }

    private void updateAspectRatio() {
        // For multi-piece layouts the next piece's window ratio depends on how many pieces were
        // taken; FOUR_RIGHTTOP_SMALL_SQUARE uses 1.5 after the first piece and 1.0 otherwise.
        switch (layoutMode) {
        case THREE_LEFT_SQUARE:
            if (currentPhotoCount > 0) {
                aspectRatio = 1.0f;
                applyShadeLayout();
            }
            break;
        case THREE_TOP_SQUARE:
            if (currentPhotoCount > 0) {
                aspectRatio = 1.0f;
                applyShadeLayout();
            }
            break;
        case FOUR_RIGHTTOP_SMALL_SQUARE:
            if (currentPhotoCount == 1) {
                aspectRatio = 1.5f;
                applyShadeLayout();
            } else {
                aspectRatio = 1.0f;
                applyShadeLayout();
            }
            break;
        case THREE_LEFTTBOTTOM_SMALL_SQUARE:
            if (currentPhotoCount == 1) {
                aspectRatio = 1 / 1.5f;
                applyShadeLayout();
            } else {
                aspectRatio = 2.0f;
                applyShadeLayout();
            }
            break;
        case TWO_BOTTOM_SMALL_SQUARE:
            if (currentPhotoCount > 0) {
                aspectRatio = 1 / 3.0f;
                applyShadeLayout();
            }
            break;
        case THREE_LEFT_RECTANGLE:
            if (currentPhotoCount > 0) {
                aspectRatio = 2 / 1.5f;
                applyShadeLayout();
            }
            break;
        case THREE_TOP_RECTANGLE:
            if (currentFilterIndex > 0) {
                aspectRatio = 2 / 1.5f;
                applyShadeLayout();
            }
            break;
        case FOUR_RIGHTTOP_SMALL_RECTANGLE:
            if (currentPhotoCount == 1) {
                aspectRatio = 2 / 1.0f;
                applyShadeLayout();
            } else {
                aspectRatio = 4 / 3.0f;
                applyShadeLayout();
            }
            break;
        case THREE_LEFTTBOTTOM_SMALL_RECTANGLE:
            if (currentPhotoCount == 1) {
                aspectRatio = 4 / 4.5f;
                applyShadeLayout();
            } else {
                aspectRatio = 8 / 3.0f;
                applyShadeLayout();
            }
            break;
        case TWO_BOTTOM_SMALL_RECTANGLE:
            if (currentPhotoCount > 0) {
                aspectRatio = 4 / 9.0f;
                applyShadeLayout();
            }
            break;
        default:
            break;
        }
    }

    private void applyShadeLayout() {
        // Decides whether the window is narrower than the box in width (side shades) or in height
        // (top and bottom shades).
        boolean isCameraVideoWider = surfaceWidth >= (surfaceHeight2 / aspectRatio);
        shadeWidth = 0;
        shadeHeight = 0;
        // videoRadio 0 (full screen) leaves all shades at 0.
        if (videoRadio > 0) {
            if (isCameraVideoWider) {
                // Side shades: a 1080 x 1920 box at ratio 1 gives (1080 - 1920) / 2, taken as 420
                // px after abs.
                shadeWidth = Math.abs((int) ((surfaceWidth - surfaceHeight2 / aspectRatio) / 2.0f));
            } else {
                // Top and bottom shades: a 1080 x 1440 box at ratio 1 gives (1440 - 1080) / 2 =
                // 180 px.
                shadeHeight = Math.abs((int) ((surfaceHeight2 - surfaceWidth * aspectRatio) / 2.0f));
            }
        }
        View viewShadeLeft = findViewById(R.id.left_shade);
        View viewShadeRight = findViewById(R.id.right_shade);
        View viewShadeTop = findViewById(R.id.top_shade);
        View viewShadeBottom = findViewById(R.id.bottom_shade);
        RelativeLayout.LayoutParams shadeParamLeft = (RelativeLayout.LayoutParams) viewShadeLeft.getLayoutParams();
        RelativeLayout.LayoutParams shadeParamRight = (RelativeLayout.LayoutParams) viewShadeRight.getLayoutParams();
        RelativeLayout.LayoutParams shadeParamTop = (RelativeLayout.LayoutParams) viewShadeTop.getLayoutParams();
        RelativeLayout.LayoutParams shadeParamBottom = (RelativeLayout.LayoutParams) viewShadeBottom.getLayoutParams();
        // Sizes are written only when all four shades have layout params.
        if (shadeParamLeft != null && shadeParamRight != null && shadeParamTop != null && shadeParamBottom != null) {
            shadeParamLeft.width = shadeWidth;
            shadeParamRight.width = shadeWidth;
            shadeParamTop.height = shadeHeight;
            shadeParamBottom.height = shadeHeight;
        }
        viewShadeLeft.setLayoutParams(shadeParamLeft);
        viewShadeRight.setLayoutParams(shadeParamRight);
        viewShadeTop.setLayoutParams(shadeParamTop);
        viewShadeBottom.setLayoutParams(shadeParamBottom);
    }

    private void loadSettings() {
        // Each value is null when unset; time_stamp and time_format go to the result screen,
        // frontmirror decides mirroring in onPictureTaken.
        shutterSoundSetting = PrefsUtil.getString(getApplicationContext(), "setting", "shutter_sound");
        frontMirrorSetting = PrefsUtil.getString(getApplicationContext(), "setting", "frontmirror");
        timeStampSetting = PrefsUtil.getString(getApplicationContext(), "setting", "time_stamp");
        timeFormatSetting = PrefsUtil.getString(getApplicationContext(), "setting", "time_format");
    }

    private String readFileToString(String path) throws IOException {
        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;
        File f = new File(path);
        FileReader fv = null;
        try {
            // A missing file returns null after logging.
            fv = new FileReader(f);
        } catch (FileNotFoundException e) {
            ErrorLogger.log(e);
        }
        if (fv == null) {
            return null;
        }
        br = new BufferedReader(fv);
        String str;
        // Lines are joined with no separator, so a file holding "a", newline, "b" returns "ab".
        while ((str = br.readLine()) != null) {
            sb.append(str);
        }
        br.close();
        return sb.toString();
    }

    private String shutterSoundSetting;
    private String timeStampSetting;
    private String timeFormatSetting;

    private void loadStickerData() {
        bitmapCache.clear();
        mFilePaths.clear();
        defaultBackground = BitmapLoader4.loadAssetWithResources(getApplicationContext().getResources(), "sticker_camera/defaultbg.png");
        // mFilterList must be set; one entry per group gives the array size.
        mSampleRate = mFilterList.size();
        mFpsRange = new int[mSampleRate];
        // Each slot holds its group's item count.
        for (int countData = 0; countData < mSampleRate; countData++) {
            mFpsRange[countData] = mFilterList.get(countData).getItemCount();
        }
    }

    private void initRenderSettings() {
        // Controls come back and the ratio resets to 16:9 before the stored layout applies.
        enableCaptureViews();
        aspectRatio = 16 / 9f;
        EditorSettings.setAspectRatio(aspectRatio);
        String isDrawBordersts = PrefsUtil.getString(getApplicationContext(), "setting", "isDrawBorder");
        // The border preference switches borders in drawLayoutPiece; an absent value keeps the
        // current setting.
        if (null != isDrawBordersts) {
            if ("true".equals(isDrawBordersts)) {
                this.isDrawBorder = true;
            } else {
                this.isDrawBorder = false;
            }
        }
    }

    private void setDefaultParams() {
        // Default star tuning restored on every resume.
        StarParams.brightness = 160;
        StarParams.size = 35;
        StarParams.scale = 1.0f;
        StarParams.limit = 100;
    }
    
    private boolean isStopped = false;
    @Override
    protected void onResume() {
        super.onResume();
        boolean hasError = false;
        // A long press left over from before the pause no longer blocks taps.
        isLongPressing = false;
        // Mode views follow the static videoModeSelected flag.
        restoreModeViews();
        shutterButton.setEnabled(true);
        enableCaptureViews();
        setDefaultParams();
        mSticker = FilterManager.getInstance();
        initRenderSettings();
        layoutProvider = new FrameGrid();
        // The grid starts as one rectangle, sized width by width.
        layoutProvider.applyLayoutType(ScreenUtils.getScreenWidth(getApplicationContext()), ScreenUtils.getScreenWidth(getApplicationContext()), FrameGrid.FrameLayoutType.ONE_SINGLE_RECTANGLE);
        Log.i("LibStickerCamera", "camera resume total1:" + Runtime.getRuntime().totalMemory());
        // Without a controller from initCamera the screen cannot work and finishes.
        if (cameraHolder == null) {
            finishOnBack();
            return;
        }

        loadSettings();
        // The stored facing picks the camera: front (id 1) when set, back (id 0) otherwise.
        if (EditorSettings.getBeautifyEnabled()) {
            autoExposure = true;
            cameraHolder.setCameraId(1);
        } else {
            autoExposure = false;
            cameraHolder.setCameraId(0);
        }

        // only a preview that opened a camera without error goes on; otherwise the permission prompt is shown
        boolean cameraOpened = false;
        try {
            try {
                // Opens the camera and starts its preview at screen width and full screen height.
                cameraHolder.startPreview(screenWidth, surfaceHeight);
                if (cameraHolder.camera != null) {
                    // Front camera uses 360 minus the display orientation, back uses it as is.
                    cameraRotation = 360 - cameraHolder.displayOrientation;
                    if (!cameraHolder.isFrontCamera()) {
                        cameraRotation = cameraHolder.displayOrientation;
                    }
                    List<String> supportedFocusModes = cameraHolder.camera.getParameters().getSupportedFocusModes();
                    if (supportedFocusModes != null) {
                        supportedFocusModes.clear();
                    }
                    // Only an opened camera lets onResume go on.
                    cameraOpened = true;
                }
            } catch (Exception ex) {
                // An exception while opening finishes the screen and returns.
                Log.e("LibStickerCamera", ex.getMessage());
                hasError = true;
                finishOnBack();
                return;
            }
        } catch (Throwable t) {
            // A Throwable that is not an Exception reaches here with hasError false and is
            // swallowed, leaving cameraOpened false.
            if (hasError) {
                throw t;
            }
        }
        // No camera after all: a permission hint and the screen closes.
        if (!cameraOpened) {
            Toast.makeText(this, R.string.prompt_camera_permission, Toast.LENGTH_LONG).show();
            finishOnCancel();
            return;
        }

        mIsBusy = false;
        cameraMode = MODE_PHOTO;
        currentFilterIndex = 0;
        // Restores the vignette tool from EditorSettings.getLocked.
        if (EditorSettings.getLocked()) {
            filterIcon.setImageBitmap(filterOnIcon);
            filterLabel.setTextColor(Color.argb(255, 86, 145, 248));
            applyFilterEffect = true;
            EditorSettings.setLocked(applyFilterEffect);
        } else {
            filterIcon.setImageBitmap(vignetteOffBitmap);
            applyFilterEffect = false;
            EditorSettings.setLocked(applyFilterEffect);
        }
        // Restores the grid from the stored flag.
        if (EditorSettings.getHdrEnabled()) {
            gridIcon.setImageBitmap(gridOnBitmap);
            gridLabel.setTextColor(Color.argb(255, 86, 145, 248));
            isGridOn = true;
            EditorSettings.setHdrEnabled(isGridOn);
            gridView.setVisibility(View.VISIBLE);
        } else {
            gridIcon.setImageBitmap(gridOffBitmap);
            isGridOn = false;
            EditorSettings.setHdrEnabled(isGridOn);
            gridView.setVisibility(View.INVISIBLE);
        }
        // Restores the countdown; a stored value other than 0, 3, 5 or 7 is kept with the icon
        // unchanged.
        countdownSeconds = EditorSettings.getOrientation();
        if (countdownSeconds == 3) {
            countdownSeconds = 3;
            countdownIcon.setImageBitmap(countdown3Bitmap);
            countdownLabel.setTextColor(Color.argb(255, 86, 145, 248));
        } else if (countdownSeconds == 5) {
            countdownSeconds = 5;
            countdownIcon.setImageBitmap(countdown5Bitmap);
            countdownLabel.setTextColor(Color.argb(255, 86, 145, 248));
        } else if (countdownSeconds == 7) {
            countdownSeconds = 7;
            countdownIcon.setImageBitmap(countdown7Bitmap);
            countdownLabel.setTextColor(Color.argb(255, 86, 145, 248));
        } else if (countdownSeconds == 0) {
            countdownSeconds = 0;
            countdownIcon.setImageBitmap(countdownCloseBitmap);
            countdownLabel.setTextColor(Color.argb(255, 255, 255, 255));
        }
        // Restores scene mode and chooses continuous-picture focus, then continuous-video, then
        // auto, whichever the camera lists first.
        if (EditorSettings.getHasBorder()) {
            autoFocusEnabled = false;
            isSceneModeOn = true;
            EditorSettings.setHasBorder(isSceneModeOn);
            tapModeText.setTextColor(Color.argb(255, 86, 145, 248));
            tapModeIcon.setImageBitmap(tapOnBitmap);
            final Camera.Parameters cpara = cameraHolder.camera.getParameters();
            final List<String> fLen = cpara.getSupportedFocusModes();
            if (fLen.contains("continuous-picture"))
                cpara.setFocusMode("continuous-picture");
            else if (fLen.contains("continuous-video"))
                cpara.setFocusMode("continuous-video");
            else if (fLen.contains("auto"))
                cpara.setFocusMode("auto");
            cameraHolder.camera.setParameters(cpara);
            cameraHolder.camera.cancelAutoFocus();
        } else {
            // Tap focus is the normal state.
            autoFocusEnabled = true;
            isSceneModeOn = false;
            tapModeIcon.setImageBitmap(tapOffBitmap);
        }
        updateFlashButton();
        // Reloads filter type, ratio and countdown from EditorSettings.
        loadSettings2();
        // Starts the preview-size polling once per resume.
        if (!isStopped) {
            waitForCamera();
        }
        if (filterType != null) {
            // Position in this list becomes captureMode: SURI gives 1; a type not listed shows no
            // hint and leaves captureMode as it was.
            GPUFilterType[] filterTypesString = new GPUFilterType[] { GPUFilterType.NOFILTER, GPUFilterType.SURI, GPUFilterType.TAYLOR, GPUFilterType.MONROE,
                    GPUFilterType.SHIRLEY, GPUFilterType.HEPBURN, GPUFilterType.LILIANE, GPUFilterType.ALSA, GPUFilterType.GARBO, GPUFilterType.INGRID, GPUFilterType.MIHO,
                    GPUFilterType.BETTY, GPUFilterType.SOPHIA, GPUFilterType.CLARENDON, GPUFilterType.DOGPATCH };
            int defaultIndex = 0;
            for (GPUFilterType type : filterTypesString) {
                if (type == filterType) {
                    showHint(filterNameOf(type));
                    captureMode = defaultIndex;
                    break;
                }
                defaultIndex++;
            }
        } else {
            // No stored filter means no filter, shown by name.
            filterType = GPUFilterType.NOFILTER;
            showHint(filterNameOf(filterType));
        }
        // With nothing chosen yet a default curve filter is loaded from assets.
        if (filter == null && !filterLoaded) {
            filter = FilterFactory.createFilter(getApplicationContext(), "filter/camera_filter/6romance.acv");
        }
        // A stored output URI from an earlier run is cleared.
        EditorSettings.setOutputUri((Uri) null);
        cameraPreview.setVisibility(View.VISIBLE);
        // Clears the reference; the composite from the last shot is not reused.
        cropBitmap = null;
        brightness = EditorSettings.getZoomLevel();
        // The front camera gets full window brightness.
        if (cameraHolder.isFrontCamera()) {
            setScreenBrightness(true);
            hasPreviewStarted = true;
        }

        // With one camera only that camera's info is read; otherwise front is id 1 and back id 0.
        if (Camera.getNumberOfCameras() < 2) {
            mCameraInfoCurrent = new Camera.CameraInfo();
            Camera.getCameraInfo(0, mCameraInfoCurrent);
            hasSingleCamera = true;
        } else {
            frontCameraInfo = new Camera.CameraInfo();
            backCameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(1, frontCameraInfo);
            Camera.getCameraInfo(0, backCameraInfo);
        }

        int rotateNum = 0;

        if (hasSingleCamera) {
            rotateNum = mCameraInfoCurrent.orientation;
        } else {
            if (frontCameraInfo != null) {
                rotateNum = frontCameraInfo.orientation;
                // Orientation is normalised: 450 becomes 90, -90 becomes 270, and 0 becomes 360.
                if (rotateNum >= 360) {
                    rotateNum = rotateNum % 360;
                } else if (rotateNum <= 0) {
                    rotateNum = (rotateNum % 360) + 360;
                }
                // A front sensor at 90 degrees sets the flag passed to the star detector.
                if (rotateNum == 90) {
                    isFrontRotate90 = true;
                } else {
                    isFrontRotate90 = false;
                }
            }
            // The back camera's orientation replaces the front's for the 270 check below.
            if (backCameraInfo != null) {
                rotateNum = backCameraInfo.orientation;
            }
        }

        if (rotateNum >= 360) {
            rotateNum = rotateNum % 360;
        } else if (rotateNum <= 0) {
            rotateNum = (rotateNum % 360) + 360;
        }
        Log.i("lucao", "rotateNum:" + rotateNum);
        if (rotateNum == 270) {
            isBackRotate270 = true;
        } else {
            isBackRotate270 = false;
        }
        Log.i("lucao", "isBackRotate270:" + isBackRotate270);
        isCapturing2 = false;

        // Shutter, switch and filter swipes stay off until the chosen layout's callback posts
        // MSG_ENABLE_BUTTONS.
        shutterButton.setEnabled(false);
        cameraButton.setEnabled(false);
        filtersEnabled = false;

        Log.i("lucatb", "onresume  setEnabled(false)");

        // The static ratio preset from EditorSettings picks the layout.
        switch (EditorSettings.ratioPreset) {
        case RADIO_9_16: {
            setFullscreenLayout();
            break;
        }
        case RADIO_3_4: {
            setRectangleLayout();
            break;
        }
        case RADIO_1_1: {
            setSquareLayout();
            break;
        }
        default:
            setFullscreenLayout();
            break;
        }
        rebuildFilterChain();

        // Shows the swipe hint once per install.
        showFirstLaunchHint();
    }

    // 获取相机id
    public int getCameraId() {
        // Front camera is id 1 and back is 0, following autoExposure.
        if (autoExposure) {
            return 1;
        } else {
            return 0;
        }
    }

    public int getCameraAngle(Activity activity, int rotation) {
        int cameraId = getCameraId();
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);
        int degrees = 0;

        // Screen rotation constant to degrees.
        switch (rotation) {
        case Surface.ROTATION_0:
            degrees = 0;
            Log.i("luca", "getCameraAngle  Surface.ROTATION_0");
            break;
        case Surface.ROTATION_90:
            degrees = 90;
            Log.i("luca", "getCameraAngle  Surface.ROTATION_90");
            break;
        case Surface.ROTATION_180:
            degrees = 180;
            Log.i("luca", "getCameraAngle  Surface.ROTATION_180");
            break;
        case Surface.ROTATION_270:
            degrees = 270;
            Log.i("luca", "getCameraAngle  Surface.ROTATION_270");
            break;
        }
        int result = 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front: (270 + 0) % 360 = 270, then (360 - 270) % 360 = 90 for a 270-degree sensor at
            // ROTATION_0.
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
            Log.i("luca", "getCameraAngle  CAMERA_FACING_FRONT rotateAngle:" + result);
        } else { // back-facing
            // Back: a 90-degree sensor at ROTATION_90 gives (90 - 90 + 360) % 360 = 0.
            result = (info.orientation - degrees + 360) % 360;
            Log.i("luca", "getCameraAngle !CAMERA_FACING_FRONT rotateAngle:" + result);
        }
        return result;
    }

    private void updateFlashButton() {
        if (cameraHolder.camera == null) {
            flashButton.setEnabled(false);
        } else {
            Camera.Parameters param = cameraHolder.camera.getParameters();
            List<String> flashModes = param.getSupportedFlashModes();
            // One or no flash mode disables the button, except on the front camera, whose listener
            // toggles a torch request anyway.
            if (flashModes == null || flashModes.size() == 1) {
                flashButton.setEnabled(false);
                if (cameraHolder.isFrontCamera()) {
                    flashButton.setEnabled(true);
                }
            } else {
                flashButton.setEnabled(true);
            }
        }
    }

    private Bitmap gridBitmapOn, gridBitmapOff, flashCloseBitmap, flashOnBitmapAlt, flashCloseBlackBitmap;

    private boolean flashEnabled = false;
    private Bitmap flashBitmapOn, flashBitmapOff;
    private CameraEvent filterChain = new CameraEvent(filterList);
    private int mPageIndex = 0;
    private VivienFilter mFilterProcessor;
    private GPUImageFilter activeFilter;
    private ShowMessage messageView;

    @Override
    protected void onPause() {
        Log.i("lucao", "onPause");
        // Controls are enabled so the screen is usable on return.
        enableCaptureViews();

        // A recording in progress is abandoned: the engine stops, the file is removed and the UI
        // returns to normal.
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
            mLabelView1.setVisibility(View.INVISIBLE);
            cameraLabel.setVisibility(View.INVISIBLE);
            activeShutterView.setVisibility(View.VISIBLE);
        }
        // Stop camera
        if (cameraHolder != null) {
            // The camera is released so other apps can open it; onResume opens it again.
            cameraHolder.release();
        }

        // Lets the next onResume start a new preview-size poll.
        isStopped = false;

        // Stop timers
        if (circleTimer != null) {
            circleTimer.stop();
        }

        // Per-shot buffers are cleared.
        if (frameBuffer != null) {
            frameBuffer.clear();
        }
        if (filterTypes != null) {
            filterTypes.clear();
        }
        if (flagList != null) {
            flagList.clear();
        }

        // The sample bitmap is freed; initCamera only decodes it in onCreate.
        if (capturedBitmap != null) {
            if (!capturedBitmap.isRecycled()) {
                capturedBitmap.recycle();
            }
            capturedBitmap = null;
        }

        // Static flag read across instances.
        activityPaused = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.i("lucao", "onDestroy");
        activityPaused = false;
        countdownRunning = false;
        // Cached bitmaps and the default background are freed first.
        recycleCapturedBitmaps();

        // The filter manager from onResume is released.
        if (mSticker != null) {
            mSticker.release();
            mSticker = null;
        }

        // Removes the filter bar without animation.
        hideFilterBar();
        recycleTemplateBitmaps();
        // The window goes back to system brightness.
        setScreenBrightness(false);
        // Stops any waitForCamera poll still queued.
        destroyed = true;

        // Detach timer callbacks
        if (circleTimer != null) {
            // Timer and click listeners are detached so late callbacks do not reach this activity.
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
        if (albumButton != null) {
            albumButton.setOnClickListener(null);
        }

        super.onDestroy();
    }

    private void recycleTemplateBitmaps() {
        // Frees icon bitmaps; aliases that point at one bitmap are handled by the isRecycled
        // checks.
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
        if (countdown7Bitmap != null) {
            if (!countdown7Bitmap.isRecycled()) countdown7Bitmap.recycle();
            countdown7Bitmap = null;
        }
    }

    protected void showHint(String hintText) {
        // messageView is the countdown message view, reused for filter names.
        messageView.setTextSize(24f);
        messageView.show4(hintText, 500, 1000);
        messageView.startDisplay();
    }

    /**
     * Sets the window to full brightness or restores the system brightness.
     */
    void setScreenBrightness(boolean enabled) {
        // The preferences object is fetched and not used further.
        PreferenceManager.getDefaultSharedPreferences(this);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (enabled) {
            // BRIGHTNESS_OVERRIDE_FULL sets the window to maximum brightness;
            // BRIGHTNESS_OVERRIDE_NONE hands brightness back to the system.
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        } else {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        }
        getWindow().setAttributes(lp);
    }


    private void showFilterBar() {
        // Marks the bar visible so animateFilterBar and the recording code know to hide it.
        barVisible = true;

        // The container is cleared and any old bar released, so a fresh bar is built on each call.
        cameraContainer.removeAllViews();

        if (filterBar != null) {
            filterBar.release();
            filterBar = null;
            filterBarShown = false;
        }

        filterBar = new FilterBarTheme2View(this, bottomBound);

        // isLightTheme chooses a white bar with black text; otherwise translucent black with white
        // text.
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
                // Tapping an item chooses the filter exactly as a swipe does.
                if (item != null) {
                    filterType = item.getFilterType();
                    EditorSettings.setFilterType(filterType);
                    showHint(item.getName());
                    filterName = item.getName();

                    filterLoaded = false;
                    isCapturing = true;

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

                    // The swipe index follows the tapped item, so swipes continue from it.
                    filterBarIndex = position;
                    rebuildFilterChain();
                }
            }
        });

        // Place the filter bar at the bottom when it has no layout yet
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) filterBar.getLayoutParams();
        // A new bar has no params yet, so it gets full width, bottomBarHeight tall, at the bottom.
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomBarHeight);
            params.gravity = Gravity.BOTTOM;
        }
        if (cameraContainer.indexOfChild(filterBar) < 0) {
            cameraContainer.addView(filterBar, params);
        }
        // The slide-in and the shutter shrink run once per new bar.
        if (!filterBarShown) {
            contentLayout.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.INVISIBLE);
            filterPanel.setVisibility(View.GONE);
            // The bar slides up from its own height to 0 while the shutter shrinks to 0.6 and
            // lifts 50 dp.
            animateTranslationY(filterBar, bottomBarHeight, 0, animDuration);
            animateControls(1, 0.6f, 0, ScreenUtils.dip2px(this, 50f));
            filterBarShown = true;
        }
    }




    public void focusAtTouch(MotionEvent event) {
        // Both areas come from buildFocusRect at the touch point.
        Rect focusRect = buildFocusRect(event.getX(), event.getY(), 1f);
        Rect meteringRect = buildFocusRect(event.getX(), event.getY(), 1.5f);
        if (cameraHolder.camera == null) {
            return;
        }
        Camera.Parameters parameters = cameraHolder.camera.getParameters();
        // Focus and metering areas are set only where the camera accepts them, each with weight
        // 600.
        if (parameters.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> focusAreas = new ArrayList<>();
            focusAreas.add(new Camera.Area(focusRect, 600));
            parameters.setFocusAreas(focusAreas);
        }
        if (parameters.getMaxNumMeteringAreas() > 0) {
            List<Camera.Area> meteringAreas = new ArrayList<>();
            meteringAreas.add(new Camera.Area(meteringRect, 600));
            parameters.setMeteringAreas(meteringAreas);
        }
        // With both kinds supported, autofocus is restarted in auto mode using the new areas.
        if (parameters.getMaxNumFocusAreas() > 0 && parameters.getMaxNumMeteringAreas() > 0) {
            cameraHolder.camera.cancelAutoFocus();
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            cameraHolder.camera.setParameters(parameters);
            cameraHolder.camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean z, Camera camera) {
                }
            });
        } else {
            // Otherwise autofocus restarts in auto mode, and any exception is ignored.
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
        mMatrixA.setScale(-1f, 1f);
        // The forward matrix mirrors x, scales the -1000 to 1000 range to the view size and moves
        // the origin to the view centre.
        mMatrixA.postScale(((float) cameraPreview.getWidth()) / 2000f, ((float) cameraPreview.getHeight()) / 2000f);
        mMatrixA.postTranslate(((float) cameraPreview.getWidth()) / 2f, ((float) cameraPreview.getHeight()) / 2f);
        // Its inverse maps a view touch into camera space: on a 1080 x 1920 view the centre (540,
        // 960) maps to (0, 0), and the top-left corner (0, 0) maps to (1000, -1000).
        mMatrixA.invert(mMatrixB);
        mMatrixB.mapPoints(focusPoint);
        float focusY = focusPoint[1];
        float focusX = focusPoint[0];
        // On the front camera the row coordinate is negated.
        if (autoExposure) {
            focusY *= -1f;
        }
        Rect focusRect = new Rect();
        // Columns come from the mapped y and rows from the mapped x; the corner touch gives left
        // -1050 and right -950 before clamping.
        focusRect.left = ((int) focusY) - 50;
        focusRect.right = ((int) focusY) + 50;
        focusRect.top = ((int) focusX) - 50;
        focusRect.bottom = ((int) focusX) + 50;
        // Clamping slides the box back inside the range and keeps it 100 wide, so left -1050
        // becomes -1000 to -900.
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
        // Null and already recycled bitmaps are ignored.
        if (b != null && !b.isRecycled()) {
            b.recycle();
        }
    }


    public void saveImage(Bitmap bitmap) {
        try {
            // The static holder keeps the bitmap for the next screen.
            BitmapHolder.firstBitmap = bitmap;
            // Stored as a JPEG under getOriginalImageName; MSG_IMAGE_SAVED loads it back by the
            // same name.
            TempImageStore.saveJpeg(getOriginalImageName(), bitmap);
            // saveImage runs on worker threads, so the result goes through mUiHandler.
            mUiHandler.sendEmptyMessage(MSG_IMAGE_SAVED);
        } catch (IOException e) {
            ErrorLogger.log(e);
            // A failed write resets the shot and restarts the preview through MSG_SAVE_FAILED.
            mUiHandler.sendEmptyMessage(MSG_SAVE_FAILED);
        }
    }


    private void finishOnBack() {
        finish();
    }

    private void finishOnCancel() {
        finish();
    }

    protected void animateTranslationY(View target, float from, float to, int duration) {
        // Animates the view's translationY between the two values.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", from, to);
        animator.setDuration(duration);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a slide that starts at 0 and ends below, a hide, releases the filter bar at
                // its end; (0, 480) releases and (480, 0) does not.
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

        // The shutter's scale and lift run together, linearly, for animDuration (300 ms).
        ObjectAnimator s1 = ObjectAnimator.ofFloat(activeShutterView, "scaleX", fromScale, toScale);
        ObjectAnimator s2 = ObjectAnimator.ofFloat(activeShutterView, "scaleY", fromScale, toScale);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(animDuration);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(a1, s1, s2);
        set.start();
    }

    private void animateCircle(float fromScale, float toScale) {
        // Scales the record ring the same linear way.
        ObjectAnimator s1 = ObjectAnimator.ofFloat(progressView, "scaleX", fromScale, toScale);
        ObjectAnimator s2 = ObjectAnimator.ofFloat(progressView, "scaleY", fromScale, toScale);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(animDuration);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(s1, s2);
        set.start();
    }

    private void dismissPopup() {
        // Only a showing popup is dismissed.
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
            filterPopup = null;
        }
    }


    private void recycleCapturedBitmaps() {
        // Cached bitmaps are recycled and the list cleared.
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
        // Hides the bar's container and drops the bar immediately, with no animation.
        contentLayout.setVisibility(View.INVISIBLE);
        cameraContainer.removeAllViews();
        if (filterBar != null) {
            filterBar.release();
            filterBar = null;
        }
    }

    /**
     * synchronized keeps a rebuild from the first preview frame and one from a UI listener from
     * interleaving their clear and refill.
     */
    protected synchronized void rebuildFilterChain() {
        if (isCapturing) {
            CameraEvent currentChain = this.filterChain;
        }
        // The list is emptied and the chain refilled from scratch in a fixed order.
        filterList.clear();

        if (filterChain == null) {
            filterChain = new CameraEvent(filterList);
        }
        // The chain is marked dirty before filters are added.
        filterChain.setDirty(true);
        if (baseFilter == null) {
            baseFilter = new FileLoader();
        }
        // The base filter always comes first.
        filterChain.addFilter(baseFilter);

        // The beauty filter follows when the beauty button is selected.
        if (beautyButton.isSelected()) {
            if (beautyFilter == null) {
                beautyFilter = new BeautyFilter(1);
            }
            filterChain.addFilter(beautyFilter);
        }

        // filterLoaded is true only for the two names that build a VivienFilter, so the cast
        // holds; those filters come before the stars, every other filter after them.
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

        // Subclasses see the finished chain before the engine uses it.
        onCameraEvent(filterChain);
        cameraManager.setFilter(filterChain);
    }

    private synchronized void applyFilterWithChain(GPUImageFilter filter, CameraEvent filterChain) {
        // The processor is added, then the active filter is replaced in place when the chain holds
        // it or added otherwise.
        cameraManager.addFilter(mFilterProcessor, filterChain);
        if (activeFilter != null && filterChain.containsFilter(activeFilter)) {
            cameraManager.replaceFilter(activeFilter,filter);
            activeFilter = filter;
        } else {
            activeFilter = filter;
            cameraManager.addFilter(filter, filterChain);
        }
    }
    private void loadSettings2() {
        // The bar starts hidden after a resume.
        filterBarShown = false;

        // Load shared settings
        filterType = EditorSettings.getFilterType();
        // The stored watermark flag is kept in flashEnabled and written back by setCropMode.
        flashEnabled = EditorSettings.getWatermarkEnabled();
        aspectRatio = EditorSettings.getAspectRatio();
        mPageIndex = EditorSettings.getCameraId();

        countdownSeconds = EditorSettings.getOrientation();
    }

    protected void startCountdown() {
        // A second countdown request while one runs is ignored.
        if (countdownRunning) {
            return;
        }
        // The timer runs countdownSeconds seconds with one-second ticks.
        captureTask = new IntervalTimer(countdownSeconds * 1000, 1000L) {
            @Override
            public void onTick(long timeLeft) {
                messageView.setTextSize(24.5f);
                // Rounds to whole seconds: 2980 ms left shows (2980 + 500) / 1000 = 3.
                messageView.show5(String.valueOf((int) (timeLeft + 500) / 1000));
                messageView.startDisplay();
            }
            @Override
            public void onFinish() {
                countdownRunning = false;

                // A pending video request starts recording when the countdown ends.
                if (isVideoPending)
                {
                    previewSize = findPreviewSize(surfaceWidth);
                    if (previewSize == null) {
                        isVideoPending = false;
                        enableCaptureViews();
                        return;
                    }
                    startVideoRecording();
                } else {
                    // With the torch requested the picture is taken straight away, with no light
                    // animation or 500 ms wait.
                    if (captureRequested) {
                        takePicture();
                        cameraBusy = true;
                    } else
                        {
                        // Otherwise the flash overlay runs and takes the picture.
                        startLightAnimation();
                    }
                }
            }
        };
        captureTask.start();
        // Set after start so a second request within the countdown is refused.
        countdownRunning = true;
    }
    public static boolean canStartCamera;
    private int bitmapWidth = 0;
    private int mTouchCount = 0;


    private void onRecordComplete() {
        // The engine stop and the screen change run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("Test", "recordComplete - run");
                isPaused = false;
                if (cameraManager.stopRecording(false)) {
                    // The clip must exist and FileSizes.sizeInUnit must report over 10 for the
                    // video screen to open.
                    if (mOutputFile != null && mOutputFile.exists() && FileSizes.sizeInUnit(videoPath, 2) > 10.0D) {
                        TemplateKiraCameraActivity.this.handleAction(2);
                        progressView.setProcess(0);
                        mOutputFile = null;
                    } else {
                        progressView.setProcess(0);
                    }

                    // Marks the clip as finished.
                    isCapturing2 = true;
                }

            }
        });
    }

    private boolean deleteMedia(String path) {
        ContentResolver contentResolver = this.getContentResolver();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] columns = new String[]{"_id"};
        // Looks for a MediaStore video row whose _data matches the path.
        Cursor cursor = contentResolver.query(uri, columns, "_data=?", new String[]{path}, (String) null);
        boolean result = false;
        if (cursor.moveToFirst()) {
            long id = cursor.getLong(0);
            Uri uri1 = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
            // A row deleted through the resolver counts as success.
            int deleteResult = this.getContentResolver().delete(uri1, (String) null, (String[]) null);
            if (deleteResult == 1) {
                result = true;
            }
        } else {
            // Without a row the file itself is deleted when present.
            File file = new File(path);
            if (file.exists()) {
                result = file.delete();
            }
        }
        cursor.close();

        // true only when a row or the file was removed.
        return result;
    }

    private String buildOutputPath(String dir, String fileName) {
        String outputPath = this.getCodecDirectory() + dir;
        File dirFile = new File(outputPath);
        // When the subdirectory cannot be made, the file goes straight into the base directory.
        if (!dirFile.exists() && !dirFile.mkdirs()) {
            return this.getCodecDirectory() + fileName;
        } else {
            return outputPath + fileName;
        }
    }

    private String getCodecDirectory() {
        // A Codec folder in external storage, or the app's external files directory when that
        // cannot be made.
        String cacheDir = Environment.getExternalStorageDirectory() + "/Codec/";
        File dir = new File(cacheDir);
        if (!dir.exists() && !dir.mkdirs()) {
            cacheDir = this.getExternalFilesDir((String) null).getAbsolutePath() + "/";
        }

        return cacheDir;
    }

    private void toggleRecording() {
        // isPaused true means recording: this branch stops it and opens the video screen.
        if (this.isPaused) {
            this.isPaused = false;
            this.handleAction(2);
        } else {
            this.isPaused = true;
            Log.i("lucavideo", "startRecording  mSurfaceWidth:" + this.surfaceWidth + "  mSurfaceHeight:" + this.surfaceHeight2);
            Log.i("lucavideo", "startRecording  suitVideoSize h:" + this.previewSize.height + "  suitVideoSize w:" + this.previewSize.width);
            // The engine gets the file with the preview height before the width; a 1280 x 720 size
            // is passed as 720, 1280.
            this.cameraManager.startRecording(this.mOutputFile, this.previewSize.height, this.previewSize.width, true);
        }

    }

    private Camera.Size findPreviewSize(int cameraId) {
        // No camera or failed parameters give null, which callers treat as no matching size.
        if (this.cameraHolder.camera == null) {
            return null;
        } else {
            Camera.Parameters params;
            try {
                params = this.cameraHolder.camera.getParameters();
            } catch (Exception ex) {
                return null;
            }

            List<Camera.Size> sizes = params.getSupportedPreviewSizes();
            // Full screen asks for a 1.777 ratio, rectangle and square for 1.333.
            return CameraParams.getInstance().chooseVideoSizeWithRatio(sizes, cameraId, this.videoRadio == 0 ? 1.777F : 1.333F);
        }
    }

    private File createMediaFile(int type) {
        String basePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera";
        File dir = new File(basePath);
        // A missing DCIM/Camera folder that cannot be created gives null.
        if (!dir.exists() && !dir.mkdirs()) {
            Log.d("SquareMaker", "failed to create directory");
            return null;
        } else {
            // The name holds the time to the second, so two files made in the same second share a
            // name.
            String timestamp = (new SimpleDateFormat("yyyyMMdd_HHmmss")).format(new Date());
            File mediaFile;
            // Type 1 gives IMG_ .jpg, type 2 gives VID_ .mp4, any other value null.
            if (type == 1) {
                mediaFile = new File(dir.getPath() + File.separator + "IMG_" + timestamp + ".jpg");
                return mediaFile;
            } else if (type == 2) {
                mediaFile = new File(dir.getPath() + File.separator + "VID_" + timestamp + ".mp4");
                return mediaFile;
            } else {
                return null;
            }
        }
    }

    private void setCropMode(StickerFrameProvider.FrameShape newMode) {
        // The chain is rebuilt before the shape changes.
        rebuildFilterChain();
        mPageIndex = 0;
        aspectMode = newMode;
        // Sets ratio and layout type per shape: square 1.0 with the single-square grid, rectangle
        // 4:3 and full screen 16:9 both with the single-rectangle grid.
        switch (aspectMode) {
            case SQUARE:
                aspectRatio = 1.0F;
                layoutMode = FrameGrid.FrameLayoutType.ONE_SINGLE_SQUARE;
                break;
            case RECTANGLE:
                aspectRatio = 1.3333334F;
                layoutMode = FrameGrid.FrameLayoutType.ONE_SINGLE_RECTANGLE;
                break;
            case FULLSCREEN:
                aspectRatio = 1.7777778F;
                layoutMode = FrameGrid.FrameLayoutType.ONE_SINGLE_RECTANGLE;
                break;
            default:
                break;
        }
        // The grid and shades follow the new ratio, then the shape, ratio, watermark flag, layout
        // type and page index are persisted.
        this.refreshPreviewLayout();
        EditorSettings.setCropShape(this.aspectMode);
        EditorSettings.setAspectRatio(this.aspectRatio);
        EditorSettings.setWatermarkEnabled(this.flashEnabled);
        EditorSettings.setFrameStyle(this.layoutMode);
        EditorSettings.setCameraId(this.mPageIndex);
    }


    private void resetGridLayout() {
        if (gridLayout != null) {
            gridLayout = null;
        }
        // A new provider for the current shape.
        gridLayout = new StickerFrameProvider(aspectMode);
    }

    private Bitmap readPixels(int x, int y, int width, int height, GL10 gl) throws OutOfMemoryError {
        // Two arrays of width * height ints: one read from GL and one turned the right way up.
        int len = width * height;
        int[] pixelData = new int[len];
        int[] reversedData = new int[len];
        IntBuffer pixelBuffer = IntBuffer.wrap(pixelData);
        ((Buffer) pixelBuffer).position(0);

        try {
            // glReadPixels fills rows from the bottom of the frame up, as RGBA bytes.
            gl.glReadPixels(x, y, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixelBuffer);

            // Flip the rows vertically and swap the red and blue channels
            for (int row = 0; row < height; ++row) {
                int srcOffset = row * width;
                // Row 0 of the read lands in the last row of the result.
                int dstOffset = (height - row - 1) * width;

                for (int col = 0; col < width; ++col) {
                    int pixel = pixelData[srcOffset + col];
                    // -16711936 is 0xFF00FF00 and keeps alpha and green; the shifts move red and
                    // blue, so an int 0xAABBGGRR becomes 0xAARRGGBB.
                    reversedData[dstOffset + col] = pixel & -16711936 | pixel << 16 & 16711680 | pixel >> 16 & 255;
                }
            }
        } catch (GLException e) {
            // A GL error gives null.
            return null;
        }

        return Bitmap.createBitmap(reversedData, width, height, Bitmap.Config.ARGB_8888);
    }

    private void saveFrameBitmap(int[] rgba, FrameGrid.FrameLayoutType layoutType, int layoutIndex, int width, int height, boolean hasOverlay, int cameraId) {
        Bitmap.createBitmap(rgba, width, height, Bitmap.Config.ARGB_8888);
    }

    private boolean processFrame(int[] rgba, int cameraId, int width, int height) {
        Matrix scaleMatrix = new Matrix();
        // The captured frame becomes a bitmap; cameraId here is the piece number in the layout.
        Bitmap baseBitmap = Bitmap.createBitmap(rgba, width, height, Bitmap.Config.ARGB_8888);
        if (baseBitmap == null) {
            return false;
        } else {
            // bitmapWidth is later resized by computeSize and used as the composite width.
            bitmapWidth = baseBitmap.getWidth();
            if (aspectMode == StickerFrameProvider.FrameShape.SQUARE) {
                // For grid layouts 6, 7, 10, 11 and 12 each piece gets its own window ratio; in
                // layout 10 piece 1 gets 0.75 and piece 2 gets 1.5.
                if (layoutProvider.getLayoutIndex() == 6) {
                    if (cameraId == 1) {
                        aspectRatio = 2.0F;
                    } else {
                        aspectRatio = 1.0F;
                    }
                }

                if (layoutProvider.getLayoutIndex() == 7) {
                    if (cameraId == 1) {
                        aspectRatio = 0.5F;
                    } else {
                        aspectRatio = 1.0F;
                    }
                }

                if (layoutProvider.getLayoutIndex() == 10) {
                    if (cameraId == 1) {
                        aspectRatio = 0.75F;
                    } else if (cameraId == 2) {
                        aspectRatio = 1.5F;
                    } else if (cameraId == 3) {
                        aspectRatio = 1.0F;
                    } else {
                        aspectRatio = 1.0F;
                    }
                }

                if (layoutProvider.getLayoutIndex() == 11) {
                    if (cameraId == 1) {
                        aspectRatio = 1.3333334F;
                    } else if (cameraId == 2) {
                        aspectRatio = 0.6666667F;
                    } else if (cameraId == 3) {
                        aspectRatio = 2.0F;
                    }
                }

                if (layoutProvider.getLayoutIndex() == 12) {
                    if (cameraId == 1) {
                        aspectRatio = 0.6666667F;
                    } else {
                        aspectRatio = 0.33333334F;
                    }
                }

                // Same shade sums as applyShadeLayout, kept in mTouchCount (sides) and mSwipeCount
                // (top and bottom).
                boolean widthDominant = surfaceWidth >= surfaceHeight2 / aspectRatio;
                mTouchCount = 0;
                mSwipeCount = 0;
                if (widthDominant) {
                    mTouchCount = Math.abs((int) ((surfaceWidth - surfaceHeight2 / aspectRatio) / 2.0F));
                } else {
                    mSwipeCount = Math.abs((int) ((surfaceHeight2 - surfaceWidth * aspectRatio) / 2.0F));
                }
            } else if (aspectMode == StickerFrameProvider.FrameShape.RECTANGLE) {
                if (layoutProvider.getLayoutIndex() == 6) {
                    if (cameraId == 1) {
                        aspectRatio = 2.0F;
                    } else {
                        aspectRatio = 1.0F;
                    }

                    // The rectangle shape multiplies the piece ratio by 4/3, so a ratio of 1
                    // becomes 1.333.
                    aspectRatio = aspectRatio * 4.0F / 3.0F;
                }

                if (layoutProvider.getLayoutIndex() == 7) {
                    if (cameraId == 1) {
                        aspectRatio = 0.5F;
                    } else {
                        aspectRatio = 1.0F;
                    }

                    aspectRatio = aspectRatio * 4.0F / 3.0F;
                }

                if (layoutProvider.getLayoutIndex() == 10) {
                    if (cameraId == 1) {
                        aspectRatio = 0.75F;
                    } else if (cameraId == 2) {
                        aspectRatio = 1.5F;
                    } else if (cameraId == 3) {
                        aspectRatio = 1.0F;
                    } else {
                        aspectRatio = 1.0F;
                    }

                    aspectRatio = aspectRatio * 4.0F / 3.0F;
                }

                if (layoutProvider.getLayoutIndex() == 11) {
                    if (cameraId == 1) {
                        aspectRatio = 1.3333334F;
                    } else if (cameraId == 2) {
                        aspectRatio = 0.6666667F;
                    } else if (cameraId == 3) {
                        aspectRatio = 2.0F;
                    }

                    aspectRatio = aspectRatio * 4.0F / 3.0F;
                }

                if (layoutProvider.getLayoutIndex() == 12) {
                    if (cameraId == 1) {
                        aspectRatio = 0.6666667F;
                    } else {
                        aspectRatio = 0.33333334F;
                    }

                    aspectRatio = aspectRatio * 4.0F / 3.0F;
                }

                boolean widthDominant = surfaceWidth >= surfaceHeight2 / aspectRatio;
                mTouchCount = 0;
                mSwipeCount = 0;
                if (widthDominant) {
                    mTouchCount = Math.abs((int) ((surfaceWidth - surfaceHeight2 / aspectRatio) / 2.0F));
                } else {
                    mSwipeCount = Math.abs((int) ((surfaceHeight2 - surfaceWidth * aspectRatio) / 2.0F));
                }
            }

            Bitmap croppedBitmap = null;
            float scale;
            int cropX;
            int cropY;
            // Tall windows crop by height: in a 1080 x 1440 frame shown in a 1080 x 1440 box at
            // ratio 1, scale is 1, mSwipeCount is 180, so cropY is 180 and cropX (1080 - 1080) / 2
            // = 0.
            if (aspectRatio >= 1.0F) {
                scale = (float) baseBitmap.getHeight() / surfaceHeight2;
                int paddingTop = Math.abs((int) ((float) mSwipeCount * scale));
                cropX = (int) ((baseBitmap.getWidth() - (baseBitmap.getHeight() - paddingTop * 2) / aspectRatio) / 2.0F);
                cropY = paddingTop;
            } else {
                // Wide windows crop by width, with side padding from mTouchCount.
                scale = (float) baseBitmap.getWidth() / surfaceWidth;
                cropX = Math.abs((int) ((float) mTouchCount * scale));
                cropY = (int) ((baseBitmap.getHeight() - (baseBitmap.getWidth() - cropX * 2) * aspectRatio) / 2.0F);
            }

            // Negative offsets are clamped to the frame edge.
            if (cropY < 0) {
                cropY = 0;
            }

            if (cropX < 0) {
                cropX = 0;
            }

            // Size of the crop area in bitmap pixels
            int totalPadding;
            int cropWidth;
            if (aspectRatio >= 1.0F) {
                // In the example the crop is 1440 - 360 = 1080 rows tall and 1080 wide.
                totalPadding = (int) ((float) surfaceHeight2 * scale - cropY * 2);
                cropWidth = (int) (totalPadding / aspectRatio);
            } else {
                cropWidth = (int) ((float) surfaceWidth * scale - cropX * 2);
                totalPadding = (int) (cropWidth * aspectRatio);
            }

            // A crop wider than the frame falls back to the full width from x 0.
            if (cropX + cropWidth > baseBitmap.getWidth()) {
                if (cropY + totalPadding > baseBitmap.getHeight()) {
                    Bitmap.createBitmap(baseBitmap, cropX, 0, baseBitmap.getWidth(), baseBitmap.getHeight());
                } else {
                    Bitmap.createBitmap(baseBitmap, cropX, cropY, baseBitmap.getWidth(), totalPadding);
                }

                croppedBitmap = Bitmap.createBitmap(baseBitmap, 0, cropY, baseBitmap.getWidth(), totalPadding);
            } else if (cropY + totalPadding > baseBitmap.getHeight()) {
                croppedBitmap = Bitmap.createBitmap(baseBitmap, cropX, 0, cropWidth, baseBitmap.getHeight());
            } else {
                // Within bounds the crop uses its computed size, 1080 x 1080 at (0, 180) in the
                // example.
                croppedBitmap = Bitmap.createBitmap(baseBitmap, cropX, cropY, cropWidth, totalPadding);
            }

            // The full frame is freed once a separate crop exists.
            if (baseBitmap != null && baseBitmap != croppedBitmap && !baseBitmap.isRecycled()) {
                baseBitmap.recycle();
            }

            // The output width comes from computeSize; height is that width times the ratio.
            int maxSide = this.computeSize(cameraId);
            float maxSideF = maxSide;
            scale = maxSideF / ((float) croppedBitmap.getWidth() + 0.0F);
            scaleMatrix.postScale(scale, scale, 0.0F, 0.0F);
            // A 1080 wide piece at ratio 1 becomes a 1080 x 1080 output.
            Bitmap outputBitmap = Bitmap.createBitmap(maxSide, (int) (maxSideF * aspectRatio), Bitmap.Config.ARGB_8888);
            if (outputBitmap.isRecycled()) {
                return false;
            } else {
                Canvas canvas = new Canvas(outputBitmap);
                // Anti-aliasing and bitmap filtering smooth the scaled piece.
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                canvas.drawBitmap(croppedBitmap, scaleMatrix, null);
                if (croppedBitmap != null && croppedBitmap != outputBitmap && !croppedBitmap.isRecycled()) {
                    croppedBitmap.recycle();
                }

                // The first piece allocates a new composite, 4:3 tall for the rectangle shape and
                // square otherwise.
                if (cameraId == 1) {
                    int blurWidth;
                    blurWidth = this.bitmapWidth;
                    if (this.cropBitmap != null) {
                        if (!this.cropBitmap.isRecycled()) {
                            this.cropBitmap.recycle();
                        }

                        this.cropBitmap = null;
                    }

                    if (aspectMode == StickerFrameProvider.FrameShape.RECTANGLE) {
                        this.cropBitmap = Bitmap.createBitmap(blurWidth, (int) ((float) (blurWidth * 4) / 3.0F), Bitmap.Config.ARGB_8888);
                    } else {
                        this.cropBitmap = Bitmap.createBitmap(blurWidth, blurWidth, Bitmap.Config.ARGB_8888);
                    }
                }
                // The piece is drawn into its cell and then recycled.
                onFrameCropped(outputBitmap, cameraId);

                // A collection is requested after the large allocations.
                System.gc();
                return true;
            }
        }
    }
    protected int mode = 1;


    private void drawLayoutPiece(Bitmap bitmap, int page) {
        // Pieces are drawn straight into the composite at positions set by the layout index and
        // the piece number.
        Canvas canvas = new Canvas(cropBitmap);
        int canvasWidth = bitmapWidth;

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        float ratioForRectangle = 4f / 3f;
        // Cell heights scale by 4/3 for the rectangle shape and by 1 otherwise.
        float ratio = this.aspectMode == StickerFrameProvider.FrameShape.RECTANGLE ? ratioForRectangle : 1f;
        Paint paint = null;
        float borderWidth = 0;
        float bottom = 0;
        float right = 0;
        switch (layoutProvider.getLayoutIndex()) {
            case 1:

                // Layout 1 stretches the single piece over the whole composite.
                canvas.drawBitmap(bitmap, null, new Rect(0,
                        0, canvasWidth, (int) (canvasWidth * ratio)), null);

                // The outer border and dividers are drawn only when isDrawBorder is set.
                if (!isDrawBorder) {
                    break;
                }

                paint = createPaint();

                borderWidth = paint.getStrokeWidth();

                bottom = canvasWidth * ratio;
                right = canvasWidth;
                // Lines are offset by half the stroke so the 10 px border stays inside the canvas.
                canvas.drawLine(0, 0 + borderWidth / 2, right, 0
                        + borderWidth / 2, paint);
                canvas.drawLine(right - borderWidth / 2, 0, right - borderWidth / 2, bottom,
                        paint);
                canvas.drawLine(0, bottom - borderWidth / 2, right, bottom
                        - borderWidth / 2, paint);
                canvas.drawLine(0 + borderWidth / 2, bottom, 0 + borderWidth / 2, 0, paint);
                break;

            case 2:
                switch (page) {
                    case 1:
                        // Layout 2: piece 1 fills the square, piece 2 covers the right half.
                        canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvasWidth, canvasWidth), null);
                        break;
                    case 2:

                        canvas.drawBitmap(bitmap, canvasWidth / 2f, 0, null);

                        if (!isDrawBorder) {
                            break;
                        }

                        paint = createPaint();

                        borderWidth = paint.getStrokeWidth();
                        bottom = canvasWidth * ratio;
                        right = canvasWidth;
                        canvas.drawLine(0, 0 + borderWidth / 2, right, 0
                                + borderWidth / 2, paint);
                        canvas.drawLine(right - borderWidth / 2, 0, right - borderWidth / 2,
                                bottom, paint);
                        canvas.drawLine(0, bottom - borderWidth / 2, right,
                                bottom - borderWidth / 2, paint);
                        canvas.drawLine(0 + borderWidth / 2, bottom, 0 + borderWidth / 2, 0,
                                paint);
                        canvas.drawLine(canvasWidth / 2f, 0, canvasWidth / 2f, bottom, paint);
                        break;
                    case 3:
                        break;
                }
                break;
            // Layout 3 stacks two pieces; on a 1080 wide rectangle composite the second starts at
            // y 1080 * 4/3 / 2 = 720.
            case 3:
                switch (page) {
                    case 1:

                        canvas.drawBitmap(bitmap, 0, 0, null);

                        break;
                    case 2:

                        canvas.drawBitmap(bitmap, 0, canvasWidth * ratio / 2, null);

                        if (!isDrawBorder) {
                            break;
                        }

                        paint = createPaint();
                        borderWidth = paint.getStrokeWidth();
                        bottom = canvasWidth * ratio;
                        right = canvasWidth;
                        canvas.drawLine(0, 0 + borderWidth / 2, right, 0
                                + borderWidth / 2, paint);
                        canvas.drawLine(right - borderWidth / 2, 0, right - borderWidth / 2,
                                bottom, paint);
                        canvas.drawLine(0, bottom - borderWidth / 2, right,
                                bottom - borderWidth / 2, paint);
                        canvas.drawLine(0 + borderWidth / 2, bottom, 0 + borderWidth / 2, 0,
                                paint);
                        canvas.drawLine(0, canvasWidth * ratio / 2f, canvasWidth,
                                canvasWidth * ratio / 2f, paint);
                        break;
                    case 3:
                        break;
                }
                break;
            // Layout 4: three columns; at 1080 px the pieces start at x 0, 360 and 720.
            case 4:
                switch (page) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        canvas.drawBitmap(bitmap, (canvasWidth / 3f), 0, null);
                        break;
                    case 3:
                        canvas.drawBitmap(bitmap, (canvasWidth * 2 / 3f), 0, null);

                        if (!isDrawBorder) {
                            break;
                        }

                        paint = createPaint();
                        borderWidth = paint.getStrokeWidth();
                        bottom = canvasWidth * ratio;
                        right = canvasWidth;
                        canvas.drawLine(0, 0 + borderWidth / 2, right, 0
                                + borderWidth / 2, paint);
                        canvas.drawLine(right - borderWidth / 2, 0, right - borderWidth / 2,
                                bottom, paint);
                        canvas.drawLine(0, bottom - borderWidth / 2, right,
                                bottom - borderWidth / 2, paint);
                        canvas.drawLine(0 + borderWidth / 2, bottom, 0 + borderWidth / 2, 0,
                                paint);
                        canvas.drawLine(canvasWidth / 3f, 0, canvasWidth / 3f, bottom, paint);
                        canvas.drawLine(canvasWidth / 3f * 2, 0, canvasWidth / 3f * 2, bottom,
                                paint);
                        break;
                }
                break;
            // Layout 5: three rows; a 1080 wide rectangle composite is 1440 tall, so rows start at
            // 0, 480 and 960.
            case 5:
                switch (page) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:

                        canvas.drawBitmap(bitmap, 0, canvasWidth * ratio / 3, null);
                        break;
                    case 3:

                        canvas.drawBitmap(bitmap, 0, canvasWidth * ratio * 2 / 3, null);

                        if (!isDrawBorder) {
                            break;
                        }

                        paint = createPaint();
                        borderWidth = paint.getStrokeWidth();
                        bottom = canvasWidth * ratio;
                        right = canvasWidth;
                        canvas.drawLine(0, 0 + borderWidth / 2, right, 0
                                + borderWidth / 2, paint);
                        canvas.drawLine(right - borderWidth / 2, 0, right - borderWidth / 2,
                                bottom, paint);
                        canvas.drawLine(0, bottom - borderWidth / 2, right,
                                bottom - borderWidth / 2, paint);
                        canvas.drawLine(0 + borderWidth / 2, bottom, 0 + borderWidth / 2, 0,
                                paint);
                        canvas.drawLine(0, canvasWidth * ratio / 3f, canvasWidth,
                                canvasWidth * ratio / 3f, paint);
                        canvas.drawLine(0, canvasWidth * ratio / 3f * 2, canvasWidth,
                                canvasWidth * ratio / 3f * 2, paint);
                        break;
                }
                break;
            // Layout 6: a left half and two stacked right quarters.
            case 6:
                switch (page) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:

                        canvas.drawBitmap(bitmap, canvasWidth / 2f, 0, null);
                        break;
                    case 3:

                        canvas.drawBitmap(bitmap, canvasWidth / 2f, canvasWidth * ratio / 2,
                                null);

                        if (!isDrawBorder) {
                            break;
                        }

                        paint = createPaint();
                        borderWidth = paint.getStrokeWidth();
                        bottom = canvasWidth * ratio;
                        right = canvasWidth;
                        canvas.drawLine(0, 0 + borderWidth / 2, right, 0
                                + borderWidth / 2, paint);
                        canvas.drawLine(right - borderWidth / 2, 0, right - borderWidth / 2,
                                bottom, paint);
                        canvas.drawLine(0, bottom - borderWidth / 2, right,
                                bottom - borderWidth / 2, paint);
                        canvas.drawLine(0 + borderWidth / 2, bottom, 0 + borderWidth / 2, 0,
                                paint);
                        canvas.drawLine(canvasWidth / 2f, 0, canvasWidth / 2f, bottom, paint);
                        canvas.drawLine(canvasWidth / 2f, bottom / 2, canvasWidth, bottom / 2,
                                paint);
                        break;
                }
                break;
            // Layout 7: a top half and two bottom quarters.
            case 7:
                switch (page) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:

                        canvas.drawBitmap(bitmap, 0, canvasWidth * ratio / 2, null);
                        break;
                    case 3:

                        canvas.drawBitmap(bitmap, canvasWidth / 2f, canvasWidth * ratio / 2,
                                null);

                        if (!isDrawBorder) {
                            break;
                        }

                        paint = createPaint();
                        borderWidth = paint.getStrokeWidth();
                        bottom = canvasWidth * ratio;
                        right = canvasWidth;
                        canvas.drawLine(0, 0 + borderWidth / 2, right, 0
                                + borderWidth / 2, paint);
                        canvas.drawLine(right - borderWidth / 2, 0, right - borderWidth / 2,
                                bottom, paint);
                        canvas.drawLine(0, bottom - borderWidth / 2, right,
                                bottom - borderWidth / 2, paint);
                        canvas.drawLine(0 + borderWidth / 2, bottom, 0 + borderWidth / 2, 0,
                                paint);
                        canvas.drawLine(0, bottom / 2, right, bottom / 2, paint);
                        canvas.drawLine(right / 2, bottom / 2, right / 2, bottom, paint);
                        break;
                }
                break;
            // Layout 8: a 2 x 2 grid.
            case 8:
                switch (page) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:

                        canvas.drawBitmap(bitmap, canvasWidth / 2f, 0, null);
                        break;
                    case 3:

                        canvas.drawBitmap(bitmap, 0, canvasWidth * ratio / 2, null);
                        break;
                    case 4:

                        canvas.drawBitmap(bitmap, canvasWidth / 2f, canvasWidth * ratio / 2,
                                null);

                        if (!isDrawBorder) {
                            break;
                        }

                        paint = createPaint();
                        borderWidth = paint.getStrokeWidth();
                        bottom = canvasWidth * ratio;
                        right = canvasWidth;
                        canvas.drawLine(0, 0 + borderWidth / 2, right, 0
                                + borderWidth / 2, paint);
                        canvas.drawLine(right - borderWidth / 2, 0, right - borderWidth / 2,
                                bottom, paint);
                        canvas.drawLine(0, bottom - borderWidth / 2, right,
                                bottom - borderWidth / 2, paint);
                        canvas.drawLine(0 + borderWidth / 2, bottom, 0 + borderWidth / 2, 0,
                                paint);
                        canvas.drawLine(0, bottom / 2, right, bottom / 2, paint);
                        canvas.drawLine(canvasWidth / 2, 0, canvasWidth / 2, bottom, paint);
                        break;
                }
                break;
            // Layout 9: two columns by three rows.
            case 9:
                switch (page) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:

                        canvas.drawBitmap(bitmap, canvasWidth / 2f, 0, null);
                        break;
                    case 3:

                        canvas.drawBitmap(bitmap, 0, canvasWidth * ratio / 3, null);
                        break;
                    case 4:

                        canvas.drawBitmap(bitmap, canvasWidth / 2f, canvasWidth * ratio / 3,
                                null);
                        break;
                    case 5:

                        canvas.drawBitmap(bitmap, 0, canvasWidth * ratio * 2 / 3, null);
                        break;
                    case 6:

                        canvas.drawBitmap(bitmap, canvasWidth / 2f, canvasWidth * ratio * 2 / 3,
                                null);

                        if (!isDrawBorder) {
                            break;
                        }

                        paint = createPaint();
                        borderWidth = paint.getStrokeWidth();
                        bottom = canvasWidth * ratio;
                        right = canvasWidth;
                        canvas.drawLine(0, 0 + borderWidth / 2, right, 0
                                + borderWidth / 2, paint);
                        canvas.drawLine(right - borderWidth / 2, 0, right - borderWidth / 2,
                                bottom, paint);
                        canvas.drawLine(0, bottom - borderWidth / 2, right,
                                bottom - borderWidth / 2, paint);
                        canvas.drawLine(0 + borderWidth / 2, bottom, 0 + borderWidth / 2, 0,
                                paint);
                        canvas.drawLine(0, canvasWidth * ratio / 3f, canvasWidth,
                                canvasWidth * ratio / 3f, paint);
                        canvas.drawLine(0, canvasWidth * ratio / 3f * 2, canvasWidth,
                                canvasWidth * ratio / 3f * 2, paint);
                        canvas.drawLine(canvasWidth / 2f, 0, canvasWidth / 2f, bottom, paint);
                        break;
                }
                break;
            // Layout 10: top row split two thirds and one third, bottom row split in halves.
            case 10:
                switch (page) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        canvas.drawBitmap(bitmap, canvasWidth * 2f / 3f, 0, null);
                        break;
                    case 3:

                        canvas.drawBitmap(bitmap, 0, canvasWidth * ratio / 2, null);
                        break;
                    case 4:

                        canvas.drawBitmap(bitmap, canvasWidth / 2f, canvasWidth * ratio / 2,
                                null);

                        if (!isDrawBorder) {
                            break;
                        }

                        paint = createPaint();
                        borderWidth = paint.getStrokeWidth();
                        bottom = canvasWidth * ratio;
                        right = canvasWidth;
                        canvas.drawLine(0, 0 + borderWidth / 2, right, 0
                                + borderWidth / 2, paint);
                        canvas.drawLine(right - borderWidth / 2, 0, right - borderWidth / 2,
                                bottom, paint);
                        canvas.drawLine(0, bottom - borderWidth / 2, right,
                                bottom - borderWidth / 2, paint);
                        canvas.drawLine(0 + borderWidth / 2, bottom, 0 + borderWidth / 2, 0,
                                paint);
                        canvas.drawLine(0, bottom / 2, right, bottom / 2, paint);
                        canvas.drawLine(canvasWidth / 2f, bottom / 2, canvasWidth / 2f, bottom,
                                paint);
                        canvas.drawLine(canvasWidth / 3f * 2, 0, canvasWidth / 3f * 2,
                                bottom / 2, paint);
                        break;
                }
                break;
            // Layout 11: left column split two thirds over one third, right half whole.
            case 11:
                switch (page) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:

                        canvas.drawBitmap(bitmap, 0, canvasWidth * ratio / 3 * 2, null);
                        break;
                    case 3:
                        canvas.drawBitmap(bitmap, canvasWidth / 2f, 0, null);

                        if (!isDrawBorder) {
                            break;
                        }

                        paint = createPaint();
                        borderWidth = paint.getStrokeWidth();
                        bottom = canvasWidth * ratio;
                        right = canvasWidth;
                        canvas.drawLine(0, 0 + borderWidth / 2, right, 0
                                + borderWidth / 2, paint);
                        canvas.drawLine(right - borderWidth / 2, 0, right - borderWidth / 2,
                                bottom, paint);
                        canvas.drawLine(0, bottom - borderWidth / 2, right,
                                bottom - borderWidth / 2, paint);
                        canvas.drawLine(0 + borderWidth / 2, bottom, 0 + borderWidth / 2, 0,
                                paint);
                        canvas.drawLine(canvasWidth / 2f, 0, canvasWidth / 2f, bottom, paint);
                        canvas.drawLine(0, bottom / 3 * 2, canvasWidth / 2f, bottom / 3 * 2,
                                paint);
                        break;
                }
                break;
            // Layout 12: a top two thirds and a bottom third.
            case 12:
                switch (page) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:

                        canvas.drawBitmap(bitmap, 0, canvasWidth * ratio / 3 * 2, null);

                        if (!isDrawBorder) {
                            break;
                        }

                        paint = createPaint();
                        borderWidth = paint.getStrokeWidth();
                        bottom = canvasWidth * ratio;
                        right = canvasWidth;
                        canvas.drawLine(0, 0 + borderWidth / 2, right, 0
                                + borderWidth / 2, paint);
                        canvas.drawLine(right - borderWidth / 2, 0, right - borderWidth / 2,
                                bottom, paint);
                        canvas.drawLine(0, bottom - borderWidth / 2, right,
                                bottom - borderWidth / 2, paint);
                        canvas.drawLine(0 + borderWidth / 2, bottom, 0 + borderWidth / 2, 0,
                                paint);
                        canvas.drawLine(0, bottom / 3 * 2, right, bottom / 3 * 2, paint);
                        break;
                }
                break;

            default:
                break;
        }

    }

    private int computeSize(int page) {
        // The composite width: when the smaller of frame and screen width is under 960 the larger
        // is used, otherwise the smaller; a 720 frame on a 1080 screen gives 1080, and a 1440
        // frame on a 1080 screen also gives 1080.
        int side = (bitmapWidth > screenWidth ? screenWidth : bitmapWidth);
        if (side < 960) {
            if (bitmapWidth > screenWidth) {
                side = bitmapWidth;
            } else {
                side = screenWidth;
            }
        } else if (bitmapWidth > screenWidth) {
            side = screenWidth;
        }

        // The chosen width becomes the composite width, then each piece gets its share of it.
        bitmapWidth = side;
        // the piece size is rounded up by adding 0.99 before truncation
        if (this.aspectMode == StickerFrameProvider.FrameShape.RECTANGLE) {
            switch (layoutProvider.getLayoutIndex()) {
                case 1:
                case 2:
                    // 1081 / 2 = 540.5, plus 0.99 gives 541.49, truncated to 541; an exact half
                    // such as 540.0 stays 540.
                    side = (int) (side / 2f + 0.99f);
                    break;
                case 4:
                    side = (int) (side / 3f + 0.99f);
                    break;
                case 6:
                    // Layout 6 divides as integers first, so 1081 gives 540 + 0.99, truncated to
                    // 540.
                    side = (int) (side / 2 + 0.99f);
                    break;
                case 7:
                    // In layout 7 piece 1 keeps the full width and the others take half.
                    if (page == 1) {
                        break;
                    }
                    side = (int) (side / 2f + 0.99f);
                    break;
                case 8:
                    side = (int) (side / 2f + 0.99f);
                    break;
                case 9:
                    side = (int) (side / 2f + 0.99f);
                    break;
                // In layout 10 piece 1 is two thirds, piece 2 one third and the rest half wide: at
                // 1080 that is 720, 360 and 540.
                case 10:
                    if (page == 1) {
                        side = (int) (side * 2f / 3f + 0.99f);
                    } else if (page == 2) {
                        side = (int) (side * 1f / 3f + 0.99f);
                    } else {
                        side = (int) (side / 2f + 0.99f);
                    }
                    break;
                case 11:
                    side = (int) (side / 2f + 0.99f);
                    break;
                default:
                    break;
            }
        } else {
            // The square shape uses the same shares, except layout 1, which keeps the full width
            // here.
            switch (layoutProvider.getLayoutIndex()) {
                case 2:
                    side = (int) (side / 2f + 0.99f);
                    break;
                case 4:
                    side = (int) (side / 3f + 0.99f);
                    break;
                case 6:
                    side = (int) (side / 2 + 0.99f);
                    break;
                case 7:
                    if (page == 1) {
                        break;
                    }
                    side = (int) (side / 2f + 0.99f);
                    break;
                case 8:
                    side = (int) (side / 2f + 0.99f);
                    break;
                case 9:
                    side = (int) (side / 2f + 0.99f);
                    break;
                case 10:
                    if (page == 1) {
                        side = (int) (side * 2f / 3f + 0.99f);
                    } else if (page == 2) {
                        side = (int) (side * 1f / 3f + 0.99f);
                    } else {
                        side = (int) (side / 2f + 0.99f);
                    }
                    break;
                case 11:
                    side = (int) (side / 2f + 0.99f);
                    break;
                default:
                    break;
            }
        }
        return side;
    }

    private void exitActivity() {
        finish();
    }

    private void showFirstLaunchHint() {
        String launchTimes = PrefsUtil.getString(TemplateKiraCameraActivity.this,
                "camera_launch_times", "first_launch");

        // A missing value means the first launch; it is stored before the hint is shown.
        if (launchTimes == null) {
            // first launch: remember it in the preferences
            PrefsUtil.putString(TemplateKiraCameraActivity.this, "camera_launch_times", "first_launch",
                    "has_launch");
            //add hint view
            FilterNextHintView hintView = new FilterNextHintView(TemplateKiraCameraActivity.this);

            // hintContainer must be set before this runs.
            hintContainer.addView(hintView);
        }
    }

    public void handleAction(int actionId) {
        // 1 opens the photo result screen and 2 the video screen; any other value does nothing.
        if (actionId == 1) {
            launchShare();
        } else if (actionId == 2) {//视频

            openVideoEditor();

        }
    }

    public void launchShare() {
        // The hook receives the filter label with a "photo_filter:" prefix.
        onImageSaved("photo_filter:" + filterName);

        // The base hooks return null, so a subclass must supply the home, photo and video classes
        // before these screens can open.
        Intent launch = new Intent(this, getHomeActivityClass());
        launch.putExtra("time_state", timeStampSetting);
        launch.putExtra("time_format", timeFormatSetting);
        launch.putExtra("ShareActivity", getPhotoActivityClass().getName());

        launch.putExtra("videoradio", videoRadio);

        // Composites from more than one piece report ratio 1; single shots report the current
        // aspectRatio.
        if (currentPhotoCount > 1) {
            launch.putExtra("pic_ratio", 1f);
        } else {
            launch.putExtra("pic_ratio", aspectRatio);
        }



        // The result screen opens without a transition and this one finishes.
        launch.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(launch);
        finish();
    }

    /**
     * true while the torch toggle is on.
     */
    private boolean mIsAnimating = false;
    /**
     * false while the torch is on, which blocks a second turn-on.
     */
    private boolean mIsShutterEnabled = true;
    

    /**
     * Alias of flashIcon used by the flash listener.
     */
    private ImageView flashButton2;

    public void openVideoEditor() {
        // The hook receives the filter label with a "video_filter:" prefix.
        onImageSaved("video_filter:" + filterName);
        Intent imgIntent = new Intent(this, getVideoActivityClass());
        // The video screen gets the recorded file's path and the ratio index.
        imgIntent.putExtra("videopath", videoPath);
        imgIntent.putExtra("ShareVideoActivity", getShareActivityClass().getName());
        imgIntent.putExtra("videoradio", videoRadio);
        imgIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(imgIntent);
        finish();
    }

    
    /**
     * Limits x to min..max: 1200 with -1000 and 1000 gives 1000.
     */
    private int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    private void onPreviewSize(int width, int height) {
    }

    /**
     * Called by rebuildFilterChain with the finished chain before the engine receives it.
     */
    protected void onCameraEvent(CameraEvent event) {
    }

    /**
     * Key shared by saveImage and MSG_IMAGE_SAVED; an override must return the same key for both.
     */
    public String getOriginalImageName() {
        return "camera_ori_img";
    }

    /**
     * Called with the filter label just before the result screen opens.
     */
    public void onImageSaved(String filter) {

    }

    /**
     * Called with a fixed name for each button tap.
     */
    public void onCameraButtonClick(String buttonName) {

    }

    public Class getHomeActivityClass() {
        return null;
    }

    public Class getVideoActivityClass() {
        return null;
    }

    public Class getResultActivityClass() {
        return null;
    }

    public Class getPhotoActivityClass() {
        return null;
    }

    public Class getShareActivityClass() {
        return null;
    }

    public Class getNextActivityClass() {
        return null;
    }

    protected Class getEditActivityClass() {
        return null;
    }

    @Override
    public void onAutoFocusStart() {
    }

    @Override
    public void onFocusTouch(MotionEvent event) {
    }

    @Override
    public void onAutoFocusEnd(boolean autoFocusEndSuccess) {
    }

    /**
     * Called from onCreate while the "islock" preference is absent.
     */
    public void onPreviewStarted() {
    }

    public void onPreviewStopped() {
    }

    /**
     * Asks the engine for the current filtered frame; it comes back in FrameCallback.onPictureTaken.
     */
    private void takePicture() {
        // The engine answers through FrameCallback.onPictureTaken.
        cameraManager.capture();
    }

    /**
     * MSG_DELAYED_RESUME: the torch has had 500 ms to light up, so the picture is taken now.
     */
    private void onDelayedResume() {
        // Starts the flash overlay, which also takes the picture.
        startLightAnimation();
    }

    /**
     * Clears the per-shot state, so the next capture starts with no collected pieces.
     */
    private void resetCapture() {
        // Clearing the count and pieces lets the next shot start over.
        capturedPixels.clear();
        currentPhotoCount = 0;
    }

    /**
     * processFrame hands each cropped piece here; it is drawn into its cell of cropBitmap.
     */
    private void onFrameCropped(Bitmap bitmap, int page) {
        drawLayoutPiece(bitmap, page);
        // The piece is freed once drawn, unless it is the composite itself.
        if (bitmap != cropBitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Fits the preview window to aspectRatio inside the preview box.
     */
    private void adjustLayoutSize() {
        // Only the shades change; the box keeps its size.
        applyShadeLayout();
    }

    /**
     * Applies the current layout type to the grid and the ratio to the preview window.
     */
    private void refreshPreviewLayout() {
        // Uses the full screen height for the grid.
        layoutProvider.applyLayoutType(screenWidth, surfaceHeight, layoutMode);
        applyShadeLayout();
    }

    /**
     * Ratio item without a known name: 0 is 9:16, 1 is 3:4, any other position 1:1.
     */
    private void applyRadioItem(int position) {
        // 0 is full screen, 1 is 4:3 and every other position square.
        if (position == 0) {
            setFullscreenLayout();
        } else if (position == 1) {
            setRectangleLayout();
        } else {
            setSquareLayout();
        }
    }

    /**
     * The photo/video tab labels follow the theme just applied.
     */
    private void updateModeIcons(int modeIndex) {
        // Only the tab label colours change.
        updateTabTextColors(modeIndex);
    }
}
