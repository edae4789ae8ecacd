package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirino.libbecommoncollage.R;

/**
 * The cells of a strip of background (or other image) items: each item's icon, and around the
 * selected one a border in the selected colour. The icons are read once and kept until clearAll.
 */
public class BackgroundImageAdapter extends ItemBitmapAdapter<BaseItem> {

    private int itemHeightDp = ViewGroup.LayoutParams.MATCH_PARENT;
    private int itemWidthDp = 60;
    private int imageSizeDp = 60;
    private int selectedColor = Color.WHITE;
    private int selectedBorderWidth = 2;
    private boolean roundCorner;
    private int cornerRadiusDp;
    private int selectedPosition = -1;

    public BackgroundImageAdapter(Context context, BaseItem[] items) {
        super(context, items);
    }

    /** A cell's height and width and its picture's size, in dp. */
    public void setItemSize(int heightDp, int widthDp, int imageDp) {
        itemHeightDp = heightDp;
        itemWidthDp = widthDp;
        imageSizeDp = imageDp;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
    }

    /** The selection border's width in pixels. */
    public void setSelectedBorderWidth(int px) {
        selectedBorderWidth = px;
    }

    /** Rounds the selection border's corners by radiusDp. */
    public void setRoundCorner(boolean round, int radiusDp) {
        roundCorner = round;
        cornerRadiusDp = radiusDp;
    }

    /** -1 selects nothing. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected Bitmap makeBitmap(BaseItem item) {
        return item.getIconBitmap();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.common_collage_background_image_item, parent, false);
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            params.width = dp(itemWidthDp);
            params.height = itemHeightDp > 0 ? dp(itemHeightDp) : itemHeightDp;
            ImageView main = (ImageView) convertView.findViewById(R.id.img_main);
            main.getLayoutParams().width = dp(imageSizeDp);
            main.getLayoutParams().height = dp(imageSizeDp);
        }
        ImageView main = (ImageView) convertView.findViewById(R.id.img_main);
        main.setImageBitmap(bitmapAt(position));
        if (position == selectedPosition) {
            GradientDrawable border = new GradientDrawable();
            border.setStroke(selectedBorderWidth, selectedColor);
            border.setCornerRadius(roundCorner ? dp(cornerRadiusDp) : 0);
            main.setBackground(border);
            main.setPadding(selectedBorderWidth, selectedBorderWidth, selectedBorderWidth, selectedBorderWidth);
        } else {
            main.setBackground(null);
            main.setPadding(0, 0, 0, 0);
        }
        return convertView;
    }

    /** Recycles the icons read so far. */
    public void clearAll() {
        recycleBitmaps();
    }

    /** Recycles the icons and drops the items. */
    public void dispose() {
        clearAll();
        items = null;
        bitmaps = new Bitmap[0];
    }
}
