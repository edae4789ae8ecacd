package com.mirino.libstickercollage.stickervertical;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.branefen.core.MaterialItem2;
import com.branefen.core.PrefsUtil;
import com.branefen.core.StickerEntity;
import com.branefen.core.StickerGroupAdapter;
import com.branefen.core.StickerInfo;
import com.branefen.core.StickerManager2;
import com.branefen.core.StickerPackage;
import com.branefen.core.StickerProvider;
import com.branefen.core.StickerStore;
import com.mirino.libstickercollage.R;
import com.mirino.libstickercollage.stickervertical.ui.StickerMaterialDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker panel of the editors: a column of sticker groups (the bundled ones, the downloaded
 * packs, then recommended store packs) and a grid of the selected group's stickers. A tapped
 * sticker goes to the listener; a store pack opens its detail screen through the listener.
 */
public class VerStickerView extends FrameLayout {

    public interface OnStickerNewChooseListener {
        void onStickersChosen(List<MaterialItem2> stickers);

        void onMoreClick();

        void onStickerGroupClick(StickerInfo sticker);

        void onClose();
    }

    private OnStickerNewChooseListener listener;
    /**
     * true: open on the first group; false: open on the pack applied last.
     */
    private boolean normalShow;
    /**
     * The group to open on, given by the StickerInfo constructor.
     */
    private String groupName;
    private StickerProvider provider;
    private StickerGroupAdapter groupAdapter;
    private StickerItemAdapter itemAdapter = new StickerItemAdapter();
    private ListView groupList;

    public VerStickerView(Context context, StickerInfo sticker) {
        super(context);
        this.groupName = sticker == null ? null : sticker.getName();
        init();
    }

    public VerStickerView(Context context, boolean normalShow) {
        super(context);
        this.normalShow = normalShow;
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_ver_sticker, this, true);
        groupList = findViewById(R.id.ver_sticker_groups);
        GridView grid = findViewById(R.id.ver_sticker_grid);
        grid.setAdapter(itemAdapter);

        findViewById(R.id.ver_sticker_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick();
                }
            }
        });
        findViewById(R.id.ver_sticker_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StickerPackage pack = provider.getPackage(position);
                if (pack.getInfo() != null) {
                    if (listener != null) {
                        listener.onStickerGroupClick(pack.getInfo());
                    }
                } else {
                    selectGroup(position);
                }
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<MaterialItem2> chosen = new ArrayList<MaterialItem2>();
                chosen.add(itemAdapter.getItem(position));
                if (listener != null) {
                    listener.onStickersChosen(chosen);
                }
            }
        });
        reloadData();
    }

    public void setOnStickerNewChooseListener(OnStickerNewChooseListener listener) {
        this.listener = listener;
    }

    /**
     * Set before reloadData: false opens the reloaded panel on the pack applied last.
     */
    public void setNormalShow(boolean normalShow) {
        this.normalShow = normalShow;
        this.groupName = null;
    }

    /**
     * Lists the groups again: the bundled ones at once, the downloaded packs (in the order of the
     * settings screen) once they are read.
     */
    public void reloadData() {
        show(new StickerProvider(getContext(), null));
        new StickerManager2(getContext()).loadStickers(new StickerManager2.LoadListener() {
            @Override
            public void onLoaded(List<StickerEntity> stickers) {
                StickerStore.getInstance().sortSettings(getContext(), stickers);
                show(new StickerProvider(getContext(), stickers));
            }

            @Override
            public void onFailed() {
            }
        });
    }

    private void show(StickerProvider newProvider) {
        if (groupAdapter != null) {
            groupAdapter.recycleHolders();
        }
        provider = newProvider;
        groupAdapter = new StickerGroupAdapter(getContext(), this, provider);
        groupList.setAdapter(groupAdapter);
        String name = groupName;
        if (name == null && !normalShow) {
            name = PrefsUtil.getString(getContext(), StickerMaterialDetailActivity.SP_NAME,
                    StickerMaterialDetailActivity.KEY_APPLY);
        }
        int position = groupAdapter.findPosition(name);
        if (position < 0 || provider.getPackage(position).getInfo() != null) {
            position = 0;
        }
        selectGroup(position);
    }

    private void selectGroup(int position) {
        groupAdapter.setSelectedPosition(position);
        itemAdapter.setItems(provider.getPackage(position).getItems());
    }

    public void release() {
        if (groupAdapter != null) {
            groupAdapter.recycleHolders();
        }
        itemAdapter.setItems(new ArrayList<MaterialItem2>());
    }

    /**
     * The stickers of the selected group, shown by their icons.
     */
    class StickerItemAdapter extends BaseAdapter {
        private List<MaterialItem2> items = new ArrayList<MaterialItem2>();

        void setItems(List<MaterialItem2> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public MaterialItem2 getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_ver_sticker_item, parent, false);
            }
            ((ImageView) convertView).setImageBitmap(items.get(position).getIconBitmap());
            return convertView;
        }
    }
}
