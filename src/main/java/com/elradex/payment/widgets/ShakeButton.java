/*
 * Text button that wobbles sideways without end to draw attention. Shortly after construction it
 * builds a looping horizontal shake animation. The attach and detach callbacks start and cancel
 * that same stored animator, so it runs only while the view is in a window.
 */
package com.elradex.payment.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.branefen.core.DimenUtil;

public class ShakeButton extends AppCompatTextView {

    private ObjectAnimator mShakeAnimator;

    public ShakeButton(Context context) {
        this(context, null);
    }

    public ShakeButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShakeButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startShake();
    }

    private void startShake() {
        // The layout preview gets no animation.
        if (isInEditMode()) {
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null == getContext()) {
                    return;
                }
                // Offsets 0, -5, 0, 5, 0 dp give one left-right swing per 300ms cycle that ends
                // where it began, so repeating causes no jump.
                ObjectAnimator animator = ObjectAnimator.ofFloat(
                        ShakeButton.this,
                        "translationX",
                        DimenUtil.dp2px(getContext(), 0),
                        DimenUtil.dp2px(getContext(), -5),
                        DimenUtil.dp2px(getContext(), 0),
                        DimenUtil.dp2px(getContext(), 5),
                        DimenUtil.dp2px(getContext(), 0)
                );
                animator.setDuration(300);
                animator.setRepeatCount(ObjectAnimator.INFINITE);
                mShakeAnimator = animator;
                // If the view is still detached, onAttachedToWindow starts the stored animator
                // later.
                if (getWindowToken() != null) {
                    animator.start();
                }
            }
        }, 100);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mShakeAnimator != null && !mShakeAnimator.isRunning()) {
            mShakeAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels before detaching so the infinite animator stops updating a view that is outside
        // a window.
        if (mShakeAnimator != null) {
            mShakeAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
