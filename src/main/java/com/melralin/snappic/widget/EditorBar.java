package com.melralin.snappic.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.branefen.core.BarControlListener;
import com.melralin.stylesnappic.R;

/**
 * The edit menu: crop (the owner opens the crop bar from getLy_crop), a quarter turn of the
 * picture (reported as confirmed) and close.
 */
public class EditorBar extends FrameLayout {

    private final View cropView;
    private BarControlListener controlListener;

    public EditorBar(Context context, Bitmap bitmap) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_editor_bar, this, true);
        cropView = findViewById(R.id.ly_crop);
        findViewById(R.id.ly_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlListener != null) controlListener.onCancel();
            }
        });
        findViewById(R.id.ly_rotate).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlListener != null && bitmap != null && !bitmap.isRecycled()) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    controlListener.onConfirm(Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(), matrix, true));
                }
            }
        });
    }

    public void setBarViewControlListener(BarControlListener controlListener) {
        this.controlListener = controlListener;
    }

    public View getLy_crop() {
        return cropView;
    }
}
