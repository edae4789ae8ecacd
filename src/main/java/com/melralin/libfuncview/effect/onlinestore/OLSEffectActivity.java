package com.melralin.libfuncview.effect.onlinestore;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.core.BaseStickerItem;
import com.branefen.core.EffectLockManager;
import com.branefen.core.MosaicGroup;
import com.branefen.core.StoreItemBuilder;
import com.bumptech.glide.Glide;
import com.melralin.libfuncview.R;

import java.util.List;

/**
 * The effect store. Opened with effect_home_select it shows that item's detail page at once;
 * otherwise (effect_home_more from Home, effectbar from the effect bar) it lists the catalogue,
 * and a tapped item opens its detail page, OLSEffectD2View, which downloads, applies and sets
 * this screen's result.
 */
public class OLSEffectActivity extends AppCompatActivity {

    private FrameLayout detailContainer;
    private OLSEffectD2View detailView;
    private boolean openedForItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ols_effect);
        detailContainer = findViewById(R.id.ly_detail_container);
        findViewById(R.id.btn_store_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView list = findViewById(R.id.store_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new StoreAdapter(new StoreItemBuilder(this, EffectLockManager.getInstance().getItems()).getItems()));

        BaseStickerItem item = (BaseStickerItem) getIntent().getSerializableExtra("effect_home_select");
        if (item != null) {
            openedForItem = true;
            showDetail(item);
        }
    }

    private void showDetail(BaseStickerItem item) {
        closeDetail();
        boolean isHome = getIntent().getStringExtra("effectbar") == null;
        detailView = new OLSEffectD2View(this, item, detailContainer, isHome, getFragmentManager());
        detailView.setOnOnlineStoreEffectD2ViewCallBack(new OLSEffectD2View.ExitListener() {
            @Override
            public void onExit() {
                if (openedForItem) {
                    finish();
                } else {
                    closeDetail();
                }
            }
        });
        detailContainer.addView(detailView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        detailContainer.setVisibility(View.VISIBLE);
    }

    private void closeDetail() {
        if (detailView != null) {
            detailView.releaseAd();
            detailContainer.removeView(detailView);
            detailView = null;
        }
        detailContainer.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (detailView != null && !openedForItem) {
            closeDetail();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (detailView != null) {
            detailView.releaseAd();
        }
        super.onDestroy();
    }

    /**
     * The catalogue as StoreItemBuilder lays it out: the banner items, then per group a title and
     * one row per item.
     */
    private class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.Holder> {

        private final List<MosaicGroup> rows;

        StoreAdapter(List<MosaicGroup> rows) {
            this.rows = rows;
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).getType().ordinal();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == MosaicGroup.GroupType.TITLE.ordinal()) {
                return new Holder(inflater.inflate(R.layout.view_ols_store_title, parent, false));
            }
            return new Holder(inflater.inflate(R.layout.view_ols_store_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            MosaicGroup row = rows.get(position);
            if (row.getType() == MosaicGroup.GroupType.TITLE) {
                holder.name.setText(row.getShowText());
                return;
            }
            // a banner row shows its first banner item
            final BaseStickerItem item = row.getType() == MosaicGroup.GroupType.NORMAL
                    ? row.getHeader() : (row.getItems().isEmpty() ? null : row.getItems().get(0));
            holder.itemView.setVisibility(item == null ? View.GONE : View.VISIBLE);
            if (item == null) {
                return;
            }
            holder.name.setText(item.getName());
            Glide.with(OLSEffectActivity.this).load(item.getBanner()).into(holder.image);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDetail(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView name;
            final ImageView image;

            Holder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.txt_store_name);
                image = itemView.findViewById(R.id.img_store_banner);
            }
        }
    }
}
