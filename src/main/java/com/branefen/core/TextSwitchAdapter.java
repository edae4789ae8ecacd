package com.branefen.core;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the camera's mode switch (one label view a page). A tap on a page switches the mode:
 * the first page is mode 1 (video), any later page mode 2 (photo).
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
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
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
                if (switchListener != null) {
                    switchListener.onSwitch(position == 0 ? 1 : 2);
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
