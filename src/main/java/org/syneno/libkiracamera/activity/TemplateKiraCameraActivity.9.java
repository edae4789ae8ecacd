package org.syneno.libkiracamera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.branefen.core.ActivityHelper;
import com.branefen.core.CameraController;
import com.branefen.core.CameraEngine;
import com.branefen.core.CameraEvent;
import com.branefen.core.EditorSettings;
import com.branefen.core.ErrorLogger;
import java.util.List;

import org.photoart.lib.activity.BMFragmentActivityTemplate;
import org.syneno.libkiracamera.R;
import org.syneno.libkiracamera.view.CameraGridView;
import org.syneno.libkiracamera.view.RectOnCamera;
import org.syneno.libkiracamera.view.countdowntimer.ShowMessage;

// This file holds one part of TemplateKiraCameraActivity: the click listeners for the
// camera controls (vignette, grid, flash, tap mode, countdown, camera switch, filter),
// the delayed message runnable, and several small hooks. Members declared in other
// parts that this part uses:
//   private Handler mUiHandler
//   private void updateFlashButton()
//   void setScreenBrightness(boolean enabled)
//   private void showFilterBar()
//   protected synchronized void rebuildFilterChain()
//   private void exitActivity()
public class TemplateKiraCameraActivity extends BMFragmentActivityTemplate implements RectOnCamera.AutoFocusListener {

	protected static final int DEFAULT_PADDING = 16;
	public static final int MODE_PHOTO = 1;
	public static final int MODE_VIDEO = 2;
	protected static final float MIN_ZOOM = 0f;
	protected static final float MAX_SCALE = 2.0f;
	protected static final float MAX_ZOOM = 4.0f;
	protected static final String LOG_TAG = "LibStickerCamera";
	private static final int ALT_REQUEST_CODE = 24929;

	private CameraEngine cameraManager;
	private CameraController cameraHolder;

	protected ActivityHelper mCameraSession;

	public boolean hasPreview = false;
	protected boolean mIsBusy = false;

	protected int cameraMode = MODE_PHOTO;
	protected int countdownSeconds = 0;
	private boolean autoExposure = true;
	private boolean mIsAnimating = false;
	private boolean mIsShutterEnabled = true;
	private boolean captureRequested = false;
	private boolean isSceneModeOn = false;
	private boolean autoFocusEnabled = true;
	private boolean cameraLocked = false;
	private boolean hasPreviewStarted = false;
	private boolean isPaused = false;
	private boolean mIsShowingPopup = false;

	protected FrameLayout contentLayout;
	protected FrameLayout cameraContainer;

	private View cameraButton;
	private int cameraRotation;
	

	private String flashMode;
	private String videoPath;
	

	private ImageView flashButton2;
	private Bitmap cornerBitmap;
	
	private Bitmap flashOffIcon;
	private Bitmap flashOnIcon;
	private Bitmap flashOnBitmap;
	private Bitmap flashOnBitmapAlt;
	private Bitmap flashCloseBitmap;
	private Bitmap flashCloseBlackBitmap;
	
	private Bitmap countdown3Bitmap;
	private Bitmap countdown5Bitmap;
	private Bitmap countdownCloseBitmap;
	
	private Bitmap vignetteOffBitmap;
	private Bitmap filterOnIcon;

	private int videoRadio = 0;
	
	private TextView filterLabel;
	private TextView gridLabel;
	private TextView countdownLabel;

	private ShowMessage countdownMessage;
	private int screenWidth;
	
	private ShowMessage flashMessage;
	private ImageView gridIcon;
	private Bitmap gridOnBitmap;
	private Bitmap gridOffBitmap;
	private CameraGridView gridView;
	private TextView tapModeLabel;
	private int surfaceHeight;
	private boolean applyFilterEffect;
	private ImageView flashIcon;

	public static final String selectPicturePathKey = "SelectPicturePath";
	private ImageView filterIcon;
	private ImageView countdownIcon;
	protected String filterName;
	private static final int CAPTURE_REQUEST_CODE = 25957;
	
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

	/**
	 * The video and share activity classes come from overridable hooks that return null here. A
	 * subclass must override both, or calling getName() on null throws. finish() closes the camera
	 * screen once the editor starts.
	 */
	public void openVideoEditor() {
		onImageSaved("video_filter:" + filterName);
		Intent imgIntent = new Intent(this, getVideoActivityClass());
		imgIntent.putExtra("videopath", videoPath);
		imgIntent.putExtra("ShareVideoActivity", getShareActivityClass().getName());
		imgIntent.putExtra("videoradio", videoRadio);
		imgIntent.setFlags(65536);
		startActivity(imgIntent);
		finish();
	}

	class GridLineClickListener implements View.OnClickListener {
		private GridLineClickListener() {
		}

	        @Override
	        public void onClick(View v) {
	           onFilterSelected("bt_gridline_click");
	           // The grid's on/off state lives in EditorSettings under the HDR flag. It is read
	           // back on every click, so it follows whatever was stored last.
	           if(!EditorSettings.getHdrEnabled()){
	        	   gridView.setVisibility(View.VISIBLE);
	        	   gridIcon.setImageBitmap(gridOnBitmap);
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

	class VignetteClickListener implements View.OnClickListener {
		private VignetteClickListener() {
		}

	    @Override
	    public void onClick(View v) {
	       onFilterSelected("bt_vignette_click");
	       if(applyFilterEffect){
	    	   filterIcon.setImageBitmap(vignetteOffBitmap);
	    	   filterLabel.setTextColor(Color.argb(255, 255, 255, 255));
	    	   applyFilterEffect = false;
	       }else{
	    	   filterIcon.setImageBitmap(filterOnIcon);
	    	   filterLabel.setTextColor(Color.argb(255, 86, 145, 248));
	    	   applyFilterEffect = true;
	       }
	       // The stored lock state always follows applyFilterEffect. The filter chain is rebuilt
	       // only while cameraLocked is false.
	       EditorSettings.setLocked(applyFilterEffect);
	       if(!cameraLocked)
	    	   rebuildFilterChain();
	    }
	}

	class LaunchActivityClickListener implements View.OnClickListener {
		private LaunchActivityClickListener() {
		}

		@Override
		public void onClick(View v) {
			Intent imgIntent = new Intent(TemplateKiraCameraActivity.this, getNextActivityClass());
			startActivity(imgIntent);
		}
	}

	/**
	 * The countdown cycles 0 → 3 → 5 → 7 → 0 seconds. Any other value is left unchanged but is
	 * still stored and shown.
	 */
	class CountdownClickListener implements View.OnClickListener {
		private CountdownClickListener() {
		}

        @Override
        public void onClick(View v) {
           onFilterSelected("bt_countdown_click");
           countdownMessage.setTextSize(24.0f);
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
        	   countdownIcon.setImageBitmap(cornerBitmap);
        	   countdownLabel.setTextColor(Color.argb(255, 86, 145, 248));
        	   countdownMessage.show4(getString(R.string.countdown)+" 7S", 500, 1000);
           }
           else if(countdownSeconds ==7){
        	   countdownSeconds = 0;
        	   countdownIcon.setImageBitmap(countdownCloseBitmap);
        	   countdownLabel.setTextColor(Color.argb(255, 255, 255, 255));
        	   countdownMessage.show4(getString(R.string.flash_light_off), 500, 1000);
           }
           // The countdown seconds are stored through setOrientation. Other parts reading that
           // setting get 0, 3, 5 or 7.
           EditorSettings.setOrientation(countdownSeconds);
           countdownMessage.startDisplay();
        }
	}

	/**
	 * Turning tap mode on cancels any running autofocus and switches to continuous-picture focus
	 * when the camera supports it. Turning it off only flips the flags and icons, and leaves the
	 * focus mode as set.
	 */
	class TapModeClickListener implements View.OnClickListener {
		private TapModeClickListener() {
		}

        @Override
        public void onClick(View v) {
           onFilterSelected("bt_tap_mode_click");
           if(isSceneModeOn){
        	   autoFocusEnabled = true;
        	   isSceneModeOn = false;
        	   EditorSettings.setHasBorder(isSceneModeOn);
        	   flashIcon.setImageBitmap(flashOffIcon);
        	   tapModeLabel.setTextColor(Color.argb(255, 255, 255, 255));
           }
           else{
        	   autoFocusEnabled = false;
        	   isSceneModeOn = true;
        	   EditorSettings.setHasBorder(isSceneModeOn);
        	   flashIcon.setImageBitmap(flashOnIcon);
        	   tapModeLabel.setTextColor(Color.argb(255, 86, 145, 248));
        	   cameraHolder.camera.cancelAutoFocus();
        	   Camera.Parameters param = cameraHolder.camera.getParameters();
        	   List<String> focusModes = param.getSupportedFocusModes();
               if(focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)){
            	   param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            	   cameraHolder.camera.setParameters(param);
            	   try {
            		   // The empty callback only starts the focus cycle. Any exception thrown here
            		   // is ignored.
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

	/**
	 * The torch toggles between "off" and "torch". mIsAnimating is true while the torch is on.
	 * mIsShutterEnabled is false only in that same state. If both are false, a click changes
	 * nothing but the message is still shown.
	 */
	class FlashLightClickListener implements View.OnClickListener {
		private FlashLightClickListener() {
		}

        @Override
        public void onClick(View v) {
           onFilterSelected("bt_flash_light_click");   
  			if (cameraHolder.camera == null) {
  				return;
  			}
  			// The supported modes are read for both cameras but only checked for the back camera.
  			// The front camera toggles without checking support.
  			List<String> modes = cameraHolder.camera.getParameters().getSupportedFlashModes();
        	if (cameraHolder.isFrontCamera()) {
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
				} else {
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
    			// With no flash modes, or a single one, there is nothing to toggle, so the click
    			// returns before any message is shown.
    			if (modes == null || modes.size() == 1) {
    				return;
    			}
    			// flashMode keeps the holder's current value only if neither branch below runs.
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
			// posts message 14722 one second later.
			cameraButton.setEnabled(false);
			onFilterSelected("bt_camera_switch_click");
			// autoExposure still holds the state from before the switch here, so the torch flags
			// reset when leaving the front camera. The field starts true, so the first switch also
			// resets them.
			if(autoExposure){
				mIsAnimating = false;
				mIsShutterEnabled = true;
			}
			cameraHolder.switchCamera(screenWidth, surfaceHeight);
			if(hasPreviewStarted)
				setScreenBrightness(true);
			else
				setScreenBrightness(false);
			if(cameraHolder.isFrontCamera()){
				autoExposure = true;
				EditorSettings.setBeautifyEnabled(true);
			}else{
				autoExposure = false;
				EditorSettings.setBeautifyEnabled(false);
			}
			// cameraRotation depends on the camera just opened: the front camera (autoExposure
			// true) mirrors the angle, so a displayOrientation of 90 gives 270. The back camera
			// uses the angle as is.
			if(!autoExposure)
                cameraRotation = cameraHolder.displayOrientation;
            else
            	cameraRotation = 360 - cameraHolder.displayOrientation;
			
			updateFlashButton();
			// Even on failure, the delayed message is still posted, so every exit path sends the
			// same follow-up.
			if(cameraHolder.getPreviewSize() == null){
				Toast.makeText(TemplateKiraCameraActivity.this, "Camera Load fail!", Toast.LENGTH_LONG).show();
				new Thread(new DelayedMessageRunnable()).start();
				return;
			}

			if (cameraHolder.camera == null) {
				new Thread(new DelayedMessageRunnable()).start();
				return;
			}
			
			Camera.Parameters params = cameraHolder.camera.getParameters();
			// The zoom index from the previous camera is not carried over. The new camera starts
			// at zoom 0, and only when it reports zoom support.
			if (params.isZoomSupported()) {
				params.setZoom(0);
				cameraHolder.camera.setParameters(params);
			}
			new Thread(new DelayedMessageRunnable()).start();
		}

	}

	
	/**
	 * Expects min ≤ max. For example, clamp(5, 0, 3) gives 3, and clamp(-2, 0, 3) gives 0.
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

	protected void onCameraEvent(CameraEvent event) {
	}

	/**
	 * Sleeps one second off the UI thread, then posts message 14722 to mUiHandler. Nothing is
	 * posted if the activity is paused when the sleep ends. If the sleep is interrupted, the
	 * exception is logged and no message is sent.
	 */
	class DelayedMessageRunnable implements Runnable {

	        @Override
	        public void run() {
	        	try{
	        		Thread.sleep(1000);
					if(!isPaused)
	        			mUiHandler.sendEmptyMessage(14722);
				} catch (Exception e) {
					ErrorLogger.logException(e);
				}
		    }
	}

	public String getOriginalImageName() {
		return "camera_ori_img";
	}

	/**
	 * No-op hook, called with a "video_filter:" prefix before the video editor opens.
	 */
	public void onImageSaved(String filter) {

	}

	/**
	 * No-op hook, called with the name of each control click before its handling.
	 */
	public void onFilterSelected(String filter) {

	}

	/**
	 * These hooks return null in this class and are meant to be overridden with the target
	 * activity classes.
	 */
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

	public void onPreviewStarted() {
	}

	public void onPreviewStopped() {
	}

}
