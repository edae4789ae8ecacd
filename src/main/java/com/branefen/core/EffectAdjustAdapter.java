/*
 * Shows a horizontal row of text-only options where a single row at a time can be highlighted. A
 * tap on a row stores its adapter position as the selection, reports the position and item to the
 * optional listener, and then rebinds every row. Each row's look depends only on whether its
 * position equals the stored selection. setSelectedPosition changes the selection from outside
 * without calling the listener.
 */
package com.branefen.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melralin.libfuncview.R;

import java.util.List;

public class EffectAdjustAdapter extends RecyclerView.Adapter{

    private Context context;

    private List<MaterialItem2> items;

    /**
     * -1 means no row is highlighted. It is written by row clicks and by setSelectedPosition, and
     * read by bind to pick each row's style.
     */
    private int selectedPosition = -1;

    private OnItemSelectListener listener;

    public EffectAdjustAdapter(Context context, List<MaterialItem2> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AdjustViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The second argument receives the view type from onCreateViewHolder, not a position, and is
     * not used here.
     */
    public AdjustViewHolder createHolder(ViewGroup parent, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new AdjustViewHolder(inflater.inflate(R.layout.view_adapter_item_effectadjust, parent, false));
    }

    public void bindHolder(AdjustViewHolder holder, int position) {
        holder.bind(items, position);
    }

    class AdjustViewHolder extends RecyclerView.ViewHolder {
        FrameLayout lineView;
        TextView nameView;

        public AdjustViewHolder(View item) {
            super(item);
            nameView = (TextView) item.findViewById(R.id.text_name);
            lineView = item.findViewById(R.id.ly_selectline);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is stored before the full rebind below, which redraws both the
                    // newly selected row and the one that was highlighted before.
                    selectedPosition = getAdapterPosition();
                    if (listener != null) {
                        listener.onItemSelected(getAdapterPosition(), items.get(getLayoutPosition()));
                    }
                    notifyDataSetChanged();
                }
            });
            // Row size is fixed here rather than in the layout. With a 1080-pixel screen each row
            // is 196 pixels wide, so about five and a half rows fit across.
            int w = ScreenUtils.getScreenWidth(context);
            item.getLayoutParams().width = (int) (w / 5.5f);
            item.getLayoutParams().height = ScreenUtils.dip2px(context,40);
        }

        void bind(List<MaterialItem2> items, int position) {
            nameView.setText(items.get(position).getShowText());
            // The selected row gets the main text colour and a 12-unit blue bar. Every other row
            // gets the hint colour and a 6-unit grey bar. The new LinearLayout params mean the
            // bar's parent must be a LinearLayout.
            if(position == selectedPosition) {
                nameView.setTextColor(context.getResources().getColor(R.color.libui_main_color_text));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ScreenUtils.dip2px(context,12));
                lineView.setLayoutParams(lp);
                lineView.setBackgroundColor(context.getResources().getColor(R.color.libui_main_color_blue));
            } else {
                nameView.setTextColor(context.getResources().getColor(R.color.libui_main_color_texthint));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ScreenUtils.dip2px(context,6));
                lineView.setLayoutParams(lp);
                lineView.setBackgroundColor(context.getResources().getColor(R.color.libui_main_color_grey));
            }
        }
    }

    public interface OnItemSelectListener {
        void onItemSelected(int position, MaterialItem2 item);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Passing -1 clears the highlight. Any value that matches no row has the same effect.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
}
