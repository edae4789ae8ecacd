/*
 * Shows material items (templates, filters and plain icons) as thumbnail rows and highlights one
 * selected index. getView binds each reused ViewHolder to a position. Plain items get their image
 * at once, while filter and template items get it asynchronously, and boundPosition lets late
 * results be dropped once the row shows another position. holderCache maps each bound position to
 * its holder, so setSelectedIndex can restyle the old and new rows without rebinding the list.
 * Template icons are rendered on a background executor from the bitmaps given to setBitmaps, then
 * set on the main executor.
 */
package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirino.libbecommoncollage.R;

import java.util.ArrayList;
import java.util.List;

public class TemplateAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private MaterialItem2[] items;
    private List<Bitmap> bitmaps;
    /**
     * Maps each position to the holder currently bound to it; getView keeps each holder under at
     * most one key.
     */
    private final SparseArray<ViewHolder> holderCache;
    private int selectedIndex = 0;
    private List<ViewHolder> holders = new ArrayList<ViewHolder>();
    /**
     * Row height in pixels; 0 keeps the layout's own height.
     */
    private int itemHeight = 0;

    public TemplateAdapter(Context context, MaterialItem2[] items) {
        this.context = context;
        this.items = items;
        holderCache = new SparseArray<ViewHolder>();

        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public TemplateAdapter(Context context, MaterialItem2[] items, int containerHeightPx) {
        this(context, items);
        itemHeight = containerHeightPx;
        // Raises the height to at least 100dp: if dip2px(context, 100) is 200 px, a 150 px
        // container gives 200 px rows and a 300 px one stays 300.
        if (itemHeight < ScreenUtils.dip2px(context, 100)) {
            itemHeight = ScreenUtils.dip2px(context, 100);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        if (selectedIndex == this.selectedIndex) {
            return;
        }

        // The new index must lie within items or this throws. The item is read at the new index,
        // and its type picks how both the old and the new row are styled: a background drawable
        // for a TemplateItem, a colour filter otherwise.
        MaterialItem2 item = items[selectedIndex];

        // Clear highlight of old selected view:
        ViewHolder oldHolder = holderCache.get(this.selectedIndex);
        // Rows not currently bound have no cache entry and are skipped; getView styles them when
        // they appear.
        if (oldHolder != null) {
            if (item instanceof TemplateItem) {
                oldHolder.mainImage.setBackgroundDrawable(null);
            } else {
                oldHolder.mainImage.clearColorFilter();
            }
        }

        // Highlight new selected view:
        this.selectedIndex = selectedIndex;
        ViewHolder newHolder = holderCache.get(this.selectedIndex);
        if (newHolder != null) {
            if (item instanceof TemplateItem) {
                newHolder.mainImage.setBackgroundResource(R.drawable.pc_template_item_bg);
            } else {
                newHolder.mainImage.setColorFilter(context.getResources().getColor(R.color.app_theme_color));
            }
        }
    }


    /**
     * Frees the bitmaps of every holder inflated so far and empties both the list and the position
     * map, so setSelectedIndex touches no row until getView binds one again.
     */
    public void recycleHolders() {
        for (int i = 0; i < holders.size(); ++i) {
            holders.get(i).recycle();
        }
        holders.clear();
        holderCache.clear();
    }

    @Override
    public int getCount() {
        int length = 0;
        if (items != null) {
            length = items.length;
        }
        return length;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        if (items != null) {
            item = items[position];
        }

        return item;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final MaterialItem2 item;

        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.collage_template_collage_item, parent, false);

            ViewGroup containerLayout = (ViewGroup) convertView.findViewById(R.id.ly_item);
            ViewGroup.LayoutParams layoutParams = containerLayout.getLayoutParams();
            // Set once at inflation; reused rows keep these layout params.
            if (itemHeight > 0) {
                layoutParams.height = itemHeight;
            }
            containerLayout.setLayoutParams(layoutParams);

            ImageView mainImage = (ImageView) convertView.findViewById(R.id.img_main);
            ImageView selectImage = (ImageView) convertView.findViewById(R.id.img_select);
            ImageView selectedImage = (ImageView) convertView.findViewById(R.id.img_selected);
            TextView nameText = (TextView) convertView.findViewById(R.id.txt_name);

            holder = new ViewHolder();
            holder.mainImage = mainImage;
            holder.selectImage = selectImage;
            holder.nameText = nameText;
            holder.selectedImage = selectedImage;

            convertView.setTag(holder);
            holders.add(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A reused view without a tag gives no holder, and null is returned instead of a row.
        if (holder == null) {
            return null;
        }

        if (items != null) {
            // Frees the previous position's bitmaps and stamps the new position before any
            // asynchronous work starts, so callbacks from the old binding see a different
            // boundPosition.
            holder.recycle();
            holder.boundPosition = position;
            item = items[position];
            item.setContext(context);

            // Uses the same styling rule as setSelectedIndex for each item, so a reused row never
            // keeps another row's highlight.
            if (position == selectedIndex) {
                if (item instanceof TemplateItem) {
                    holder.mainImage.setBackgroundResource(R.drawable.pc_template_item_bg);
                } else {
                    holder.mainImage.setColorFilter(context.getResources().getColor(R.color.app_theme_color));
                }
            } else {
                if (item instanceof TemplateItem) {
                    holder.mainImage.setBackgroundDrawable(null);
                } else {
                    holder.mainImage.clearColorFilter();
                }
            }

            if (item instanceof FilterItem2) {
                final ViewHolder boundHolder = holder;
                item.getAsyncIconBitmap(new IconCallback() {
                    @Override
                    public void onIconReady(Bitmap icon) {
                        // When no prepared icon arrives, the filter is applied to the item's plain
                        // icon instead.
                        if (icon == null) {
                            icon = BitmapFilterSaver.applyFilter(context, item.getIconBitmap(),
                                    ((FilterItem2) item).getFilterType());
                        }
                        // Example: a row bound to position 4 and rebound to 9 before this callback
                        // runs ignores the icon, since boundPosition is then 9.
                        if (icon != null && boundHolder.boundPosition == position) {
                            boundHolder.mainImage.setImageBitmap(icon);
                        }
                    }
                });
            } else if (item instanceof TemplateItem) {
                holder.mainImage.setPadding(ScreenUtils.dip2px(context, 2)
                        , ScreenUtils.dip2px(context, 2)
                        , ScreenUtils.dip2px(context, 2)
                        , ScreenUtils.dip2px(context, 2));

                final TemplateItem templateItem = (TemplateItem) item;
                final ViewHolder boundHolder = holder;
                // Rendering uses whatever list setBitmaps holds when the task runs, at the
                // adapter_item_icon_size dimension; a null render leaves the row unchanged.
                TaskExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        TemplateIconRenderer renderer = new TemplateIconRenderer(context, templateItem);
                        renderer.setBitmaps(bitmaps);
                        final Bitmap icon = renderer.render((int) context.getResources().getDimension(R.dimen.adapter_item_icon_size));
                        if (icon == null) {
                            return;
                        }
                        // The view is touched only back on the main executor, and only if the
                        // holder still shows this position.
                        TaskExecutor.mainExecutor.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (boundHolder.boundPosition != position) {
                                    return;
                                }
                                boundHolder.mainImage.setImageBitmap(icon);
                            }
                        });
                    }
                });
            } else {
                holder.mainImage.setImageBitmap(item.getIconBitmap());
            }

            if (item.getIsShowText()) {
                holder.nameText.setText(item.getShowText());
                holder.nameText.setVisibility(View.VISIBLE);
            } else {
                holder.nameText.setVisibility(View.GONE);
            }

            // selectedImage gets the plain icon whatever the item type.
            holder.selectedImage.setImageBitmap(item.getIconBitmap());
        }

        // A reused holder may still be stored under its old position. Removing that entry first
        // keeps setSelectedIndex from restyling a row that now shows a different item;
        // indexOfValue matches by reference.
        int staleIndex = holderCache.indexOfValue(holder);
        if (staleIndex >= 0) {
            holderCache.removeAt(staleIndex);
        }
        holderCache.put(position, holder);
        return convertView;
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    static class ViewHolder {
        public ImageView mainImage;
        public ImageView selectImage;
        public ImageView selectedImage;
        public TextView nameText;
        public int boundPosition = -1;

        private ViewHolder() {}

        private void recycleImage(ImageView imageView) {
            if (imageView != null) {
                Drawable drawable = imageView.getDrawable();
                imageView.setImageBitmap(null);
                if (drawable != null) {
                    // Expects a BitmapDrawable, as setImageBitmap produces; any other drawable
                    // type throws here.
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    bitmapDrawable.setCallback(null);
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }

        /**
         * selectImage is left alone; only the two images set on each bind are freed.
         */
        public void recycle() {
            recycleImage(mainImage);
            recycleImage(selectedImage);
        }
    }
}
