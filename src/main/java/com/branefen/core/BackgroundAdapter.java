/*
 * Feeds a list with background thumbnails from an ItemProvider and marks one position with a check
 * icon. getView inflates rows and records each new ViewHolder. Before binding a row it frees the
 * bitmaps that row showed, then shows the check only on the selected row. setSelectedPosition
 * recycles all recorded holders and then notifies the view, so every visible row is rebound with
 * freshly loaded bitmaps.
 */
package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mirino.libbecommoncollage.R;

import java.util.ArrayList;
import java.util.List;

public class BackgroundAdapter extends BaseAdapter {
    private ItemProvider source;
    /**
     * Every holder inflated so far, so recycleHolders can release their bitmaps; emptied after
     * that.
     */
    private List<ViewHolder> holders = new ArrayList<ViewHolder>();
    private Context context;
    private int selectedPosition = 0;
    private int lastPosition = 1;

    public BackgroundAdapter(Context context, ItemProvider source) {
        this.context = context;
        this.source = source;
    }

    /**
     * Releases the image bitmaps of every recorded holder and empties the list; does nothing when
     * none are recorded.
     */
    public void recycleHolders() {
        if (holders != null && holders.size() > 0) {
            for (int i = 0; i < holders.size(); ++i) {
                holders.get(i).recycle();
            }
            holders.clear();
        }
    }

    @Override
    public int getCount() {
        if (source != null) {
            return source.getCount();
        }
        else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (source != null) {
            return source.getItem(position);
        }
        else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions rather than items.
        return position;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.common_collage_background_image_item, parent, false);
            holder = new ViewHolder();
            holder.mainImage = (ImageView) convertView.findViewById(R.id.img_main);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.img_icon);
            convertView.setTag(holder);
            holders.add(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A reused view without a tag gives a null holder, and no row view is returned.
        if (holder == null) {
            return null;
        }

        // Frees the bitmaps the row showed for its previous position before the new ones are set.
        holder.recycle();
        if (source != null) {
            holder.mainImage.setImageBitmap(source.getItem(position).getIconBitmap());
        }

        // Only the selected row shows the check icon, loaded again on each bind because recycle
        // freed the last one; a negative selection matches no position, so every row hides it.
        if (position == selectedPosition) {
            if (selectedPosition >= 0) {
                holder.iconImage.setVisibility(View.VISIBLE);
                holder.iconImage.setImageBitmap(BitmapResourceLoader.loadResourceBitmap(context.getResources(), R.drawable.common_collage_bottombar_checked));
            }
        }
        else {
            holder.iconImage.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;

        // Recycling before notifyDataSetChanged frees the bitmaps of all bound rows, which getView
        // then loads again.
        recycleHolders();
        notifyDataSetChanged();
    }

    static class ViewHolder {
        public ImageView mainImage;
        public ImageView iconImage;

        private ViewHolder() {}

        private void recycleImage(ImageView imageView) {
            if (imageView != null) {
                Drawable drawable = imageView.getDrawable();
                imageView.setImageBitmap(null);
                if (drawable != null) {
                    // The cast expects a BitmapDrawable, as setImageBitmap produces; any other
                    // drawable type throws here.
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    bitmapDrawable.setCallback(null);
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }

        public void recycle() {
            recycleImage(mainImage);
            recycleImage(iconImage);
        }
    }
}
