package com.branefen.core;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The font list of the template text editor: one sample line in each of the app's fonts
 * (FontHelper.typefaces).
 */
public class FontAdapter extends BaseAdapter {
    private final Context context;

    public FontAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return FontHelper.typefaces.size();
    }

    @Override
    public Object getItem(int position) {
        return FontHelper.typefaces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Typeface getTypeface(int position) {
        return FontHelper.typefaces.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            int height = ScreenUtils.dip2px(context, 48);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            view.setText("Abc");
        }
        view.setTypeface(getTypeface(position));
        return view;
    }
}
