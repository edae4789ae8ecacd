/*
 * Detail page of one store effect: it lists the effect's items, lets the user buy a locked item,
 * and downloads and applies its content. The download button either starts a download, with this
 * view as the ContentDownloader.Listener, or applies content that already exists. Downloads report
 * through onProgress, onComplete and onFailure, which update the button. On success the content is
 * unpacked from a zip or copied from assets into the effect's content path. Applying returns the
 * effect to the hosting Activity, directly or after an interstitial ad, so the context must be an
 * Activity. The back button and the Back key both go to the ExitListener.
 */
package com.melralin.libfuncview.effect.onlinestore;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elradex.sdk.adsdk.interfaces.Ad;
import com.elradex.sdk.adsdk.interfaces.AdListener;
import com.melralin.libfuncview.R;
import com.branefen.core.BackInterstitialAd;
import com.branefen.core.BaseStickerItem;
import com.branefen.core.ContentDownloader;
import com.branefen.core.EffectCacheManager;
import com.branefen.core.EffectItemAdapter;
import com.branefen.core.ErrorLogger;
import com.branefen.core.PayCallbacks;
import com.branefen.core.PayUtil;
import com.branefen.core.Purchase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OLSEffectD2View extends FrameLayout implements View.OnClickListener, ContentDownloader.Listener{

	private Context context;
	private FragmentManager fragmentManager;

	/**
	 * The item that is listed, downloaded, and put into the result intents.
	 */
	private BaseStickerItem effect;

    private ViewGroup parentView;//父view(main)

	private RecyclerView effectRecyclerView;
	private EffectCacheManager effectListManager;
	private EffectItemAdapter effectAdapter;

    private TextView downloadButton;
    private ProgressBar downloadProgress;

    /**
     * Shared by the on-screen back button and the Back key.
     */
    private ExitListener callback;
    private FrameLayout progressContainer;
    private LinearLayout adTextContainer;

    private boolean isHomeMode = false;
    private ImageView previewImage;
    private TextView titleText;

    public interface ExitListener {
        void onExit();
    }


	public OLSEffectD2View(Context context, BaseStickerItem e, ViewGroup parent, boolean isHome, FragmentManager fm) {
		super(context);
		this.context = context;
		this.effect = e;
        this.parentView = parent;
        this.isHomeMode = isHome;
        this.fragmentManager = fm;

        // Views and listeners are built only for a non-null item.
        if(e != null) initViews();

        // Requested at construction, before any click, so the ad shown later on apply may already
        // be loaded.
        BackInterstitialAd.getInstance().loadInterstitialAd(context, "6_332");
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_ols_download_effectd2, this, true);


        // The view takes focus so that key events, Back included, reach onKeyDown.
        setFocusableInTouchMode(true);
        requestFocusFromTouch();

		effectRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback != null) callback.onExit();
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions 0 and 1 each fill a full row of the 2-column grid. From position 2 on,
                // items pair up, so for example 2 and 3 share the third row.
                switch (position){
                    case 0:
                    case 1:
                        return 2;
                    default:
                        return 1;
                }
            }
        });
        effectRecyclerView.setLayoutManager(layoutManager);
        effectListManager = new EffectCacheManager(context,effect);
        // effectAdapter is assigned only after this listener is registered, hence the null check
        // before refreshing.
        effectListManager.setOnCacheReadyListener(new EffectCacheManager.OnCacheReadyListener() {
            @Override
            public void onCacheReady() {
                if(effectAdapter!=null){
                    effectAdapter.notifyDataSetChanged();
                }
            }
        });
        effectAdapter = new EffectItemAdapter(context,effectListManager.getItems(),effect);
        effectRecyclerView.setAdapter(effectAdapter);

        downloadProgress = (ProgressBar) findViewById(R.id.material_progress);
        downloadButton = (TextView) findViewById(R.id.btn_download);
        // Labelled Apply when content is already present and Download otherwise, which matches the
        // two branches of onClick.
        if(effect.isContentExist()){
            downloadButton.setText(context.getString(R.string.libui_ols_download_btn_apply));
        }else{
            downloadButton.setText(context.getString(R.string.libui_ols_download_btn_download));
        }
        downloadButton.setOnClickListener(this);

        final TextView buyButton = (TextView) findViewById(R.id.btn_buy);
        final String payId = effect.getPay_id();
        // Buying is offered only for items whose lock flag is "1" and whose pay id PayUtil can
        // purchase. The button also gets its price label here.
        if(effect.getIs_lock().equals("1") && PayUtil.canPurchase(payId)) {
            PayUtil.setPriceLabel(payId, buyButton);
            buyButton.setVisibility(VISIBLE);
            buyButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A success hides the buy button and an error shows it again.
                    PayUtil.purchase((Activity) context, PayUtil.getSubscription(payId), new PayCallbacks.PurchaseCallback() {
                        @Override public void onSuccess(Purchase purchase) {
                            buyButton.setVisibility(GONE);
                        }

                        @Override public void onError(int resultCode, String message) {
                            buyButton.setVisibility(VISIBLE);
                        }
                    });
                }
            });
        } else {
            buyButton.setVisibility(GONE);
        }

        progressContainer = (FrameLayout) findViewById(R.id.progressbar);
        adTextContainer = (LinearLayout) findViewById(R.id.text_for_ad);
        adTextContainer.setOnClickListener(this);

        // Only btn_download is acted on in onClick, although the ad text container is registered
        // with it too.
        downloadButton.setVisibility(View.VISIBLE);
        adTextContainer.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks the callback to exit and stops there; other keys go on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(callback != null) callback.onExit();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    public void setOnOnlineStoreEffectD2ViewCallBack(ExitListener callback){
        this.callback = callback;
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_download) {
                if(effect.isContentExist()){
                    // When the launching intent has an "effectbar" string extra, the effect goes
                    // back with RESULT_OK at once, with no ad.
                    if (((Activity)context).getIntent().getStringExtra("effectbar") != null) {
                        Intent intent = new Intent();
                        intent.putExtra("effect_apply", effect);
                        ((Activity) context).setResult(Activity.RESULT_OK, intent);
                        ((Activity) context).finish();
                    } else {
                        // Both the ad's close and its error call finishWithResult, so the activity
                        // finishes whether or not the ad shows.
                        BackInterstitialAd.getInstance().showInterstitialAd(new AdListener() {
                            @Override
                            public void onError(Ad ad, String s) {
                                super.onError(ad, s);
                                finishWithResult();
                            }

                            @Override
                            public void onAdClose(Ad ad) {
                                super.onAdClose(ad);
                                finishWithResult();
                            }
                        });
                    }
                }else{
                    // The content is fetched from data_zip into the download path. The button
                    // stays unclickable until onFailure, or a true onComplete, enables it again.
                    effect.downloadcontentRes(context, effect.getData_zip(), effect.getContentDownFilePath(), this);
                    downloadButton.setClickable(false);
                }
        }
    }

    @Override
    public void onProgress(Integer... values) {
        downloadButton.setBackgroundColor(Color.TRANSPARENT);
        // The first value is used as the bar's progress, for example 40 sets it to 40.
        downloadProgress.setProgress(values[0]);
        downloadButton.setText(context.getString(R.string.libui_ols_download_btn_downloading));
    }

    @Override
    public void onComplete(Object object) {
        // The result arrives as a Boolean. Only true, with a non-null item, leads to installing
        // the content.
        boolean flag = (Boolean) object;
        if (flag && effect != null) {
            downloaded = true;
            downloadButton.setClickable(true);
            downloadButton.setBackgroundColor(context.getResources().getColor(R.color.libui_main_color_red));
            downloadButton.setText(context.getString(R.string.libui_ols_download_btn_apply));

            try {
                // A data_zip containing "http" counts as downloaded: the zip is unpacked into the
                // content path and then deleted. Any other value is an assets path that is copied
                // over.
                if (effect.getData_zip().contains("http")) {
                    effect.upZip(effect.getContentDownFilePath(), effect.getContentFilePath());
                    effect.deleteZip(effect.getContentDownFilePath());
                } else {
                    copyAssetsRecursive(context, effect.getData_zip(), effect.getContentFilePath());
                }

            } catch (IOException e) {
                // Only the zip branch can reach this catch, because copyAssetsRecursive handles
                // its own exceptions. The partial content is removed and the label returns to
                // Download, while the button stays clickable for a retry.
                ErrorLogger.log(e);
                downloaded = false;
                effect.delAllFile(effect.getContentFilePath());
                downloadButton.setText(context.getString(R.string.libui_ols_download_btn_download));
            }
        }
    }

    @Override
    public void onFailure() {
        // Only clickability is restored; the label and progress keep the values onProgress last
        // set.
        downloadButton.setClickable(true);
    }

    /**
     * Releases the shared interstitial singleton, which the caller does when it no longer needs
     * the ad.
     */
    public void releaseAd() {
        BackInterstitialAd.getInstance().release();
    }

    /**
     * Both branches put the effect under "effect_home_select", set result code 113 and finish the
     * activity.
     */
    public void finishWithResult() {
        if(((Activity)context).getIntent().getStringExtra("effect_home_more")!= null) {
            Intent intent = new Intent();
            intent.putExtra("effect_home_select", effect);
            ((Activity) context).setResult(113, intent);
            ((Activity) context).finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("effect_home_select", effect);
            ((Activity)context).setResult(113, intent);
            ((Activity)context).finish();
        }
    }

    /**
     * Set true after a successful result and back to false when installing throws.
     */
    private boolean downloaded = false;

    /**
     * An asset path with entries is treated as a directory: the destination is created and each
     * entry is copied recursively. For "fx/a" holding "x.png" and "sub", it copies fx/a/x.png to
     * destination/x.png and recurses into fx/a/sub. A path with no entries is copied as a single
     * file. Any exception is logged, not rethrown.
     */
    private void copyAssetsRecursive(Context context, String target, String destination) {
        try {
            String files[] = context.getAssets().list(target);
            if (files.length > 0) {
                new File(destination).mkdirs();
                for (String file : files) {
                    copyAssetsRecursive(context, target + "/" + file, destination + "/" + file);
                }
            } else {
                InputStream is = context.getAssets().open(target);
                OutputStream os = new FileOutputStream(new File(destination));
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream, and writing only length bytes keeps the last
                // partial chunk of the 1024-byte buffer exact.
                while ((length = is.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                }
                os.flush();
                is.close();
                os.close();
            }
        } catch (Exception e) {
                ErrorLogger.log(e);
        }
    }
}
