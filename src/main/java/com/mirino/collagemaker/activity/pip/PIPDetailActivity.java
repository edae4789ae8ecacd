/*
 * Shows a preview of one picture-in-picture frame: its icon bitmap is displayed as is, and a
 * blurred copy of the same bitmap fills the background. Tapping the ad-free text shows an
 * interstitial through the shared BackInterstitialAd instance. When that ad either closes or
 * reports an error, the single photo selector opens with function 5 and the frame's index in
 * PipMaterialManager. The interstitial is loaded in onCreate and released in onStop, and a native
 * ad is rendered into its container.
 */
package com.mirino.collagemaker.activity.pip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elradex.sdk.adsdk.interfaces.Ad;
import com.elradex.sdk.adsdk.interfaces.AdListener;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.SinglePhotoSelectorActivity;
import com.branefen.core.BackInterstitialAd;
import com.branefen.core.TapHomeNativeAdRenderer;
import com.branefen.core.AdPlacementIds;
import com.branefen.core.OverlayItem;
import com.branefen.core.PipMaterialManager;
import com.branefen.core.BitmapLoader3;
import com.branefen.core.BitmapBlurUtil;

import org.photoart.lib.activity.BMFragmentActivityTemplate;

public class PIPDetailActivity extends BMFragmentActivityTemplate {

    private ImageView blurBgView;
    private View backButton;
    private ImageView magnifiedView;
    private OverlayItem pipResource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pipdetail);

        blurBgView = findViewById(R.id.img_blur_bg1);
        backButton = findViewById(R.id.top_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        magnifiedView = (ImageView) findViewById(R.id.iv_mag_show);
        // The intent must carry an OverlayItem under "PIPRes". Without it, the getIconPath call on
        // the next line fails.
        pipResource = (OverlayItem) getIntent().getSerializableExtra("PIPRes");
        Bitmap bitmap = BitmapLoader3.loadBitmap(getResources(), pipResource.getIconPath());
        magnifiedView.setImageBitmap(bitmap);
        // The same bitmap backs both views. The blurred copy is made with radius 45 and the flag
        // false.
        blurBgView.setImageBitmap(BitmapBlurUtil.blur(bitmap, 45, false));

        findViewById(R.id.watch_ad_free_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onError and onAdClose start the same selector intent, so the user reaches photo
                // selection whether or not an ad was shown.
                BackInterstitialAd.getInstance().showInterstitialAd(new AdListener(){
                    @Override
                    public void onLoggingImpression(Ad ad) {
                        super.onLoggingImpression(ad);
                    }

                    @Override
                    public void onError(Ad ad, String str) {
                        super.onError(ad, str);
                        Intent intent = new Intent(PIPDetailActivity.this, SinglePhotoSelectorActivity.class);
                        intent.putExtra("function", 5);
                        // The selector gets the frame's position in the material manager, not the
                        // OverlayItem itself.
                        intent.putExtra("index", PipMaterialManager.getInstance().indexOfMaterial(pipResource));
                        startActivity(intent);
                    }

                    @Override
                    public void onAdClose(Ad ad) {
                        super.onAdClose(ad);
                        Intent intent = new Intent(PIPDetailActivity.this, SinglePhotoSelectorActivity.class);
                        intent.putExtra("function", 5);
                        intent.putExtra("index", PipMaterialManager.getInstance().indexOfMaterial(pipResource));
                        startActivity(intent);
                    }
                });
            }
        });
        // The ad is loaded when the screen is created, so the tap above can show it later.
        BackInterstitialAd.getInstance().loadInterstitialAd(this, "6_332");
        TapHomeNativeAdRenderer.getInstance().loadAd(this, (ViewGroup) findViewById(R.id.native_ad_container), AdPlacementIds.getSourcePlacementId("SHARE_COLLAGE"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This releases the shared interstitial each time the screen stops. A new one is loaded
        // only in onCreate.
        BackInterstitialAd.getInstance().release();
    }
}
