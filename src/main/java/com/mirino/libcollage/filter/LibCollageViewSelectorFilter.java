/*
 * Shows filter choices from FilterManager as thumbnails in a horizontal list, each drawn from one
 * small square copy of the source image. The constructor builds the list before any bitmap is set,
 * so setSrcBitmap should be followed by refreshAdapter to give the items their thumbnail source.
 * Taps are forwarded to the inherited listener with the tapped item, the item count and the
 * position. clear releases the adapter and the list.
 */
package com.mirino.libcollage.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.mirino.libcollage.R;
import com.branefen.core.FilterManager;
import com.branefen.core.FilterItem2;
import com.branefen.core.MaterialItem2;
import com.branefen.core.ItemProvider;
import com.branefen.core.FilterItemAdapter;

import org.photoart.instafilter.activity.part.FilterViewScrollSelectorBase;
import org.photoart.lib.resource.widget.BMWBHorizontalListView;

public class LibCollageViewSelectorFilter extends FilterViewScrollSelectorBase  {
    /**
     * Square thumbnail source made by scaleAndCrop and shared by every filter item; it stays null
     * until setSrcBitmap is called.
     */
    private Bitmap sourceBitmap;
    
    FilterManager filterAdapter;

    public LibCollageViewSelectorFilter(Context context,
            AttributeSet attributeSet) {
        super(context, attributeSet);
        filterAdapter = new FilterManager(context);

        LayoutInflater layoutInflater;
        layoutInflater = (LayoutInflater) this.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated into this view itself, which must happen before
        // horizontalListView is looked up.
        layoutInflater.inflate(R.layout.collage_lib_collage_sel_filter, this,
                true);

        horizontalListView = (BMWBHorizontalListView) findViewById(R.id.horizontalListView2);
        this.setDataAdapter(filterAdapter);
        
        
    }
    
    public void setSrcBitmap(Bitmap sourceBitmap) {
        // Reduces the image to a 130x130 center square, or keeps it as it is if a side is 130 or
        // less.
        this.sourceBitmap = scaleAndCrop(sourceBitmap, 130);
    }
    
    // Scales so the shorter side equals edge and crops the centered edge x edge square;
    // bitmaps with a side not larger than edge are returned unchanged.
    public static Bitmap scaleAndCrop(Bitmap sourceBitmap, int edge) {
        if (sourceBitmap == null || edge <= 0) {
            return null;
        }

        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();

        // Too small to crop: the input itself is returned, so callers may get back the same bitmap
        // they passed in.
        if (width <= edge || height <= edge) {
            return sourceBitmap;
        }

        int bigWidth, bigHeight, outX = 0, outY = 0;
        // Uses integer division. For a 400x200 source and an edge of 130, 400*130/200 = 260, so
        // the scaled bitmap is 260x130 and the crop starts at x = (260-130)/2 = 65, y = 0.
        bigWidth = bigHeight = Math.max(width, height) * edge
                / Math.min(width, height);

        int outWidth, outHeight;
        outWidth = (width > height) ? bigWidth : edge;
        outHeight = (width > height) ? edge : bigHeight;
        
        Bitmap angleBitMap;
        try {
            angleBitMap = Bitmap.createScaledBitmap(sourceBitmap, outWidth,
                    outHeight, true);
        } catch (Exception e) {
            // A failure while scaling or cropping returns null instead of throwing.
            return null;
        }
        
        outX = (outWidth - edge) / 2;
        outY = (outHeight - edge) / 2;

        Bitmap resizedAndCroppedBitmap;
        try {
            resizedAndCroppedBitmap = Bitmap.createBitmap(angleBitMap, outX,
                    outY, edge, edge);

            // The intermediate scaled bitmap is recycled once the crop has been made.
            angleBitMap.recycle();
            return resizedAndCroppedBitmap;
        } catch (Exception e) {
            return null;
        }
    }
    
    public void refreshAdapter(){
        
        if (filterAdapter == null) {
            filterAdapter = new FilterManager (
                    getContext());
        }
        
        setDataAdapter(filterAdapter);
    }

    
    @Override
    public void setDataAdapter(ItemProvider provider){
        // Each item gets the current sourceBitmap, which is null if setSrcBitmap has not run yet.
        int size = provider.getCount();
        FilterItem2[] dataset = new FilterItem2[size];
        for (int i = 0; i < size; i++) {
            dataset[i] = (FilterItem2) provider.getItem(i);
            dataset[i].setSRC(sourceBitmap);
        }
        
        // The old adapter is disposed of before a new one replaces it.
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;
        adapter = new FilterItemAdapter (getContext(), dataset);
        adapter.setItemSize(62, 45, 60);
        adapter.setScaleType(ImageView.ScaleType.CENTER_CROP);
        adapter.setSelectedColor(Color.argb(128, 255, 255, 255));
        adapter.setTextSize(18);
        adapter.setImageSize(45);
        adapter.setTitleColor(0);
        horizontalListView.setAdapter(adapter);
        horizontalListView.setOnItemClickListener(this);
        
    }
    
    @Override
    public void onItemClick( AdapterView<?> parent, View view,
            int position, long id) {
        
        
        // The string argument passed to the listener is always empty here.
        MaterialItem2 item = adapter.getItem(position);
        if (listener != null) {
            listener.onResourceChanged(item, "", adapter.getCount(), position);
        }
    }
    
    
    /**
     * After this call horizontalListView is null, so refreshAdapter and setDataAdapter must not be
     * called again.
     */
    public void clear(){
        if(filterAdapter!=null){
            filterAdapter=null;
        }
        
        if(horizontalListView!=null){
            horizontalListView.setAdapter(null);
            horizontalListView=null;
        }
        
        if(adapter!=null){
            adapter.dispose();
        }
        adapter=null;
    }

}
