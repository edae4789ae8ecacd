/*
 * Lists the stickers returned by StickerManager2.loadStickers so they can be reordered and
 * deleted. Once loaded, they are sorted by the name order saved in StickerStore and handed to
 * SettingAdapter. Dragging a row by its handle swaps entries, and confirming the delete dialog
 * removes one. After each swap or deletion, the current names are written back to StickerStore as
 * a JSON array on StickerManager2.EXECUTOR. An empty view is shown when loading fails, when
 * nothing is loaded, or when the last entry is deleted.
 */
package com.branefen.core;

import com.bumptech.glide.Glide;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirino.libstickercollage.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.photoart.lib.onlineImage.BMImageViewOnline;

public class StickerSettingFragment extends Fragment {

    /**
     * Built in setupList; startDrag relies on it, so drags need the list to be set up first.
     */
    ItemTouchHelper touchHelper;
    private StickerManager2 stickerManager;
    /**
     * Kept so the delete handler can reach empty_view once the last entry is gone.
     */
    View rootView;

    public StickerSettingFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(getContext(), R.layout.fragment_sticker_setting, null);
        RecyclerView rv = rootView.findViewById(R.id.rv_data);
        setupList(rv, rootView);
        return rootView;
    }

    private void setupList(RecyclerView rv, final View root) {
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        final SettingAdapter adapter = new SettingAdapter();
        rv.setAdapter(adapter);
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Allows up and down drags only; the swipe flags are 0, so rows are never swiped.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // moveItem swaps the two entries and saves the order on every step of a drag, not
                // just on drop; returning true tells the helper the move was applied.
                adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }
        });
        touchHelper.attachToRecyclerView(rv);
        stickerManager = new StickerManager2(getContext());
        // Both callbacks change views found under root; a failure and an empty result both show
        // empty_view.
        stickerManager.loadStickers(new StickerManager2.LoadListener() {
            @Override
            public void onFailed() {
                root.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoaded(List<StickerEntity> stickers) {
                if(stickers == null || stickers.size() == 0){
                    root.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                }else {
                    // Sorted before adding, so the first display already follows the saved order.
                    StickerStore.getInstance().sortSettings(getContext(), stickers);
                    adapter.addSettings(stickers);
                }
            }
        });
    }

    private void startDrag(SettingAdapter.SettingHolder holder) {
        touchHelper.startDrag(holder);
    }

    class SettingAdapter extends RecyclerView.Adapter {
        /**
         * Backing list in display order; saveOrder persists the names in this order.
         */
        private List<StickerEntity> settings = new ArrayList<>();

        private SettingAdapter() {}

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = View.inflate(getContext(), R.layout.item_material_setting, null);
            return new SettingHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            SettingHolder h = (SettingHolder) holder;
            h.nameView.setText(settings.get(position).getName());
            Glide.with(getContext()).load(settings.get(position).getImage()).into(h.iconView);
        }

        @Override
        public int getItemCount() {
            return settings.size();
        }

        public void addSettings(List<StickerEntity> stickers) {
            settings.addAll(stickers);
            notifyDataSetChanged();
        }

        public void moveItem(int fromPosition, int toPosition) {
            // Positions outside the list, such as NO_POSITION (-1), are ignored and nothing is
            // saved.
            if (fromPosition < 0 || toPosition < 0 || fromPosition >= settings.size() || toPosition >= settings.size()) {
                return;
            }
            Collections.swap(settings, fromPosition, toPosition);
            saveOrder();
        }

        private void saveOrder() {
            try {
                // Names are copied on the calling thread, so the background write uses this
                // snapshot and not the live list.
                List<String> names = new ArrayList<>();
                for (StickerEntity s : settings) {
                    names.add(s.getName());
                }
                final JSONArray jsonArray = new JSONArray(names);
                // Only the application context is captured by the queued write. getContext() is
                // null once the fragment is detached, and the exception that follows is caught
                // below.
                final Context appContext = getContext().getApplicationContext();
                StickerManager2.EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        StickerStore.getInstance().saveStickerOrder(appContext, jsonArray.toString());
                    }
                });
            } catch (Exception e) {
                ErrorLogger.log(e);
                Log.e("tag","c3");
            }
        }

        class SettingHolder extends RecyclerView.ViewHolder {
            private TextView nameView;
            private BMImageViewOnline iconView;
            private ImageView dragHandle;
            private ImageView deleteButton;
            public SettingHolder(View v) {
                super(v);
                nameView = v.findViewById(R.id.material_name);
                iconView = v.findViewById(R.id.setting_item_icon);
                dragHandle = v.findViewById(R.id.drag_icon);
                deleteButton = v.findViewById(R.id.setting_item_delete);
                dragHandle.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Any touch on the handle starts the drag at once and consumes the event.
                        startDrag(SettingHolder.this);
                        return true;
                    }
                });
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteDialog();
                    }

                    private void showDeleteDialog() {
                        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
                        View contentView = View.inflate(getContext(), R.layout.dialog_material_delete, null);
                        (contentView.findViewById(R.id.no)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        (contentView.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The position is read when OK is pressed, so it reflects any
                                // moves made since the dialog opened.
                                StickerEntity s = settings.remove(getAdapterPosition());
                                notifyItemRemoved(getAdapterPosition());
                                notifyItemChanged(0, settings.size() - 2);
                                // The order is saved after the removal, so the deleted name is
                                // left out; the sticker itself is removed through StickerManager2
                                // by its name.
                                saveOrder();
                                stickerManager.removeStickerAsync(s.getName());

                                if(settings.size() == 0){
                                    rootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                                }

                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        // The content view is set after show because the AlertDialog installs its
                        // own layout when it is first shown, which would replace a view set
                        // earlier.
                        dialog.getWindow().setContentView(contentView);
                    }
                });
            }
        }
    }

}
