/*
 * Builds a one-slider beauty editing panel around a bitmap. The constructor that takes the bitmap
 * inflates the layout, shows the image through a GPU view with a BeautyFilter, and wires the
 * controls. The slider sets the filter strength and asks for a redraw, and holding the compare
 * area lays the unfiltered source on top. Cancel and the back key report to the listener. Confirm
 * renders the filter onto the source bitmap through BitmapFilterSaver and hands the result to the
 * listener through a callback.
 */
package com.melralin.libfuncview.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.melralin.libfuncview.R;
import com.branefen.core.BarControlListener;
import com.branefen.core.BitmapFilterSaver;
import com.branefen.core.BeautyFilter;
import com.branefen.core.BitmapCallback;

import org.photoart.lib.filter.gpu.GPUImageView;

public class BeautyBar extends FrameLayout {


    private Context context;
    private Bitmap bitmap;
    /**
     * Set after construction; the cancel, confirm and back-key handlers each check it for null, so
     * they do nothing until it is set.
     */
    private BarControlListener controlListener;
    private SeekBar strengthBar;
    private ImageView srcImageView;
    private GPUImageView imageView;
    private BeautyFilter filter;

    /**
     * These framework constructors only call super, so no layout is inflated and the bitmap,
     * filter and child views stay null.
     */
    public BeautyBar(@NonNull Context context) {
        super(context);
    }

    public BeautyBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BeautyBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBarViewControlListener(BarControlListener controlListener) {
        this.controlListener = controlListener;
    }

    /**
     * Only this constructor builds the UI; a null or recycled bitmap skips setupViews and leaves
     * an empty layout with no listeners.
     */
    public BeautyBar(Context context, Bitmap bitmap) {
        super(context);

        this.context = context;
        this.bitmap = bitmap;
        if (null != bitmap && !bitmap.isRecycled()) {
            setupViews();
        }
    }

    private void setupViews() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_bar_beauty, this, true);

        // Taking focus lets onKeyDown receive the back key while this bar is shown.
        setFocusableInTouchMode(true);
        requestFocusFromTouch();

        strengthBar = findViewById(R.id.seekbar_strength);
        // The progress is set before the listener is attached, so it causes no render; 50 matches
        // the initial strength of 0.5 set below.
        strengthBar.setProgress(50);
        strengthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0..100 maps linearly to strength 0..1, so 75 gives 0.75; the GPU view
                // redraws only when asked.
                filter.setStrength(progress / 100f);
                imageView.requestRender();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        imageView = findViewById(R.id.gpu_imageview);
        imageView.setImage(bitmap);
        imageView.setBackgroundColor(context.getResources().getColor(R.color.libui_gpubg_grey));
        filter = new BeautyFilter(1);
        filter.setStrength(0.5f);
        imageView.setFilter(filter);

        srcImageView = findViewById(R.id.img_src);
        srcImageView.setImageBitmap(bitmap);
        findViewById(R.id.ly_compare).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Holding the compare area shows the original bitmap over the filtered one, and
                // lifting the finger hides it. Returning true keeps the rest of the gesture coming
                // to this listener, which is how it sees ACTION_UP.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    srcImageView.setVisibility(VISIBLE);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    srcImageView.setVisibility(GONE);
                }
                return true;
            }
        });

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
                    // The filtered bitmap arrives through a callback, so onConfirm runs whenever
                    // BitmapFilterSaver delivers it rather than inside this click.
                    BitmapFilterSaver.applyFilter(bitmap, filter, new BitmapCallback() {
                        @Override
                        public void onBitmapReady(Bitmap newBitmap) {
                            controlListener.onConfirm(newBitmap);
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true and is reported as a cancel; other keys go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (controlListener != null) controlListener.onCancel();
        }

        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
