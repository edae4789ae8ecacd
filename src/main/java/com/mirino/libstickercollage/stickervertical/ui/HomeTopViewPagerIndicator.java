/*
 * Inflates its own layout and fills the inner container with one small bar view per page, then
 * marks exactly one bar through each child's selected state. setViewCount must run before
 * setSelected has anything to act on. The container is looked up once in initView, which both
 * constructors call, so every later method depends on that layout holding
 * R.id.indicator_container.
 */
package com.mirino.libstickercollage.stickervertical.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mirino.libstickercollage.R;
import com.branefen.core.ScreenUtils;

public class HomeTopViewPagerIndicator extends FrameLayout {
    private ViewGroup indicatorContainer;

    public HomeTopViewPagerIndicator(@NonNull Context context) {
        super(context);
        initView();
    }

    public HomeTopViewPagerIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.indicator_home_top_viewpager, this, true);
        indicatorContainer = findViewById(R.id.indicator_container);
    }

    /**
     * 设置需要显示几个view
     *
     * @param count
     */
    public void setViewCount(int count) {
        // Clearing first means a second call replaces the bars instead of appending to them; a
        // count of 0 leaves the container empty.
        indicatorContainer.removeAllViews();
        for (int i = 0; i < count; i++) {
            View v = new View(getContext());
            // Each bar is 6dp wide and 2dp high, and the 5dp margins on both sides make every bar
            // take 16dp of width in the row.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtils.dip2px( getContext(),6f), ScreenUtils.dip2px( getContext(),2f));
            lp.leftMargin = ScreenUtils.dip2px( getContext(),5f);
            lp.rightMargin = ScreenUtils.dip2px( getContext(),5f);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            v.setBackgroundResource(R.drawable.bg_indicator);
            indicatorContainer.addView(v, lp);
            // This runs once per added bar, so after the loop the first bar is selected and any
            // earlier selection is reset.
            setSelected(0);// 默认第一个
        }
    }

    /**
     * Only one bar is selected at a time; with no bars yet (the carousel selects 0 before it
     * counts them) nothing happens.
     */
    public void setSelected(int position) {
        for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
            indicatorContainer.getChildAt(i).setSelected(i == position);
        }
    }
}
