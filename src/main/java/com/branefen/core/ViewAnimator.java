package com.branefen.core;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Observer;

/**
 * Slide animations of the editors' top bars and tool panels.
 */
public class ViewAnimator {
    public static final long ANIMATION_DURATION = 300;

    /**
     * Slides the view down from distance pixels above into place and shows it. onStart runs when
     * the slide starts, onEnd when it ends; either may be null.
     */
    public static void showTop(final View view, int distance, Runnable onStart, Runnable onEnd) {
        view.setVisibility(View.VISIBLE);
        view.setTranslationY(-distance);
        view.animate().translationY(0).setDuration(ANIMATION_DURATION)
                .withStartAction(onStart).withEndAction(onEnd).start();
    }

    /**
     * Slides the view up by distance pixels and hides it (GONE) at the end.
     */
    public static void hideTop(final View view, int distance, Runnable onStart, final Runnable onEnd) {
        view.animate().translationY(-distance).setDuration(ANIMATION_DURATION)
                .withStartAction(onStart).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.GONE);
                        view.setTranslationY(0);
                        if (onEnd != null) {
                            onEnd.run();
                        }
                    }
                }).start();
    }

    /**
     * Shows the panel and slides it up from distance pixels below into place.
     */
    public static void showFromBottom(View view, int distance, Runnable onEnd) {
        view.setVisibility(View.VISIBLE);
        view.setTranslationY(distance);
        view.animate().translationY(0).setDuration(ANIMATION_DURATION).withEndAction(onEnd).start();
    }

    /**
     * A selected label takes its selected-state colour.
     */
    public static void setLabelSelected(TextView label, boolean selected) {
        label.setSelected(selected);
    }

    /**
     * Tells the editor screen (the context, when it observes) to hide (GONE) or show (VISIBLE) its
     * edit views; the value arrives as an Integer in Observer.update.
     */
    public static void setEditViewsVisibility(Context context, int visibility) {
        if (context instanceof Observer) {
            ((Observer) context).update(null, Integer.valueOf(visibility));
        }
    }
}
