package com.mirino.libbecommoncollage.widget.adjust;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.mirino.libbecommoncollage.widget.SubToolbarBase;

/**
 * The adjust panel: a slider for the gap between the collage's pictures (none to the widest).
 */
public class ViewTemplateAdjust extends SubToolbarBase implements SeekBar.OnSeekBarChangeListener {

    /** Slider steps per unit of spacing: the slider's 100 is a gap of a fifth of the collage. */
    private static final float STEPS = 500f;

    public ViewTemplateAdjust(Context context) {
        super(context);
    }

    public ViewTemplateAdjust(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initContentView(ViewGroup bottom) {
        SeekBar seekBar = new SeekBar(getContext());
        seekBar.setMax(100);
        if (templateView != null) {
            seekBar.setProgress(Math.round(templateView.getSpacing() * STEPS));
        }
        seekBar.setOnSeekBarChangeListener(this);
        int margin = (int) (16 * getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
        params.leftMargin = margin;
        params.rightMargin = margin;
        bottom.addView(seekBar, params);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (templateView != null) {
            templateView.setSpacing(progress / STEPS);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
