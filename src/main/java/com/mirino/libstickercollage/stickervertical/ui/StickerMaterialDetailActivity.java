/*
 * Shows one sticker pack: its banner, its name, a grid of numbered thumbnails, and one action
 * button whose label and behaviour depend on whether StickerManager2 reports the pack as present.
 * The pack comes from the "sticker" extra, and StickerManager's entry for "sticker_id" replaces it
 * when one is found. Tapping the action button either downloads the pack, with progress shown on
 * the button, or shows an interstitial ad and then returns the pack. A locked pack that can be
 * bought shows a purchase row in place of the action button. The interstitial is loaded in
 * onCreate and released in onDestroy.
 */
package com.mirino.libstickercollage.stickervertical.ui;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elradex.sdk.adsdk.interfaces.Ad;
import com.elradex.sdk.adsdk.interfaces.AdListener;
import com.mirino.libstickercollage.R;
import com.branefen.core.BackInterstitialAd;
import com.branefen.core.PayCallbacks;
import com.branefen.core.PayUtil;
import com.branefen.core.PrefsHelper;
import com.branefen.core.PrefsUtil;
import com.branefen.core.ScreenUtils;
import com.branefen.core.StickerInfo;
import com.branefen.core.StickerManager;
import com.branefen.core.StickerManager2;
import com.branefen.core.StickerStore;
import com.branefen.core.Purchase;

/**
 * 素材详情页
 */
public class StickerMaterialDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * MaterialLibraryActivity checks for this code to know that a pack was applied.
     */
    public static final int RESULT_CODE_APPLY = 0x668;

    /**
     * These are the preference file and key under which finishWithResult stores the applied pack's
     * name.
     */
    public static final String SP_NAME = "sp_smd";
    /**
     * 上次使用的sticker
     */
    public static final String KEY_APPLY = "key_smd_apply";

    private TextView actionText;
    private ProgressBar progressBar;
    private boolean forResult = false;

    private StickerManager2 stickerManager;
    private StickerInfo sticker;
    private String stickerId;

    /**
     * This comes only from the extra's getIsLock()==1; it is not recomputed when a lookup by id
     * replaces the sticker.
     */
    private boolean locked;
    private  LinearLayout watchAdFreeLayout;
    private  TextView watchAdFreeText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sticker_material_detail);
        ViewGroup root = findViewById(R.id.ly_root);
        forResult = getIntent().getBooleanExtra(MaterialLibraryActivity.EXTRA_FOR_RESULT, false);
        sticker = (StickerInfo) getIntent().getSerializableExtra("sticker");

        PrefsHelper.getBoolean2(this,"isNewUser");
        if(sticker != null && sticker.getIsLock()==1){
            locked=true;
        }else{
            locked = false;
        }

        stickerId = getIntent().getStringExtra("sticker_id");
        // bindSticker can run twice, first for the extra and then for the pack looked up by id. If
        // neither source yields a sticker, no views are bound and the action button gets no
        // listener.
        if (sticker != null) bindSticker();
        if (!TextUtils.isEmpty(stickerId)) {
            StickerInfo sticker2 = StickerManager.getInstance().findById(stickerId);
            if (sticker2 != null) {
                sticker = sticker2;
                bindSticker();
            }
        }
        findViewById(R.id.material_detail_img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 加载插屏
        BackInterstitialAd.getInstance().loadInterstitialAd(this, "6_332");
    }

    @SuppressLint("WrongViewCast")
    private void bindSticker() {
        final ImageView bigPic = findViewById(R.id. iv_big_pic);
        // The banner is two-thirds of the screen width high, so a screen 1080 px wide gives a
        // height of 720 px.
        final int bannerHeight= (int)( ScreenUtils.getScreenWidth(this)*(2/3f));
        // The size is applied only once the image has loaded, so the view keeps its layout size
        // until then.
        Glide.with(this).load(sticker.getBanner()).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                bigPic.getLayoutParams().width = ScreenUtils.getScreenWidth(StickerMaterialDetailActivity.this);
                bigPic.getLayoutParams().height = bannerHeight;
                bigPic.setImageDrawable(resource);
            }
        });

        watchAdFreeLayout = (LinearLayout)findViewById(R.id.watch_ad_free);
        watchAdFreeText = (TextView)findViewById(R.id.watch_ad_free_text);
        watchAdFreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A successful purchase swaps the purchase row for the action button; on an error
                // the row stays visible so the user can try again.
                PayUtil.purchase(StickerMaterialDetailActivity.this, PayUtil.getSubscription(sticker.getPay_id()), new PayCallbacks.PurchaseCallback() {
                    @Override
                    public void onSuccess(Purchase purchase) {
                        watchAdFreeLayout.setVisibility(View.GONE);
                        actionText.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onError(int code, @Nullable String message) {
                        watchAdFreeLayout.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        TextView tv = (TextView) findViewById(R.id.tv_sticker_g_name);
        tv.setText(sticker.getName());

        GridView gdSticker = (GridView) findViewById(R.id.gd_sticker);
        gdSticker.setAdapter(new StickerGridAdapter(sticker.getSticker_number(),sticker.getThumbs()
                ));


        actionText = (TextView) findViewById(R.id.tv_hint);
        actionText.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.material_progress);

        // A new manager is created on each bind, and both the initial label and onClick rely on
        // its ensureSticker check.
        stickerManager = new StickerManager2(this);

        progressBar.setVisibility(View.GONE);
        actionText.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
        actionText.setClickable(true);

        if (stickerManager.ensureSticker(sticker)) { // 已下载
            actionText.setText(getString(R.string.material_apply));
            actionText.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
        } else { // 未下载
            actionText.setText(getString(R.string.material_free));
            actionText.setBackgroundColor(getResources().getColor(R.color.app_theme_color));

            //已锁定 且 可购买
            if(locked && PayUtil.canPurchase(sticker.getPay_id())){
                PayUtil.setPriceLabel(sticker.getPay_id(),watchAdFreeText);
                watchAdFreeLayout.setVisibility(View.VISIBLE);
                actionText.setVisibility(View.GONE);
            }else {
                watchAdFreeLayout.setVisibility(View.GONE);
                actionText.setVisibility(View.VISIBLE);
            }

        }

    }

    private void finishWithResult() {
        // The pack name is saved before finishing in both branches. The two branches differ only
        // in the result code; both put the sticker under the EXTRA_FOR_RESULT key.
        PrefsUtil.putString(this, SP_NAME, KEY_APPLY, sticker.getName());
        if (forResult) {
            Intent data = new Intent();
            data.putExtra(MaterialLibraryActivity.EXTRA_FOR_RESULT, sticker);
            setResult(RESULT_CODE_APPLY, data);
            finish();
        } else {
            Intent data = new Intent();
            data.putExtra(MaterialLibraryActivity.EXTRA_FOR_RESULT, sticker);
            setResult(MaterialLibraryActivity.RESULT_CODE_CHANGED, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the loadInterstitialAd call in onCreate.
        BackInterstitialAd.getInstance().release();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_hint) {
            // The check runs again on every tap, so a pack that has finished downloading takes the
            // apply path.
            if (stickerManager.ensureSticker(sticker)) {
                // finishWithResult runs only from the ad's close or error callback, so the screen
                // stays open until the ad ends or fails.
                BackInterstitialAd.getInstance().showInterstitialAd(new AdListener() {
                    @Override
                    public void onError(Ad ad, String error) {
                        super.onError(ad, error);
                        finishWithResult();
                    }

                    @Override
                    public void onAdClose(Ad ad) {
                        super.onAdClose(ad);
                        finishWithResult();
                    }
                });
            } else {
                // While a download runs, the button is made unclickable and transparent so that a
                // second tap cannot start another download.
                progressBar.setVisibility(View.VISIBLE);
                actionText.setClickable(false);
                actionText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                actionText.setText(getString(R.string.material_download));
                stickerManager.download(this, sticker, new StickerManager2.DownloadListener() {
                    @Override
                    public void onProgress(int progress, int total) {
                        // For example, 30 of 120 gives 0.25, which becomes 25 and is shown as
                        // "25%".
                        int cur = (int) (((float) progress / total) * 100);
                        progressBar.setProgress(cur);
                        String numText = String.valueOf(cur) + "%";
                        actionText.setText(numText);
                    }

                    @Override
                    public void onComplete() {
                        // Completing a download only restores the apply label and records the pack
                        // as recent; the user taps again to apply it.
                        progressBar.setVisibility(View.GONE);
                        actionText.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
                        actionText.setText(getString(R.string.material_apply));
                        actionText.setClickable(true);
                        StickerStore.getInstance().addRecentSticker(StickerMaterialDetailActivity.this,sticker.getName());
                    }

                    @Override
                    public void onError() {
                        // Making the button clickable again lets a tap retry, because
                        // ensureSticker still fails and the download branch runs again.
                        actionText.setText(getString(R.string.data_error));
                        Toast.makeText(StickerMaterialDetailActivity.this, "download error", Toast.LENGTH_SHORT).show();
                        actionText.setClickable(true);
                    }
                });
            }
        }
    }

    /**
     * This adapter serves count cells with no item objects or ids. Each cell loads its thumbnail
     * from the prefix plus a 1-based number.
     */
    class StickerGridAdapter extends BaseAdapter {
        private int count;
        private String thumbPrefix;

        public StickerGridAdapter(int count,String thumbPrefix){
            this.count = count;
            this.thumbPrefix = thumbPrefix;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StickerGridHolder holder;
            // A recycled cell already carries its holder in its tag, so only new cells are
            // inflated and sized.
            if(convertView!=null){
                holder = (StickerGridHolder)convertView.getTag();
            }else{
                convertView = getLayoutInflater().inflate(R.layout.item_sticker_grid_item,parent,false);
                // Cells are square and a quarter of the screen width, so a screen 1080 px wide
                // gives 270 px cells.
                convertView.setLayoutParams(new AbsListView.LayoutParams(ScreenUtils.getScreenWidth(StickerMaterialDetailActivity.this)/4,ScreenUtils.getScreenWidth(StickerMaterialDetailActivity.this)/4));
                holder = new StickerGridHolder();
                holder.thumbView = convertView.findViewById(R.id.sticker_grid_item_mii);
                convertView.setTag(holder);
            }
            // Position 0 maps to the prefix followed by "1.png", so the thumbnails are numbered
            // from 1 up to count.
            String url = thumbPrefix + (position+1)+".png";
            Glide.with(StickerMaterialDetailActivity.this).load(url).into(holder.thumbView);

            return convertView;
        }

        class StickerGridHolder{
            MaterialItemImageView thumbView;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
