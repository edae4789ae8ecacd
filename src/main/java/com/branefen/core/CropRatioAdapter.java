/*
 * RecyclerView adapter for crop ratio choices with one selected entry, the first by default. A
 * click stores the position, calls the listener at once with isSameItem false, and then rebinds
 * all rows. bind colors the selected row's label red and sets its image's selected state, while
 * the other rows get grey labels and an unselected image.
 */
package com.branefen.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melralin.stylesnappic.R;

import java.util.List;

public class CropRatioAdapter extends RecyclerView.Adapter<CropRatioAdapter.CropRatioViewHolder>{
    private Context context;
    private List<MaterialItem2> items;
    private CropRatioClickListener listener;
    /**
     * Starts at 0, so the first ratio shows as chosen before any click.
     */
    private int selectedPosition = 0;

    public CropRatioAdapter(Context context, List<MaterialItem2> itemList) {
        this.context = context;
        this.items = itemList;
    }

    @NonNull
    @Override
    public CropRatioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new CropRatioViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.view_crop_ratio_recycler_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CropRatioViewHolder holder, int position) {
        holder.bind(items, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(CropRatioClickListener listener) {
        this.listener = listener;
    }

    class CropRatioViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView label;

        public CropRatioViewHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.img_main);
            label = itemView.findViewById(R.id.text_name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // Skips clicks on a holder with no valid adapter position before items is
                    // read.
                    if (position < 0 || position >= items.size()) {
                        return;
                    }
                    // Selection is stored before the listener runs, so a listener that calls
                    // setSelectedPosition overrides it, and the rebind that follows shows the
                    // final value.
                    selectedPosition = position;
                    if (listener != null) {
                        listener.onItemClick(position, items.get(position), false);
                    }
                    notifyDataSetChanged();
                }
            });
        }

        public void bind(List<MaterialItem2> items, int position) {
            MaterialItem2 item = items.get(position);
            // Unlike BottomBarAdapter, bind sets no icon; only the text, its color and the image's
            // selected state change.
            label.setText(item.getShowText());
            if (position == selectedPosition) {
                label.setTextColor(context.getResources().getColor(R.color.libui_main_color_red));
                // Both branches reset color and selected state because recycled holders keep
                // values from earlier rows.
                image.setSelected(true);
            } else {
                label.setTextColor(context.getResources().getColor(R.color.libui_barview_icon_grey));
                image.setSelected(false);
            }
        }
    }

    public interface CropRatioClickListener {
        void onItemClick(int position, MaterialItem2 item, boolean isSameItem);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }
}
