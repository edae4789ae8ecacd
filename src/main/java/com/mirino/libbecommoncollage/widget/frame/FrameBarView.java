package com.mirino.libbecommoncollage.widget.frame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.branefen.core.BackgroundResource;
import com.mirino.libbecommoncollage.widget.SubToolbarBase;

/**
 * The frame panel: a row of colours; the chosen one fills the gaps around the pictures.
 */
public class FrameBarView extends SubToolbarBase {

    private static final int[] COLORS = {
            0xFFFFFFFF, 0xFF000000, 0xFF9E9E9E, 0xFFF44336, 0xFFFF9800, 0xFFFFEB3B,
            0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0, 0xFFE91E63
    };

    public FrameBarView(Context context) {
        super(context);
    }

    public FrameBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initContentView(ViewGroup bottom) {
        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        int size = (int) (44 * getResources().getDisplayMetrics().density);
        int margin = size / 6;
        for (final int color : COLORS) {
            View swatch = new View(getContext());
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyColor(color);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            row.addView(swatch, params);
        }
        scroll.addView(row);
        bottom.addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void applyColor(int color) {
        if (templateView == null) {
            return;
        }
        BackgroundResource resource = new BackgroundResource();
        resource.setColor(color);
        templateView.setBackgroundResource(resource);
        templateView.refreshBackground();
    }
}
