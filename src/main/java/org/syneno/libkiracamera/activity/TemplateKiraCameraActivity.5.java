package org.syneno.libkiracamera.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.provider.MediaStore.Images.Media;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branefen.core.BitmapLoader4;
import com.branefen.core.CameraController;
import com.branefen.core.CameraHelper;
import com.branefen.core.EditorSettings;
import com.branefen.core.ErrorLogger;
import com.branefen.core.FilterFactory;
import com.branefen.core.FilterManager;
import com.branefen.core.FrameGrid;
import com.branefen.core.MaterialGroupRes;
import com.branefen.core.PrefsUtil;
import com.branefen.core.ScreenUtils;
import com.branefen.core.StarParams;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.photoart.lib.activity.BMFragmentActivityTemplate;
import org.photoart.lib.filter.gpu.GPUFilterType;
import org.photoart.lib.filter.gpu.father.GPUImageFilter;
import org.syneno.libkiracamera.R;
import org.syneno.libkiracamera.view.CameraGridView;
import org.syneno.libkiracamera.view.RectOnCamera;

public class TemplateKiraCameraActivity extends BMFragmentActivityTemplate implements RectOnCamera.AutoFocusListener {
	public static final String selectPicturePathKey = "SelectPicturePath";
	private static final int MSG_CODE_0 = 0;
	private static final int MSG_CODE_5555 = 0x5555;
	private static final int MSG_CODE_6060 = 0x6060;
	private static final int MSG_CODE_6161 = 0x6161;
	private static final int MSG_CODE_6666 = 0x6666;
	private static final int MSG_CODE_6767 = 0x6767;
	private static final int MSG_CODE_3981 = 0x3981;
	public static final int MODE_PHOTO = 1;
	public static final int MODE_VIDEO = 2;
	public static boolean isCameraAvailable;
	private CameraController cameraHolder;
	protected FrameLayout cameraContainer;
	private int[] mFpsRange;
	protected FrameGrid layoutProvider;
	protected GPUImageFilter filter;
	protected GPUFilterType filterType;
	private Bitmap filterOnIcon;
	private Bitmap vignetteOffBitmap;
	private Bitmap flashOnIcon;
	private CameraHelper previewHelper;
	private ImageView filterIcon;
	private TextView filterLabel;
	private ImageView gridIcon;
	private TextView gridLabel;
	private ImageView countdownIcon;
	private TextView countdownLabel;
	private View flashButton;
	private ImageView flashIcon;
	private TextView mTextLabel3;
	private Bitmap flashOffIcon;
	private Bitmap countdown3Bitmap;
	private Bitmap countdown5Bitmap;
	private Bitmap cornerBitmap;
	private Bitmap countdownCloseBitmap;
	private CameraGridView gridView;
	private Bitmap gridOnBitmap;
	private Bitmap gridOffBitmap;
	protected int cameraMode = MODE_PHOTO;
	protected int animDuration = 300;
	private Bitmap cropBitmap;
	protected int countdownSeconds = 0;
	protected int captureMode = 0;
	protected int currentFilterIndex = 0;
	protected boolean mIsBusy = false;
	protected float brightness = 0.0F;
	protected List<Boolean> stateFlags = new ArrayList<>();
	private boolean applyFilterEffect;
	private boolean isGridOn;
	private GLSurfaceView cameraPreview;
	private boolean destroyed = false;
	private boolean filterLoaded = false;
	private View cameraButton;
	private View shutterButton;
	/**
	 * 16/9, stored as height over width.
	 */
	private float aspectRatio = 1.7777778F;
	private int shadeWidth = 0;
	private int shadeHeight = 0;
	private boolean isSceneModeOn = false;
	private boolean autoFocusEnabled = true;
	private FrameGrid.LayoutType layoutMode = FrameGrid.LayoutType.ONE_SINGLE_RECTANGLE;
	// 相机后向实例
	private Camera.CameraInfo backCameraInfo;
	// 相机前向实例
	private Camera.CameraInfo frontCameraInfo;
	private Camera.CameraInfo mCameraInfoCurrent;
	private int cameraRotation;
	private boolean isFrontRotate90 = false;
	private boolean isBackRotate270 = false;
	private boolean hasSingleCamera = false;
	private Bitmap defaultBackground;
	private List<MaterialGroupRes> mFilterList;
	private int mSampleRate = 1;
	private boolean isCapturing2 = false;
	private boolean filtersEnabled = false;
	private int videoRadio = 0;
	private int screenWidth;
	private int surfaceHeight;
	private int surfaceWidth;
	private int surfaceHeight2;
	private boolean hasPreviewStarted = false;
	private boolean isDrawBorder = false;
	private ArrayList<Bitmap> bitmapCache = new ArrayList<>();
	private ArrayList<String> mFilePaths = new ArrayList<>();
	private boolean isLongPressing = false;
	Bitmap lastBitmap;
	Bitmap cameraBitmap;
	Bitmap filterBitmap5;
	private FilterManager mSticker;
	// waits half a second, then posts message 26728 to the UI handler
	Runnable delayedMessageRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				Thread.sleep(500L);
				mUiHandler.sendEmptyMessage(26728);
			} catch (InterruptedException e) {
				ErrorLogger.log(e);
			}
		}
	};

	/**
	 * Writes a PNG named bitName directly under /sdcard/, deleting any existing file of that name
	 * first. Returns the file, or null if opening or writing fails. PNG is lossless, so the
	 * quality argument of 90 has no effect.
	 */
	public File saveBitmap(String bitName, Bitmap mBitmap) {
		Log.e("LibStickerCamera", "保存图片");
		File f = new File("/sdcard/", bitName);
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream fOut = new FileOutputStream(f);
			mBitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
			fOut.flush();
			fOut.close();
			Log.i("LibStickerCamera", "已经保存");
			return f;
		} catch (FileNotFoundException e) {
			ErrorLogger.log(e);
		} catch (IOException e) {
			ErrorLogger.log(e);
		}
		return null;
	}

	/**
	 * Reads the orientation of the newest row in external images, where newest means the highest
	 * _ID. Returns 0 when the query yields no rows.
	 */
	private int getLastImageOrientation() {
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

	/**
	 * Snaps an angle to 0, 90 or 180 and keeps its sign. For example, 44.9 gives 0, -100 gives
	 * -90, and 135 gives 180. Any magnitude of 135 or more, including 300, gives 180.
	 */
	private double roundToRightAngle(double angle) {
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

	/**
	 * Sets isStopped before polling, so the check in onResume starts this loop at most once. The
	 * loop re-checks every 50 ms until the preview size is known, and stops when the activity is
	 * destroyed.
	 */
	private void waitForCamera() {
		isStopped = true;
		try {
			if (cameraHolder.getPreviewSize() == null) {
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

	/**
	 * aspectRatio is height over width, because applyShadeLayout divides surfaceHeight2 by it.
	 * Cases checking == 1 treat the first photo specially, and their else branch also covers a
	 * count of 0. The other cases leave the ratio unchanged until a photo exists.
	 */
	private void updateAspectRatio() {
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

	/**
	 * Centres a window of aspectRatio inside the surface by sizing the side shades or the top and
	 * bottom shades, never both. Take a 1080x1920 surface. With a ratio of 16/9, 1920/1.7778 =
	 * 1080, so all shades are 0. With a ratio of 1.0, 1920 > 1080, so top and bottom are each
	 * (1920 - 1080)/2 = 420.
	 */
	private void applyShadeLayout() {
		boolean isCameraVideoWider = surfaceWidth >= (surfaceHeight2 / aspectRatio);
		shadeWidth = 0;
		shadeHeight = 0;
		// While videoRadio is 0, all shades collapse to zero size.
		if (videoRadio > 0) {
			if (isCameraVideoWider) {
				shadeWidth = Math.abs((int) ((surfaceWidth - surfaceHeight2 / aspectRatio) / 2.0f));
			} else {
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
		mTempPathA = PrefsUtil.getString(getApplicationContext(), "setting", "shutter_sound");
		closeAction = PrefsUtil.getString(getApplicationContext(), "setting", "frontmirror");
		mTempPathC = PrefsUtil.getString(getApplicationContext(), "setting", "time_stamp");
		mTempPathD = PrefsUtil.getString(getApplicationContext(), "setting", "time_format");
	}

	/**
	 * Lines are joined without their terminators. Returns null when the file cannot be opened.
	 */
	private String readFileToString(String path) throws IOException {
		StringBuffer sb = new StringBuffer();
		BufferedReader br = null;
		File f = new File(path);
		FileReader fv = null;
		try {
			fv = new FileReader(f);
		} catch (FileNotFoundException e) {
			ErrorLogger.log(e);
		}
		if (fv == null) {
			return null;
		}
		br = new BufferedReader(fv);
		String str;
		while ((str = br.readLine()) != null) {
			sb.append(str);
		}
		br.close();
		return sb.toString();
	}

	private String mTempPathA;
	private String mTempPathC;
	private String mTempPathD;
	private String closeAction;

	/**
	 * mFpsRange[i] holds the item count of mFilterList[i], so both stay index-aligned. mSampleRate
	 * equals the number of groups.
	 */
	private void loadStickerData() {
		bitmapCache.clear();
		mFilePaths.clear();
		defaultBackground = BitmapLoader4.loadAssetWithResources(getApplicationContext().getResources(), "sticker_camera/defaultbg.png");
		mSampleRate = mFilterList.size();
		mFpsRange = new int[mSampleRate];
		for (int countData = 0; countData < mSampleRate; countData++) {
			mFpsRange[countData] = mFilterList.get(countData).getItemCount();
		}
	}

	private void initRenderSettings() {
		enableCaptureViews();
		aspectRatio = 16 / 9f;
		EditorSettings.setAspectRatio(aspectRatio);
		// A missing preference leaves isDrawBorder at its current value. Only the exact string
		// "true" turns it on.
		String isDrawBordersts = PrefsUtil.getString(getApplicationContext(), "setting", "isDrawBorder");
		if (null != isDrawBordersts) {
			if ("true".equals(isDrawBordersts)) {
				this.isDrawBorder = true;
			} else {
				this.isDrawBorder = false;
			}
		}
	}

	private void setDefaultParams() {
		StarParams.outerRadius = 160;
		StarParams.innerRadius = 35;
		StarParams.scale = 1.0f;
		StarParams.maxSize = 100;
	}
	
	private boolean isStopped = false;
	private boolean autoExposure = true;
	private int currentPhotoCount = 0;
	@Override
	protected void onResume() {
		super.onResume();
		boolean hasError = false;
		isLongPressing = false;
		restoreModeViews();
		shutterButton.setEnabled(true);
		enableCaptureViews();
		setDefaultParams();
		mSticker = FilterManager.getInstance();
		initRenderSettings();
		layoutProvider = new FrameGrid();
		// Both dimensions use the screen width, so the initial grid is square.
		layoutProvider.applyLayoutType(ScreenUtils.getScreenWidth(getApplicationContext()), ScreenUtils.getScreenWidth(getApplicationContext()), FrameGrid.LayoutType.ONE_SINGLE_RECTANGLE);
		Log.i("LibStickerCamera", "camera resume total1:" + Runtime.getRuntime().totalMemory());
		// Without a camera controller nothing below can run, so the activity leaves at once.
		if (cameraHolder == null) {
			finishOnBack();
			return;
		}

		loadSettings();
		// The beautify setting picks camera id 1, otherwise id 0. getCameraId derives the same id
		// from autoExposure, so the two must stay in step.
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
				cameraHolder.startPreview(screenWidth, surfaceHeight);
				if (cameraHolder.camera != null) {
					// Front camera: 360 minus the display orientation, so 90 gives 270 and 0 gives
					// 360. Back camera: the display orientation unchanged.
					cameraRotation = 360 - cameraHolder.displayOrientation;
					if (!cameraHolder.isFrontCamera()) {
						cameraRotation = cameraHolder.displayOrientation;
					}
					List<String> supportedFocusModes = cameraHolder.camera.getParameters().getSupportedFocusModes();
					if (supportedFocusModes != null) {
						supportedFocusModes.clear();
					}
					cameraOpened = true;
				}
			} catch (Exception ex) {
				Log.e("LibStickerCamera", ex.getMessage());
				hasError = true;
				finishOnBack();
				return;
			}
		} catch (Throwable t) {
			if (hasError) {
				throw t;
			}
		}
		if (!cameraOpened) {
			Toast.makeText(this, R.string.prompt_camera_permission, Toast.LENGTH_LONG).show();
			finishOnCancel();
			return;
		}

		mIsBusy = false;
		cameraMode = MODE_PHOTO;
		currentFilterIndex = 0;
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
		// Only 0, 3, 5 and 7 update the countdown icon. Any other stored value is kept as
		// countdownSeconds, but the icon is left as it was.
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
			countdownIcon.setImageBitmap(cornerBitmap);
			countdownLabel.setTextColor(Color.argb(255, 86, 145, 248));
		} else if (countdownSeconds == 0) {
			countdownSeconds = 0;
			countdownIcon.setImageBitmap(countdownCloseBitmap);
			countdownLabel.setTextColor(Color.argb(255, 255, 255, 255));
		}
		if (EditorSettings.getHasBorder()) {
			autoFocusEnabled = false;
			isSceneModeOn = true;
			EditorSettings.setHasBorder(isSceneModeOn);
			mTextLabel3.setTextColor(Color.argb(255, 86, 145, 248));
			flashIcon.setImageBitmap(flashOnIcon);
			// Focus mode preference is continuous-picture, then continuous-video, then auto. If
			// none is supported, the current mode is kept.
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
			autoFocusEnabled = true;
			isSceneModeOn = false;
			flashIcon.setImageBitmap(flashOffIcon);
		}
		updateFlashButton();
		loadSettings2();
		if (!isStopped) {
			waitForCamera();
		}
		// captureMode becomes the index of filterType in this list. If the type is not listed,
		// captureMode keeps its previous value and no hint is shown.
		if (filterType != null) {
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
			filterType = GPUFilterType.NOFILTER;
			showHint(filterNameOf(filterType));
		}
		// The curve filter is built only once, and only while no filter is set and filterLoaded is
		// false.
		if (filter == null && !filterLoaded) {
			filter = FilterFactory.createFilter(getApplicationContext(), "filter/camera_filter/6romance.acv");
		}
		EditorSettings.setOutputUri((Uri) null);
		cameraPreview.setVisibility(View.VISIBLE);
		cropBitmap = null;
		brightness = EditorSettings.getZoomLevel();
		if (cameraHolder.isFrontCamera()) {
			setScreenBrightness(true);
			hasPreviewStarted = true;
		}

		// With fewer than two cameras only id 0 is queried. Otherwise id 1 is read as the front
		// camera and id 0 as the back camera.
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
				// This normalization maps 450 to 90 and -90 to 270, but maps 0 to 360. A zero
				// orientation therefore sets neither the 90 flag nor the 270 flag.
				if (rotateNum >= 360) {
					rotateNum = rotateNum % 360;
				} else if (rotateNum <= 0) {
					rotateNum = (rotateNum % 360) + 360;
				}
				if (rotateNum == 90) {
					isFrontRotate90 = true;
				} else {
					isFrontRotate90 = false;
				}
			}
			if (backCameraInfo != null) {
				// rotateNum is overwritten with the back camera's orientation, so isBackRotate270
				// always describes the back camera when two cameras exist.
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

		// The shutter button was enabled at the start of this method and is disabled again here,
		// together with the camera button.
		shutterButton.setEnabled(false);
		cameraButton.setEnabled(false);
		filtersEnabled = false;

		Log.i("lucatb", "onresume  setEnabled(false)");

		// Any preset other than 3:4 or 1:1 falls back to the full-screen layout.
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

		showFirstLaunchHint();
	}

	// 获取相机id
	public int getCameraId() {
		if (autoExposure) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Returns the preview rotation for the camera chosen by getCameraId. Front camera example:
	 * orientation 270 with ROTATION_90 gives (270 + 90) % 360 = 0, mirrored to (360 - 0) % 360 =
	 * 0. Back camera example: orientation 90 with ROTATION_0 gives (90 - 0 + 360) % 360 = 90. An
	 * unrecognised rotation counts as 0 degrees.
	 */
	public int getCameraAngle(Activity activity, int rotation) {
		int cameraId = getCameraId();
		android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		android.hardware.Camera.getCameraInfo(cameraId, info);
		int degrees = 0;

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
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360; // compensate the mirror
			Log.i("luca", "getCameraAngle  CAMERA_FACING_FRONT rotateAngle:" + result);
		} else { // back-facing
			result = (info.orientation - degrees + 360) % 360;
			Log.i("luca", "getCameraAngle !CAMERA_FACING_FRONT rotateAngle:" + result);
		}
		return result;
	}

	/**
	 * With no camera, or with one or no flash modes, the button is disabled. The front camera is
	 * the exception and keeps it enabled.
	 */
	private void updateFlashButton() {
		if (cameraHolder.camera == null) {
			flashButton.setEnabled(false);
		} else {
			Camera.Parameters param = cameraHolder.camera.getParameters();
			List<String> flashModes = param.getSupportedFlashModes();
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

	class ActionClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			exitActivity();
		}
	}

	class LaunchActivityClickListener implements View.OnClickListener {
		private LaunchActivityClickListener() {
		}

		@Override
		public void onClick(View view) {
			Intent startIntent = new Intent(TemplateKiraCameraActivity.this, getNextActivityClass());
			startActivity(startIntent);
		}
	}

	/**
	 * The grid state is read from and written to EditorSettings' HDR flag, and each click flips
	 * it. The isGridOn field is not touched here.
	 */
	class GridLineClickListener implements View.OnClickListener {
		private GridLineClickListener() {
		}

		@Override
		public void onClick(View arg0) {
			trackEvent("bt_gridline_click");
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

}
