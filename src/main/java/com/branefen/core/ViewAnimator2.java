package com.branefen.core;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Shows a view with a short fade-in.
 */
public class ViewAnimator2 {

    public static void animateView(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        fade.setDuration(300);
        fade.start();
    }
}
