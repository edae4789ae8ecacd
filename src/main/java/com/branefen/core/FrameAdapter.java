/*
 * Feeds a grid with one tappable icon per StickerFrame, sizing each cell and loading its icon from
 * assets. A press tints the icon, and lifting the finger restores white and reports the position
 * to the listener given by setListener. Every ImageView the adapter hands out is remembered so
 * that recycleImages can later free their bitmaps.
 */
package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.syneno.libkiracamera.R;

public class FrameAdapter extends BaseAdapter {

    public interface OnFrameSelectedListener {
        void onFrameSelected(int position);
    }

    private Context context;
    private List<StickerFrame> items = new ArrayList<>();

    /**
     * Cell size passed to ScreenUtils.dip2px, where 0 means unset and 100 is used for that side
     * instead.
     */
    private int width = 0;
    private int height = 0;

    private List<ImageView> imageViews= new ArrayList<>();

    public FrameAdapter(Context context, List<StickerFrame> items) {
        this.context = context;
        this.items = items;
    }

    public  void setSize(int width,int height){
        this.width = width;
        this.height = height;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_frame_border_grid, null);
        }
        View rootView = convertView.findViewById(R.id.root);
        // The cast requires the root view's parent in item_frame_border_grid to be a LinearLayout.
        // Example: after setSize(80, 0) the width gets dip2px(80) and the height gets dip2px(100).
        LinearLayout.LayoutParams rootParams = (LinearLayout.LayoutParams) rootView.getLayoutParams();
        if (rootParams != null) {
            if(width==0){
                rootParams.width = ScreenUtils.dip2px(context, 100);
            }else{
                rootParams.width = ScreenUtils.dip2px(context, width);
            }

            if(height==0){
                rootParams.height = ScreenUtils.dip2px(context, 100);
            }else{
                rootParams.height = ScreenUtils.dip2px(context, height);
            }
            rootView.setLayoutParams(rootParams);
        }

        final ImageView imageView = (ImageView) convertView.findViewById(R.id.img_ratio);
        // The icon is reloaded from assets on every call, including when a reused view is rebound
        // to a new position.
        imageView.setImageBitmap(BitmapLoader4.loadAsset(items.get(position).getIconFileName()));
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    imageView.setColorFilter(context.getResources().getColor(R.color.camera_border_selected_color));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    imageView.setColorFilter(Color.WHITE);

                    // There is no null check, so setListener must be called before the first tap
                    // reaches ACTION_UP. The position is the one captured when the view was last
                    // bound.
                    listener.onFrameSelected(position);

                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    imageView.setColorFilter(Color.WHITE);
                }
                return false;
            }
        });

        // This runs on every getView, including reused convertViews, so each ImageView is added
        // only once to keep the list from growing as the grid scrolls.
        if (!imageViews.contains(imageView)) {
            imageViews.add(imageView);
        }

        return convertView;
    }

    private OnFrameSelectedListener listener;

    public void setListener(final OnFrameSelectedListener listener) {
        this.listener = listener;
    }


    /**
     * Frees the bitmap of every ImageView handed out so far, and those views show nothing until
     * getView sets a new bitmap.
     */
    public void recycleImages(){
        if(imageViews!=null && imageViews.size()>0){
            for(int i=0;i<imageViews.size();i++){
                if(imageViews.get(i)!=null){
                    recycleImage(imageViews.get(i));
                }
            }
        }
    }


    private void recycleImage(ImageView imageView){
        if(imageView!=null){
            // The cast assumes a BitmapDrawable, which is what setImageBitmap in getView produces.
            BitmapDrawable bitmapDrawable = (BitmapDrawable)imageView.getDrawable();
            if(bitmapDrawable!=null){
                imageView.setBackgroundResource(0);
                bitmapDrawable.setCallback(null);
                Bitmap bitmap = bitmapDrawable.getBitmap();
                // The bitmap is detached from the view before it is recycled so the view never
                // draws a recycled bitmap, and the isRecycled check skips bitmaps that are already
                // freed.
                imageView.setImageBitmap(null);

                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

}
