package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.widget.BaseAdapter;

/**
 * An adapter over an array of items, each shown with a picture that is made on first use
 * (makeBitmap) and kept until recycleBitmaps.
 */
public abstract class ItemBitmapAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected T[] items;
    protected Bitmap[] bitmaps;

    protected ItemBitmapAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
        this.bitmaps = new Bitmap[items == null ? 0 : items.length];
    }

    /** The picture of an item, made when there is none kept for it or the kept one was recycled. */
    protected abstract Bitmap makeBitmap(T item);

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    /** Null out of range. */
    @Override
    public T getItem(int position) {
        return items != null && position >= 0 && position < items.length ? items[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /** The kept picture of the item at position, made first if need be. */
    protected Bitmap bitmapAt(int position) {
        if (bitmaps[position] == null || bitmaps[position].isRecycled()) {
            bitmaps[position] = makeBitmap(items[position]);
        }
        return bitmaps[position];
    }

    /** Recycles the pictures made so far; the items are left alone. */
    protected void recycleBitmaps() {
        for (int i = 0; i < bitmaps.length; i++) {
            if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
                bitmaps[i].recycle();
            }
            bitmaps[i] = null;
        }
    }
}
