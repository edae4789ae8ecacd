package com.branefen.core;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Joins the text editor's emoji grid to its adapter and reports the emoji picked.
 */
public class EmojiPanelHolder {

    public interface OnEmojiClickListener {
        void onEmojiClick(MaterialItem2 item);
    }

    private final GridView gridView;
    // Named a: the app reaches the adapter by reflection.
    private EmojiAdapter a;
    private OnEmojiClickListener listener;

    public EmojiPanelHolder(GridView gridView) {
        this.gridView = gridView;
        this.a = new EmojiAdapter(gridView.getContext());
        gridView.setAdapter(a);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onEmojiClick(a.getItem(position));
                }
            }
        });
    }

    public void setOnEmojiClickListener(OnEmojiClickListener listener) {
        this.listener = listener;
    }

    /** Shows the grid with the adapter's current list. */
    public void show() {
        a.notifyDataSetChanged();
        gridView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        gridView.setVisibility(View.GONE);
    }
}
