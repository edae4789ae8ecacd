package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The cells of a filter bar: each filter's preview (the item's source picture with the filter, or
 * else its icon with the filter) with the filter's name over its foot.
 */
public class FilterItemAdapter extends ItemBitmapAdapter<FilterItem2> {

    private int itemWidthDp = 62;
    private int itemHeightDp = 60;
    private int imageSizeDp = 45;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    private int selectedColor = Color.TRANSPARENT;
    private int textSizePx = 18;
    private int titleColor = Color.TRANSPARENT;

    public FilterItemAdapter(Context context, FilterItem2[] items) {
        super(context, items);
    }

    /** A cell's width, its picture's size and its height, in dp. */
    public void setItemSize(int widthDp, int imageDp, int heightDp) {
        itemWidthDp = widthDp;
        imageSizeDp = imageDp;
        itemHeightDp = heightDp;
    }

    public void setImageSize(int imageDp) {
        imageSizeDp = imageDp;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /** The cell's colour while it is pressed. */
    public void setSelectedColor(int color) {
        selectedColor = color;
    }

    /** The name's text size in pixels. */
    public void setTextSize(int px) {
        textSizePx = px;
    }

    /** The colour behind the name. */
    public void setTitleColor(int color) {
        titleColor = color;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Cell cell = convertView instanceof Cell ? (Cell) convertView : new Cell();
        FilterItem2 item = items[position];
        cell.image.setImageBitmap(bitmapAt(position));
        cell.name.setText(item.getName());
        return cell;
    }

    /** The item's source picture (else its icon) with its filter. */
    @Override
    protected Bitmap makeBitmap(FilterItem2 item) {
        Bitmap source = item.getSRC() != null ? item.getSRC() : item.getIconBitmap();
        return BitmapFilterSaver.applyFilter(context, source, item.getFilterType());
    }

    /** Recycles the previews made here; the items and their sources are left alone. */
    public void dispose() {
        recycleBitmaps();
    }

    private class Cell extends FrameLayout {
        final ImageView image;
        final TextView name;

        Cell() {
            super(context);
            setLayoutParams(new AbsListView.LayoutParams(dp(itemWidthDp), dp(itemHeightDp)));
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(selectedColor));
            setBackground(background);
            image = new ImageView(context);
            image.setScaleType(scaleType);
            addView(image, new LayoutParams(dp(imageSizeDp), dp(imageSizeDp), Gravity.CENTER_HORIZONTAL | Gravity.TOP));
            name = new TextView(context);
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            name.setBackgroundColor(titleColor);
            name.setGravity(Gravity.CENTER);
            name.setSingleLine(true);
            addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }
}
