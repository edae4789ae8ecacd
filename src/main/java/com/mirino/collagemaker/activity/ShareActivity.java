/*
 * Shows a collage after it is saved: it resolves the image path from saved state or the launching
 * intent, shows a preview that zooms to fill the screen and back, adds the sharing view, and loads
 * a fullscreen ad and a native ad for the source. The user leaves through a share interstitial,
 * either back or home. The resumeShare flag links the ad callbacks with onResume, so the move home
 * waits until the screen is shown again after the ad. It also holds a shuffled, snapping
 * horizontal list of game tiles that launch games through GameSdk.
 */
package com.mirino.collagemaker.activity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.elradex.sdk.adsdk.interfaces.Ad;
import com.elradex.sdk.adsdk.interfaces.AdListener;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.buissact.BaseFAActivity;
import com.mirino.collagemaker.hometask.HomeActivity;
import com.mirino.collagemaker.widget.share.ShareToView;
import com.branefen.core.ErrorLogger;
import com.branefen.core.BackInterstitialAd;
import com.branefen.core.ShareInterstitialAd;
import com.branefen.core.TapHomeNativeAdRenderer;
import com.branefen.core.AdPlacementIds;
import com.branefen.core.AnalyticsTracker;
import com.branefen.core.RateHelper;
import com.branefen.core.SpacingDecoration;
import com.branefen.core.BitmapLoader3;
import com.branefen.core.RateCallback;
import com.branefen.core.PrefsUtil;
import com.branefen.core.ScreenUtils;
import com.branefen.core.GameSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareActivity extends BaseFAActivity implements View.OnClickListener {

    public static final int REQUEST_CODE_SHARE = 273;
    private static final String SAVE_URI_KEY = "save_uri";
    private static final String TAG = "ShareActivity";
    /**
     * File path of the image on show; on recreation it is restored from saved state instead of
     * being read from the intent again.
     */
    private String savedUri = null;
    /**
     * Set when the home choice has shown an ad; the next onResume then goes home.
     */
    boolean resumeShare = false;
    private RecyclerView gameList;
    private View backButton;
    private View homeButton;
    private View maskView;
    private ViewGroup adContainer;
    private FrameLayout shareContainer;

    private Bitmap previewBitmap;
    private ImageView bigPreview;
    /**
     * Pivot for the zoom animation; null until the first zoom computes it, then reused.
     */
    private float[] pivot;
    /**
     * Scale that fits the zoom view to the screen, computed together with pivot.
     */
    private float fitScale;
    private RateCallback loader;
    private AlertDialog dialog;
    private float spareScale;
    private int spareIndex;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        resumeShare = false;
        // A recreated screen prefers the saved path; a fresh one takes "share_uri", which
        // MainActivity sets.
        if (savedInstanceState != null) {
            savedUri = savedInstanceState.getString(SAVE_URI_KEY);
        } else {
            savedUri = getIntent().getStringExtra("share_uri");
        }
        // Fallback for callers that pass a full URI string under "uri"; only its path part is
        // kept.
        if (TextUtils.isEmpty(savedUri)) {
            String str = getIntent().getStringExtra("uri");
            if (!TextUtils.isEmpty(str)) {
                savedUri = Uri.parse(str).getPath();
            }
        }
        if (TextUtils.isEmpty(savedUri)) {
            Toast.makeText(this, R.string.photoSaveFail, Toast.LENGTH_SHORT).show();
            finish();
        }


        showPreview(savedUri);
        try {
            loader = new RateCallback(this);
            loader.init();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        initShareCount();

        String from = getIntent().getStringExtra("SHARE_FROM");
        // The SHARE_FROM extra picks the placements for the fullscreen and native ads, and is read
        // again when leaving through back.
        ShareInterstitialAd.getInstance().loadInterstitialAd(this, AdPlacementIds.getFullscreenPlacementId(from));
        TapHomeNativeAdRenderer.getInstance().loadAd(this, (ViewGroup) findViewById(R.id.native_ad_container), AdPlacementIds.getSourcePlacementId(from));
        AnalyticsTracker.getInstance().logEvent("all_save_No");
        {
            gameList = findViewById(R.id.rl_game);
			ImageView iv_game = findViewById(R.id.iv_game);
            // The game icon starts hidden, so its click handler and image load take effect only if
            // it is made visible.
            iv_game.setVisibility(View.GONE);
			iv_game.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    Intent intent = new Intent(ShareActivity.this, GameMainActivity.class);
                    startActivity(intent);
                }
			});
            Glide.with(this)
					.load("file:///android_asset/gif/icgamehuojian.png")
					.into(iv_game);

        }
    }

    private void initShareCount() {
        // A null result means the key was never stored.
        Object number = PrefsUtil.getString(this, "collage_maker_share", "collage_maker_share_into_num");
        if (number == null) {
            // First visit only: the rate prompt is shown and "0" is stored, so later visits find a
            // value and skip both.
            new RateHelper().showRate(this);
            PrefsUtil.putString(this, "collage_maker_share", "collage_maker_share_into_num", "" + (0));
        }
    }

    private void showPreview(String uri) {
        // One decoded bitmap, loaded with 900 and 900 as arguments, feeds both the small preview
        // and the zoom view.
        previewBitmap = BitmapLoader3.load(uri, 900, 900);
        shareContainer = (FrameLayout) findViewById(R.id.ly_share);
        backButton = findViewById(R.id.share_back);
        homeButton = findViewById(R.id.share_home);
        bigPreview = (ImageView) findViewById(R.id.iv_share_big_bmp_preview);
        maskView = findViewById(R.id.touch_event_mask_view);
        // The mask is shown during zoom; tapping it zooms out.
        maskView.setOnClickListener(this);
        adContainer = (ViewGroup) findViewById(R.id.ly_bottomad_container);
        ImageView sharePreview = (ImageView) findViewById(R.id.iv_share_bmp_preview);
        sharePreview.setImageBitmap(previewBitmap);
        sharePreview.setOnClickListener(this);
        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        // The sharing view is given the path, not the decoded bitmap.
        addShareView(uri);
    }

    private void addShareView(String uri) {
        ShareToView shareToView = new ShareToView(this);
        shareToView.setActivity(this);
        shareToView.setShareBitmap(uri);
        shareContainer.addView(shareToView);
    }

    @Override
    public void onClick(View v) {
        // Home and back both go through the share interstitial; only back finishes this screen.
        switch (v.getId()) {
            case R.id.iv_share_bmp_preview: {
                zoomInPreview();
                break;
            }
            case R.id.touch_event_mask_view: {
                zoomOutPreview();
                break;
            }
            case R.id.share_home:
                showInterstitial(false);
                break;
            case R.id.share_back:
                showInterstitial(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the home-path ad, this resume is what moves to the home screen.
        if(resumeShare) {
            goHome();}
    }

    /**
     * Home path (false): an impression or close sets resumeShare, so leaveAfterAd does not
     * navigate and onResume goes home instead; an error clears the flag and goes home at once.
     * Back path (true): close or error finishes the screen.
     */
    private void showInterstitial(boolean _finish) {
        ShareInterstitialAd.getInstance().showInterstitialAd(new AdListener() {
            @Override
            public void onAdClose(Ad ad) {
                if (!_finish) {
                    resumeShare = true;
                }
                leaveAfterAd(_finish);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                super.onLoggingImpression(ad);
                if (!_finish) {
                    resumeShare = true;
                }
            }

            @Override
            public void onError(Ad ad, String adError) {
                resumeShare = false;
                leaveAfterAd(_finish);
            }
        });
    }

    public void leaveAfterAd(boolean _finish) {
        // Back path: finishes now. About 800 ms later it shows the back interstitial with no
        // listener and loads the next one with the banner placement for the source. The Handler
        // uses the calling thread's looper.
        if (_finish) {
            new Handler().postDelayed(() -> {
                BackInterstitialAd.getInstance().showInterstitialAd(null);
                BackInterstitialAd.getInstance().loadInterstitialAd(this, AdPlacementIds.getBannerPlacementId(getIntent().getStringExtra("SHARE_FROM")));
            }, 800);
            finish();
        } else {
            // Home path: goes home now only when no ad was shown; otherwise onResume does it.
            if (!resumeShare) {
                goHome();
            }
        }
    }

    private void goHome() {
        // Cleared first so a later resume does not go home again.
        resumeShare = false;

        // If HomeActivity is already in the task, CLEAR_TOP closes the activities above it, this
        // one included; the extra is the string "false".
        Intent intent = new Intent().setClass(this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from_launchactivity", "false");
        startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the path so a recreated screen shows the same image.
        outState.putString(SAVE_URI_KEY, savedUri);
        super.onSaveInstanceState(outState);
    }


    private void computePreviewLayout() {
        // Height follows the bitmap's aspect ratio at the view's current width; a 900 by 600
        // bitmap at width 600 gives 400.
        int w = bigPreview.getWidth();
        int h = (int) (1.0f * previewBitmap.getHeight() / previewBitmap.getWidth() * w);
        ViewGroup.LayoutParams layoutParams = bigPreview.getLayoutParams();
        layoutParams.height = h;
        bigPreview.setLayoutParams(layoutParams);
        bigPreview.setImageBitmap(previewBitmap);
        float screenW = ScreenUtils.getScreenWidth(this);
        float screenH = ScreenUtils.getScreenHeight(this);
        float imgW = bigPreview.getWidth();
        float imgH = h;
        // The fit scale is the smaller of the two screen ratios. Example: a 1080 by 1920 screen
        // and a 600 by 400 view give min(1.8, 4.8) = 1.8, so the scaled view is 1080 by 720,
        // centred at x 0 and y 600.
        fitScale = Math.min(screenW / imgW, screenH / imgH);
        float fitX = Math.round((screenW - imgW * fitScale) * 0.5f);
        float fitY = Math.round((screenH - imgH * fitScale) * 0.5f);
        int[] location = new int[2];
        bigPreview.getLocationOnScreen(location);
        // Target offset of the view's top-left corner from where it sits now; with the view at
        // (240, 300) and the numbers above, this gives (-240, 300).
        float desX = fitX - location[0];
        float desY = fitY - location[1];
        // The pivot is chosen so the top-left corner (0, 0) lands on that target after scaling.
        pivot = computePivot(new float[]{0, 0}, new float[]{desX, desY}, fitScale);
    }

    private void zoomInPreview() {
        maskView.setVisibility(View.VISIBLE);
        bigPreview.setVisibility(View.VISIBLE);
        // The geometry is computed lazily on the first zoom, once the view has been laid out, and
        // then cached.
        if (pivot == null) {
            computePreviewLayout();
        }
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, fitScale, 1, fitScale, pivot[0], pivot[1]);
        scaleAnimation.setDuration(300);
        // Fill after keeps the enlarged state once the animation ends.
        scaleAnimation.setFillAfter(true);
        bigPreview.setAnimation(scaleAnimation);
        scaleAnimation.start();
    }

    private void zoomOutPreview() {
        maskView.setVisibility(View.GONE);
        // The view is hidden before the reverse animation; without fill after it returns to normal
        // scale.
        bigPreview.setVisibility(View.INVISIBLE);
        if (pivot == null) {
            computePreviewLayout();
        }
        ScaleAnimation scaleAnimation = new ScaleAnimation(fitScale, 1, fitScale, 1, pivot[0], pivot[1]);
        scaleAnimation.setDuration(300);
        bigPreview.setAnimation(scaleAnimation);
        scaleAnimation.start();
    }

    /**
     * A ScaleAnimation about pivot p sends x to p + s(x - p), so p = (after - s*now) / (1 - s).
     * Example: now 0, after 100 and s 2 give p = -100, and 0 maps to -100 + 2*100 = 100. Scale 1
     * would divide by zero, so the pivot stays (0, 0).
     */
    private float[] computePivot(float[] nowPoint, float[] afterPoint, float scaleFactor) {
        float pivotX = 0;
        float pivotY = 0;
        if (scaleFactor != 1.0f) {
            pivotX = (afterPoint[0] - (nowPoint[0] * scaleFactor)) / (1.0f - scaleFactor);
            pivotY = (afterPoint[1] - (nowPoint[1] * scaleFactor)) / (1.0f - scaleFactor);
        }
        return new float[]{pivotX, pivotY};
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with the zoom view showing only zooms out. Any other back press takes the same
        // path as the back button; other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK&& bigPreview.getVisibility() == View.VISIBLE) {
            zoomOutPreview();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showInterstitial(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Releases the share interstitial after the base finish, on every way out, leaveAfterAd
        // included.
        ShareInterstitialAd.getInstance().release();
    }

    /**
     * Each game is a one-entry map from game id to an asset image; the four are shuffled, so their
     * order can differ between calls.
     */
    public void setupGameList() {
        Map<String, String> sprite1 = new HashMap<String, String>();
        sprite1.put("GunDongDeTianKong", "file:///android_asset/game/720/rolling3.png");
        Map<String, String> sprite2 = new HashMap<String, String>();
        sprite2.put("GangQinKuai2", "file:///android_asset/game/720/piano3.png");
        Map<String, String> sprite3 = new HashMap<String, String>();
        sprite3.put("TiaoWuDeXian", "file:///android_asset/game/720/dancing1.png");
        Map<String, String> sprite4 = new HashMap<String, String>();
        sprite4.put("rexuelanqiu", "file:///android_asset/game/720/basketball1.png");


        List<Map<String, String>> games = new ArrayList<>();
        games.add(sprite1);
        games.add(sprite2);
        games.add(sprite3);
        games.add(sprite4);
        Collections.shuffle(games);

        gameList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        {
            PagerSnapHelper p = new PagerSnapHelper() {
                @Override
                public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                    return super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                }
            };
            p.attachToRecyclerView(gameList);
        }
        gameList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        gameList.addItemDecoration(new SpacingDecoration(this));

        gameList.setAdapter(new RecyclerView.Adapter() {

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView imageView = new ImageView(ShareActivity.this);
                // Each tile is as wide as the screen and 0.6944 of that in height, the same 500 to
                // 720 ratio as the Glide override.
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(ShareActivity.this), (int) (ScreenUtils.getScreenWidth(ShareActivity.this) * 0.6944444444f)));
                return new ImageViewHolder(imageView);
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                // Each map holds one entry, so next() yields its id and image; an empty map would
                // throw.
                final Map.Entry<String, String> entry = games.get(position).entrySet().iterator().next();
                ((ImageViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The session is refreshed before the lookup. The game launches only when
                        // the SDK has that id, but the tap is logged either way, with the id
                        // appended to "gameshare".
                        GameSdk.INSTANCE.refreshSession();

                        if (GameSdk.INSTANCE.hasGame(entry.getKey())) {
                            GameSdk.INSTANCE.launchGameById(entry.getKey());
                        }

                        AnalyticsTracker.getInstance().logEvent("gameshare" + entry.getKey());
                    }
                });
                Glide.with(ShareActivity.this)
                        .load(entry.getValue())
                        .apply(new RequestOptions().placeholder(R.drawable.material_glide_load_default_500).override(720, 500))
                        .into((ImageView) ((ImageViewHolder) holder).itemView);
            }

            @Override
            public int getItemCount() {
                return games.size();
            }

            class ImageViewHolder extends RecyclerView.ViewHolder {

                public ImageViewHolder(View itemView) {
                    super(itemView);
                }
            }
        });
    }

}
