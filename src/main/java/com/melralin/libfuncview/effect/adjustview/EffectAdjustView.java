/*
 * Shows a panel with strength and rotation seek bars and passes their changes to an
 * AdjustListener. On construction the layout is inflated and the panel slides up into place. The
 * cancel button slides it back down by the same distance, and it notifies the listener only after
 * that animation ends. applyAdjustment sets both bars, which runs the same change callbacks that
 * user drags do. Every listener call checks for null, so the panel works before
 * setOnEffectAdjustViewListner is called or without it.
 */
package com.melralin.libfuncview.effect.adjustview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melralin.libfuncview.R;
import com.branefen.core.EffectAdjustAdapter;
import com.branefen.core.EffectDataSource;
import com.branefen.core.MaterialItem2;
import com.branefen.core.ScreenUtils;

import org.photoart.lib.filter.gpu.GPUFilterType;

public class EffectAdjustView extends FrameLayout {

    private SeekBar strengthSeekBar;
    private SeekBar rotationSeekBar;

    private TextView strengthText;
    private TextView rotationText;

    private View cancelButton;

    private RecyclerView recyclerView;

    public EffectAdjustView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private Context context;
    private View rootLayout;

    private AdjustListener listener;

    public void setOnEffectAdjustViewListner(AdjustListener listener) {
        this.listener = listener;
    }

    private int slideDistance;
    /**
     * Length in milliseconds of both the entry slide and the closing slide.
     */
    private int slideDuration = 300;

    private EffectDataSource effectDataSource;
    private EffectAdjustAdapter effectSelector;

    private void initView() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this FrameLayout makes the inflated tree its child, which is what lets the
        // findViewById calls below find the panel parts.
        inflater.inflate(R.layout.view_effect_adjust_view, this, true);
        rootLayout = findViewById(R.id.ly_effect_adjust_root);
        // Same offset for the entry and the exit slide, so the panel leaves by exactly the
        // distance it came in.
        slideDistance = ScreenUtils.dip2px(context, 160.0F);
        rotationSeekBar = (SeekBar) findViewById(R.id.seekbar_rotation);
        strengthSeekBar = (SeekBar) findViewById(R.id.seekbar_strength);
        rotationText = (TextView) findViewById(R.id.text_rotation);
        strengthText = (TextView) findViewById(R.id.text_strength);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        cancelButton = findViewById(R.id.ly_cancel);

        rotationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // The label shows the raw progress as degrees, for example progress 45 gives
                // "45°".
                rotationText.setText(progress + "°");
                // The listener gets the SeekBar, not the value, so it reads getProgress itself.
                if (listener != null) listener.onRotationChanged(seekBar);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        strengthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Progress 80 gives "80%".
                strengthText.setText(progress + "%");
                if (listener != null) listener.onStrengthChanged(seekBar);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panel moves from its resting place (0) down by slideDistance.
                slideView(rootLayout, 0, slideDistance, slideDuration, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The close is reported only once the slide has finished, so the host
                        // reacts after the panel is out of sight.
                        if (listener != null) listener.onPanelClosed();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
            }
        });
        // Entry slide starts slideDistance below the resting place and ends at 0. It runs once for
        // every new instance.
        slideView(rootLayout, slideDistance, 0, slideDuration, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * A changed value fires onProgressChanged above, so the labels update and the listener is told
     * just as for a drag.
     */
    public void applyAdjustment(int strength, int rotation, GPUFilterType type) {

        strengthSeekBar.setProgress(strength);
        rotationSeekBar.setProgress(rotation);
    }

    /**
     * Animates translationY from currentPosition to newPosition, where positive values are
     * downward. The listener is added before start so that it receives every callback.
     */
    protected void slideView(View view, float currentPosition, float newPosition, int duration, Animator.AnimatorListener onAnimationFinished) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", currentPosition, newPosition);
        animator.setDuration(duration);
        animator.addListener(onAnimationFinished);
        animator.start();
    }


    /**
     * The rotation and strength callbacks fire for both user and programmatic progress changes,
     * and onPanelClosed fires after the closing slide.
     */
    public interface AdjustListener {

        void onPanelClosed();
        void onRotationChanged(SeekBar seekBar);
        void onStrengthChanged(SeekBar seekBar);
        void onEffectSelected(MaterialItem2 temInfo);
    }

}
