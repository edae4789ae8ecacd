/*
 * Compound widget showing a group header (title and icon), a "more" view, two game banner images
 * and a two-column grid of HomeItems. setDataSourceGroup fills the header and hands the group's
 * items to the nested MaterialAdapter. Item size and click callbacks go through this widget to the
 * adapter. Item layout params must be set before the grid creates its view holders, because each
 * holder reads them only in its constructor.
 */
package com.mirino.collagemaker.widget;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirino.collagemaker.R;
import com.mirino.collagemaker.application.CollageMakerApplication;
import com.branefen.core.AnalyticsTracker;
import com.branefen.core.GameSdk;
import com.branefen.core.HomeItem;
import com.branefen.core.HomeTaskItem;
import com.branefen.core.PayUtil;
import com.branefen.core.ScreenUtils;

import java.util.List;

public class HotMaterial extends RelativeLayout {

    private RecyclerView recyclerView;
    private View moreView;
    private TextView title;
    private ImageView iconImage;
    private LinearLayout bannerLayout;
    private ImageView gameImageOne;
    private ImageView gameImageTwo;
    private MaterialAdapter adapter;


    public HotMaterial(Context context) {
        this(context, null);
    }

    public HotMaterial(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotMaterial(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.widget_hot_material, this);
        initViews();
    }

    /**
     * Affects only view holders created later, since existing holders already applied their
     * params.
     */
    public void setItemLayoutParams(ViewGroup.LayoutParams layoutParams) {
        adapter.setItemLayoutParams2(layoutParams);
    }

    public void setItemClickListener(MaterialAdapter.ItemClickListener itemClickListener, OnClickListener moreClickListener) {
        adapter.setOnItemClickListener(itemClickListener);
        moreView.setOnClickListener(moreClickListener);
    }

    public void setGameBanners(final String gameId1, String imgName1, final String gameId2, String imgName2) {

        Glide.with(getContext()).load("file:///android_asset/" + imgName1).into(gameImageOne);
        gameImageOne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes the session before the check. The game launches only if hasGame
                // confirms the id, but the "gamehot" event is logged either way.
                GameSdk.INSTANCE.refreshSession();
                if (GameSdk.INSTANCE.hasGame(gameId1)) {
                    GameSdk.INSTANCE.launchGameById(gameId1);
                }
                AnalyticsTracker.getInstance().logEvent("gamehot");
            }
        });
        Glide.with(getContext()).load("file:///android_asset/" + imgName2).into(gameImageTwo);
        gameImageTwo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSdk.INSTANCE.refreshSession();
                if (GameSdk.INSTANCE.hasGame(gameId2)) {
                    GameSdk.INSTANCE.launchGameById(gameId2);
                }
                AnalyticsTracker.getInstance().logEvent("gamehot");
            }
        });
    }

    private void initViews() {
        bannerLayout = findViewById(R.id.ll_game_banner);
        gameImageOne = findViewById(R.id.game1);
        gameImageTwo = findViewById(R.id.game2);
        // Each banner is a third as tall as half of the screen width minus 26dp. On a 1080px
        // screen at density 3: (1080 - 78) / 2 = 501, so height 167.
        int w = (ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dip2px(getContext(),26))/2;
        gameImageOne.getLayoutParams().height = w/3;
        gameImageTwo.getLayoutParams().height = w/3;
        title = findViewById(R.id.title);
        iconImage = findViewById(R.id.icon);
        moreView = findViewById(R.id.more);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        adapter = new MaterialAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void setDataSourceGroup(HomeTaskItem group) {
        // The title is the group's id and the icon is loaded from its name, both as returned by
        // HomeTaskItem.
        title.setText(group.getId());
        Glide.with(CollageMakerApplication.getAppContext())
                .asBitmap()
                .load(group.getName())
                .into(iconImage);


        adapter.setItems(group.getItems());
    }

    /**
     * Redraws one cell, for example after that item's lock state changes.
     */
    public void refreshItem(int position) {
        adapter.notifyItemChanged(position);
    }

    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Adapter with a single view type. Every holder is an ItemViewHolder, which is why
     * onBindViewHolder casts without checking.
     */
    public static class MaterialAdapter extends RecyclerView.Adapter {
        private List<HomeItem> items;
        private ViewGroup.LayoutParams itemLayoutParams;
        private ItemClickListener clickListener;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((ItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public void setOnItemClickListener(ItemClickListener listener) {
            this.clickListener = listener;
        }

        public void setItemLayoutParams2(ViewGroup.LayoutParams layoutParams) {
            this.itemLayoutParams = layoutParams;
        }


        /**
         * Keeps the given list itself rather than a copy, then rebinds all cells.
         */
        public void setItems(List<HomeItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.adapter_hot_material,null);
            return new ItemViewHolder(view);
        }

        public void bindItemHolder(ItemViewHolder h, int position) {
            // Skips bind requests outside the current list and null entries, leaving the recycled
            // holder as it was.
            if (position < 0 || position >= getItemCount()) {
                return;
            }
            HomeItem item = items.get(position);
            if (item == null) {
                return;
            }


            // Lock type "1" shows the lock overlay. The icon then depends on PayUtil.canPurchase:
            // true shows is_lock, false shows is_lock_ok.
            if (item.getLockType().equals("1")) {
                h.lockLayout.setVisibility(View.VISIBLE);
                //未解锁

                if (PayUtil.canPurchase(item.getProductId())) {
                    h.lockImage.setImageResource(R.drawable.is_lock);
                } else {
                    // 内购解锁后的图标
                    h.lockImage.setImageResource(R.drawable.is_lock_ok);
                }
            } else {
                h.lockLayout.setVisibility(View.GONE);

            }

            Glide.with(CollageMakerApplication.getAppContext())
                    .asBitmap()
                    .apply(new RequestOptions().centerCrop().placeholder(R.drawable.material_glide_load_default_300))
                    .load(item.getImageUrl())
                    .into(h.itemImage);
            h.nameText.setText(item.getTitle());
            // Both branches set visibility, gravity and padding because holders are recycled.
            // Setting only one branch would let a previous item's styling carry over.
            if (item.isCentered()) {
                h.downloadView.setVisibility(View.GONE);
                h.nameText.setGravity(Gravity.CENTER);
                h.nameText.setPadding(0,0,0,0);
            } else {
                h.downloadView.setVisibility(View.VISIBLE);
                h.nameText.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
                h.nameText.setPadding(ScreenUtils.dip2px(h.itemView.getContext(),10),0,0,0);
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Non-static so the holder can read the adapter's items, layout params and click listener.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {

            private ImageView itemImage;
            private TextView nameText;
            private View downloadView;
            private ViewGroup rootLayout;
            private FrameLayout lockLayout;
            private ImageView lockImage;

            public ItemViewHolder(View itemView) {
                super(itemView);
                // Custom params from setItemLayoutParams2 win. Otherwise each cell is a square
                // sized so two fit across the screen.
                if (itemLayoutParams != null) {
                    itemView.setLayoutParams(itemLayoutParams);
                } else {
                    int margin = (int) itemView.getResources().getDimension(R.dimen.home_adapter_item_margin);
                    // Half the screen width minus the margins on both sides. With a 1080px screen
                    // and an 8px margin: 540 - 16 = 524, and adding the margins back fills exactly
                    // 540 per column.
                    int width = (ScreenUtils.getScreenWidth(itemView.getContext()) / 2) - margin * 2;
                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(width, width);
                    layoutParams.setMargins(margin, margin, margin, margin);
                    itemView.setLayoutParams(layoutParams);
                }
                lockLayout = itemView.findViewById(R.id.hot_lock);
                lockImage = itemView.findViewById(R.id.hot_lock_img);
                itemImage = itemView.findViewById(R.id.item_image);
                nameText = itemView.findViewById(R.id.item_name);
                downloadView = itemView.findViewById(R.id.item_download);
                rootLayout = itemView.findViewById(R.id.ly_item_root);

                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition can be -1 while a layout update is pending, so the
                        // range check drops such clicks. It also drops clicks past the end of the
                        // list.
                        int index = getAdapterPosition();
                        if (index >= 0 && index < items.size()) {
                            if (clickListener != null) {
                                clickListener.onItemClick(index, items.get(index));
                            }
                        }
                    }
                });
            }
        }

        public interface ItemClickListener {
            void onItemClick(int position, HomeItem item);
        }
    }
}
