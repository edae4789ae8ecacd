package com.branefen.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji grid of the text editor: one icon for each item.
 */
public class EmojiAdapter extends BaseAdapter {

    private final Context context;
    // Named c: the app puts its own emoji list here by reflection.
    private List<? extends MaterialItem2> c = new ArrayList<MaterialItem2>();

    public EmojiAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return c.size();
    }

    @Override
    public MaterialItem2 getItem(int position) {
        return c.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        imageView.setImageBitmap(getItem(position).getIconBitmap());
        return imageView;
    }
}
