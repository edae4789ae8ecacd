/*
 * Supplies the sticker pager with one StickerGridFragment per page and takes the page count and
 * titles from a StickerBuilder built from the context and mode. Each fragment receives its
 * position as the page index, the mode, and the listener current at creation.
 */
package com.branefen.core;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class StickerPagerAdapter2 extends FragmentStatePagerAdapter {
    StickerBuilder catalog;
    /**
     * Holds only the most recently created fragment, so releaseFragment frees the bitmaps of that
     * one page.
     */
    StickerGridFragment fragment;
    StickerGridFragment.OnStickerSelectedListener listener;

    /**
     * Should be set before pages are created, because each fragment copies the listener when it is
     * made.
     */
    public void setListener(StickerGridFragment.OnStickerSelectedListener listener) {
        this.listener = listener;
    }

    protected Context context;
    protected int mode = 0;

    public StickerPagerAdapter2(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public StickerPagerAdapter2(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.context = context;
    }

    public StickerPagerAdapter2(FragmentManager fragmentManager, Context context, int mode) {
        super(fragmentManager);
        this.context = context;
        this.mode = mode;
    }

    @Override
    public Fragment getItem(int position) {
        // Any of the three pager callbacks can run first, so each one builds the catalog on
        // demand.
        if(catalog == null){
            catalog = new StickerBuilder(context, mode);
        }

        fragment = new StickerGridFragment();
        fragment.setIndexes(position, mode);
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    public int getCount() {
        if(catalog == null){
            catalog = new StickerBuilder(context, mode);
        }

        return catalog.getPageCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(catalog == null){
            catalog = new StickerBuilder(context, mode);
        }

        return catalog.getLabel(position);
    }

    public void releaseFragment() {
        if (fragment != null) {
            fragment.releaseAdapter();
        }
    }
}
