package com.branefen.core;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the camera's mode switch (one label view a page), each a third of the pager's width, so
 * that item 0 (video) shows pages 0 to 2 and item 1 (photo) pages 1 to 3, the mode's label in the
 * middle. A tap on a page switches the mode and brings its label to the middle: pages 0 and 1 are
 * mode 1 (video), later pages mode 2 (photo).
 */
public class TextSwitchAdapter extends PagerAdapter {

    public interface SwitchListener {
        void onSwitch(int mode);
    }

    private final List<View> pages;
    private SwitchListener switchListener;

    public TextSwitchAdapter(List<View> pages) {
        this.pages = pages;
    }

    public void setSwitchListener(SwitchListener listener) {
        this.switchListener = listener;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public float getPageWidth(int position) {
        return 1f / 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View page = pages.get(position);
        if (page.getParent() != container) {
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
        }
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mode = position <= 1 ? 1 : 2;
                if (container instanceof ViewPager) {
                    ((ViewPager) container).setCurrentItem(mode - 1);
                }
                if (switchListener != null) {
                    switchListener.onSwitch(mode);
                }
            }
        });
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
