package com.mirino.collagemaker.hometask;

import android.content.Intent;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.branefen.core.AnalyticsTracker;
import com.branefen.core.HomeItem;
import com.branefen.core.HomeTaskItem;
import com.branefen.core.HomeTaskPresenter;
import com.branefen.core.HomeTaskRepository;
import com.branefen.core.HotMaterialRepository;
import com.branefen.core.InterstitialAdManager;
import com.branefen.core.ScreenUtils;
import com.bumptech.glide.Glide;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.GameMainActivity;
import com.mirino.collagemaker.activity.SinglePhotoSelectorActivity;
import com.mirino.collagemaker.activity.SktActivity;
import com.mirino.collagemaker.activity.WebViewActivity;
import com.mirino.collagemaker.activity.kira.KiraCameraActivity;
import com.mirino.collagemaker.mvpbase.BaseActivity;
import com.mirino.collagemaker.widget.HotMaterial;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: banners, one hot card per hot group, and the entries of every task. Category
 * entries and item clicks go through the presenter, which starts the task's screen.
 */
public class HomeActivity extends BaseActivity<HomeTaskContract.HomeTaskView, HomeTaskContract.Presenter>
        implements HomeTaskContract.HomeTaskView, View.OnClickListener {

    private final BannerAdapter bannerAdapter = new BannerAdapter();
    private LinearLayout hotContainer;

    @Override
    protected HomeTaskContract.Presenter createPresenter() {
        return new HomeTaskPresenter(HomeTaskRepository.SingletonHolder.getInstance(),
                HotMaterialRepository.Holder.getInstance());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        RecyclerView banners = findViewById(R.id.home_banners);
        banners.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        banners.setAdapter(bannerAdapter);
        hotContainer = findViewById(R.id.home_hot_container);
        int[] entries = {R.id.home_collage, R.id.home_single, R.id.home_scrapbook, R.id.home_makeup,
                R.id.home_pip, R.id.home_template, R.id.home_sticker, R.id.home_filter, R.id.home_camera,
                R.id.home_sketch, R.id.home_games, R.id.home_privacy};
        for (int id : entries) {
            findViewById(id).setOnClickListener(this);
        }
        InterstitialAdManager.getInstance().setupGiftEntry(this, (ImageView) findViewById(R.id.iv_subs),
                (ImageView) findViewById(R.id.iv_tigger_top), (FrameLayout) findViewById(R.id.iv_tigger_match),
                (ImageView) findViewById(R.id.iv_tigger), "6_235");
        presenter.loadData();
        // starts both repositories' loads; the results come back as showItems and showGroups
        presenter.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // a result for a pending item shows the spinner while the item loads; it has loaded by now
        hideLoading();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.home_camera) {
            startActivity(new Intent(this, KiraCameraActivity.class));
        } else if (id == R.id.home_sketch) {
            Intent intent = new Intent(this, SinglePhotoSelectorActivity.class);
            intent.putExtra("function", 8);
            intent.putExtra(SktActivity.EXTRA_SKETCH_TYPE, SktActivity.COLOR_TYPE);
            startActivity(intent);
        } else if (id == R.id.home_games) {
            GameMainActivity.start(this);
        } else if (id == R.id.home_privacy) {
            WebViewActivity.start(this);
        } else {
            String category = String.valueOf(v.getTag());
            AnalyticsTracker.getInstance().logIndexButton(category);
            presenter.loadCategory(category);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showItems(List<HomeItem> items) {
        bannerAdapter.items = new ArrayList<>(items);
        bannerAdapter.notifyDataSetChanged();
    }

    @Override
    public void showGroups(List<HomeTaskItem> groups) {
        hotContainer.removeAllViews();
        for (final HomeTaskItem group : groups) {
            HotMaterial card = new HotMaterial(this);
            card.setDataSourceGroup(group);
            card.setGameBanners("GunDongDeTianKong", "game/720/rolling3.png", "GangQinKuai2", "game/720/piano3.png");
            card.setItemClickListener(new HotMaterial.MaterialAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position, HomeItem item) {
                    presenter.onItemSelected(item);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // a hot group's icon path holds its action type, the category it opens
                    presenter.loadCategory(group.getIconPath());
                }
            });
            hotContainer.addView(card);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!presenter.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    private class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<HomeItem> items = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView view = new ImageView(parent.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int width = ScreenUtils.getScreenWidth(parent.getContext()) - ScreenUtils.dip2px(parent.getContext(), 32);
            view.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final HomeItem item = items.get(position);
            Glide.with(HomeActivity.this).load(item.getBanner()).into((ImageView) holder.itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.getInstance().logBannerIndex(String.valueOf(items.indexOf(item)));
                    presenter.onItemSelected(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
