/*
 * A crop panel built on the uCrop views. When built from a Uri, it loads that image into the
 * gesture crop view, sets up the overlay and grid, and reads the image's pixel size. The ratio
 * list below sets a target aspect ratio and resets rotation. A ruler tied to a horizontal scroll
 * view turns its value into a rotation angle and shows the resulting crop size for two seconds.
 * Confirm writes a JPEG at quality 90 and passes the decoded bitmap to CropBarListener.onCropped.
 * Cancel, the back key and a failed crop all call onCancel.
 */
package com.melralin.snappic.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melralin.snappic.view.MyHorizontalScrollView;
import com.melralin.snappic.view.RuleView;
import com.melralin.stylesnappic.R;
import com.branefen.core.ErrorLogger;
import com.branefen.core.CropRatioAdapter;
import com.branefen.core.CropRatioProvider;
import com.branefen.core.CropResultCallback;
import com.branefen.core.BitmapLoader3;
import com.branefen.core.MaterialItem2;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;

import java.io.File;

public class CropBar extends FrameLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private static final String TAG = "CutEditActivity";

	/**
	 * The Bitmap constructor stores this, but the crop setup only ever loads sourceUri.
	 */
	private Bitmap bitmap;

	private Context mContext;
	private Uri sourceUri, outputUri;
	private UCropView cropView;
	private GestureCropImageView cropImageView;
	private OverlayView overlayView;

	private LinearLayout container;
	private MyHorizontalScrollView scrollView;
	private View cancelView, confirmView;
	private TextView cropSizeText;

	private AlertDialog dialog;
	private RuleView ruleView;

	/**
	 * These stay 0 until the Uri image size is read, so any size text shown before then reads 0x0.
	 */
	private int imageWidth = 0;
	private int imageHeight = 0;

	private CropBarListener cropBarListener;


	public CropBar(Context context) {
		super(context);
		initLayout(context);
	}

	public CropBar(Context context, Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
		initLayout(context);
	}

	public CropBar(Context context, Uri uri) {
		super(context);
		// sourceUri must be assigned before initLayout, because initViews only loads an image when
		// it is non-null.
		this.sourceUri = uri;
		initLayout(context);
	}

	public CropBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}

	public CropBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initLayout(context);
	}

	private void initLayout(Context context) {
		mContext = context;
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_crop_bar, this, true);
		// The view takes focus so it receives key events, which lets onKeyDown handle the back
		// key.
		setFocusableInTouchMode(true);
		requestFocusFromTouch();
		initViews();
	}

	private void initViews(){
		cropView = (UCropView) findViewById(R.id.ucv_content);
		cancelView = findViewById(R.id.ly_cancel);
		confirmView = findViewById(R.id.ly_confirm);
		ruleView = (RuleView) findViewById(R.id.rv_rotate_angle);
		scrollView = (MyHorizontalScrollView) findViewById(R.id.hor_scrollview);
		cropSizeText = (TextView) findViewById(R.id.tv_crop_wh);
		cropImageView = cropView.getCropImageView();
		overlayView = cropView.getOverlayView();
		cropImageView.setTransformImageListener(this.mTransformListener);
		//底部的裁切类型
		CropRatioProvider provider = new CropRatioProvider(mContext);
		CropRatioAdapter adapter = new CropRatioAdapter(mContext, provider.getRatioItems());
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview_ratio);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
		// Names are matched as exact strings. A name with no match keeps the previous ratio but
		// still turns freestyle off and resets rotation.
		adapter.setListener(new CropRatioAdapter.CropRatioClickListener() {
			@Override
			public void onItemClick(int index, MaterialItem2 item, boolean selected) {
				// Every ratio choice resets the ruler to 9, its level position, before rotation is
				// reset.
				ruleView.setDefaultScaleValue(9.0F);
				overlayView.setFreestyleCropEnabled(false);
				if (item.getName().equals("crop_ori")) {
					// An aspect ratio of 0 is used both for the original shape and for free
					// cropping. Only crop_free turns freestyle dragging back on.
					cropImageView.setTargetAspectRatio(0);
				} else if (item.getName().equals("crop_free")) {
					cropImageView.setTargetAspectRatio(0);
					overlayView.setFreestyleCropEnabled(true);
				} else if (item.getName().equals("crop_gold")) {
					cropImageView.setTargetAspectRatio(0.618f);
				} else if (item.getName().equals("crop_1to1")) {
					cropImageView.setTargetAspectRatio(1f);
				} else if (item.getName().equals("crop_4to3")) {
					cropImageView.setTargetAspectRatio(4f/3);
				} else if (item.getName().equals("crop_3to4")) {
					cropImageView.setTargetAspectRatio(3f/4);
				} else if (item.getName().equals("crop_16to9")) {
					cropImageView.setTargetAspectRatio(16f/9);
				} else if (item.getName().equals("crop_9to16")) {
					cropImageView.setTargetAspectRatio(9f/16);
				}
				resetRotation();
				cropImageView.b();
			}
		});

		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		ruleView.setHorizontalScrollView(scrollView);
		// Only the Uri constructor sets sourceUri, so the other constructors skip image loading
		// and the size read.
		if (sourceUri != null) {
			try {
				// A failure in any step here is caught at the end of this block and logged. Later
				// steps are skipped, so imageWidth and imageHeight can stay 0.
				cropImageView.setMaxBitmapSize(0);
				cropImageView.setMaxScaleMultiplier(10f);
				cropImageView.setImageToWrapCropBoundsAnimDuration(500);
				overlayView.setFreestyleCropEnabled(true);
				overlayView.setDimmedColor(getResources().getColor(R.color.color_default_dimmed));
				overlayView.setCircleDimmedLayer(false);
				overlayView.setShowCropFrame(true);
				overlayView.setCropFrameColor(getResources().getColor(R.color.color_default_crop_frame));
				overlayView.setCropFrameStrokeWidth(getResources().getDimensionPixelSize(R.dimen.default_crop_frame_stoke_width));
				overlayView.setShowCropGrid(true);
				overlayView.setCropGridRowCount(2);
				overlayView.setCropGridColumnCount(2);
				overlayView.setCropGridColor(getResources().getColor(R.color.color_default_crop_grid));
				overlayView.setCropGridStrokeWidth(getResources().getDimensionPixelSize(R.dimen.default_crop_grid_stoke_width));
				cropImageView.setBackgroundColor(mContext.getResources().getColor(R.color.libui_barview_mainbg_grey));
				cropImageView.setTargetAspectRatio(0);
				cropImageView.setScaleEnabled(true);
				cropImageView.setRotateEnabled(false);
				// The result size is capped at 720 by 1280.
				cropImageView.setMaxResultImageSizeX(720);
				cropImageView.setMaxResultImageSizeY(1280);
				// A name built from the current time in milliseconds gives each crop its own cache
				// file.
				outputUri = Uri.fromFile(new File(mContext.getCacheDir(), "Snappic_" + System.currentTimeMillis() + ".jpg"));
				cropImageView.a(sourceUri, outputUri);
				ruleView.setDefaultScaleValue(9.0F);
				// Only outWidth and outHeight are used from the options. They are the source pixel
				// size later divided by the crop scale.
				BitmapFactory.Options options = BitmapLoader3.getImageOptions(mContext.getApplicationContext(), sourceUri);
				imageWidth = options.outWidth;
				imageHeight = options.outHeight;
			} catch (Exception e){
				ErrorLogger.log(e);
			}

		}
		ruleView.setOnValueChangeListener(new RuleView.OnValueChangeListener() {
			@Override
			public void onValueChanged(float mCurrentScaleDegrees) {
				cropImageView.a();
				float f;
				// ruler value 9 is level; each side maps to up to 45 degrees
				if (mCurrentScaleDegrees >= 9.0F) {
					// For example, a ruler value of 13.5 gives (13.5 - 9) / 9 * 45 = 22.5, and 4.5
					// gives -22.5.
					f = (mCurrentScaleDegrees - 9.0F) / 9.0F * 45.0F;
				} else {
					f = (9.0F - mCurrentScaleDegrees) / 9.0F * -45.0F;
				}
				float horizontalCurrentAngle = cropImageView.getCurrentAngle();
				// Only the difference from the current angle is passed on. For example, a target
				// of 22.5 with a current angle of 10 passes 12.5 to c.
				float deltaAngle = f - horizontalCurrentAngle;
				cropImageView.c(deltaAngle);
				float mCurrentScale = cropImageView.getCurrentScale();
				cropSizeText.setVisibility(View.VISIBLE);
				// The shown size is the source size divided by the current scale. For example, a
				// 4000x3000 image at scale 2 shows 2000x1500.
				cropSizeText.setText((int)(imageWidth/mCurrentScale)+"x"+(int)(imageHeight/mCurrentScale));
				// The text fades from fully visible to transparent over 2000 ms after each change.
				ObjectAnimator.ofFloat(cropSizeText, "alpha", 1.0f, 0).setDuration(2000).start();
				cropImageView.b();
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ly_cancel) {
			if (cropBarListener != null) {
				cropBarListener.onCancel();
			}
		} else if (id == R.id.ly_confirm) {
			// The confirm path compresses to JPEG at quality 90 and reports the outcome through
			// this callback.
			cropImageView.a(Bitmap.CompressFormat.JPEG, 90, new CropResultCallback() {
				@Override
				public void onCropped(@NonNull Uri uri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
					if (cropBarListener != null) {
						// The bitmap is decoded from the returned file path only when a listener
						// is set.
						Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
						cropBarListener.onCropped(bitmap);
					}
				}

				@Override
				public void onCropFailed(@NonNull Throwable t) {
					ErrorLogger.log(t);
					// A failed crop also shows a short toast and then closes the bar through
					// onCancel, just as cancel does.
					Toast.makeText(mContext, "failed", Toast.LENGTH_SHORT).show();
					if (cropBarListener != null) {
						cropBarListener.onCancel();
					}
				}
			});
		}
	}

	/**
	 * This field is set before any constructor body runs initLayout, so it is non-null when
	 * initViews registers it.
	 */
	private TransformImageView.a mTransformListener = new TransformImageView.a() {

		@Override
		public void a() {
			cropView.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator());
			Log.i(TAG, "onLoadComplete");
			// Cancel and confirm get their click handlers only inside a(), so the buttons do
			// nothing until a() has run.
			cancelView.setOnClickListener(CropBar.this);
			confirmView.setOnClickListener(CropBar.this);

			// This sets a ruler listener with the same angle mapping as in initViews, but inside a
			// try so any exception is logged.
			ruleView.setOnValueChangeListener(new RuleView.OnValueChangeListener() {
				@Override
				public void onValueChanged(float mCurrentScaleDegrees) {
					try {
						cropImageView.a();
						float f;
						if (mCurrentScaleDegrees >= 9.0f) {
							f = (mCurrentScaleDegrees - 9.0f) / 9.f * 45f;
						} else {
							f = (9.f - mCurrentScaleDegrees) / 9.f * -45f;
						}

						float horizontalCurrentAngle = cropImageView.getCurrentAngle();
						float deltaAngle = f - horizontalCurrentAngle;
						cropImageView.c(deltaAngle);
						float mCurrentScale = cropImageView.getCurrentScale();
						cropSizeText.setVisibility(View.VISIBLE);
						cropSizeText.setText((int)(imageWidth/mCurrentScale)+"x"+(int)(imageHeight/mCurrentScale));
						ObjectAnimator.ofFloat(cropSizeText, "alpha", 1.0f, 0).setDuration(2000).start();
						cropImageView.b();
					} catch (Exception e) {
						ErrorLogger.log(e);
					}

				}
			});

			scrollView.setOnScrollListener(new MyHorizontalScrollView.OnScrollListener() {

				@Override
				public void onScroll(int Left, int ScrollX, int ScrollY, int OldScrollX) {
					// Scroll positions are passed straight to the ruler so its value follows the
					// scroll view.
					ruleView.syncScroll(Left,ScrollX,ScrollY,OldScrollX);
				}
			});

			// The ruler is put back at 9, its level position, after the listeners are set.
			ruleView.setDefaultScaleValue(9.0F);
		}

		@Override
		public void a(@NonNull Exception e) {
			Log.i(TAG, "onLoadFailure : "+e.getMessage());
		}

		@Override
		public void a(float angle) {
			Log.i(TAG, "onRotate: "+angle);
		}

		@Override
		public void b(float scale) {
			Log.i(TAG, "onScale: "+scale);
			cropSizeText.setVisibility(View.VISIBLE);
			// Shows the same source size divided by scale as the ruler listener, using the scale
			// value passed in.
			cropSizeText.setText((int)(imageWidth/scale)+"x"+(int)(imageHeight/scale));
			ObjectAnimator.ofFloat(cropSizeText, "alpha", 1.0f, 0).setDuration(2000).start();
		}
	};

	private void resetRotation() {
		float currentAngle = cropImageView.getCurrentAngle();
		// Passes the negated current angle to c, for example -30 when the angle is 30, and then
		// calls a(1f).
		cropImageView.c(-currentAngle);
		cropImageView.a(1f);
	}
	



	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}

	/**
	 * The listener may stay null. Every call site checks for null before using it.
	 */
	public void setOnCropBarClickListner(CropBarListener cropBarListener) {
		this.cropBarListener = cropBarListener;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (cropBarListener != null) {
					cropBarListener.onCancel();
				}
				break;
		}
		// Back is always consumed, whether or not a listener is set. All other keys go to the
		// superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	public interface CropBarListener{
		void onCancel();
		void onCropped(Bitmap bitmap);
		void onRatioSelected(int index, MaterialItem2 item, boolean selected);
	}
}
