package com.branefen.core;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Thumbnails of frames for a horizontal strip: each item's icon in a square of the item size,
 * the selected one on a light background.
 */
public class FrameBorderAdapter extends BaseAdapter {

    private final Context context;
    private MaterialItem2[] items;
    private int itemWidth = 60;
    private int itemHeight = 60;
    private int selected = -1;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

    public FrameBorderAdapter(Context context, MaterialItem2[] items) {
        this.context = context;
        this.items = items;
    }

    /** Item size in dp. */
    public void setItemSize(int width, int height) {
        this.itemWidth = width;
        this.itemHeight = height;
        notifyDataSetChanged();
    }

    public void setSelected(int position) {
        this.selected = position;
        notifyDataSetChanged();
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        notifyDataSetChanged();
    }

    /** Drops the items. */
    public void clear() {
        items = new MaterialItem2[0];
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        float density = context.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new AbsListView.LayoutParams((int) (itemWidth * density), (int) (itemHeight * density)));
        view.setScaleType(scaleType);
        view.setImageBitmap(items[position].getIconBitmap());
        view.setBackgroundColor(position == selected ? Color.argb(120, 255, 255, 255) : Color.TRANSPARENT);
        return view;
    }
}
