package org.syneno.libkiracamera.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.syneno.libkiracamera.R;

/**
 * The first-launch overlay telling that a sideways swipe changes the filter. A tap removes it.
 */
public class FilterNextHintView extends FrameLayout {

    public FilterNextHintView(Context context) {
        super(context);
        setBackgroundColor(Color.argb(150, 0, 0, 0));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView hint = new TextView(context);
        hint.setText(R.string.camera_filter_next_hint);
        hint.setTextColor(Color.WHITE);
        hint.setTextSize(18);
        hint.setGravity(Gravity.CENTER);
        addView(hint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(FilterNextHintView.this);
                }
            }
        });
    }
}
