/*
 * Shows overlay thumbnails with one position highlighted by a mask layer. Items are only ever
 * appended through addItems; online and cached items load their icon from a URL, and others are
 * decoded from local resources. A tap forwards its position to an AdapterView.OnItemClickListener
 * with null parent and view, so that listener must be set before the first tap.
 */
package com.branefen.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.mirino.collagemaker.R;

import java.util.ArrayList;
import java.util.List;

import org.photoart.lib.onlineImage.BMImageViewOnline;

public class PipSplashAdapter extends RecyclerView.Adapter{
    /**
     * Starts empty and only grows, so getItemCount is never null-guarded.
     */
    private List<OverlayItem> items = new ArrayList<>();
    private Context context;
    /**
     * Defaults to 0, so the first item is highlighted until setSelectedIndex is called.
     */
    private int selectedIndex = 0;
    AdapterView.OnItemClickListener itemClickListener;

    public PipSplashAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends with no duplicate check; calling it twice with the same list shows every item twice.
     */
    public void addItems(List<OverlayItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Rebinds every item so the mask moves from the old position to the new one.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SplashViewHolder(View.inflate(context, R.layout.item_splash_src, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        OverlayItem material = items.get(position);
        SplashViewHolder viewHolder = (SplashViewHolder) holder;
        if (material.getIconType() == MaterialItem2.IconType.ONLINE || material.getIconType() == MaterialItem2.IconType.CACHE) {
            viewHolder.image.setImageBitmapFromUrl(material.getIconPath());
        } else {
            viewHolder.image.setImageBitmap(BitmapLoader3.loadBitmap(context.getResources(), material.getIconPath()));
        }
        // Hides the mask first because holders are recycled; without this a reused holder would
        // keep the highlight of its previous position.
        if (viewHolder.mask.getVisibility() == View.VISIBLE) {
            viewHolder.mask.setVisibility(View.INVISIBLE);
        }

        if (position == selectedIndex) {
            viewHolder.mask.setVisibility(View.VISIBLE);
        }

        // The click handler captures the position at bind time and passes only that index to the
        // listener, with null parent and view and id 0.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(null, null, position, 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    class SplashViewHolder extends RecyclerView.ViewHolder {
        public BMImageViewOnline image;
        public View mask;

        public SplashViewHolder(View view) {
            super(view);
            image = (BMImageViewOnline) view.findViewById(R.id.iv_splash);
            mask = view.findViewById(R.id.layer_item_mask);
        }
    }

    /**
     * Unchecked index into the appended list, so pos must lie between 0 and size()-1.
     */
    public Object getItem(int pos) {
        return items.get(pos);
    }

    public int size() {
        return items.size();
    }
}
