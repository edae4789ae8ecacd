/*
 * Shows one downloadable material item passed in the "magres" extra, lets the user download it
 * with progress feedback, and after an interstitial ad hands it back to the caller or opens the
 * theme screen. initViews reads the intent and sets up the optional price label, the cover with
 * its blurred backdrop, and the download or finish icon state. onClick starts the download through
 * MaterialCache, and its callbacks swap those view states. Tapping the finish icon runs
 * showInterstitialAd, whose close and error callbacks both reach finishWithResult, which checks
 * isMaterialReady before passing the item on.
 */
package com.mirino.collagemaker.activity.theme.download;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elradex.sdk.adsdk.interfaces.Ad;
import com.elradex.sdk.adsdk.interfaces.AdListener;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.theme.ThemeActivity;
import com.branefen.core.BackInterstitialAd;
import com.branefen.core.MaterialCache;
import com.branefen.core.PayCallbacks;
import com.branefen.core.PayUtil;
import com.branefen.core.Purchase;
import com.branefen.core.ResourceItem;
import com.branefen.core.BitmapBlurUtil;
import com.branefen.core.PrefsUtil;

public class DownloadActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String EXTRA_FROM = "from";
    /**
     * Boolean extra; when true, finishWithResult returns the item to the caller through setResult
     * instead of starting ThemeActivity.
     */
    public static final String EXTRA_THEME_ACTIVITY = "theme_activity";

    private CircleProgressView progressView;
    private ImageView downloadIcon;
    private RelativeLayout downloadLayout;
    private ImageView finishIcon;
    private FrameLayout downingLayout;
    private TextView nameText;
    private TextView watchAdFreeText;
    private ImageView coverImage;
    private ImageView blurBackground;
    /**
     * Used both to download the item in onClick and to check readiness in finishWithResult; it is
     * created after the null check in initViews, so it stays null when no item was passed.
     */
    private MaterialCache downloader;
    private ResourceItem magRes;
    /**
     * Set from getIsLock: 0 gives false and 1 gives true, while any other value leaves the default
     * false.
     */
    private boolean locked;
    private int counter=0;
    private boolean fromThemeActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除顶部标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_download);
        /** 全屏显示 */
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initViews();
        ViewGroup rootView = (ViewGroup) findViewById(R.id.ly_root);

    }

    private void initViews(){
        // Loading starts during setup so an interstitial can be ready by the time
        // showInterstitialAd runs.
        BackInterstitialAd.getInstance().loadInterstitialAd(this,"6_332");
        watchAdFreeText=findViewById(R.id.watch_ad_free_text);
        downloadIcon=(ImageView)findViewById(R.id.iv_down_mag);
        downloadIcon.setOnClickListener(this);
        progressView=(CircleProgressView)findViewById(R.id.circle_timer);
        progressView.setOnClickListener(this);
        downloadLayout=(RelativeLayout)findViewById(R.id.rl_down_mag);
        finishIcon=(ImageView)findViewById(R.id.iv_down_mag_finish);
        downingLayout=(FrameLayout)findViewById(R.id.fl_downing_mag);
        nameText=(TextView)findViewById(R.id.tv_mag_name);
        coverImage=(ImageView)findViewById(R.id.iv_mag_show);
        blurBackground=(ImageView)findViewById(R.id.img_blur_bg1);
        Intent intent = getIntent();
        // The item arrives as a Serializable under "magres", the same key finishWithResult uses to
        // pass it on.
        magRes = (ResourceItem) intent.getSerializableExtra("magres");
        fromThemeActivity = intent.getBooleanExtra(EXTRA_THEME_ACTIVITY, false);
        // Without an item there is nothing to show or download, and the return keeps the rest of
        // setup from dereferencing null.
        if (magRes == null) {
            finish();
            return;
        }

        if(magRes.getIsLock()==0)locked=false;
        else if(magRes.getIsLock()==1)locked=true;
        // The price label is shown only when the item is locked and PayUtil reports its pay id as
        // purchasable; otherwise it is hidden.
        if(locked &&  PayUtil.canPurchase(magRes.getPay_id())) {
            PayUtil.setPriceLabel(magRes.getPay_id(), watchAdFreeText);
            watchAdFreeText.setVisibility(View.VISIBLE);
            watchAdFreeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PayUtil.purchase(DownloadActivity.this, PayUtil.getSubscription(magRes.getPay_id()),
                            new PayCallbacks.PurchaseCallback() {
                                @Override
                                public void onSuccess(Purchase purchase) {
                                    // A completed purchase hides the label, while an error keeps
                                    // it visible so the user can tap it again.
                                    watchAdFreeText.setVisibility(View.GONE);

                                }

                                @Override
                                public void onError(int i, String error) {
                                    watchAdFreeText.setVisibility(View.VISIBLE);
                                }
                            });
                }
            });
        } else{
            watchAdFreeText.setVisibility(View.GONE);
        }

        // Content already on disk skips the download state and shows the finish icon straight
        // away, wired to the ad like a fresh download.
        if(magRes.isContentExit()){
            downloadIcon.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.VISIBLE);
            finishIcon.setVisibility(View.VISIBLE);
            finishIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInterstitialAd();
                }
            });
        }
        downloader = new MaterialCache(this);
        nameText.setText(magRes.getResName());
        new RequestOptions();
        // A SimpleTarget receives the loaded drawable, so the same image can fill the cover and
        // also feed the blur.
        Glide.with(this)
                .load(magRes.getImage())
                .apply(new RequestOptions().placeholder(R.mipmap.material_load_default))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        coverImage.setImageDrawable(resource);
                        // Only a BitmapDrawable exposes a Bitmap to blur, so any other drawable
                        // type sets the cover and leaves the backdrop unchanged.
                        if (resource instanceof BitmapDrawable) {
                            BitmapDrawable bd;
                            bd = (BitmapDrawable)resource;
                            Bitmap bmp1 = bd.getBitmap();
                            blurBackground.setImageBitmap(BitmapBlurUtil.blur(bmp1, 45, false));
                        }
                    }
                });
        if (isPurchased()) {
            downingLayout.setVisibility(View.VISIBLE);
        } else if (magRes.isPay()) {
            downingLayout.setVisibility(View.VISIBLE);
        } else {


            downingLayout.setVisibility(View.VISIBLE);
        }
        // The back button goes through onBackPressed, so it behaves like the system back key.
        findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                BitmapDrawable bd;
                bd = (BitmapDrawable)blurBackground.getDrawable();


                onBackPressed();

            }
        });
    }


    @Override
    public void onClick(View v) {
        // A tap on the progress ring does nothing, and only the download icon starts a download.
        switch (v.getId()){
            case R.id.circle_timer:
                break;
            case R.id.iv_down_mag:
                // The icon is swapped for the progress layout before loading begins, so the icon
                // cannot start a second download while the state is shown.
                downloadIcon.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.VISIBLE);
                downloader.loadMaterial(this, magRes, new MaterialCache.DownloadCallback() {
                    @Override
                    public void onProgress(int current, int count) {
                        // The float division runs before scaling, so current 3 of count 8 gives
                        // 0.375 × 100 = 37.5, and the cast truncates it to 37. With count 0 the
                        // division yields Infinity, or NaN for 0/0, and the int cast turns these
                        // into Integer.MAX_VALUE or 0.
                        int prog=(int)((float) current / count * 100);
                        progressView.setProgress(prog);
                        if(prog<=70)progressView.setProgress(prog);
                    }

                    @Override
                    public void onSuccess() {
                        // On success the finish icon appears and leads to the ad, and the progress
                        // ring is hidden.
                        finishIcon.setVisibility(View.VISIBLE);
                        finishIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showInterstitialAd();
                            }
                        });
                        progressView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure() {
                        // Failure restores the initial download icon state, so the user can try
                        // again.
                        Toast.makeText(DownloadActivity.this, "download error",Toast.LENGTH_SHORT).show();
                        downloadLayout.setVisibility(View.GONE);
                        downloadIcon.setVisibility(View.VISIBLE);
                    }
                });
                break;
        }
    }
    private boolean isPurchased() {
        String purchase_state = PrefsUtil.getString(DownloadActivity.this,
                "filter_islock", "filter_inappbilling_lock");
        // True only when the stored string equals "buy_success"; a null value counts as not
        // purchased.
        boolean purchase_Success = (purchase_state != null && purchase_state
                .equals("buy_success"));
        return purchase_Success;
    }
    public void showUnzipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确认");
        builder.setMessage("是否解压？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }

    /**
     * Sets the ring directly, bypassing the download callback's own progress calculation.
     */
    public void updateProgress(int progress){
        progressView.setProgress(progress);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    private void showInterstitialAd(){
        // The close and error callbacks both call finishWithResult, so the screen leaves whether
        // the ad shows or fails.
        BackInterstitialAd.getInstance().showInterstitialAd(new AdListener() {
            @Override
            public void onLoggingImpression(Ad ad) {
                super.onLoggingImpression(ad);
            }

            @Override
            public void onAdClose(Ad ad) {
                super.onAdClose(ad);
                finishWithResult();

            }

            @Override
            public void onError(Ad ad, String adError) {
                super.onError(ad, adError);
                finishWithResult();
            }
        });
    }

    private void finishWithResult() {
        // If the material is not ready, no result is set, and the caller receives RESULT_CANCELED
        // by default. In both branches finish() still closes this screen.
        if (fromThemeActivity) {
            if (downloader.isMaterialReady(magRes)) {
                Intent data = new Intent();
                data.putExtra("magres", magRes);
                setResult(RESULT_OK, data);
            }
            finish();
        } else {
            // 跳转到ThemeActivity
            if (downloader.isMaterialReady(magRes)) {
                Intent intent = new Intent(this, ThemeActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing ThemeActivity in
                // the task rather than stacking a second copy on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("magres", magRes);
                startActivity(intent);
            }
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad is released here because its loading began in initViews and it must not outlive
        // this activity.
        BackInterstitialAd.getInstance().release();
    }
}
