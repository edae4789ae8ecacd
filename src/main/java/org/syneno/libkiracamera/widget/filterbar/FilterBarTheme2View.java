package org.syneno.libkiracamera.widget.filterbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branefen.core.FilterItem2;
import com.branefen.core.FilterRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera's filter bar: a sideways strip of the filters FilterRepository lists, by name, on a
 * band of the given height. A tap marks the filter and reports it with its position.
 */
public class FilterBarTheme2View extends FrameLayout {

    public interface ItemClickListener {
        void onItemClick(View view, int position, FilterItem2 item);
    }

    protected final LinearLayout strip;
    protected final List<TextView> labels = new ArrayList<>();
    protected List<FilterItem2> items;
    private ItemClickListener listener;
    private int textColor = Color.WHITE;
    private int selected = -1;

    public FilterBarTheme2View(Context context, int height) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        setBackgroundColor(Color.argb(125, 0, 0, 0));
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        strip.setGravity(Gravity.CENTER_VERTICAL);
        scroll.addView(strip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scroll, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        items = FilterRepository.getInstance(context).getItems();
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            TextView label = new TextView(context);
            label.setText(items.get(i).getName());
            label.setTextColor(textColor);
            label.setGravity(Gravity.CENTER);
            label.setPadding(pad, pad, pad, pad);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                    if (listener != null) {
                        listener.onItemClick(v, position, items.get(position));
                    }
                }
            });
            strip.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            labels.add(label);
        }
    }

    public void setBgColor(int color) {
        setBackgroundColor(color);
    }

    public void setTextColor(int color) {
        textColor = color;
        for (int i = 0; i < labels.size(); i++) {
            labels.get(i).setTextColor(i == selected ? Color.argb(255, 86, 145, 248) : color);
        }
    }

    public void setOnFilterBarTheme2ViewItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /** Drops the strip; the bar is not used again. */
    public void release() {
        listener = null;
        strip.removeAllViews();
        labels.clear();
    }

    private void select(int position) {
        selected = position;
        setTextColor(textColor);
    }
}
