package org.syneno.libkiracamera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branefen.core.BeautyFilter;
import com.branefen.core.CameraController;
import com.branefen.core.EditorSettings;
import com.branefen.core.ErrorLogger;
import com.branefen.core.FrameGrid;
import com.branefen.core.ScreenUtils;
import com.branefen.core.StarParams;
import com.branefen.core.StickerFrame;
import com.branefen.core.StickerFrameProvider;
import com.branefen.core.TextSwitchAdapter;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.photoart.lib.activity.BMFragmentActivityTemplate;
import org.photoart.lib.filter.gpu.GPUFilterType;
import org.syneno.libkiracamera.R;
import org.syneno.libkiracamera.view.CameraTextSwitchView;
import org.syneno.libkiracamera.view.CameraToolsView;
import org.syneno.libkiracamera.view.RectOnCamera;
import org.syneno.libkiracamera.view.circleProgress.CircularProgressView;
import org.syneno.libkiracamera.widget.filterbar.FilterBarTheme2View;

public class TemplateKiraCameraActivity extends BMFragmentActivityTemplate
        implements RectOnCamera.Callback {

    // ========== 静态变量 ==========
    public static final int MODE_VIDEO = 2;
    public static final String selectPicturePathKey = "SelectPicturePath";
    public static boolean isCameraAvailable;
    protected static final String TAG = "LibStickerCamera";

    // ========================================
    // 成员变量
    // ========================================

    // --- 屏幕与布局 ---
    protected static final int DEFAULT_PADDING = 16;
    protected static final float MAX_SCALE = 2.0F;
    protected static final float MIN_ZOOM = 0f;
    protected static final float MAX_ZOOM = 4f;
    private int screenWidth;
    private int surfaceWidth;
    private int surfaceHeight;
    private int surfaceHeight2;
    private Camera.Size previewSize;
    private LayoutInflater layoutInflater;
    private int mFocusAreaSize;
    private int cameraContentHeight;

    // --- 底部工具栏 ---
    protected int bottomBarHeight;
    private LinearLayout bottomBar;
    private FrameLayout mFilterBarFrame;
    private TextView mTitleView;
    private RelativeLayout mBottomLayout;
    private int bottomBound;
    private int bottomBoundWithMargin;
    private View filterPanel;

    // --- 拍摄相关 ---
    private View mPanelView1;
    private View activeShutterView;            // 当前激活的拍摄按钮
    private View cameraButton2;
    private CameraToolsView cameraTools;       // 相机工具
    private View shutterButton;
    private TextView cameraLabel;
    private TextView mLabelView1;
    private CircularProgressView progressView;
    private CameraController cameraHolder;
    private String flashMode;
    protected int captureMode = 0;
    private File mOutputFile;                   // 录像输出文件
    private long mRecordStartTime;
    private String videoPath;
    protected Bitmap capturedBitmap;
    Bitmap resultBitmap;
    BeautyFilter beautyFilter;
    public boolean ready = false;
    private boolean started = false;
    protected List<byte[]> frameBuffers = new ArrayList<>();
    protected List<Boolean> frameFlags = new ArrayList<>();
    protected int delayTime = 300;
    protected int currentIndex = 0;

    // --- 拍摄模式状态 ---
    private boolean isVideoPending = false;          // 视频录制等待中
    private boolean captureRequested = false;
    private boolean cameraLocked = false;
    private boolean filterLocked = false;

    // --- 视图切换 ---
    private CameraTextSwitchView mTextSwitch;
    private ViewGroup mGroupView2;
    private ViewGroup cameraTabLayout;
    private List<View> mPanelViews = new ArrayList<>();
    private TextSwitchAdapter mPreviewHelper;
    private ImageView pageIndicator;
    private int currentModeIndex = 1;                  // 当前模式：1=视频，2=拍照
    private boolean isDarkMode = false;
    private boolean isLightTheme = false;

    // --- 滤镜 ---
    protected List<GPUFilterType> filterTypes = new ArrayList<>();
    protected boolean filterBarShown = false;
    private FilterBarTheme2View filterBar;
    private boolean barVisible = false;

    // --- 布局提供者 ---
    protected FrameGrid layoutProvider;

    // --- 窗口 ---
    private PopupWindow filterPopup;

    private boolean isLongPressing = false;

    /**
     * The sleep runs on whatever thread starts this runnable, so it must be started on a worker
     * thread, as at the torch path, and never on the UI thread.
     */
    Runnable delayedMessageRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(500L);
                mUiHandler.sendEmptyMessage(26728);
            } catch (InterruptedException e) {
                ErrorLogger.logException(e);
            }
        }
    };



    // ========================================
    // 辅助类（Inner Classes）
    // ========================================

    class ActionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            exitActivity();
        }
    }

    class LaunchActivityClickListener implements View.OnClickListener {
        private LaunchActivityClickListener() {}

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(TemplateKiraCameraActivity.this, getNextActivityClass());
            startActivity(intent);
        }
    }

    /**
     * Waits one second off the UI thread and drops the message if the activity is paused by then.
     */
    class DelayedMessageRunnable implements Runnable {
        @Override
        public void run() {
            try {
                Thread.sleep(1000);
                if (!isPaused) {
                    mUiHandler.sendEmptyMessage(14722);
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
    }




    // ========================================
    // 拍摄按钮绑定
    // ========================================

    private void bindShutterButtons() {
        mPanelView1 = (View) findViewById(R.id.bt_video);
        mPanelView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-zero captureMode sends the request through startCountdown. isVideoPending
                // marks that the request came from the video button.
                if (captureMode != 0) {
                    disableCaptureViews();
                    isVideoPending = true;
                    startCountdown();
                } else {
                    disableCaptureViews();
                    // A null preview size means no recording is possible. The capture views are
                    // re-enabled and the click is dropped.
                    previewSize = findPreviewSize(surfaceWidth);
                    if (previewSize == null) {
                        enableCaptureViews();
                        return;
                    }
                    startVideoRecording();
                }
            }
        });


        cameraButton2 = (View) findViewById(R.id.bt_camera);

        cameraButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a long-press recording is running, a click on release must not start a
                // photo capture as well.
                if (!isLongPressing) {
                    onFilterSelected("take_photo");
                    filterLocked = false;
                    activeShutterView.setEnabled(false);
                    disableCaptureViews();
                    if (captureMode != 0) {
                        startCountdown();
                    } else if (captureRequested) {
                        progressView.setEnabled(false);
                        flashMode = android.hardware.Camera.Parameters.FLASH_MODE_TORCH;
                        cameraHolder.setFlashMode(flashMode);
                        new Thread(delayedMessageRunnable).start();
                    } else {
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
                // Returning true consumes the long press, so no click follows when no preview size
                // fits.
                if (previewSize == null) return true;

                isLongPressing = true;
                animateFilterBar(false);
                setBottomToolsVisible(false);
                disableCaptureViews();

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

                Log.i("devvideo", "mSurfaceWidth:" + surfaceWidth + " mSurfaceHeight:" + surfaceHeight2);
                Log.i("devvideo", "suitVideoSize w:" + previewSize.width + " suitVideoSize h :" + previewSize.height);

                if (previewSize != null) {
                    // The file is created and recording toggled off the UI thread.
                    // progressView.post hands control back to the view's thread, and
                    // mStartRecordRunnable then moves mRecordRunnable onto mExecutor.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // filterLocked is set before the handler message is sent.
                            filterLocked = true;
                            mUiHandler.sendEmptyMessage(25957);

                            mOutputFile = createMediaFile(2);
                            videoPath = mOutputFile.getPath();
                            toggleRecording();
                            mRecordStartTime = System.currentTimeMillis();
                            progressView.setIsVideoOk(false);
                            progressView.post(mStartRecordRunnable);
                        }
                    }).start();
                }
                // Returning false leaves the click to run on release. The isLongPressing guard in
                // the click listener is what stops that click from also taking a photo.
                return false;
            }
        });
    }

    /**
     * Follows the same steps as the long-press path but never sets isLongPressing. Callers must
     * have set previewSize first; if it is null, the views are changed but no recording starts.
     */
    private void startVideoRecording() {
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
                        mUiHandler.sendEmptyMessage(25957);
                        mOutputFile = createMediaFile(2);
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

    /**
     * INVISIBLE rather than GONE keeps the space the views take, so the layout around them does
     * not shift while recording.
     */
    private void setBottomToolsVisible(boolean visible) {
        if (!visible) {
            findViewById(R.id.bottom_tool).setVisibility(View.INVISIBLE);
            filterPanel.setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.bottom_tool).setVisibility(View.VISIBLE);
            filterPanel.setVisibility(View.VISIBLE);
        }
    }

    // ========================================
    // ViewPager 相关
    // ========================================

    private Runnable mStartRecordRunnable = new Runnable() {
        @Override
        public void run() {
            mExecutor.execute(mRecordRunnable);
        }
    };

        private void initTextSwitchPager() {
            mTextSwitch = (CameraTextSwitchView) findViewById(R.id.vp_text_id);
            // With four pages, a limit of 3 keeps every page attached. The tab label views read in
            // updateTabTextColors are then never recycled.
            mTextSwitch.setOffscreenPageLimit(3);
            layoutInflater = LayoutInflater.from(this);
            // The first and last pages use the same layout but need separate inflations, because
            // one view can have only one parent.
            View panel0 = layoutInflater.inflate(R.layout.vp_text_layout3, null);
            mGroupView2 = (ViewGroup) layoutInflater.inflate(R.layout.vp_text_layout1, null);
            cameraTabLayout = (ViewGroup) layoutInflater.inflate(R.layout.vp_text_layout2, null);
            View panel3 = layoutInflater.inflate(R.layout.vp_text_layout3, null);

            pageIndicator = (ImageView) findViewById(R.id.point_textswitch);

            // Page order defines the modes: page 0 is the video mode, and any later page is the
            // photo mode.
            mPanelViews.add(panel0);
            mPanelViews.add(mGroupView2);
            mPanelViews.add(cameraTabLayout);
            mPanelViews.add(panel3);

            mPreviewHelper = new TextSwitchAdapter(mPanelViews);
            // Only modes 1 (video) and 2 (photo) are handled; any other value changes nothing.
            mPreviewHelper.setSwitchListener(new TextSwitchAdapter.SwitchListener() {
                @Override
                public void onSwitch(int adjustMode) {
                    switch (adjustMode) {
                        case 1:
                            StarParams.baseValue = 35;
                            progressView.setVisibility(View.GONE);
                            mLabelView1.setVisibility(View.GONE);
                            cameraLabel.setVisibility(View.GONE);
                            mPanelView1.setVisibility(View.VISIBLE);
                            cameraButton2.setVisibility(View.GONE);
                            currentModeIndex = 1;
                            activeShutterView = mPanelView1;
                            // isCameraAvailable is true exactly in video mode. restoreModeViews
                            // relies on this to choose the page to return to.
                            isCameraAvailable = true;
                            updateTabTextColors(1);
                            break;
                        case 2:
                            StarParams.baseValue = 35;
                            progressView.setVisibility(View.GONE);
                            mLabelView1.setVisibility(View.GONE);
                            cameraLabel.setVisibility(View.GONE);
                            mPanelView1.setVisibility(View.GONE);
                            cameraButton2.setVisibility(View.VISIBLE);
                            currentModeIndex = 2;
                            activeShutterView = cameraButton2;
                            isCameraAvailable = false;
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
                        StarParams.baseValue = 35;
                        progressView.setVisibility(View.GONE);
                        mLabelView1.setVisibility(View.GONE);
                        cameraLabel.setVisibility(View.GONE);
                        mPanelView1.setVisibility(View.VISIBLE);
                        cameraButton2.setVisibility(View.GONE);
                        currentModeIndex = 1;
                        activeShutterView = mPanelView1;
                        isCameraAvailable = true;
                        updateTabTextColors(1);
                    } else if (i > 0) {
                        StarParams.baseValue = 35;
                        progressView.setVisibility(View.GONE);
                        mLabelView1.setVisibility(View.GONE);
                        cameraLabel.setVisibility(View.GONE);
                        mPanelView1.setVisibility(View.GONE);
                        cameraButton2.setVisibility(View.VISIBLE);
                        currentModeIndex = 2;
                        activeShutterView = cameraButton2;
                        isCameraAvailable = false;
                        updateTabTextColors(2);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });

            // Touches on the bottom panel are forwarded to the pager, so a swipe anywhere on it
            // switches modes.
            filterPanel.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return mTextSwitch.dispatchTouchEvent(event);
                }
            });
        }

    /**
     * First resets to the video layout, then overrides it from the static isCameraAvailable flag.
     * That flag is shared by every instance of this activity.
     */
    private void restoreModeViews() {
        progressView.setVisibility(View.GONE);
        mLabelView1.setVisibility(View.GONE);
        cameraLabel.setVisibility(View.GONE);
        mPanelView1.setVisibility(View.VISIBLE);
        cameraButton2.setVisibility(View.GONE);

        if (isCameraAvailable) {
            currentModeIndex = 1;
            mPanelView1.setVisibility(View.VISIBLE);
            cameraButton2.setVisibility(View.GONE);
            activeShutterView = mPanelView1;
            updateTabTextColors(1);
            mTextSwitch.setCurrentItem(0);
        } else {
            currentModeIndex = 2;
            mPanelView1.setVisibility(View.GONE);
            cameraButton2.setVisibility(View.VISIBLE);
            activeShutterView = cameraButton2;
            updateTabTextColors(2);
            // Photo mode returns to page 1, the first page onPageSelected treats as photo.
            mTextSwitch.setCurrentItem(1);
        }
    }

    /**
     * Only indexes 1 and 2 change anything. The selected tab is fully opaque and the other uses
     * alpha 125 (about 49%). -1 is opaque white and -16777216 is opaque black.
     */
    private void updateTabTextColors(int selectedIndex) {
        if (selectedIndex == 1) {
            // The light theme always wins and gives black text. Otherwise the text is white,
            // unless isDarkMode switches it to black.
            if (!isLightTheme) {
                ((TextView) mGroupView2.getChildAt(0)).setTextColor(-1);
                ((TextView) cameraTabLayout.getChildAt(0)).setTextColor(Color.argb(125, 255, 255, 255));
                if (isDarkMode) {
                    ((TextView) mGroupView2.getChildAt(0)).setTextColor(-16777216);
                    ((TextView) cameraTabLayout.getChildAt(0)).setTextColor(Color.argb(125, 0, 0, 0));
                }
            } else {
                ((TextView) mGroupView2.getChildAt(0)).setTextColor(-16777216);
                ((TextView) cameraTabLayout.getChildAt(0)).setTextColor(Color.argb(125, 0, 0, 0));
            }
        }

        if (selectedIndex == 2) {
            if (!isLightTheme) {
                ((TextView) cameraTabLayout.getChildAt(0)).setTextColor(-1);
                ((TextView) mGroupView2.getChildAt(0)).setTextColor(Color.argb(125, 255, 255, 255));
                if (isDarkMode) {
                    ((TextView) cameraTabLayout.getChildAt(0)).setTextColor(-16777216);
                    ((TextView) mGroupView2.getChildAt(0)).setTextColor(Color.argb(125, 0, 0, 0));
                }
            } else {
                ((TextView) cameraTabLayout.getChildAt(0)).setTextColor(-16777216);
                ((TextView) mGroupView2.getChildAt(0)).setTextColor(Color.argb(125, 0, 0, 0));
            }
        }
    }

    // ========================================
    // 模板相关
    // ========================================

    private StickerFrameProvider gridLayout;
    private List<StickerFrame> mStickerList;
    private StickerFrameProvider.FrameShape aspectMode = StickerFrameProvider.FrameShape.RECTANGLE;
    private FrameGrid.FrameLayoutType layoutMode = FrameGrid.FrameLayoutType.ONE_SINGLE_RECTANGLE;
    private float aspectRatio = 16f / 9f;
    private int videoRadio = 0;

    private void applyTemplateItem(int position) {
        // The square layout is forced for every template unless videoRadio is 2.
        if (videoRadio != 2) {
            setSquareLayout();
        }

        // 列表中的模板从第 3 项开始
        int templateIndex = position - 3;
        gridLayout = new StickerFrameProvider(aspectMode);
        mStickerList = gridLayout.getFrames();

        StickerFrame item = mStickerList.get(templateIndex);
        layoutMode = item.getLayoutType();
        aspectRatio = item.getScale();

        EditorSettings.setAspectRatio(aspectRatio);

        // Shapes other than SQUARE and RECTANGLE skip the resize.
        if (aspectMode == StickerFrameProvider.FrameShape.SQUARE) {
            adjustLayoutSize();
        } else if (aspectMode == StickerFrameProvider.FrameShape.RECTANGLE) {
            adjustLayoutSize();
        }

        // 设置相机锁定状态
        cameraLocked = (layoutMode != FrameGrid.FrameLayoutType.ONE_SINGLE_RECTANGLE);

        // Must run after the ratio and the layout size are applied, because the grid is laid out
        // from screenWidth and surfaceHeight.
        layoutProvider.applyLayoutType(screenWidth, surfaceHeight, layoutMode);
        EditorSettings.setLayoutType(layoutMode);
    }

    // ========================================
    // 相册操作
    // ========================================

    public void openAlbum() {
        onFilterSelected("bt_album_click");
        Intent intent = new Intent(this, TemplateKiraCameraPhotoSelectorActivity.class);
        startActivity(intent);
    }

    // ========================================
    // 比例切换按钮
    // ========================================

    private void onRadioClicked() {
        Log.i("devtb", "onRadioClicker");
        shutterButton.setEnabled(false);
        onFilterSelected("bt_radio_click");

        // The ratio steps in a cycle: 9:16 to 3:4, 3:4 to 1:1, and 1:1 back to 9:16. Any other
        // preset falls back to fullscreen and leaves the crop shape unchanged.
        switch (EditorSettings.ratioPreset) {
            case RADIO_9_16:
                setRectangleLayout();
                EditorSettings.setCropShape(EditorSettings.AspectRatio.RADIO_3_4);
                break;
            case RADIO_3_4:
                setSquareLayout();
                EditorSettings.setCropShape(EditorSettings.AspectRatio.RADIO_1_1);
                // Only this branch re-enables the shutter here. The others leave it disabled from
                // the start of the method.
                shutterButton.setEnabled(true);
                break;
            case RADIO_1_1:
                setFullscreenLayout();
                EditorSettings.setCropShape(EditorSettings.AspectRatio.RADIO_9_16);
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
        // Dismisses any earlier popup so that only one is ever showing.
        if (filterPopup != null) {
            filterPopup.dismiss();
            filterPopup = null;
        }
        filterPopup = new PopupWindow(this);

        filterPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        filterPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        filterPopup.setContentView(cameraTools);
        // A transparent background drawable is needed for outside touches to dismiss the popup on
        // older Android versions.
        filterPopup.setBackgroundDrawable(new ColorDrawable(0));
        filterPopup.setOutsideTouchable(true);
        filterPopup.setFocusable(true);

        // 显示在anchor下方
        filterPopup.showAsDropDown(anchor, 0, -ScreenUtils.dpToPx(this, 10.0F));
    }

    // ========================================
    // 布局测量
    // ========================================

    private void layoutCameraViews() {
        // The screen height is split into a quarter for the bottom bar and three quarters for the
        // preview. For example, 2340 px gives a 585 px bar and a 1755 px preview.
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
        // Sized to a 16:9 portrait frame from the screen width, e.g. 1080 px wide gives (int)(1080
        // * 1.7778) = 1920 px. It does not depend on bottomBarHeight, so it can be taller than the
        // 3/4 preview area.
        surfaceHeight2 = (int) (screenWidth * 1.7778);
        mainParams.height = surfaceHeight2;
        mainParams.width = surfaceWidth;
        mBottomLayout.setLayoutParams(mainParams);

        mFocusAreaSize = ScreenUtils.dpToPx(this, 120.0F);
        bottomBound = bottomBarHeight;
        // bottomBound is the bar height, and this adds a 50 dp band above it.
        bottomBoundWithMargin = bottomBound + ScreenUtils.dpToPx(this, 50.0F);

        mTitleView = (TextView) findViewById(R.id.txt_noface_tips);
        mFilterBarFrame = (FrameLayout) findViewById(R.id.ly_noface_tips);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.noface_tips_anim);
        mTitleView.startAnimation(anim);

        FrameLayout.LayoutParams noFaceParams = (FrameLayout.LayoutParams) mFilterBarFrame.getLayoutParams();
        // Keeps the no-face tip 80 dp above the bottom bar.
        noFaceParams.bottomMargin = bottomBound + ScreenUtils.dpToPx(this, 80.0F);
    }


}
