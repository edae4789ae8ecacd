/*
 * Shows one page of stickers as a five-column grid and passes each tap to a listener together with
 * the page index. The index and mode come from setIndexes before the first creation and from the
 * saved state after a restore, and onDestroy frees the adapter's bitmaps.
 */
package com.branefen.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mirino.libcollage.R;

public class StickerGridFragment extends Fragment {
    private GridView gridView;
    private StickerGridAdapter2 adapter;
    private int groupIndex;
    private int mode;
    private OnStickerSelectedListener listener;

    /**
     * Must be called before the view is created, because onCreateView loads the page from these
     * values.
     */
    public void setIndexes(int groupIndex, int mode) {
        this.groupIndex = groupIndex;
        this.mode = mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A restored fragment starts with both fields at 0, so the saved values take over; the
        // current fields serve only as defaults for a missing key.
        if (savedInstanceState != null) {
            groupIndex = savedInstanceState.getInt("groupIndex", groupIndex);
            mode = savedInstanceState.getInt("mode", mode);
        }

        View rootView = inflater.inflate(
                R.layout.collage_sticker_grid_fragment, container, false);
        gridView = (GridView) rootView.findViewById(R.id.gridView);
        adapter = new StickerGridAdapter2();
        adapter.attachContext(getActivity());
        adapter.loadPage(groupIndex, mode);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The listener field is read when the tap happens, so a listener set after
                // creation is still used.
                MaterialItem2 item = (MaterialItem2) adapter.getItem(position);
                if (listener != null) {
                    listener.onStickerSelected(item, groupIndex);
                }
            }
        });

        gridView.setAdapter(adapter);
        // Five columns put a full page of ten stickers on two rows.
        gridView.setNumColumns(5);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("groupIndex", groupIndex);
        outState.putInt("mode", mode);
    }

    public void setListener(OnStickerSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        releaseAdapter();
        super.onDestroy();
    }

    public void releaseAdapter() {
        if (adapter != null) {
            adapter.recycleHolders();
        }
    }

    public static interface OnStickerSelectedListener {

        public void onStickerSelected(MaterialItem2 item, int id);

    }
}
