package com.melralin.libfuncview.masicview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.branefen.core.MaterialItem2;
import com.branefen.core.MosaicAdapter;
import com.branefen.core.MosaicEffect;
import com.branefen.core.MosaicItemFactory;
import com.branefen.core.MosaicPainter;
import com.melralin.libfuncview.R;

import java.util.List;

/**
 * The mosaic brush bar: the picture to paint on, the brush size, the kinds of mosaic (the first,
 * blur, to start with), cancel and confirm with the painted picture.
 */
public class MasicBarView extends FrameLayout {

    private OnMasicBarViewClickListener listener;

    public MasicBarView(Context context, Bitmap bitmap) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_bar_mosaic, this, true);
        setFocusableInTouchMode(true);
        requestFocusFromTouch();
        final MosaicPainter painter = findViewById(R.id.mosaic_painter);
        painter.setBitmap(bitmap);
        final int maxBrush = Math.max(bitmap.getWidth(), bitmap.getHeight()) / 8;
        painter.setBrushSize(maxBrush / 2);
        SeekBar sizeBar = findViewById(R.id.seekbar_size);
        sizeBar.setProgress(50);
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                painter.setBrushSize(maxBrush * progress / seekBar.getMax());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        List<MaterialItem2> items = new MosaicItemFactory(context).getItems();
        painter.setEffect((MosaicEffect) items.get(0));
        MosaicAdapter adapter = new MosaicAdapter(context, items);
        adapter.setOnItemClickListener(new MosaicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, MaterialItem2 item, boolean fromBanner) {
                painter.setEffect((MosaicEffect) item);
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerview_mosaic);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        findViewById(R.id.ly_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCancel();
            }
        });
        findViewById(R.id.ly_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onConfirm(painter.getResultBitmap());
            }
        });
    }

    public void setonMasicBarViewClickLinstener(OnMasicBarViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && listener != null) {
            listener.onCancel();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    public interface OnMasicBarViewClickListener {
        void onCancel();

        void onConfirm(Bitmap bitmap);
    }
}
