package com.melralin.libfuncview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.branefen.core.BarControlListener;
import com.branefen.core.BitmapLoader3;
import com.melralin.libfuncview.R;

/**
 * A bar that reshapes the picture: a touch on the preview places the warp (a position 0..1 along
 * the subclass's axis), the slider sets its amount (0..1), confirm warps the full picture and
 * reports it. A null or recycled bitmap gives an empty bar.
 */
public abstract class BodyWarpBar extends FrameLayout {

    private static final int PREVIEW_SIZE = 720;

    private Bitmap bitmap;
    private Bitmap preview;
    private ImageView imageView;
    private BarControlListener controlListener;
    private float position;
    private float amount = 0f;

    protected BodyWarpBar(Context context, Bitmap bitmap, float position) {
        super(context);
        this.bitmap = bitmap;
        this.position = position;
        if (bitmap != null && !bitmap.isRecycled()) {
            setupViews();
        }
    }

    /** The picture warped at position (0..1) by amount (0 leaves it as it is); a new bitmap. */
    protected abstract Bitmap warp(Bitmap src, float position, float amount);

    /** The warp position of a touch at (x, y), both normalised to the picture. */
    protected abstract float positionOf(float x, float y);

    public void setBarViewControlListener(BarControlListener controlListener) {
        this.controlListener = controlListener;
    }

    private void setupViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_bar_body_warp, this, true);
        setFocusableInTouchMode(true);
        requestFocusFromTouch();
        preview = BitmapLoader3.scaleToSize(bitmap, PREVIEW_SIZE);
        imageView = findViewById(R.id.img_preview);
        imageView.setImageBitmap(preview);
        imageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Matrix inverse = new Matrix();
                if (imageView.getImageMatrix().invert(inverse)) {
                    float[] point = {event.getX(), event.getY()};
                    inverse.mapPoints(point);
                    position = positionOf(clamp(point[0] / imageView.getDrawable().getIntrinsicWidth()), clamp(point[1] / imageView.getDrawable().getIntrinsicHeight()));
                    render();
                }
                return true;
            }
        });
        ((SeekBar) findViewById(R.id.seekbar_strength)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                amount = progress / (float) seekBar.getMax();
                render();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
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
                if (controlListener != null) controlListener.onConfirm(warp(bitmap, position, amount));
            }
        });
    }

    private void render() {
        imageView.setImageBitmap(warp(preview, position, amount));
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && controlListener != null) {
            controlListener.onCancel();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
