package org.syneno.libkiracamera.widget.filterbar;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The older filter bar of the picture screen. The screen keeps the field but never makes one, so
 * this is an empty band.
 */
public class FilterBarView extends FrameLayout {

    public FilterBarView(Context context) {
        super(context);
    }

    public void release() {
        removeAllViews();
    }
}
