package com.mirino.libfilter.filterbar;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.branefen.core.FilterBarAdapter;
import com.branefen.core.FilterItem2;
import com.branefen.core.FilterRepository;
import com.branefen.core.MaterialItem2;
import com.mirino.libfilter.R;

import java.util.List;

/**
 * The filter bar: the filters of FilterRepository as a row of previews (FilterBarAdapter), with
 * the one at selectedPosition marked, and a close button. A tap hands the filter item on.
 */
public class SquareUILidowFilterView extends FrameLayout {

    private final List<FilterItem2> items;
    private final View backView;
    private OnSquareUiFilterToolBarViewListener listener;

    public SquareUILidowFilterView(Context context, int selectedPosition) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_square_filter_bar, this, true);
        backView = findViewById(R.id.ly_back);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClose();
            }
        });
        items = new FilterRepository(context).getItems();
        FilterBarAdapter adapter = new FilterBarAdapter(context, items, selectedPosition, true);
        adapter.setListener(new FilterBarAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, FilterItem2 item) {
                if (listener != null) listener.onFilterItemClick(item, position, 100, item.getName());
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerview_filter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    public void setBackVisible(boolean visible) {
        backView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnSquareUiFilterToolBarViewListener(OnSquareUiFilterToolBarViewListener listener) {
        this.listener = listener;
    }

    /** Drops the filtered previews. */
    public void release() {
        for (FilterItem2 item : items) {
            item.dispose();
        }
    }

    public interface OnSquareUiFilterToolBarViewListener {
        void onClose();

        /** intensity is 0..100 (always 100 here); name is the item's name. */
        void onFilterItemClick(MaterialItem2 item, int position, int intensity, String name);
    }
}
