package org.syneno.libkiracamera.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo / video mode labels under the shutter, paged sideways.
 */
public class CameraTextSwitchView extends ViewPager {

    public CameraTextSwitchView(Context context) {
        super(context);
    }

    public CameraTextSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
