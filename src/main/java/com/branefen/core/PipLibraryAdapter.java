/*
 * Shows the built-in overlay materials as square tiles that are each half the screen width.
 * Binding hides or shows a lock layer, decodes icons for local items, and clears the icon for
 * online or cached ones. A tap on an asset item opens SinglePhotoSelectorActivity with the tapped
 * position, except when the hosting activity was started with the theme_activity extra set to
 * true. The constructor casts the context to an Activity to read that extra, so it must be given
 * an Activity.
 */
package com.branefen.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.SinglePhotoSelectorActivity;

import java.util.List;

public class PipLibraryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<OverlayItem> items;
    private Context context;
    /**
     * Read once in the constructor from the host activity's intent; it decides whether taps open
     * the photo selector.
     */
    private boolean isThemeActivity;
    MaterialCache downloadChecker;

    public PipLibraryAdapter(Context context) {
        this.context = context;
        this.isThemeActivity = ((Activity) this.context).getIntent().getBooleanExtra("theme_activity", false);
    }

    /**
     * Replaces the list and rebinds every visible tile; the adapter keeps the caller's list rather
     * than a copy.
     */
    public void setItems(List<OverlayItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LibViewHolder(LayoutInflater.from(context).inflate(R.layout.view_mag_lib_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Skip positions beyond the current list
        if (items.size() <= position) {
            return;
        }
        OverlayItem material = items.get(position);

        // The lock layer appears only when the isNewUser preference is true and the item's lock
        // flag is nonzero; every other case hides it, which also clears a lock left on a recycled
        // holder.
        if (PrefsHelper.getBoolean2(context, "isNewUser")) {
            if (material.getIsLock() == 0) {
                ((LibViewHolder) holder).lockLayer.setVisibility(View.GONE);
            } else {
                ((LibViewHolder) holder).lockLayer.setVisibility(View.VISIBLE);
            }
        } else {
            ((LibViewHolder) holder).lockLayer.setVisibility(View.GONE);
        }

        // Only local icons are bound here. ONLINE and CACHE items have their recycled
        // ImageView cleared.
        if (material.getIconType() != MaterialItem2.IconType.ONLINE && material.getIconType() != MaterialItem2.IconType.CACHE) {
            ((LibViewHolder) holder).icon.setImageBitmap(BitmapLoader3.loadBitmap(context.getResources(), material.getIconPath()));
        } else {
            ((LibViewHolder) holder).icon.setImageDrawable(null);
        }
        ((LibViewHolder) holder).typeHint.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }

        return items.size();
    }

    /**
     * Linear search by name that returns the first match's index, or items.size() when no name
     * matches; item's name must be non-null.
     */
    public int indexOfItem(OverlayItem item) {
        int index = 0;
        for (OverlayItem material : items) {
            if (item.getName().equals(material.getName())) {
                break;
            }
            index++;
        }
        return index;
    }

    public void release() {

    }

    /**
     * Looks up the icon, hint and lock views once per holder, so binding only sets their content.
     */
    class LibViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private ImageView typeHint;
        private FrameLayout lockLayer;

        public LibViewHolder(View view) {
            super(view);

            icon = (ImageView) view.findViewById(R.id.iv_material_icon);
            typeHint = (ImageView) view.findViewById(R.id.res_type_hint);
            lockLayer = (FrameLayout) view.findViewById(R.id.is_lock);

            // The float division then truncation gives e.g. a 1080 px screen 540 x 540 tiles, and
            // a 1081 px screen 540 x 540 as well.
            view.getLayoutParams().width = (int) (ScreenUtils.getScreenWidth(context) / 2.0F);
            view.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth(context) / 2.0F);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // The adapter position is NO_POSITION while the holder is not bound to a
                    // current item, and indexing items with it would throw.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // Only asset items open the selector, and only outside the theme flow; other
                    // taps do nothing here.
                    if (items.get(position).getIconType() == MaterialItem2.IconType.ASSERT && !isThemeActivity) {
                        Intent intent = new Intent(context, SinglePhotoSelectorActivity.class);
                        intent.putExtra("function", 5);
                        intent.putExtra("index", position);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }
}
