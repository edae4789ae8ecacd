/*
 * Shows a list of MaterialItem2 entries in a RecyclerView, with each row's icon and a selection
 * marker on the row whose position equals selectedPosition. Taps go through each holder's click
 * listener to the optional OnItemClickListener and, when selectable, move the highlight and redraw
 * all rows. The constructor keeps the caller's list as given, so later changes to that list need a
 * notify call before they show.
 */
package com.branefen.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melralin.libfuncview.R;

import java.util.List;

public class MosaicAdapter extends RecyclerView.Adapter<MosaicAdapter.MosaicViewHolder> {

    private Context context;
    private List<MaterialItem2> items;
    private OnItemClickListener listener;
    /**
     * Highlighted row, 0 at start so the first row is marked before any tap; it is never checked
     * against the list size, so a value outside 0..size-1 marks no row.
     */
    private int selectedPosition = 0;
    /**
     * When false, taps still reach the listener but leave the highlight where it is.
     */
    private boolean selectable = true;

    public MosaicAdapter(Context context, List<MaterialItem2> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public MosaicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return new MosaicViewHolder(LayoutInflater.from(context).
                inflate(R.layout.view_mosaic_recycler_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MosaicViewHolder holder, int position) {
        holder.bind(items, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Every row is redrawn because both the old and the new highlighted row must be rebound.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    class MosaicViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameView;
        View selectView;

        public MosaicViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.img_main);
            nameView = (TextView) view.findViewById(R.id.text_name);
            selectView = view.findViewById(R.id.ly_select);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns -1 while a row is being removed or before layout,
                    // so the range check drops such taps, and also stale indexes after the list
                    // shrank.
                    int pos = getAdapterPosition();
                    if (pos >= 0 && pos < items.size()) {
                        if(listener != null) {
                            // The listener runs before selectedPosition changes, so it still sees
                            // the old value; this adapter always passes fromBanner as false.
                            listener.onItemClick(pos, items.get(pos), false);
                        }
                        if (selectable) {
                            selectedPosition = pos;
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }

        public void bind(List<MaterialItem2> items, int position) {
            MaterialItem2 item = items.get(position);
            // The icon is loaded again through IconLoader on every bind, from the item's icon file
            // name.
            imageView.setImageBitmap(IconLoader.loadIcon(context, item.getIconFileName()));
            // For example, with selectedPosition 2, row 2 shows ly_select and every other row sets
            // it to GONE, so a reused holder never keeps an old marker.
            if (position == selectedPosition) {
                selectView.setVisibility(View.VISIBLE);
            } else {
                selectView.setVisibility(View.GONE);
            }
        }
    }

    public interface OnItemClickListener{
        public void onItemClick(int suggestPosition, MaterialItem2 item, boolean fromBanner);
    }

}
