/*
 * Builds a body reshaping panel: the user taps a point on the image to centre a local warp, tunes
 * its radius and strength with two sliders, and can bake the current result into the image before
 * placing another. A BodyTouchView sized to the image's fitted on-screen box turns touches into
 * fractions of that box and shows a marker. The sliders feed BodyShaperFilter and ask the GPU view
 * to redraw. The applied flag records whether the shown input already holds a baked result. Reset
 * reloads the original bitmap, compare shows it while pressed, and confirm or cancel report to the
 * listener.
 */
package com.melralin.libfuncview.bodyshaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melralin.libfuncview.R;
import com.branefen.core.BodyShaperFilter;
import com.branefen.core.BarControlListener;
import com.branefen.core.BitmapFilterSaver;
import com.branefen.core.BitmapCallback;
import com.branefen.core.ScreenUtils;

import org.photoart.lib.filter.gpu.GPUImageView;

/**
 * 美体bar
 */

public class BodyShaperBar extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

    private TextView radiusText;
    private TextView strengthText;
    private FrameLayout bodyBarRoot;
    private FrameLayout imgContainer;
    private GPUImageView imageView;
    private BodyShaperFilter filter;
    private View compareView;
    private View resetView;
    private BarControlListener controlListener;
    private Context context;
    private Bitmap bitmap;
    private ImageView srcImageView;
    private BodyTouchView touchView;
    private View applyView;
    private SeekBar radiusBar;
    private SeekBar strengthBar;

    /**
     * True right after apply has copied the rendered image into the GPU view's input; while it is
     * set the apply button is not clickable. A new touch, or moving the radius slider off zero,
     * clears it.
     */
    private boolean applied = false;

    public void setBarViewControlListener(BarControlListener controlListener) {
        this.controlListener = controlListener;
    }

    public BodyShaperBar(Context context, Bitmap bitmap) {
        super(context);

        this.context = context;
        this.bitmap = bitmap;
        if (null != bitmap && !bitmap.isRecycled()) {
            setupViews();
        }
    }

    private void setupViews() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_bar_bodyshaper, this, true);

        setFocusableInTouchMode(true);
        requestFocusFromTouch();


        findViewById(R.id.ly_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlListener != null) controlListener.onCancel();
            }
        });

        findViewById(R.id.ly_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlListener != null) {
                    // Confirm passes the bitmap given to the constructor and the current filter
                    // settings to BitmapFilterSaver; the result reaches onConfirm through the
                    // callback.
                    BitmapFilterSaver.applyFilter(bitmap, filter, new BitmapCallback() {
                        @Override
                        public void onBitmapReady(final Bitmap newBitmap) {
                            controlListener.onConfirm(newBitmap);
                        }
                    });
                }
            }
        });


        bodyBarRoot = findViewById(R.id.ly_bodybar_root);
        imgContainer = findViewById(R.id.ly_img_container);
        imageView = findViewById(R.id.gpu_imageview);
        imageView.setImage(bitmap);
        imageView.setBackgroundColor(context.getResources().getColor(R.color.libui_gpubg_grey));
        // The centre (0.5, 0.5) is the middle of the image, in the same 0..1 units the touch view
        // reports.
        filter = new BodyShaperFilter(0.3f, 0.4f, new PointF(0.5f, 0.5f));
        imageView.setFilter(filter);


        radiusText = findViewById(R.id.text_radius);
        strengthText = findViewById(R.id.text_strength);
        strengthBar = findViewById(R.id.seekbar_strength);
        radiusBar = findViewById(R.id.seekbar_radius);
        radiusBar.setOnSeekBarChangeListener(this);
        strengthBar.setOnSeekBarChangeListener(this);
        // The listeners are attached first, so these calls run onProgressChanged whenever they
        // change the progress. That gives radius 20 / 200 = 0.1 and strength (70 - 50) / 50 * 0.4
        // = 0.16, replacing the settings made at construction.
        radiusBar.setProgress(20);
        strengthBar.setProgress(70);


        // fit the touch view to the bitmap's aspect ratio inside the screen
        int width, height;
        // Wide images take the screen width less 20dp, and the height is scaled to keep the ratio.
        // For example, a 1080 px screen at density 3 gives 1080 - 60 = 1020 wide, and a 2000x1000
        // bitmap then gets 1020 * 1000 / 2000 = 510 high. Multiplying before dividing keeps
        // integer precision.
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 20.0f);
            height = width * bitmap.getHeight() / bitmap.getWidth();
        } else {
            // Tall images take the screen height less 170dp and shrink to the width limit if
            // needed. For example, 1920 - 510 = 1410 high for a 1000x2000 bitmap gives 705 wide,
            // which is under 1020 and is kept.
            height = ScreenUtils.getScreenHeight(context) - ScreenUtils.dip2px(context, 170.0f);
            width = height * bitmap.getWidth() / bitmap.getHeight();
            int maxWidth = ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 20.0f);
            if (width > maxWidth) {
                width = maxWidth;
                height = width * bitmap.getHeight() / bitmap.getWidth();
            }
        }

        touchView = new BodyTouchView(context);
        // The touch view is centred in the container at the fitted size, so the fractions it
        // reports are relative to that box.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        imgContainer.addView(touchView, params);
        touchView.setTouchEventCallBack(new BodyTouchView.TouchEventCallBack() {
            @Override
            public void onTouchPoint(float x, float y) {
                // A touch after apply starts a new edit: apply becomes clickable again and the
                // radius returns to 0.3. setProgress(60) also runs onProgressChanged, which sets
                // 60 / 200 = 0.3 and updates the label.
                if (applied) {
                    applied = !applied;
                    applyView.setClickable(true);
                    filter.setRadius(0.3f);
                    radiusBar.setProgress(60);
                }
                filter.setCenter(new PointF(x, y));
                imageView.requestRender();
            }
        });


        applyView = findViewById(R.id.ly_apply);
        applyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!applied) {
                    // Apply reads the currently rendered image from the GPU view and makes it the
                    // new input, so later edits stack on top of it. The radius and its slider are
                    // then set to 0.
                    Bitmap newbmp = imageView.getBitmap();
                    imageView.setImage(newbmp);
                    applied = true;
                    applyView.setClickable(false);
                    resetView.setClickable(true);
                    resetView.setSelected(true);
                    filter.setRadius(0f);
                    radiusBar.setProgress(0);
                }
            }
        });

        srcImageView = findViewById(R.id.img_src);
        srcImageView.setImageBitmap(bitmap);
        compareView = findViewById(R.id.ly_compare);
        compareView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    srcImageView.setVisibility(VISIBLE);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    srcImageView.setVisibility(GONE);
                }
                return true;
            }
        });

        resetView = findViewById(R.id.ly_reset);
        resetView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset returns the GPU view to the constructor's bitmap and the centre to the
                // middle. The two setProgress calls go through onProgressChanged, giving radius 60
                // / 200 = 0.3 and strength (100 - 50) / 50 * 0.4 = 0.4.
                imageView.setImage(bitmap);
                resetView.setClickable(false);
                resetView.setSelected(false);
                filter.setCenter(new PointF(0.5f, 0.5f));
                radiusBar.setProgress(60);
                strengthBar.setProgress(100);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and reported as a cancel; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (controlListener != null) controlListener.onCancel();
        }

        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (filter != null) {
            if (seekBar.getId() == R.id.seekbar_strength) {
                strengthText.setText(progress + "%");
                // Strength is centred on the middle of the slider: 0 gives -0.4, 50 gives 0 and
                // 100 gives 0.4.
                filter.setStrength((progress - 50f) / 50f * 0.4f);
            } else if (seekBar.getId() == R.id.seekbar_radius) {
                radiusText.setText(progress + "%");
                // The radius is progress / 200, so the slider spans 0 to 0.5. Moving it off zero
                // after apply clears the applied flag and makes apply clickable again.
                filter.setRadius(progress / 200f);
                if (applied && progress != 0) {
                    applied = !applied;
                    applyView.setClickable(true);
                }
            }
        }
        // Redraws after either slider moves, including the setProgress calls made during setup,
        // touch and reset.
        imageView.requestRender();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // While a slider is dragged, the touch view shows its marker at the last touched point;
        // releasing the slider hides it.
        touchView.setTouching(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        touchView.setTouching(false);
    }
}
