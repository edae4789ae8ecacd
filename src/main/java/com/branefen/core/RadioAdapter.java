/*
 * Binds a list of icon items to RecyclerView rows and dims every row except the selected one. The
 * holder's click handler reports the item to the listener and moves selectedPosition, redrawing
 * the old and new rows; bind then sizes the row and sets or clears the dimming filter based on
 * that field.
 */
package com.branefen.core;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

import org.syneno.libkiracamera.R;

public class RadioAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<BaseItem> items;
    /**
     * -1 until a click, so every row starts dimmed unless the constructor is given a position.
     */
    private int selectedPosition = -1;
    private boolean enabled = false;
    private OnItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RadioViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RadioAdapter(Context context, List<BaseItem> items, int selectedPosition, boolean enabled) {
        this.context = context;
        this.items = items;
        this.enabled = enabled;
        this.selectedPosition = selectedPosition;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public RadioViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_camera_raido_item, parent, false);
        return new RadioViewHolder(itemView);
    }

    public void bindHolder(RadioViewHolder holder, final int position) {
        holder.bind(items, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class RadioViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        FrameLayout container;
        View root;
        ColorMatrix colorMatrix;

        public RadioViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img_main);

            container = (FrameLayout) itemView.findViewById(R.id.ly_container);

            root = itemView.findViewById(R.id.ly_mian);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item comes from the tag bind set; the listener and the selection use
                    // getAdapterPosition instead.
                    int position = (int) v.getTag();
                    BaseItem item = items.get(position);
                    if (listener != null) {
                        listener.onItemClick(v, getAdapterPosition(), item);
                    }

                    // 设置选中项
                    notifyItemChanged(selectedPosition);
                    // Redraw the old row so it is dimmed again, then record and redraw the new
                    // one; bind reads selectedPosition to choose the filter.
                    selectedPosition = getAdapterPosition();
                    notifyItemChanged(selectedPosition);
                }
            });

            // Identity on red, green and blue with alpha scaled by 0.4: a fully opaque pixel at
            // alpha 255 is drawn at about 102, so unselected icons appear faded. Built once per
            // holder and reused on each bind.
            colorMatrix = new ColorMatrix();
            colorMatrix.set(new float[]{
                    1.0f, 0, 0, 0, 0,
                    0, 1.0f, 0, 0, 0,
                    0, 0, 1.0f, 0, 0,
                    0, 0, 0, 0.4f, 0});
        }

        public void bind(List<BaseItem> items, int position) {
            root.setTag(position);
            BaseItem item = items.get(position);
            image.setImageBitmap(item.getIconBitmap());

            // Rows named "layout_line" get a 20dp container and every other row 55dp; the width is
            // set on each bind because a reused holder may have been sized for the other kind.
            if (item.getName().equals("layout_line")) {
                FrameLayout.LayoutParams parames = (FrameLayout.LayoutParams) container.getLayoutParams();
                parames.width = ScreenUtils.dip2px(context, 20);
                container.setLayoutParams(parames);
            } else {
                FrameLayout.LayoutParams parames = (FrameLayout.LayoutParams) container.getLayoutParams();
                parames.width = ScreenUtils.dip2px(context, 55);
                container.setLayoutParams(parames);
            }

            // The selected row clears the filter unless it is "layout_line", which keeps whatever
            // filter its view already had; every other row gets a new filter built from the shared
            // matrix.
            if (selectedPosition == position) {
                if (selectedPosition >= 0) {
                    if (!item.getName().equals("layout_line"))
                        image.clearColorFilter();
                }
            } else {
                ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
                image.setColorFilter(colorFilter);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position, BaseItem item);
    }
}
