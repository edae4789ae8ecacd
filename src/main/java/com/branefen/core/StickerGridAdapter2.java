/*
 * Feeds one page of sticker thumbnails to a grid: loadPage takes up to ten items from the source
 * that StickerBuilder creates for a type, and getView draws the icon bitmap of each
 * LocalStickerItem. Each holder owns its bitmap and recycles it when its cell is reused, and
 * recycleHolders recycles them all and drops the items. attachContext must run before loadPage and
 * before the grid asks for views, since both the builder and the inflater use the context.
 */
package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirino.libcollage.R;

import java.util.ArrayList;
import java.util.List;

import org.photoart.lib.view.image.BMBorderImageView;

public class StickerGridAdapter2 extends BaseAdapter {

    public final class ViewHolder {
        public BMBorderImageView imageView;
        public Bitmap bitmap;
        public View frame;
    }

    /**
     * Built on the first loadPage and reused by later calls.
     */
    StickerBuilder catalog;

    private List<MaterialItem2> items = new ArrayList<MaterialItem2>();

    private Context context;
    private int pageSize = 10;
    int iconSize;
    /**
     * Every holder ever created, so recycleHolders can free the bitmaps of cells that are no
     * longer on screen.
     */
    private List<ViewHolder> holders = new ArrayList<ViewHolder>();

    public void attachContext(Context ctx) {
        this.context = ctx;
        // Fixed thumbnail cell height: 65 dp converted to pixels for this screen.
        iconSize = ScreenUtils.dip2px(ctx, 65.f);
    }

    /**
     * Appends rather than replaces: page p covers indices 10p to 10p + 9, cut at the source size,
     * so page 2 of a 24-item source adds indices 20 to 23.
     */
    public void loadPage(int pageIndex, int type) {
        if(catalog == null){
            catalog = new StickerBuilder(context);
        }

        StickerGroupSource adaptor = catalog.createSticker(-1, type);
        if (adaptor == null) {
            return;
        }

        pageSize = 10;
        for (int i = pageIndex * pageSize; i < pageSize + pageIndex * pageSize
                && i < adaptor.getCount(); i++) {
            MaterialItem2 item = adaptor.getItem(i);
            items.add(item);
        }
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }

        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void recycleHolders() {
        // Afterwards items is null, so getCount reports 0.
        if (items != null) {
            items.clear();
            items = null;
        }

        for (int i = 0; i < holders.size(); i++) {
            ViewHolder holder = holders .get(i);
            holder.imageView.setImageBitmap(null);
            if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
                holder.bitmap.recycle();
            }
            holder.bitmap = null;
        }
        holders.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.collage_view_template_icon_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = (BMBorderImageView) convertView.findViewById(R.id.img_icon);
            holder.frame = convertView.findViewById(R.id.FrameLayout1);
            convertView.setTag(holder);
            holders.add(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // The reused cell's old bitmap is recycled before a new icon loads, so each holder
            // keeps at most one live bitmap.
            holder.imageView.setImageBitmap(null);
            if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
                holder.bitmap.recycle();
            }
            holder.bitmap = null;
        }

        MaterialItem2 item = items.get(position);
        // Items of any other class leave the cell blank, because its bitmap was already cleared.
        if (item instanceof LocalStickerItem) {
            holder.frame.getLayoutParams().height = iconSize;
            final LocalStickerItem sticker = (LocalStickerItem) item;
            if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
                holder.bitmap.recycle();
            }

            holder.bitmap = null;
            holder.bitmap = sticker.getIconBitmap();
            holder.imageView.setImageBitmap(holder.bitmap);
        }

        holder.imageView.invalidate();
        return convertView;
    }
}
