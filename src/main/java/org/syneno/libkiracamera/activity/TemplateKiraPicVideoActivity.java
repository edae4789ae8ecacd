/*
 * Shows the still picture from BitmapHolder.secondBitmap on a GL surface through CameraEngine,
 * with animated sparkling stars placed on its bright points and a chosen colour filter on top. A
 * tap on the circular shutter raises the static captureRequested flag. The frame delivered to
 * onPictureTaken is saved to DCIM, and then the share screen opens. A press held past 800 ms on
 * API 18+, or the save dialog's video button, records up to about four seconds of video. onCreate
 * loads the picture and views, and onResume rebuilds the filter group and starts a roughly 30 fps
 * refresh thread that drives renderStarFrame. Recording state is passed between the touch, timing
 * and UI threads through isRecording, recordingActive and recordLongEnough.
 */
package org.syneno.libkiracamera.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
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
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branefen.core.ErrorLogger;
import com.branefen.core.BitmapFilterSaver;
import com.branefen.core.FilterItem2;
import com.branefen.core.ActivityHelper;
import com.branefen.core.BitmapLoader3;
import com.branefen.core.MediaDirectory;
import com.branefen.core.FilterFactory;
import com.branefen.core.FileLoader;
import com.branefen.core.OverlayConfig;
import com.branefen.core.ScreenUtils;
import com.branefen.core.FrameGrid;
import com.branefen.core.StickerFrameProvider;
import com.branefen.core.StickerFrame;
import com.branefen.core.FrameAdapter;
import com.branefen.core.ViewAnimator2;
import com.branefen.core.VivienFilter;
import com.branefen.core.CameraEvent;
import com.branefen.core.StarOverlayRenderer;
import com.branefen.core.CameraHelper;
import com.branefen.core.CameraController;
import com.branefen.core.CameraParams;
import com.branefen.core.CameraEngine;
import com.branefen.core.MaterialGroupRes;
import com.branefen.core.StickerRes;
import com.branefen.core.EditorSettings;
import com.branefen.core.FileSizes;
import com.branefen.core.BitmapSaver;
import com.branefen.core.BitmapLoader4;
import com.branefen.core.TempImageStore;
import com.branefen.core.BitmapHolder;
import com.branefen.core.StarParams;
import com.branefen.core.FilterManager;
import com.branefen.core.FaceGeometry;
import com.branefen.core.GalleryWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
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
import org.syneno.libkiracamera.view.RectOnCamera;
import org.syneno.libkiracamera.view.StarSwitchView;
import org.syneno.libkiracamera.view.circleProgress.CircleTimer;
import org.syneno.libkiracamera.view.circleProgress.CircularProgressView;
import org.syneno.libkiracamera.view.countdowntimer.CountDownTimerView;
import org.syneno.libkiracamera.view.countdowntimer.ShowMessage;
import org.syneno.libkiracamera.widget.filterbar.FilterBarThemePreviewView;
import org.syneno.libkiracamera.widget.filterbar.FilterBarView;

/**
 * Focus callbacks from focusRect, which is registered in onCreate, arrive at the empty overrides
 * near the end. onSingleTap is the one callback that does work: it closes the filter bar and shows
 * the top bar again.
 */
public class TemplateKiraPicVideoActivity extends BMFragmentActivityTemplate implements RectOnCamera.AutoFocusListener {
    /**
     * Message codes for uiHandler, which switches on them, so every value must stay distinct. Some
     * codes chain: MSG_RELEASE_MEMORY clears buffers on a worker thread and then posts
     * MSG_MEMORY_CLEARED, which posts MSG_SHOW_PREVIEW_IMAGE.
     */
    private static final int MSG_CAMERA_RESTART = 0x6060;
    private static final int MSG_SAVE_FAILED = 0x6161;
    private static final int MSG_UNUSED_25186 = 0x6262;
    private static final int MSG_SHOW_PREVIEW_IMAGE = 0x6363;
    private static final int MSG_MEMORY_CLEARED = 0x6464;
    private static final int MSG_VIDEO_START = 0x6565;
    private static final int MSG_VIDEO_STOP = 0x6666;
    private static final int MSG_CROP_FAILURE = 0x5656;
    private static final int MSG_UNUSED_26471 = 0x6767;
    private static final int MSG_TORCH_DELAY_DONE = 0x6868;
    private static final int MSG_NO_FITSIZE = 0x3980;
    private static final int MSG_REFRESH_RENDER = 0x6969;
    private static final int MSG_RELEASE_MEMORY = 0x5757;
    private static final int MSG_PREVIEW_RESTART = 0x5858;
    private static final int MSG_RESET_STATE = 0x5959;

    /**
     * Passed to createMediaFile, where 1 gives an IMG_ .jpg name and 2 gives a VID_ .mp4 name; any
     * other value makes it return null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * Countdown lengths in seconds. MSG_PREVIEW_RESTART compares timerDelay against them with
     * exact float equality, so only 0, 2 and 4 lead to an action.
     */
    protected static final float TIMER_OFF = 0f;
    protected static final float TIMER_2S = 2f;
    protected static final float TIMER_4S = 4f;

    protected static final String LOG_TAG = "LibStickerCamera";

    /**
     * Static, so the flag is shared by every instance of the class. The shutter tap, the save
     * button, the countdown views and the torch delay all set captureRequested to true.
     */
    public static boolean captureRequested;
    /**
     * paused is set to true in onPause and back to false in onDestroy.
     */
    public static boolean paused;

    private StickerFrameProvider frameLayoutConfig;
    private FrameAdapter frameStyle;
    private List<StickerFrame> frameItems;

    /**
     * A single-thread executor created in initViews. It runs recordTask, so two timing counts
     * never overlap, and onDestroy shuts it down.
     */
    private ExecutorService recordExecutor;

    private RelativeLayout mainLayout;

    private List<MaterialGroupRes> effectItems;

    /**
     * Star positions returned by StarParams.findStarPoints for sourceBitmap. renderStarFrame
     * recomputes them only when the list is still null or when the slider has set starsDirty.
     */
    private List<float[]> starPoints;

    private CameraEngine cameraEngine;

    private CameraController cameraController;

    private CameraHelper cameraHelper;
    protected GPUImageFilter filter;

    private FilterManager filterManager;

    private boolean useCustomFilter = false;

    protected String filterName;

    /**
     * busy is cleared by MSG_RESET_STATE, MSG_CAMERA_RESTART and MSG_SAVE_FAILED.
     */
    protected boolean busy = false;

    protected float timerDelay = TIMER_OFF;
    /**
     * Only the value 0 lets a short tap on the shutter request a photo in ACTION_UP; with any
     * other value a short tap does nothing.
     */
    private int shutterMode = 0;
    private ImageView backButton;
    private ImageView filterButton;
    protected FrameLayout toolbar;
    private int cameraAreaHeight;
    protected int bottomBarHeight;
    private int screenHeight;
    private int screenWidth;
    private int focusRectSize;
    private int shutterSpace;
    private int filterBarOffset;
    private LinearLayout bottomTool;
    private int surfaceWidth;
    private int surfaceHeight;
    private RectOnCamera focusRect;
    private FilterBarView filterBar;
    private Bitmap backIconBitmap;
    private Dialog loadingDialog;
    private View placeholderView;
    private View saveButton;
    private GLSurfaceView previewView;
    public boolean hasPermission = false;
    private Dialog saveDialog;
    private PopupWindow popupWindow;
    private Camera.Size previewSize;
    protected int previewScale = 1;
    private Bitmap capturedBitmap;
    private FilterBarThemePreviewView themePreviewView;
    private CircularProgressView captureProgress;
    protected int flashState = 0;
    protected FrameLayout toolbarContainer;
    private boolean isThemeFilter = false;
    private CircleTimer circleTimer;
    private ShowMessage filterNameView;
    private CountDownTimerView countDownView;
    /**
     * frameBuffers, filterHistory and flagHistory are emptied in onPause and in the
     * MSG_RELEASE_MEMORY worker; filterHistory and flagHistory are also emptied by
     * MSG_RESET_STATE.
     */
    protected List<byte[]> frameBuffers = new ArrayList<>();
    protected List<GPUFilterType> filterHistory = new ArrayList<>();
    protected List<Boolean> flagHistory = new ArrayList<>();
    private Camera.CameraInfo currentCameraInfo;
    private Camera.CameraInfo backCameraInfo;
    private Camera.CameraInfo frontCameraInfo;
    private String flashMode;
    private long recordElapsed;
    private long lastTick;
    private long nowTick;
    protected int filterIndex = 0;

    private String videoPath;
    private Bitmap thumbnailBitmap;
    private Bitmap resultBitmap;

    private Uri outputUri;
    private int recordCounter;
    private ArrayList<String> pathHistory = new ArrayList<>();

    private ImageView frameBaseView;
    private boolean isStarted = false;
    byte[] rawPixels;
    protected boolean filterBarVisible = false;
    private Bitmap previewBitmap;
    private Bitmap filterBitmap;
    private Bitmap sampleBitmap;
    private Bitmap overlayBitmap;
    private Bitmap starBitmap;
    private boolean isCaptureIntent = false;
    protected int animDuration = 300;
    private File videoFile;
    private int selectedItem = -1;

    private ImageView frameTopView;

    Bitmap starNormalBitmap;
    Bitmap starYellowBitmap;
    Bitmap starRedBitmap;
    Bitmap starGreenBitmap;
    Bitmap starBlueBitmap;

    private GPUImageFilter currentFilter;
    private GPUImageFilter nextFilter;

    FileLoader fileLoader = null;
    private int filterPosition = 0;
    int frameCounter = 0;
    boolean frameCaptured = false;
    protected ActivityHelper activityHelperRef;
    protected Bitmap sampleBitmapRef;
    protected GPUFilterType filterType;
    protected FrameGrid layoutManager;
    List<StickerRes> sessionItems;
    private boolean previewActive = false;
    private boolean destroyed = false;
    private boolean pendingRestart = false;
    private List<Boolean> recordingFlags = new ArrayList<>();
    private int rotationCounter = 0;
    private float aspectRatio = 1.7777778F;
    private int offsetX = 0;
    private int offsetY = 0;
    private boolean torchEnabled = false;
    private boolean flashPending = false;
    private boolean starsDirty = false;

    // alternates every frame; the blink alpha is only toggled on one of two frames
    private int animPhase = 0;
    private long lastAnimTime = 0;
    private long animStartTime = 0;
    private long animCurrentTime = 0;
    private int rotationAngle = 0;
    private int rotationSpeed = 8;
    private int animStep = 0;
    /**
     * filterGroup is the filter that rebuildFilterGroup hands to cameraEngine. It is built over
     * filterChain, which rebuildFilterGroup clears before it adds the filters again.
     */
    private List<GPUImageFilter> filterChain = new ArrayList<>();
    private CameraEvent filterGroup = new CameraEvent(filterChain);
    private int spareIndex = 0;
    /**
     * Frame shape read by updateFrameOverlay: SQUARE selects the "s" asset folder and any other
     * shape selects "r".
     */
    private StickerFrameProvider.FrameShape frameShape = StickerFrameProvider.FrameShape.RECTANGLE;
    private StickerFrameProvider.FrameShape previewFrameShape = StickerFrameProvider.FrameShape.RECTANGLE;
    private FrameGrid.FrameLayoutType layoutType = FrameGrid.FrameLayoutType.ONE_SINGLE_RECTANGLE;
    private boolean shooting = false;
    private List<int[]> colorList = new ArrayList<>();
    private OverlayConfig overlayConfig;
    private int lastCount = 0;
    private int rotationState = 0;
    private int frameIndex = 0;
    private Handler mainHandler = new Handler();
    private boolean captureLocked = false;
    private boolean isFrontCamera = false;
    private boolean cameraSwitching = false;
    private ArrayList<Bitmap> bitmapHistory = new ArrayList<>();
    private int segmentCount = 1;

    /**
     * Upper limit of one recording, in ms. The same value is the shutter ring's total, and both
     * timing loops stop when their count passes it.
     */
    private long maxRecordMillis = 4000L;

    /**
     * Step length for recordTask: each pass sleeps about this long and adds exactly this amount to
     * its count, so the count grows in 100 ms steps.
     */
    private long recordTickMillis = 100L;

    /**
     * Volatile because the touch thread, the timing threads and the UI thread all read and write
     * it. It is true while the finger is held down or while a recording started from the save
     * dialog is running, and clearing it ends both timing loops.
     */
    private volatile boolean isRecording = false;

    /**
     * True from the moment toggleRecording starts the encoder until the recording is finished,
     * discarded or stopped. ACTION_UP uses it to tell a photo tap apart from a recording that is
     * still too short.
     */
    private boolean recordingActive = false;

    /**
     * Set in onCreate only on API 18 and later. While it stays false, ACTION_DOWN never starts the
     * long-press thread, so pressing the shutter can only take photos.
     */
    private boolean supportsLongPress = false;

    /**
     * recordingCompleted is set only after cameraEngine.stopRecording(false) succeeds in
     * onRecordComplete.
     */
    private boolean recordingCompleted = false;

    /**
     * Set by the save dialog's video button. renderStarFrame reads and clears it on the refresh
     * thread and then starts a recording there.
     */
    private boolean startRecordRequested = false;
    /**
     * Loop condition of PreviewRefreshLoop. onResume sets it to true before starting a new loop
     * thread, and onPause and onDestroy set it to false so the running loop ends after its current
     * pass.
     */
    private boolean previewRunning = false;

    /**
     * The picture taken from BitmapHolder.secondBitmap in onCreate. cameraEngine draws it, and
     * StarParams scans it for star points.
     */
    private Bitmap sourceBitmap;

    private StarSwitchView starSwitch;

    private StarOverlayRenderer starOverlayRenderer;

    private VivienFilter vivienFilter;

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the activity, which is the main thread. That lets every case below touch views.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NO_FITSIZE:
                    Toast.makeText(TemplateKiraPicVideoActivity.this, R.string.no_fitsize_error, Toast.LENGTH_SHORT).show();
                    break;
                // Crop failure: recycles the captured frame, reports the failure in a toast and
                // dismisses the loading dialog.
                case MSG_CROP_FAILURE:
                    recycleBitmap(capturedBitmap);
                    Toast.makeText(getApplication(), "Crop Bitmap failure", Toast.LENGTH_LONG).show();
                    closeLoadingDialog();
                    break;
                // Switches the GL view to on-demand rendering and hides the timer, then empties
                // the frame lists on a worker thread. The worker reports back with
                // MSG_MEMORY_CLEARED, which leads on to MSG_SHOW_PREVIEW_IMAGE.
                case MSG_RELEASE_MEMORY: {
                    previewView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                    circleTimer.setVisibility(View.INVISIBLE);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(LOG_TAG, "total:" + Runtime.getRuntime().totalMemory() + " NativeAlloc:"
                                    + Debug.getNativeHeapAllocatedSize() / 1024L);

                            frameBuffers.size();
                            recordingFlags.clear();
                            frameBuffers.clear();
                            filterHistory.clear();
                            flagHistory.clear();
                            uiHandler.sendEmptyMessage(MSG_MEMORY_CLEARED);
                        }
                    }).start();
                }
                    break;
                // Shows the next frame overlay (frameIndex + 1) for the current layout and
                // restarts the camera preview. It then either re-enables the shutter when no timer
                // is set or restarts the circle countdown with the chosen length.
                case MSG_PREVIEW_RESTART: {
                    updateFrameOverlay(layoutManager.getLayoutIndex(), frameIndex + 1);
                    cameraController.camera.startPreview();

                    if (timerDelay == TIMER_OFF) {
                        captureProgress.setEnabled(true);
                    } else if (timerDelay == TIMER_2S) {
                        circleTimer.start(2f);
                    } else if (timerDelay == TIMER_4S) {
                        circleTimer.start(4f);
                    }
                    break;
                }
                // Releases the camera and clears the busy flag, the captured-frame reference and
                // the histories. It then dismisses the loading dialog and asks for a garbage
                // collection.
                case MSG_RESET_STATE: {
                    cameraController.release();
                    busy = false;
                    Log.i(LOG_TAG, "total:" + Runtime.getRuntime().totalMemory() + " NativeAlloc:"
                            + Debug.getNativeHeapAllocatedSize() / 1024L);

                    capturedBitmap = null;
                    filterHistory.clear();
                    flagHistory.clear();
                    closeLoadingDialog();
                    System.gc();
                }
                break;
                // Returns to live preview after a capture: continuous rendering resumes and the
                // preview restarts. If no camera instance exists, a toast is shown instead.
                case MSG_CAMERA_RESTART:
                    closeLoadingDialog();
                    recycleBitmap(capturedBitmap);
                    previewView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

                    busy = false;
                    if ((cameraController != null) && (cameraController.camera != null)) {
                        cameraController.camera.startPreview();
                    } else {
                        Toast.makeText(getApplication(), "Camera Instance Failure", Toast.LENGTH_LONG).show();
                    }
                    break;
                // Handles the same recovery as MSG_CAMERA_RESTART, with an extra "Saved Failure"
                // toast first. saveCapturedPhoto posts this code when it catches an IOException.
                case MSG_SAVE_FAILED:
                    closeLoadingDialog();
                    recycleBitmap(capturedBitmap);
                    Toast.makeText(getApplication(), "Saved Failure", Toast.LENGTH_LONG).show();
                    previewView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                    busy = false;
                    if ((cameraController != null) && (cameraController.camera != null)) {
                        cameraController.camera.startPreview();
                    } else {
                        Toast.makeText(getApplication(), "Camera Instance Failure", Toast.LENGTH_LONG).show();
                    }
                    break;
                // Saves capturedBitmap only while it is still usable. A null or recycled bitmap
                // falls back to MSG_CAMERA_RESTART, so the preview comes back either way.
                case MSG_SHOW_PREVIEW_IMAGE:
                    if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
                        saveCapturedPhoto(capturedBitmap);
                    } else {
                        uiHandler.sendEmptyMessage(MSG_CAMERA_RESTART);
                    }
                    break;
                case MSG_MEMORY_CLEARED:
                    uiHandler.sendEmptyMessage(MSG_SHOW_PREVIEW_IMAGE);
                    break;
                // The ring switches to its video colour. If the filter bar is open, hiding it also
                // grows the shutter to 1.2; otherwise the shutter alone grows from 1 to 1.4.
                case MSG_VIDEO_START:
                    captureProgress.setVideo(true);
                    if (filterBarVisible) {
                        hideFilterBars(true);
                    } else {
                        animateCaptureButton(1f, 1.4f, 0f, 0f);
                    }
                    break;
                // Reverses the 1.4 scale from MSG_VIDEO_START and takes the ring out of video
                // mode.
                case MSG_VIDEO_STOP:
                    captureProgress.setVideo(false);
                    animateCaptureButton(1.4f, 1f, 0f, 0f);
                    break;
                // Final step of the torch path: the capture is requested only once the torch delay
                // has passed.
                case MSG_TORCH_DELAY_DONE:
                    captureRequested = true;
                    break;
                case MSG_REFRESH_RENDER:
                    cameraEngine.requestRender();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Runs on its own thread after the flash mode has been set to torch. It waits 500 ms and then
     * posts MSG_TORCH_DELAY_DONE, so captureRequested is set on the main thread half a second
     * after the torch was switched on. An interrupted sleep is logged, and the message is not
     * sent.
     */
    Runnable torchDelayTask = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(500);
                uiHandler.sendEmptyMessage(MSG_TORCH_DELAY_DONE);

            } catch (InterruptedException e) {
                ErrorLogger.log(e);
            }
        }
    };
    private boolean saveRequested = false;
    /**
     * Set by showFilterBar and cleared by hideFilterBars. hideFilterBars animates only while it is
     * true, so a second hide, or a tap with no bar open, does nothing.
     */
    private boolean filterBarTransition = false;

    /**
     * Becomes true once recordTask has counted more than 1000 ms. ACTION_UP checks it to decide
     * whether releasing the shutter ends a recording that will be kept.
     */
    private boolean recordLongEnough = false;

    /**
     * Runs on recordExecutor and counts the recording in recordTickMillis steps for as long as
     * isRecording holds. The loop keeps going while the count is at most 4000, so a full hold ends
     * at 4100. Releasing the shutter after 7 passes leaves 700 ms, which takes the discard branch
     * below.
     */
    private Runnable recordTask = new Runnable() {
        @Override
        public void run() {
            Log.d("devtest", "recordRunnable run");
            recordLongEnough = false;
            long recordElapsed1 = 0;
            while (recordElapsed1 <= maxRecordMillis && isRecording) {
                // The two timestamps are taken back to back, so their difference is close to zero
                // and each pass sleeps close to the full 100 ms tick.
                long startTime = System.currentTimeMillis();
                long endTime = System.currentTimeMillis();
                if (recordTickMillis - (endTime - startTime) > 0) {
                    try {
                        Thread.sleep(recordTickMillis - (endTime - startTime));
                    } catch (InterruptedException e) {
                        ErrorLogger.log(e);
                    }
                }
                recordElapsed1 += recordTickMillis;
                if (recordElapsed1 > 1000L) {
                    recordLongEnough = true;
                }
            }

            Log.d("devtest", "recordRunnable run 2");
            // A count under 1000 ms counts as too short: the encoder is stopped with the discard
            // flag, the file is removed through deleteMediaFile and a toast is shown. A count of
            // exactly 1000 falls through to the keep branch.
            if (recordElapsed1 < 1000) {
                Log.d("devtest", "recordRunnable run 3");
                recordLongEnough = false;
                recordingActive = false;
                captureProgress.setProcess(0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cameraEngine.stopRecording(true);
                        deleteMediaFile(videoPath);
                        Toast.makeText(TemplateKiraPicVideoActivity.this, "Recording time is too short!", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Log.d("devtest", "recordRunnable run 4");
                recordLongEnough = true;
                // A kept recording is finished only while recordingActive still holds, so a
                // recording that has already been stopped is not finished a second time.
                if (recordingActive) {
                    onRecordComplete();
                }
            }
        }
    };

    /**
     * Called directly with run() on the thread that started the recording. It first hands
     * recordTask to the executor, then polls the clock in a tight loop. Once recordElapsed reaches
     * maxRecordMillis, it clears isRecording, which also ends recordTask's loop.
     */
    private Runnable recordLoopTask = new Runnable() {
        @Override
        public void run() {

            recordExecutor.execute(recordTask);

            boolean keep_flag = true;
            while (keep_flag && isRecording) {

                nowTick = System.currentTimeMillis();

                // recordElapsed adds up the gaps between polls, so it measures wall time since
                // lastTick. Callers must set recordElapsed to 0 and lastTick to the current time
                // before they call run.
                recordElapsed = recordElapsed + (nowTick - lastTick);
                lastTick = nowTick;
                // The limit is the progress ring's total.
                if (recordElapsed >= maxRecordMillis) {
                    isRecording = false;
                    uiHandler.removeCallbacks(recordLoopTask);
                    keep_flag = false;
                }
            }
        }
    };
    private boolean recordingStopped = false;
    private int videoRatio = 0;
    private int cameraAreaWidth;
    private boolean isLightTheme = false;

    /**
     * Returns the straight-line distance between two points; for example, (0,0) and (3,4) give
     * 5.0.
     */
    public double distanceBetween(float xpoint1, float ypoint1,
                                  float xpoint2, float ypoint2) {
        double distance = 0;
        double dx = 0;
        double dy = 0;
        dx = Math.abs(xpoint2 - xpoint1);
        dy = Math.abs(ypoint2 - ypoint1);
        distance = Math.sqrt((dx * dx) + (dy * dy));
        return distance;
    }

    /**
     * Opens the default camera through Camera.open, reads its parameters and writes them back. Any
     * exception along the way yields false, and an opened camera is released in both cases so the
     * check does not keep it.
     */
    public static boolean canOpenCamera() {
        boolean canOpen = false;
        Camera camera = null;
        try {
            camera = Camera.open();
            Camera.Parameters params = camera.getParameters();
            camera.setParameters(params);
            canOpen = true;
        } catch (Exception e) {
            canOpen = false;
        }
        if (camera != null) {
            camera.release();
        }
        return canOpen;
    }

    /**
     * Sets up a full-screen window with no title or background. It checks camera access, loads the
     * source picture and the views, reads a capture intent, and then loads the five star images
     * that renderStarFrame passes to the overlay renderer.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(null);

        setContentView(R.layout.activity_starlightpicvideo);
        Log.i("devrefresh", "onCreate  id:" + Thread.currentThread().getId());
        // finish only schedules the close, so the rest of onCreate still runs after this toast.
        if (!canOpenCamera()) {
            Toast.makeText(this, "Please open your camera permissions", Toast.LENGTH_LONG).show();
            finish();
        }

        // JELLY_BEAN_MR2 is API 18. Only from that level on does pressing and holding the shutter
        // start a recording.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            supportsLongPress = true;
        }

        // The picture has to be placed in BitmapHolder.secondBitmap before this activity starts. A
        // missing or recycled picture closes the activity and returns before any view is set up.
        sourceBitmap = BitmapHolder.secondBitmap;
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            finish();
            return;
        }

        // renderStarFrame reads these cached sizes for every frame, without touching the bitmap
        // again.
        BitmapHolder.cachedWidth = sourceBitmap.getWidth();
        BitmapHolder.cachedHeight = sourceBitmap.getHeight();

        BitmapLoader4.setAppContext(getApplicationContext());
        Log.i(LOG_TAG, "屏幕宽：" + (ScreenUtils.getScreenWidth(this)) + " 屏幕高:" + ScreenUtils.getScreenHeight(this));

        // focusRect must be found before initViews, because layoutViews resizes it.
        focusRect = (RectOnCamera) findViewById(R.id.rectOnCamera);
        focusRect.setIAutoFocus(this);
        try {
            initViews();
        } catch (IOException e) {
            ErrorLogger.log(e);
        }

        // For an ACTION_IMAGE_CAPTURE intent, isCaptureIntent is set and EXTRA_OUTPUT is kept in
        // outputUri; every other intent, including one without an action, leaves isCaptureIntent
        // false.
        if (getIntent().getAction() != null) {
            if (getIntent().getAction().equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
                isCaptureIntent = true;
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    outputUri = (Uri) extras.getParcelable(MediaStore.EXTRA_OUTPUT);
                }
            } else {
                isCaptureIntent = false;
            }
        } else {
            isCaptureIntent = false;
        }

        starNormalBitmap = BitmapLoader3.loadBitmap(getResources(), "star/starNormal.png");

        starYellowBitmap = BitmapLoader3.loadBitmap(getResources(), "star/starYellow.png");

        starRedBitmap = BitmapLoader3.loadBitmap(getResources(), "star/starRed.png");

        starGreenBitmap = BitmapLoader3.loadBitmap(getResources(), "star/starGreen.png");

        starBlueBitmap = BitmapLoader3.loadBitmap(getResources(), "star/starBlue.png");

    }

    /**
     * The slider progress from 0 to 1 is turned into a whole percentage p, so 0.5 gives 50. p goes
     * to FaceGeometry.interpolate with the ranges 120 to 200 for brightness and 40 to 80 for the
     * point limit. A full slider removes the limit by setting Integer.MAX_VALUE, and starsDirty
     * makes the next frame rescan the picture.
     */
    private void initStarSwitch() {
        starSwitch = (StarSwitchView) findViewById(R.id.starswitchview_id);
        starSwitch.setOnStarSwitchViewListener(new StarSwitchView.StarSwitchListener() {

            @Override
            public void onProgressChanged(float progress) {
                Log.i("devprogress", "progress:" + progress);
                int p = (int) (100 * progress);
                StarParams.brightness = FaceGeometry.interpolate(p, 120, 200);
                if (progress == 1) {
                    StarParams.limit = Integer.MAX_VALUE;
                } else {
                    StarParams.limit = FaceGeometry.interpolate(p, 40, 80);
                }

                starsDirty = true;

            }

            @Override
            public void onStarClicked() {

            }
        });

        starSwitch.setDefaultProgress(0.5f);
    }

    /**
     * Called in every onResume, so star settings picked with the slider do not survive a pause and
     * resume.
     */
    private void resetStarParams() {
        StarParams.brightness = 160;
        StarParams.size = 35;
        StarParams.scale = 1f;
        StarParams.limit = 60;
    }

    /**
     * The star slider and the back icon are set up first, because layoutViews, which runs last,
     * applies the icon through applyDarkTheme. The GL engine gets the source picture with centre
     * cropping, the shutter ring gets its touch logic, and the three capture triggers (circle
     * timer, countdown view, shutter) are wired to set captureRequested.
     */
    private void initViews() throws IOException {
        long totalMem = Runtime.getRuntime().totalMemory();

        Log.i("LibStickerCamera", "camera init total1:" + totalMem);

        initStarSwitch();

        loadBackIcon();

        saveButton = findViewById(R.id.img_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                logClickEvent("albumpreview_bt_save");

                handleSaveClick(true);
            }
        });

        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logClickEvent("albumpreview_bt_back");

                exitToHome();
            }
        });
        filterButton = (ImageView) findViewById(R.id.img_filter);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logClickEvent("albumpreview_bt_filter");

                showFilterBar();
            }
        });
        toolbar = (FrameLayout) findViewById(R.id.toolbar);
        screenWidth = ScreenUtils.getScreenWidth(getApplicationContext());
        screenHeight = ScreenUtils.getScreenHeight(getApplicationContext());

        previewView = (GLSurfaceView) findViewById(R.id.camera_preview);

        cameraEngine = new CameraEngine(getApplicationContext());
        cameraEngine.setSurfaceView(previewView, false);
        cameraEngine.setScaleType(CameraEngine.CropMode.CENTER_CROP);
        cameraEngine.setImage(sourceBitmap);
        cameraEngine.setStateCallback(new CameraEngine.StateCallback() {
            @Override
            public void onStateChanged() {
            }
        });

        cameraEngine.setFrameCallback(new CameraEngine.FrameCallback() {

            // The engine delivers the frame as packed ARGB ints. They become a bitmap here, and
            // the save is posted to uiHandler so that the toast and share launch run on the main
            // thread.
            @Override
            public void onPictureTaken(int[] frame, int width, int height) {
                final Bitmap bitmap = Bitmap.createBitmap(frame, width, height, Bitmap.Config.ARGB_8888);

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        saveCapturedPhoto(bitmap);
                    }
                });
            }

            @Override
            public void onPreviewFrame(byte[] frameData) {

            }

            @Override
            public void onVideoFrame(byte[] frameData, long timestamp) {
            }
        });

        recordExecutor = Executors.newSingleThreadExecutor();

        captureProgress = (CircularProgressView) findViewById(R.id.mCapture);
        // Because the total equals maxRecordMillis, the ring's progress is measured in
        // milliseconds of recording.
        captureProgress.setTotal((int) maxRecordMillis);
        captureProgress.setmNormalColor(0x33ffffff);
        captureProgress.setmSecondColor(Color.WHITE);
        captureProgress.setmVideoProcessColor(0xfff67b92);

        // A press starts a thread that sets isRecording and waits 800 ms. Recording starts only if
        // the finger is still down by then. ACTION_UP clears isRecording, so a tap shorter than
        // 800 ms is always handled as a photo.
        captureProgress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        recordLongEnough = false;

                        if (supportsLongPress) {

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    isRecording = true;

                                    try {
                                        Thread.sleep(800);
                                    } catch (InterruptedException e) {
                                        ErrorLogger.log(e);
                                    }
                                    // still pressed after the delay: switch to video recording
                                    if (isRecording && !shooting) {
                                        // If no video file can be made, the thread ends without
                                        // recording, and isRecording stays true until the finger
                                        // is lifted.
                                        videoFile = createMediaFile(MEDIA_TYPE_VIDEO);
                                        if (videoFile == null) {
                                            return;
                                        }
                                        uiHandler.sendEmptyMessage(MSG_VIDEO_START);
                                        videoPath = videoFile.getPath();
                                        toggleRecording();
                                        // the 4 s timing loop counts from now, as in renderStarFrame
                                        recordElapsed = 0L;
                                        lastTick = System.currentTimeMillis();

                                        // The timing loop runs here on this background thread.
                                        recordLoopTask.run();
                                    }

                                }
                            }).start();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {

                        // The recording has passed one second: clearing isRecording ends both
                        // loops, and recordTask then finishes the file through onRecordComplete.
                        if (recordLongEnough) {
                            Log.i("devv", "已经进入视频的录制，且已经录制过1S以上了");
                            isRecording = false;
                            uiHandler.sendEmptyMessage(MSG_VIDEO_STOP);
                            captureProgress.removeCallbacks(recordLoopTask);
                            logRecordEvent("record_video");
                        } else if (!recordingActive) {
                            Log.i("devv", "没有进入视频录制");

                            isRecording = false;
                            if (shutterMode == 0) {
                                if (torchEnabled) {
                                    captureProgress.setEnabled(false);
                                    flashMode = Camera.Parameters.FLASH_MODE_TORCH;
                                    cameraController.setFlashMode(flashMode);
                                    Thread torch_thread = new Thread(torchDelayTask);
                                    torch_thread.start();
                                } else {
                                    captureProgress.setEnabled(false);
                                    captureRequested = true;
                                }
                            }
                        } else {
                            Log.i("devv", "已经进入视频的录制，但录制时间没到1S以上");
                            isRecording = false;
                            uiHandler.sendEmptyMessage(MSG_VIDEO_STOP);
                            captureProgress.removeCallbacks(recordLoopTask);
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Returning false means the listener does not consume the event, so the view's own
                // touch handling also runs.
                return false;
            }
        });

        bottomTool = (LinearLayout) findViewById(R.id.bottom_tool);

        // This sample bitmap is recycled and set to null in onPause.
        sampleBitmapRef = BitmapFactory.decodeResource(getResources(), R.drawable.camera_filter_sample);

        circleTimer = (CircleTimer) findViewById(R.id.circleTimer);
        // When the circle countdown ends, the timer is hidden and a capture is requested, either
        // after the torch delay or straight away.
        circleTimer.setCircleTimerOver(new CircleTimer.TimerOverListener() {
            @Override
            public void onTimerOver() {
                circleTimer.setVisibility(View.INVISIBLE);

                if (torchEnabled) {
                    flashMode = Camera.Parameters.FLASH_MODE_TORCH;
                    cameraController.setFlashMode(flashMode);
                    Thread torch_thread = new Thread(torchDelayTask);
                    torch_thread.start();
                } else {
                    captureRequested = true;
                }

            }
        });
        toolbarContainer = (FrameLayout) findViewById(R.id.toolbar_container);
        countDownView = (CountDownTimerView) findViewById(R.id.countDownView);

        // Follows the same capture path as the circle timer, triggered when the number countdown
        // finishes.
        countDownView.setFinishLintener(new CountDownTimerView.FinishListener() {
            @Override
            public void onCountDownFinish() {

                countDownView.setVisibility(View.INVISIBLE);
                if (torchEnabled) {
                    flashMode = Camera.Parameters.FLASH_MODE_TORCH;
                    cameraController.setFlashMode(flashMode);
                    Thread torch_thread = new Thread(torchDelayTask);
                    torch_thread.start();
                } else {
                    captureRequested = true;

                }

            }
        });
        filterNameView = (ShowMessage) findViewById(R.id.show_message);
        filterBar = null;
        // Runs last, because it sizes views found above and calls applyDarkTheme, which needs
        // backButton and backIconBitmap.
        layoutViews();

    }

    /**
     * With true, a photo is requested at once. With false, a dialog offers a choice: the video
     * button shows the loading views and sets startRecordRequested, which the next renderStarFrame
     * call turns into a recording; the photo button sets captureRequested.
     */
    private void handleSaveClick(boolean isAPicture) {
        if (isAPicture) {
            //保存图片
            logClickEvent("albumpreview_bt_save2pic");

            captureRequested = true;
        } else {
            saveDialog = new Dialog(this, R.style.CustomHintDialog);
            saveDialog.setContentView(R.layout.dialog_preview_save);
            saveDialog.show();
            saveDialog.findViewById(R.id.preview_video_bt).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //保存视频
                            logClickEvent("albumpreview_bt_save2video");
                            saveDialog.dismiss();
                            findViewById(R.id.ly_saveBtloadingview).setVisibility(View.VISIBLE);
                            findViewById(R.id.saveBtLoadingview).setVisibility(View.VISIBLE);
                            startRecordRequested = true;

                        }
                    });
            saveDialog.findViewById(R.id.preview_photo_bt).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            logClickEvent("albumpreview_bt_save2pic");
                            captureRequested = true;
                            saveDialog.dismiss();
                        }
                    });
        }

    }

    private void setControlsEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
        filterButton.setEnabled(enabled);
        backButton.setEnabled(enabled);
    }

    private void setTopBarVisible(boolean visible) {
        if (!visible) {

            findViewById(R.id.ly_back).setVisibility(View.INVISIBLE);
            findViewById(R.id.ly_filter).setVisibility(View.INVISIBLE);
            saveButton.setVisibility(View.INVISIBLE);
        } else {

            findViewById(R.id.ly_back).setVisibility(View.VISIBLE);
            findViewById(R.id.ly_filter).setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the top bar and replaces any earlier preview bar with a new 150 dp one that is
     * coloured for the current theme. Picking an item sets filterType, the name and the GPU
     * filter. "Vivien" and "Audrey" both use VivienFilter with useCustomFilter set, which puts
     * them under the stars in rebuildFilterGroup; all other names go through FilterFactory. The
     * item also stores the position and rebuilds the chain.
     */
    private void showFilterBar() {
        setTopBarVisible(false);

        filterBarTransition = true;
        toolbar.removeAllViews();
        if (themePreviewView != null) {
            themePreviewView.release();
            themePreviewView = null;
            // filterBarVisible is reset here so that the block at the end shows the new bar.
            filterBarVisible = false;
        }
        themePreviewView = new FilterBarThemePreviewView(this, ScreenUtils.dip2px(this, 150));
        themePreviewView.setIsPreviewbar(true);

        if (isLightTheme) {
            themePreviewView.setBgColor(Color.WHITE);
            themePreviewView.setTextColor(Color.argb(255, 0, 0, 0));
        } else {
            themePreviewView.setBgColor(Color.argb(125, 0, 0, 0));
            themePreviewView.setTextColor(Color.WHITE);
        }

        if (isLightTheme) {
            themePreviewView.setBgColor(Color.WHITE);
            themePreviewView.setTextColor(Color.argb(255, 0, 0, 0));
        } else {
            themePreviewView.setBgColor(Color.argb(125, 0, 0, 0));
            themePreviewView.setTextColor(Color.WHITE);
        }

        themePreviewView.setOnFilterBarTheme2ViewItemClickListener(new FilterBarThemePreviewView.FilterItemClickListener() {

            @Override
            public void onItemClick(View v, int position, FilterItem2 item) {
                // A null item is ignored, and the current filter stays as it is.
                if (item == null) return;
                filterType = item.getFilterType();
                EditorSettings.setFilterType(filterType);

                showFilterName(item.getName());
                filterName = item.getName();
                useCustomFilter = false;
                isThemeFilter = true;
                if ("Original".equals(filterName)) {
                    filter = new GPUImageFilter();
                } else if ("Vivien".equals(filterName)) {
                    filter = new VivienFilter();
                    useCustomFilter = true;
                    isThemeFilter = false;
                } else if ("Audrey".equals(filterName)) {
                    filter = new VivienFilter();
                    useCustomFilter = true;
                    isThemeFilter = false;
                } else
                    filter = FilterFactory.createFilter(getApplicationContext(), item.getManagerName());

                filterPosition = position;
                rebuildFilterGroup();
            }

            @Override
            public void onClose() {
                hideFilterBars(false);
                setTopBarVisible(true);
            }
        });
        // The layout params are always replaced with new full-width ones, 150 dp high and anchored
        // to the bottom of the toolbar.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) themePreviewView.getLayoutParams();
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                ScreenUtils.dip2px(this, 150));
        params.gravity = Gravity.BOTTOM;

        if (toolbar.indexOfChild(themePreviewView) < 0) {
            toolbar.addView(themePreviewView, params);
        }

        // filterBarVisible stays true until hideFilterBars clears it.
        if (!filterBarVisible) {
            toolbarContainer.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            themePreviewView.setVisibility(View.VISIBLE);
            filterBarVisible = true;
        }

    }

    public void openPhotoSelector() {
        startActivity(new Intent(this, TemplateKiraCameraPhotoSelectorActivity.class));
    }

    /**
     * The bottom bar takes a quarter of the screen height and the camera area takes the other
     * three quarters; on a 1920 px screen that is 480 and 1440. The main layout is then sized from
     * the picture's height-to-width ratio, and the surface size it records is later used as the
     * video size.
     */
    private void layoutViews() {
        bottomBarHeight = ScreenUtils.getScreenHeight(this) / 4;

        cameraAreaHeight = bottomBarHeight * 3;

        View cameraContent = findViewById(R.id.camera_content);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) cameraContent.getLayoutParams();
        linearParams.width = screenWidth;
        linearParams.height = bottomBarHeight * 3;
        cameraContent.setLayoutParams(linearParams);

        FrameLayout.LayoutParams linearParams1 = (FrameLayout.LayoutParams) bottomTool.getLayoutParams();
        linearParams1.height = bottomBarHeight;
        bottomTool.setLayoutParams(linearParams1);
        FrameLayout shutterContainer = (FrameLayout) findViewById(R.id.ly_shutter_container);
        FrameLayout.LayoutParams shutterContainerParams = (FrameLayout.LayoutParams) shutterContainer.getLayoutParams();
        shutterContainerParams.height = bottomBarHeight;
        shutterContainer.setLayoutParams(shutterContainerParams);

        // height / width ratio of the source picture
        float temp = (BitmapHolder.secondBitmap.getHeight()) * 1f / (BitmapHolder.secondBitmap.getWidth());
        mainLayout = (RelativeLayout) findViewById(R.id.ly_main);

        // A portrait picture with a ratio between 1.76 and 1.78, such as 1920/1080 ≈ 1.778, fills
        // the whole screen. Any other portrait ratio fits the height above the bottom bar: on
        // 1080x1920 with a 480 bar, a 3:4 picture (1.333) gets 1440 high and 1080 wide.
        if (temp > 1) {//竖型照片
            if (temp > 1.76 && temp < 1.78) {//9:16
                mainLayout.getLayoutParams().width = screenWidth;
                mainLayout.getLayoutParams().height = screenHeight;
                isLightTheme = false;

                applyLightTheme();

                surfaceWidth = screenWidth;
                surfaceHeight = screenHeight;
            } else {

                mainLayout.getLayoutParams().width = (int) ((1f * (screenHeight - bottomBarHeight)) / temp);
                mainLayout.getLayoutParams().height = (screenHeight - bottomBarHeight);
                isLightTheme = true;

                applyDarkTheme();

                surfaceWidth = (int) ((1f * (screenHeight - bottomBarHeight)) / temp);
                surfaceHeight = (screenHeight - bottomBarHeight);
            }
        } else {
            mainLayout.getLayoutParams().width = screenWidth;
            mainLayout.getLayoutParams().height = (int) (screenWidth * ((BitmapHolder.secondBitmap.getHeight()) * 1f / (BitmapHolder.secondBitmap.getWidth())));

            ((FrameLayout.LayoutParams) mainLayout.getLayoutParams()).topMargin = (int) (0.5f * (screenHeight - (int) (screenWidth * ((BitmapHolder.secondBitmap.getHeight()) * 1f / (BitmapHolder.secondBitmap.getWidth()))) - bottomBarHeight));
            isLightTheme = true;
            applyDarkTheme();

            surfaceWidth = screenWidth;
            surfaceHeight = (int) (screenWidth * ((BitmapHolder.secondBitmap.getHeight()) * 1f / (BitmapHolder.secondBitmap.getWidth())));
        }

        // The focus rectangle gets the screen width and a 3:4 height. focusRectSize is 120 dp, and
        // filterBarOffset places the filter bar 50 dp above the shutter area.
        focusRect.getLayoutParams().width = screenWidth;
        focusRect.getLayoutParams().height = (int) (screenWidth * 4f / 3f);
        focusRectSize = ScreenUtils.dip2px(this, 120);
        shutterSpace = bottomBarHeight;
        filterBarOffset = shutterSpace + ScreenUtils.dip2px(this, 50);
    }

    /**
     * Sets isLightTheme to true and switches the back icon and both labels to black;
     * hideFilterBars and showFilterBar then use white backgrounds and black shutter colours.
     */
    private void applyDarkTheme() {
        isLightTheme = true;
        backButton.setImageBitmap(backIconBitmap);
        ((TextView) findViewById(R.id.text_back)).setTextColor(Color.BLACK);
        ((TextView) findViewById(R.id.text_filter)).setTextColor(Color.BLACK);
    }

    /**
     * Used for the 9:16 full-screen case, where isLightTheme stays false and the dark filter-bar
     * colours apply.
     */
    private void applyLightTheme() {
        isLightTheme = false;
    }

    private void loadBackIcon() {
        backIconBitmap = loadRawBitmap(R.drawable.img_camera_back_black);
    }

    /**
     * Mirrors the picture with a negative scale, top to bottom when isVertical is true and left to
     * right otherwise. The result is a new bitmap, and the source is not changed.
     */
    public Bitmap flipBitmap(Bitmap source, boolean isVertical) {
        Matrix matrix = new Matrix();
        if (isVertical)
            matrix.postScale(1f, -1f);
        else
            matrix.postScale(-1f, 1f);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, true);
    }

    /**
     * Wakes about every 33 ms, roughly 30 times a second. Each pass advances the star animation
     * and asks the engine for a redraw. An exception is logged and the loop goes on; it ends only
     * when previewRunning becomes false.
     */
    class PreviewRefreshLoop implements Runnable {

        @Override
        public void run() {

            while (previewRunning) {

                try {
                    Thread.sleep(33);//30fps
                    renderStarFrame();
                    cameraEngine.requestRender();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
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

    /**
     * Acts only after showFilterBar has set filterBarTransition. The bar slides down by
     * bottomBarHeight, while the shutter moves from 50 dp back to 0 and scales from 0.6 to 1, or
     * to 1.2 when a recording is starting. On the light theme the shutter colours are set to
     * transparent and black.
     */
    private void hideFilterBars(boolean isRecording) {
        if (null != filterBar && filterBarTransition) {
            filterBarTransition = false;

            animateTranslationY(filterBar, 0f, bottomBarHeight, animDuration);
            animateCaptureButton(0.6f, isRecording ? 1.2f : 1f, ScreenUtils.dip2px(this, 50), 0f);
        }

        if (themePreviewView != null && filterBarTransition) {
            filterBarTransition = false;
            filterBarVisible = false;
            animateTranslationY(themePreviewView, 0f, bottomBarHeight, animDuration);
            animateCaptureButton(0.6f, isRecording ? 1.2f : 1f, ScreenUtils.dip2px(this, 50), 0f);

            bottomTool.setVisibility(View.VISIBLE);
            if (isLightTheme) {
                captureProgress.setmNormalColor(0x00ffffff);
                captureProgress.setmSecondColor(Color.BLACK);
            }
        }
    }

    /**
     * Decodes a raw resource into a bitmap. If decoding fails, decodeStream gives null, and an
     * IOException from closing the stream is logged and leaves whatever bitmap was decoded.
     */
    public Bitmap loadRawBitmap(int imageResource) {
        Bitmap bitmap = null;
        try {
            InputStream imageStream = getApplicationContext().getResources().openRawResource(
                    imageResource);
            bitmap = BitmapFactory.decodeStream(imageStream);
            imageStream.close();
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return bitmap;
    }

    /**
     * Back closes the save dialog if it is open and otherwise leaves for the home screen.
     * Returning true stops the default back handling from also finishing the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (saveDialog != null && saveDialog.isShowing()) {
                saveDialog.dismiss();
            } else {
                exitToHome();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Steps through the fixed filter list, stores the choice in EditorSettings and builds the GPU
     * filter through BitmapFilterSaver before rebuilding the chain.
     */
    private void switchFilter(boolean next) {
        filterType = stepFilterType(next);
        EditorSettings.setFilterType(filterType);
        filter = BitmapFilterSaver.createFilter(getApplicationContext(), filterType);

        rebuildFilterGroup();
    }

    /**
     * Cycles through the 15 types in both directions. Going back from 0 gives −1, which becomes
     * 14; going forward from 14 gives 15, and 15 % 15 is 0. The 14 and 15 here must match the
     * array length if the list changes.
     */
    private GPUFilterType stepFilterType(boolean next) {
        final GPUFilterType[] filterTypes = {
                GPUFilterType.NOFILTER, GPUFilterType.SURI,
                GPUFilterType.TAYLOR, GPUFilterType.MONROE, GPUFilterType.SHIRLEY,
                GPUFilterType.HEPBURN, GPUFilterType.LILIANE, GPUFilterType.ALSA,
                GPUFilterType.GARBO, GPUFilterType.INGRID, GPUFilterType.MIHO,
                GPUFilterType.BETTY, GPUFilterType.SOPHIA, GPUFilterType.CLARENDON,
                GPUFilterType.DOGPATCH
        };

        if (next) {
            filterIndex++;
        } else {
            filterIndex--;
        }
        if (filterIndex == -1) filterIndex = 14;
        filterIndex = filterIndex % 15;

        GPUFilterType t = filterTypes[filterIndex];
        showFilterName(getFilterLabel(t));
        return t;
    }

    /**
     * Display names for the filter types; any type not listed, NOFILTER included, shows as
     * "Original".
     */
    private String getFilterLabel(GPUFilterType type) {
        switch (type) {
            case SURI:
                return "Grace";
            case TAYLOR:
                return "Taylor";
            case MONROE:
                return "Monroe";
            case SHIRLEY:
                return "Shirley";
            case HEPBURN:
                return "Hepburn";
            case LILIANE:
                return "Marlene";
            case ALSA:
                return "Judy";
            case GARBO:
                return "Garbo";
            case INGRID:
                return "Ingrid";
            case MIHO:
                return "Joan";
            case BETTY:
                return "Betty";
            case SOPHIA:
                return "Sophia";
            case CLARENDON:
                return "Clarendon";
            case DOGPATCH:
                return "Dogpatch";
            case VIVIEN:
                return "Vivien";
            case AUDREY:
                return "Audrey";
            default:
                return "Original";
        }
    }

    private void resetOverlays() {
    }

    /**
     * 保存bitmap到SDcard
     *
     * @param fileName
     * @param mBitmap
     * @return
     */
    public File saveBitmapToSdcard(String fileName, Bitmap mBitmap) {
        Log.e(LOG_TAG, "保存图片");
        // An existing file with the same name is deleted first. The return value is the written
        // file, or null when opening or writing fails. PNG is lossless, so the quality value 90
        // has no effect.
        File f = new File("/sdcard/", fileName);
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            fOut.flush();
            fOut.close();
            Log.i(LOG_TAG, "已经保存");
            return f;
        } catch (FileNotFoundException e) {
            ErrorLogger.log(e);
        } catch (IOException e) {
            ErrorLogger.log(e);
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    ErrorLogger.log(e);
                }
            }
        }
        return null;
    }

    /**
     * Joins all lines with no separators, so "a", "b" becomes "ab". Returns null when the file
     * cannot be opened.
     */
    private String readFileText(String filePath) throws IOException {
        StringBuffer sb = new StringBuffer();
        File file = new File(filePath);
        BufferedReader bReader = null;

        try {
            bReader = new BufferedReader(new FileReader(file));
        } catch (FileNotFoundException e) {
            ErrorLogger.log(e);
        }
        if (bReader == null) {
            return null;
        }
        String s = "";

        while ((s = bReader.readLine()) != null) {

            sb.append(s);
        }

        bReader.close();
        return sb.toString();
    }

    /**
     * Restores the default star settings and shows the current filter name. filterIndex is set to
     * the position of the current type in the list, so switching continues from there. If no
     * filter has been built yet, a curve filter is loaded from assets. The chain is then rebuilt,
     * and a new refresh thread starts.
     */
    @Override
    protected void onResume() {
        super.onResume();

        resetStarParams();
        previewRunning = true;
        filterManager = FilterManager.getInstance();

        // filterType is null on the first resume. That case shows "Original" and sets NOFILTER;
        // later resumes find the type's position in the list.
        if (filterType != null) {
            final GPUFilterType[] filterTypes = {
                    GPUFilterType.NOFILTER, GPUFilterType.SURI,
                    GPUFilterType.TAYLOR, GPUFilterType.MONROE,
                    GPUFilterType.SHIRLEY, GPUFilterType.HEPBURN,
                    GPUFilterType.LILIANE, GPUFilterType.ALSA, GPUFilterType.GARBO,
                    GPUFilterType.INGRID, GPUFilterType.MIHO, GPUFilterType.BETTY,
                    GPUFilterType.SOPHIA, GPUFilterType.CLARENDON,
                    GPUFilterType.DOGPATCH
            };
            int i = 0;
            for (GPUFilterType t : filterTypes) {
                if (t == filterType) {
                    showFilterName(getFilterLabel(t));
                    filterIndex = i;
                    break;
                }
                i++;
            }
        } else {
            filterType = GPUFilterType.NOFILTER;
            showFilterName(getFilterLabel(filterType));
        }
        if (filter == null && !useCustomFilter) {
            filter = FilterFactory.createFilter(
                    getApplicationContext(), "filter/camera_filter/6romance.acv");

        }
        rebuildFilterGroup();

        previewRunning = true;

        Thread previewRefresh = new Thread(new PreviewRefreshLoop());

        previewRefresh.start();
        setControlsEnabled(true);
    }

    /**
     * Any running recording is stopped with the discard flag, the refresh loop is told to end and
     * the camera is released if one exists. The timer is cancelled, the frame lists are emptied
     * and the sample bitmap is recycled.
     */
    @Override
    protected void onPause() {
        Log.i("devo", "onPause");

        if (recordingActive) {
            cameraEngine.stopRecording(true);
        }

        previewRunning = false;
        if (cameraController != null) {
            cameraController.release();
        }
        previewActive = false;

        if (circleTimer != null) {
            circleTimer.cancel();
        }
        if (frameBuffers != null) {
            frameBuffers.clear();
        }
        if (filterHistory != null) {
            filterHistory.clear();
        }
        if (flagHistory != null) {
            flagHistory.clear();
        }
        if (sampleBitmapRef != null) {
            if (!sampleBitmapRef.isRecycled()) sampleBitmapRef.recycle();
            sampleBitmapRef = null;
        }
        paused = true;
        super.onPause();
    }

    /**
     * Recycles the last photo that saveCapturedPhoto published in BitmapHolder.firstBitmap and
     * hides the loading views. It then releases the shared FilterManager and the filter bars and
     * shuts down the recording executor.
     */
    @Override
    protected void onDestroy() {
        Log.i("TestDev", "onDestroy");

        previewRunning = false;

        paused = false;

        if (BitmapHolder.firstBitmap != null && !BitmapHolder.firstBitmap.isRecycled()) {
            BitmapHolder.firstBitmap.recycle();
            BitmapHolder.firstBitmap = null;
        }
        findViewById(R.id.ly_saveBtloadingview).setVisibility(View.INVISIBLE);
        findViewById(R.id.saveBtLoadingview).setVisibility(View.INVISIBLE);
        if (filterManager != null) {
            filterManager.release();
            filterManager = null;
        }

        if (toolbarContainer != null) {
            resetFilterViews();
        }
        if (recordExecutor != null) {
            recordExecutor.shutdown();
        }
        destroyed = true;

        super.onDestroy();
    }

    /**
     * Shows the given name in large text in the message overlay.
     */
    protected void showFilterName(String filterNameText) {
        filterNameView.setTextSize(50);
        filterNameView.show4(filterNameText,
                500, 1000);
        filterNameView.startDisplay();
    }

    /**
     * Does nothing for null or already recycled bitmaps, so it can be called more than once on the
     * same bitmap.
     */
    void recycleBitmap(Bitmap origin) {
        if (origin != null && !origin.isRecycled()) {
            origin.recycle();
        }
    }

    /**
     * Publishes the bitmap in BitmapHolder.firstBitmap, writes a temporary JPEG under
     * getOriginalImageName(), then saves it to DCIM. Only an IOException from the synchronous part
     * reaches MSG_SAVE_FAILED; asynchronous failures arrive in onSaveFailed.
     */
    public void saveCapturedPhoto(final Bitmap originA) {
        try {
            BitmapHolder.firstBitmap = originA;
            TempImageStore.saveJpeg(getOriginalImageName(), originA);
            GalleryWriter.saveBitmap(getApplicationContext(), originA, MediaDirectory.DCIM, Bitmap.CompressFormat.JPEG, new BitmapSaver.SaveCallback() {

                @Override
                public void onError(Exception e) {
                    // On failure the controls are enabled again, and a toast is shown.
                    setControlsEnabled(true);
                    Toast.makeText(TemplateKiraPicVideoActivity.this, "save exception", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String path, Uri uri) {
                    // On success the media scanner is told about the new image. Then the share
                    // screen from getShareActivityClass opens with the URI, the saved path and the
                    // image width, after subclasses have had a chance to add extras through
                    // prepareShareIntent.
                    setControlsEnabled(true);
                    Intent mediaScanIntent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    sendBroadcast(mediaScanIntent);
                    Class shareclass = getShareActivityClass();
                    Intent shareIntent = new Intent(TemplateKiraPicVideoActivity.this, shareclass);
                    prepareShareIntent(shareIntent);
                    shareIntent.putExtra("uri", uri.toString());
                    shareIntent.putExtra("keyShareBmpPath", path);
                    shareIntent.putExtra("shareBmpWidth", originA.getWidth());
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(shareIntent);
                    onShareEntered();
                }

                @Override
                public void onProgress(int percentage) {
                }
            });
        } catch (IOException e) {
            ErrorLogger.log(e);
            uiHandler.sendEmptyMessage(MSG_SAVE_FAILED);
        }

    }

    private void closeActivity() {
        finish();
    }

    /**
     * Slides a view along Y between the two offsets over the given duration.
     */
    protected void animateTranslationY(View view, float from, float to, int duration) {
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "translationY", from, to);
        oa.setDuration(duration);
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator arg0) {
            }
        });
        oa.start();
    }

    /**
     * Moves the shutter ring and scales it on both axes together, with linear timing over
     * animDuration.
     */
    private void animateCaptureButton(float _start, float _end, float translateStart, float translateEnd) {
        ObjectAnimator oa = ObjectAnimator.ofFloat(captureProgress, "translationY", translateStart, translateEnd);
        final ObjectAnimator oa2 = ObjectAnimator.ofFloat(captureProgress, "scaleX", _start, _end);
        final ObjectAnimator oa3 = ObjectAnimator.ofFloat(captureProgress, "scaleY", _start, _end);

        AnimatorSet bouncer = new AnimatorSet();
        bouncer.setDuration(animDuration);
        bouncer.setInterpolator(new LinearInterpolator());
        bouncer.playTogether(oa, oa2, oa3);

        bouncer.start();
    }

    /**
     * Scales the shutter ring on both axes with no movement.
     */
    private void animateCaptureScale(float start, float end) {

        final ObjectAnimator oa = ObjectAnimator.ofFloat(captureProgress, "scaleX", start, end);
        final ObjectAnimator oa2 = ObjectAnimator.ofFloat(captureProgress, "scaleY", start, end);

        AnimatorSet bouncer = new AnimatorSet();
        bouncer.setDuration(animDuration);
        bouncer.setInterpolator(new LinearInterpolator());
        bouncer.playTogether(oa, oa2);

        bouncer.start();
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Hides the filter area and releases whichever filter bars exist, so a later showFilterBar
     * starts again from a new view.
     */
    protected void resetFilterViews() {
        toolbarContainer.setVisibility(View.GONE);
        toolbar.removeAllViews();
        if (filterBar != null) {
            filterBar.release();
            filterBar = null;
        }
        if (themePreviewView != null) {
            themePreviewView.release();
            themePreviewView = null;
        }
    }

    /**
     * Synchronized because it is called from the UI thread when a filter is picked and from the
     * refresh thread on the first renderStarFrame. The list is cleared and the group is marked
     * dirty before the star renderer and the colour filter are added again, and the group is then
     * handed to the engine.
     */
    protected synchronized void rebuildFilterGroup() {
        if (isThemeFilter) {
            CameraEvent filterGroup_1 = this.filterGroup;
        }

        filterChain.clear();
        if (this.filterGroup == null) {
            this.filterGroup = new CameraEvent(filterChain);
        }
        this.filterGroup.setDirty(true);
        // the Vivien/Audrey filter goes below the star overlay, other filters above it
        if (useCustomFilter) {
            // When useCustomFilter is true, filter must be a VivienFilter; showFilterBar sets the
            // flag only together with one.
            vivienFilter = (VivienFilter) filter;
            if (filter != null) {
                this.filterGroup.addFilter(filter);
            }
            if (starOverlayRenderer != null) {
                this.filterGroup.addFilter(starOverlayRenderer);
            }
        } else {
            if (starOverlayRenderer != null) {
                this.filterGroup.addFilter(starOverlayRenderer);
            }
            if (filter != null) {
                this.filterGroup.addFilter(filter);
            }
        }

        cameraEngine.setFilter(this.filterGroup);

    }

    /**
     * Adds vivienFilter to the group first. If the previous slot filter is still in the group, the
     * engine replaces it with the new one; otherwise the new filter is added. Either way
     * currentFilter ends up as slot.
     */
    private synchronized void applyFilterChain(
            GPUImageFilter slot, CameraEvent group) {
        cameraEngine.addFilter(vivienFilter, group);
        if (currentFilter != null) {
            boolean handled = group.containsFilter(currentFilter);
            if (handled) {
                cameraEngine.replaceFilter(currentFilter, slot);
                currentFilter = slot;
                return;
            }
        }
        currentFilter = slot;
        cameraEngine.addFilter(slot, group);
    }

    /**
     * Runs on the UI thread. A successful stop keeps the file. It is shared only if it exists and
     * FileSizes.sizeInUnit(videoPath, 2) is greater than 10; otherwise the ring is reset. Sharing
     * scans the file, opens the video share screen with its path, surface size and ratio, hides
     * the loading views, enables the controls and clears videoFile.
     */
    private void onRecordComplete() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Log.i("TestDev", "recordComplete - run");
                recordingActive = false;

                boolean success = cameraEngine.stopRecording(false);

                if (success) {
                    if (videoFile != null && videoFile.exists() && FileSizes.sizeInUnit(videoPath, 2) > 10.0) {

                        logFilterEvent("video_filter:" + filterName);

                        if (videoFile != null) {
                            File files = videoFile;
                            if (files == null || !files.exists()) {
                                return;
                            }
                            Uri contentUri = Uri.fromFile(files);
                            Intent mediaScanIntent = new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
                            sendBroadcast(mediaScanIntent);
                        }
                        Intent videoShareIntent = new Intent(TemplateKiraPicVideoActivity.this,
                                getVideoShareActivityClass());
                        videoShareIntent.putExtra("uri", videoPath);

                        videoShareIntent.putExtra("videoW", surfaceWidth);
                        videoShareIntent.putExtra("videoH", surfaceHeight);
                        videoShareIntent.putExtra("videoradio", videoRatio);
                        videoShareIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(videoShareIntent);

                        findViewById(R.id.ly_saveBtloadingview).setVisibility(View.INVISIBLE);
                        findViewById(R.id.saveBtLoadingview).setVisibility(View.INVISIBLE);
                        setControlsEnabled(true);
                        videoFile = null;
                    } else {
                        captureProgress.setProcess(0);
                    }

                    recordingCompleted = true;
                }
            }
        });
    }

    /**
     * If MediaStore has a video row with this exact path, the row is deleted through the resolver,
     * and the result is true only when exactly one row goes. If there is no row, the file itself
     * is deleted when it exists. A file that is already missing gives false.
     */
    private boolean deleteMediaFile(String path) {
        ContentResolver resolver = this.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?", new String[]{path}, null);
        boolean result;
        if (cursor.moveToFirst()) {
            long id = cursor.getLong(0);
            Uri contentUri = ContentUris.withAppendedId(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
            int deleteRow = getContentResolver()
                    .delete(contentUri, null, null);
            result = deleteRow == 1;
        } else {//文件未被扫描，直接删除文件
            File file = new File(path);
            if (file.exists()) {
                result = file.delete();
            } else {
                result = false;
            }
        }
        cursor.close();

        return result;
    }

    /**
     * pathName is joined to the record directory with no separator, so it must end with one. For
     * example, "a/" and "v.mp4" give ".../Codec/a/v.mp4". If that folder cannot be created, the
     * file goes straight into the record directory.
     */
    private String buildVideoPath(String pathName, String filename) {
        String path = getRecordDirectory() + pathName;
        File recordDirectory = new File(path);
        if (!recordDirectory.exists()) {
            if (!recordDirectory.mkdirs()) {
                path = getRecordDirectory() + filename;
                return path;
            }
        }
        path += filename;

        return path;
    }

    /**
     * Uses a "Codec" folder in external storage. If that folder cannot be created, the app's own
     * external files folder is used instead.
     */
    private String getRecordDirectory() {
        String sdDir = Environment.getExternalStorageDirectory() + "/Codec/";
        File recordDirectory = new File(sdDir);
        if (!recordDirectory.exists()) {
            if (!recordDirectory.mkdirs()) {
                sdDir = getExternalFilesDir(null).getAbsolutePath() + "/";
            }
        }
        return sdDir;
    }

    /**
     * Starts or stops depending on recordingActive. Stopping opens the video share screen with the
     * path and ratio but no size. Starting encodes at the current surface size, after trimming odd
     * sizes: 1079x1439 becomes 1078x1438.
     */
    private void toggleRecording() {
        Log.i("TestDev", "onClickRecord");
        if (recordingActive) {
            recordingActive = false;
            recordingStopped = true;

            logFilterEvent("video_filter:" + filterName);

            Intent videoShareIntent = new Intent(TemplateKiraPicVideoActivity.this,
                    getVideoShareActivityClass());
            videoShareIntent.putExtra("uri", videoPath);
            videoShareIntent.putExtra("videoradio", videoRatio);
            videoShareIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(videoShareIntent);
        } else {
            recordingActive = true;

            // the encoder needs even dimensions
            if (surfaceWidth % 2 != 0) {
                surfaceWidth -= 1;
            }
            if (surfaceHeight % 2 != 0) {
                surfaceHeight -= 1;
            }

            Log.i("devs", "startRecording  mSurfaceWidth:" + surfaceWidth + "  mSurfaceHeight:" + surfaceHeight);
            cameraEngine.startRecording(videoFile, surfaceWidth, surfaceHeight, false);
        }
    }

    /**
     * Returns null when no camera is open. Otherwise the supported preview sizes go to
     * CameraParams with a 16:9 target when videoRatio is 0 and 4:3 otherwise.
     */
    private Camera.Size chooseBestPreviewSize(int screenWidth) {
        if (cameraController.camera == null) return null;

        List<Camera.Size> sizes = cameraController.camera.getParameters().getSupportedPreviewSizes();
        return CameraParams.getInstance().chooseVideoSizeWithRatio(sizes, screenWidth, videoRatio == 0 ? 1.777F : 1.333F);
    }

    /**
     * Files go in DCIM/Camera, with an IMG_ or VID_ prefix and a timestamp down to the second. Two
     * calls within the same second therefore give the same name. Returns null when the folder
     * cannot be made or the type is unknown.
     */
    private File createMediaFile(int type) {
        File mediaFile = null;
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()
                + "/Camera");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("SquareMaker", "failed to create directory");
                return null;
            }
        }
        //Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");

        } else if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }
        return mediaFile;
    }

    /**
     * Builds asset paths from the shape letter and both indexes. A rectangle with i = 2 and i1 = 3
     * reads frame_02.png and frame_02_3.png under sticker_frame/frame_ani/r. Nothing changes
     * unless the top image loads; the base image is set only for i1 ≤ 1, and then the top view is
     * animated.
     */
    private void updateFrameOverlay(int i, int i1) {
        Bitmap bitmap_base = null;
        Bitmap bitmap_top = null;

        Log.i("devpic", "setFrameViewBackground   indexType:" + i + "   index:" + i1);
        String type = "r";
        if (frameShape == StickerFrameProvider.FrameShape.SQUARE) {
            type = "s";
        }
        bitmap_base = BitmapLoader4.loadAssetWithResources(getApplicationContext().getResources(),
                "sticker_frame/frame_ani/" + type + "/frame_0" + String.valueOf(i) + ".png");
        bitmap_top = BitmapLoader4.loadAssetWithResources(getApplicationContext().getResources(),
                "sticker_frame/frame_ani/" + type + "/frame_0" + String.valueOf(i) + "_" + String.valueOf(i1) + ".png");

        if (bitmap_top != null) {
            Log.i("devpic", "bitmap_top  :" + bitmap_top.getByteCount() + "  w:" + bitmap_top.getWidth());
        }

        if (bitmap_top != null && !bitmap_top.isRecycled()) {
            Log.i("devpic", "imageView != null && bitmap_top != null && !bitmap_top.isRecycled()");
            if (frameTopView != null) {
                frameTopView.setImageBitmap(null);
            }
            frameTopView.setImageBitmap(bitmap_top);

            if (i1 <= 1) {
                frameBaseView.setImageBitmap(bitmap_base);
            }

            ViewAnimator2.animateView(frameTopView);
        }
    }

    /**
     * Reads a block of the GL framebuffer. A GLException gives null, and a large block can throw
     * OutOfMemoryError for the caller.
     */
    private Bitmap readPixelsToBitmap(int x, int y, int w, int h, GL10 mGL) throws OutOfMemoryError {
        int b[] = new int[w * h];
        int bt[] = new int[w * h];
        IntBuffer ib = IntBuffer.wrap(b);
        ib.position(0);
        try {
            mGL.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);
            // flip vertically and swap red and blue
            for (int i = 0, k = 0; i < h; i++, k++) {
                for (int j = 0; j < w; j++) {
                    int pix = b[i * w + j];
                    int pb = (pix >> 16) & 0xff;
                    int pr = (pix << 16) & 0x00ff0000;
                    int pix1 = (pix & 0xff00ff00) | pr | pb;
                    bt[(h - k - 1) * w + j] = pix1;
                }
            }
        } catch (GLException e) {
            return null;
        }
        return Bitmap.createBitmap(bt, w, h, Bitmap.Config.ARGB_8888);
    }

    private void buildPixelBitmap(int[] frameBuffer, FrameGrid.FrameLayoutType layoutType, int index, int height, int width, boolean isFront, int shootingCount) {
        Bitmap.createBitmap(frameBuffer, height, width, Bitmap.Config.ARGB_8888);
    }

    /**
     * Opens the home activity from getHomeActivityClass with no transition and finishes this one.
     */
    public void exitToHome() {
        Intent intent = new Intent(this, getHomeActivityClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSingleTap(MotionEvent event) {
        hideFilterBars(false);
        setTopBarVisible(true);
    }

    /**
     * Called on the refresh thread about every 33 ms. On the first call it builds the star
     * renderer with a shader that passes the texture through when isOrigin > 0.5 and otherwise
     * multiplies its alpha by mixCOEF. It gives the renderer the five star images and rebuilds the
     * chain so the stars join it. It then updates rotation, star positions and blink, and starts
     * any recording requested from the save dialog.
     */
    private void renderStarFrame() {
        if (starOverlayRenderer == null) {
            starOverlayRenderer = new StarOverlayRenderer(this,
                    "varying highp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nuniform lowp float mixCOEF;\nuniform lowp float isOrigin;\nuniform lowp float isRenderColor;\nuniform lowp vec4 colorRGBTexture;\nvoid main(){\n    highp vec4 abc = texture2D(inputImageTexture, textureCoordinate);\n    if(isOrigin > 0.5){\n        gl_FragColor = abc;\n    }else{\n\n//           gl_FragColor = vec4();\n//           vec4 mixColor =  vec4(mix(colorRGBTexture.rgb,abc.rgb,abc.a)*abc.a*mixCOEF,abc.a*mixCOEF);\n//           gl_FragColor = mixColor;\n//            gl_FragColor = vec4(abc.rgb*abc.a*mixCOEF,abc.a*mixCOEF);\n//            gl_FragColor = vec4(abc.rgb,abc.a*mixCOEF);\n//            if(isRenderColor > 0.0){\n            gl_FragColor = vec4(abc.rgb,abc.a*mixCOEF);\n//            }\n\n//           gl_FragColor = vec4(colorRGBTexture.rgb*abc.a*mixCOEF,abc.a*mixCOEF);\n     }\n}");
            starOverlayRenderer.setFirstBitmap(starNormalBitmap);
            starOverlayRenderer.setSecondBitmap(starYellowBitmap);
            starOverlayRenderer.setThirdBitmap(starRedBitmap);
            starOverlayRenderer.setFourthBitmap(starGreenBitmap);
            starOverlayRenderer.setFifthBitmap(starBlueBitmap);
            rebuildFilterGroup();
        }
        // rotation angle of the stars, derived from the time since the animation started
        if (animStartTime == 0L) {
            animStartTime = System.currentTimeMillis();
            animCurrentTime = System.currentTimeMillis();
            rotationAngle = 0;
        } else {
            animCurrentTime = System.currentTimeMillis();
            // With rotationSpeed 8, one full turn takes 8 × 6000 = 48000 ms, so after 12 s the
            // angle is 12000 / 48000 × 360 = 90. Past 360 the clock restarts at 0.
            rotationAngle = (int) ((animCurrentTime - animStartTime) / (rotationSpeed * 6000.0F) * 360.0F);
            if (rotationAngle > 360) {
                rotationAngle = 0;
                animStartTime = 0L;
            }
        }
        if (starPoints == null || starsDirty) {
            starsDirty = false;
            starPoints = StarParams.findStarPoints(sourceBitmap, StarParams.brightness, StarParams.size, StarParams.scale, StarParams.limit);
        }
        float width = BitmapHolder.cachedWidth;
        float height = BitmapHolder.cachedHeight;
        // The fourth value is the integer quotient of the star image's height by its width, which
        // is 1 for a square image.
        starOverlayRenderer.updateStars(starPoints, 0.2F, starNormalBitmap.getHeight() / starNormalBitmap.getWidth(), height, width, rotationAngle);
        // Since the check runs only on every second frame, about every 66 ms, the first check
        // after 250 ms comes at about 264 ms. The alpha therefore swaps between 0.8 and 1.0
        // roughly every 264 ms.
        if (animPhase == 0) {
            animPhase = 1;
            animStep = 0;
            // toggle the blink alpha at most every 250 ms
            if (System.currentTimeMillis() - lastAnimTime > 250L) {
                lastAnimTime = System.currentTimeMillis();
                animStep = 1;
                if (starOverlayRenderer.getMixAlpha() == 0.8F) {
                    starOverlayRenderer.setMixAlpha(1.0F);
                } else {
                    starOverlayRenderer.setMixAlpha(0.8F);
                }
            }
        } else {
            animStep = 0;
            animPhase = 0;
        }
        // Unlike the long press, no MSG_VIDEO_START is sent, and nothing releases the shutter. The
        // timing loop runs until isRecording is cleared, normally when the maximum length is
        // reached, and recordTask then keeps the file through onRecordComplete. If no file can be
        // made, isRecording is reset and nothing records.
        if (startRecordRequested) {
            startRecordRequested = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    recordElapsed = 0L;
                    lastTick = System.currentTimeMillis();
                    isRecording = true;
                    videoFile = createMediaFile(MEDIA_TYPE_VIDEO);
                    if (videoFile == null) {
                        isRecording = false;
                        return;
                    }
                    videoPath = videoFile.getPath();
                    toggleRecording();
                    recordLoopTask.run();
                }
            }).start();
        }
    }

    /**
     * The Class getters here return null and the log methods are empty. A subclass overrides the
     * ones it needs, such as getShareActivityClass for saveCapturedPhoto and
     * getVideoShareActivityClass for the recording paths.
     */
    public Class getStartClass() {
        return null;
    }

    @Override
    public void onScaleChanged(double scale) {

    }

    /**
     * Called in saveCapturedPhoto before the uri, path and width extras are added, so a subclass
     * can put its own extras on the share intent.
     */
    public void prepareShareIntent(Intent shareIntent) {
    }

    @Override
    public void onTouchDown(MotionEvent event) {

    }

    @Override
    public void onTouchUp(MotionEvent event, boolean focused) {

    }

    public void logClickEvent(String eventName) {

    }

    @Override
    public void onFocusResult(boolean result) {

    }

    /**
     * Name under which saveCapturedPhoto stores the temporary JPEG through TempImageStore.
     */
    public String getOriginalImageName() {
        return "camera_ori_img";
    }

    @Override
    public void onTouchMove(MotionEvent event) {

    }

    public void logFilterEvent(String filterName) {

    }

    @Override
    public void onFocusStateChanged(boolean result) {

    }

    public Class getAlbumClass() {
        return null;
    }

    public Class getShareActivityClass() {
        return null;
    }

    protected void logCameraEvent(String eventName) {

    }

    /**
     * Used by both onRecordComplete and toggleRecording to open the screen that shows a finished
     * video.
     */
    public Class getVideoShareActivityClass() {
        return null;
    }

    protected void logRecordEvent(String eventName) {

    }

    public Class getCameraActivityClass() {
        return null;
    }

    protected Class getSaveClass() {
        return null;
    }

    /**
     * exitToHome uses this class for the back button and the back key.
     */
    protected Class getHomeActivityClass() {
        return null;
    }

    public void onCameraReady() {

    }

    @Override
    public void onAutoFocusStart() {

    }

    public Class getEditClass() {
        return null;
    }

    public Class getPreviewActivityClass() {
        return null;
    }

    public Class getVideoPreviewActivityClass() {
        return null;
    }

    public Class getSettingActivityClass() {
        return null;
    }

    /** The share screen was opened with the saved photo. */
    public void onShareEntered() {
    }

    /**
     * Dismisses the dialog only when it exists and is showing, so every handler case can call it
     * without checks.
     */
    private void closeLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
