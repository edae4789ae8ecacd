/*
 * RecyclerView adapter for a bottom bar of MaterialItem2 entries with a single selection kept in
 * selectedPosition. A click stores the row's position and rebinds every row, so only the selected
 * row is tinted red, then calls the listener 5 ms later. FilterItem2 icons arrive through an async
 * callback that is dropped if the holder has since been bound to another item, while other icons
 * load synchronously through IconLoader. Each row's width is a fixed fraction of the screen width.
 */
package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melralin.stylesnappic.R;

import java.util.List;

public class BottomBarAdapter extends RecyclerView.Adapter<BottomBarAdapter.BottomItemViewHolder>{

    private Context context;
    private List<MaterialItem2> items;
    private BottomItemClickListener listener;
    /**
     * -1 means nothing is selected; bind compares each position against this, and
     * setSelectedPosition can change it from outside.
     */
    private int selectedPosition = -1;
    /**
     * Only stored and returned by isEnabled and setEnabled; clicks and binding here do not read
     * it.
     */
    private boolean enabled = true;

    public BottomBarAdapter(Context context, List<MaterialItem2> itemList) {
        this.context = context;
        this.items = itemList;
    }

    @NonNull
    @Override
    public BottomItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new BottomItemViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.view_bottom_recycler_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BottomItemViewHolder holder, int position) {
        holder.bind(items, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class BottomItemViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView label;
        MaterialItem2 boundItem;

        public BottomItemViewHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.img_main);
            label = itemView.findViewById(R.id.text_name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int clickPos = getAdapterPosition();
                    // getAdapterPosition is negative when the holder has no current position, and
                    // the range check keeps items.get from failing.
                    if (clickPos < 0 || clickPos >= items.size()) {
                        return;
                    }
                    selectedPosition = clickPos;
                    
                    // Explicitly notify data change
                    notifyDataSetChanged();
                    
                    if (listener != null) {
                        final int finalPos = clickPos;
                        // The listener runs 5 ms later, after the rebind has been queued. isSelect
                        // is computed at that moment, so a different click in between makes it
                        // false; isSameItem is always false here.
                        itemView.postDelayed(() -> {
                            listener.onItemClick(finalPos, items.get(finalPos), false, selectedPosition == finalPos);
                        }, 5);
                    }
                }
            });

            int screenSize = ScreenUtils.getScreenWidth(context);
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // Width is screen width divided by 5.5; for example 1080 gives 196, so five and a half
            // rows fit across.
            params.width = (int) (screenSize / 5.5f);
        }

        public void bind(List<MaterialItem2> items, int position) {
            MaterialItem2 item = items.get(position);
            // Remembers the item this holder last bound, so a late async icon can be checked
            // against it.
            boundItem = item;
            
            // Special handling for FilterItem2 to use async loading
            if (item instanceof FilterItem2) {
                ((FilterItem2) item).getAsyncIconBitmap(new IconCallback() {
                    @Override
                    public void onIconReady(Bitmap bitmap) {
                        // Identity check: if the holder was recycled for another item meanwhile,
                        // this icon would land on the wrong row, so it is discarded.
                        if (boundItem != item) {
                            return;
                        }
                        image.setImageBitmap(bitmap);
                    }
                });
            } else {
                // For other item types, load icon directly
                image.setImageBitmap(
                        IconLoader.loadIcon(context, item.getIconFileName()));
            }
            
            label.setText(item.getShowText());

            // Both branches set text color and icon tint, because recycled views keep the colors
            // of the row they showed before.
            if (position == selectedPosition) {
                label.setTextColor(context.getResources().getColor(R.color.libui_main_color_red));
                image.setColorFilter(context.getResources().getColor(R.color.libui_main_color_red));
            } else {
                image.setColorFilter(context.getResources().getColor(R.color.libui_barview_icon_grey));
                label.setTextColor(context.getResources().getColor(R.color.libui_barview_icon_grey));
            }
        }
    }

    public void setListener(BottomItemClickListener listener) {
        this.listener = listener;
    }

    public interface BottomItemClickListener {
        void onItemClick(int position, MaterialItem2 item, boolean isSameItem, boolean isSelect);
    }

    public void setSelectedPosition(int position) {
        // Rebinding every row updates both the old and the new selection without needing the
        // previous index.
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
