/*
 * Hosts the picture-in-picture editor. It reads an image URI from the launching intent, loads the
 * image at a square canvas size capped at 1080 pixels, and hands it to EffectPIPView, which draws
 * the chosen overlay effect. PIPOperationBar reports user choices through operationListener, which
 * stores the selected effect, applies filters and blur, or starts an image picker whose result
 * reloads the image. Saving goes through an interstitial ad, and the ad callbacks, onResume and
 * the save callback share shareAfterAd, savedUri and resumed. When the ad fails, the share screen
 * opens right after saving; otherwise it waits until the save has finished and the activity is in
 * the foreground.
 */
package com.mirino.collagemaker.activity.pip;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.extension.sight.init.Business;
import com.elradex.sdk.adsdk.interfaces.Ad;
import com.elradex.sdk.adsdk.interfaces.AdListener;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.ShareActivity;
import com.mirino.collagemaker.hometask.HomeActivity;
import com.branefen.core.AnalyticsTracker;
import com.branefen.core.AppUtils;
import com.branefen.core.BackInterstitialAd;
import com.branefen.core.BitmapLoadCallback;
import com.branefen.core.BitmapLoader2;
import com.branefen.core.FilterItem2;
import com.branefen.core.InterstitialAdManager;
import com.branefen.core.ImageSaver;
import com.branefen.core.MaterialItem2;
import com.branefen.core.MediaDirectory;
import com.branefen.core.OverlayItem;
import com.branefen.core.ProgressDialogFragment;
import com.branefen.core.RemoteBitmapLoader;
import com.branefen.core.BitmapLoader3;
import com.branefen.core.SaveCallback;
import com.branefen.core.ScreenUtils;
import com.branefen.core.TaskExecutor;

import org.photoart.lib.activity.BMFragmentActivityTemplate;
import org.photoart.lib.filter.gpu.GPUFilterType;

/**
 * PIP image editing and share activity
 */
public class PIPMainActivity extends BMFragmentActivityTemplate {

    /**
     * Content URI of the image being edited; set from the "uri" extra and replaced when the picker
     * returns a new image.
     */
    private Uri imageUri;
    /**
     * Effect last chosen in the operation bar; loadImage re-applies it, so a newly picked image
     * keeps the current overlay.
     */
    private OverlayItem selectedEffect;
    /**
     * Image as loaded at canvasSize; recycled here when it is replaced and in onDestroy.
     */
    private Bitmap sourceBitmap;
    /**
     * Side length in pixels of the square preview: the screen width, capped at 1080.
     */
    private int canvasSize;
    private EffectPIPView effectView;
    private PIPOperationBar operationBar;
    // keep reference of uri after save opration
    private Uri savedUri;
    private boolean isProcessing = false;
    /**
     * Marks a pending share; set by the ad callbacks in saveWithAd and cleared once the share
     * screen opens or the ad fails.
     */
    boolean shareAfterAd = false;
    /**
     * True between onResume and onPause; lets onSaved decide whether to open the share screen at
     * once or leave it to onResume.
     */
    private boolean resumed = false;

    private int previewWidth;
    private int previewHeight;
    /**
     * Ad-loading dialog fragment currently shown, or null; showAdLoadingDialog replaces any
     * earlier one.
     */
    private ProgressDialogFragment progressDialog;

    @Override
    protected void onResume() {
        super.onResume();
        Business.onResume(this);
        resumed = true;
        // shareAfterAd is set by the ad callbacks in saveWithAd, so the share screen opens once
        // the ad closes and this activity resumes. It is cleared first so that later resumes, such
        // as coming back from ShareActivity, do not open it again. If the save has not finished
        // yet, savedUri is still null, the share stays pending and onSaved opens it.
        if (shareAfterAd && savedUri != null) {
            shareAfterAd = false;
            openShare(savedUri);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so that a save finishing while another screen, such as the ad, is on top leaves
        // the share to onResume.
        resumed = false;
        Business.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pip_main);
        shareAfterAd = false;
        // The image arrives as the "uri" parcelable extra; without extras imageUri stays null and
        // the data-error path runs.
        if (getIntent().getExtras() != null) {
            imageUri = getIntent().getParcelableExtra("uri");
        }

        if (imageUri == null) {
            Toast.makeText(this, "data error", Toast.LENGTH_SHORT).show();
            finish();
        }
        // canvasSize has to be computed before initViews sizes the preview and loadImage requests
        // the bitmap at that size.
        computeCanvasSize();
        initViews();
        loadImage(imageUri);
        setupTriggerViews();

        // Preloads the interstitial that the save and exit flows later show through the same
        // singleton.
        BackInterstitialAd.getInstance().loadInterstitialAd(this, "6_240");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 273 from any activity started here closes the editor and returns to
        // HomeActivity, with CLEAR_TOP and the "backhome" extra set.
        if (resultCode == 273) {
            finish();
            Intent intent = new Intent();
            intent.setClass(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("backhome", true);
            startActivity(intent);
        } else if (resultCode == RESULT_OK && requestCode == 1) {
            Uri u = data.getData();
            if (u == null) {
                Toast.makeText(this, "picture load failed", Toast.LENGTH_SHORT).show();
            } else {
                imageUri = u;
                loadImage(imageUri);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the source bitmap and asks the effect view to recycle its own bitmaps.
        recycleBitmap(sourceBitmap);
        effectView.recycleAll();
    }

    private void setupTriggerViews() {
        ImageView ivTopTrigger = (ImageView) findViewById(R.id.iv_tigger_top);
        FrameLayout ivTriggerMatch = (FrameLayout) findViewById(R.id.iv_tigger_match);
        ImageView ivTrigger = (ImageView) findViewById(R.id.iv_tigger);
        ImageView ivSubs = (ImageView) findViewById(R.id.iv_subs);
        // Offsets the top trigger and the subscription icon from the right edge by 85dp and 125dp
        // before the gift-entry setup wires all four views.
        FrameLayout.LayoutParams topParams = (FrameLayout.LayoutParams) ivTopTrigger.getLayoutParams();
        topParams.rightMargin = ScreenUtils.dip2px(this, 85.0F);
        FrameLayout.LayoutParams subsParams = (FrameLayout.LayoutParams) ivSubs.getLayoutParams();
        subsParams.rightMargin = ScreenUtils.dip2px(this, 125.0F);

        InterstitialAdManager.getInstance().setupGiftEntry(this, ivSubs, ivTopTrigger, ivTriggerMatch, ivTrigger, "6_235");
    }

    private void computeCanvasSize() {
        // Example: a 720-pixel-wide screen gives 720, and a 1440-pixel-wide screen gives 1080.
        canvasSize = ScreenUtils.getScreenWidth(getApplicationContext());
        canvasSize = canvasSize < 1080 ? canvasSize : 1080;
    }

    /**
     * 初始化View
     */
    private void initViews() {
        effectView = (EffectPIPView) findViewById(R.id.effect_pip);
        // The preview is forced to a centered canvasSize square, so the offsets that applyEffect
        // scales by canvasSize line up with it.
        FrameLayout.LayoutParams effectParam = (FrameLayout.LayoutParams) effectView.getLayoutParams();
        effectParam.gravity = Gravity.CENTER;
        effectParam.width = canvasSize;
        effectParam.height = canvasSize;

        operationBar = (PIPOperationBar) findViewById(R.id.pip_op_bar);
        // The listener has to be set before refreshSelection, which selects the item given by the
        // "index" extra (default 0) and notifies it. No bitmap is loaded yet, so applyEffect
        // returns early and the stored selectedEffect is applied later in loadImage's callback.
        operationBar.setPipOpListener(operationListener);
        operationBar.setPositionFromIndex(getIntent().getIntExtra("index", 0));
        operationBar.refreshSelection();


        findViewById(R.id.square_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // The share button saves the edited image behind an interstitial ad and then opens the
        // share screen.
        findViewById(R.id.square_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveWithAd(false);
            }
        });
    }

    private void requestExit() {
        showExitDialog();
    }

    private void showExitDialog() {
        AnalyticsTracker.getInstance().logEvent("app_pip_back");
        AppUtils.showExitConfirmWithListener(this, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only which == 1 goes on to the ad; any other button leaves the editor open. The
                // activity then finishes on whichever ad event comes first (error, impression or
                // close), and isFinishing prevents a second finish call.
                if (which == 1) {
                    BackInterstitialAd.getInstance().showInterstitialAd(new AdListener() {
                        @Override
                        public void onError(Ad ad, String s) {
                            super.onError(ad, s);
                            if (!isFinishing()) finish();
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            super.onLoggingImpression(ad);
                            if (!isFinishing()) finish();
                        }

                        @Override
                        public void onAdClose(Ad ad) {
                            super.onAdClose(ad);
                            if (!isFinishing()) finish();
                        }

                    });
                }
            }
        });
    }

    private void loadImage(Uri uri) {
        // Loads uri scaled for canvasSize and shows the loading indicator until the callback hides
        // it.
        BitmapLoader2.loadBitmap(this, uri, canvasSize, new BitmapLoadCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // A missing or recycled result is replaced by a blank 30x30 bitmap, so the view
                // and the icon receive a usable bitmap.
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
                }
                // The previous source is recycled before the field is replaced, and the effect
                // view is reset to no filter for the new image.
                if (sourceBitmap != null && (!sourceBitmap.isRecycled())) {
                    sourceBitmap.recycle();
                }
                sourceBitmap = bitmap;
                effectView.setFilterType(GPUFilterType.NOFILTER);
                effectView.setBitmaps(sourceBitmap);
                if (operationBar != null) {
                    operationBar.setImg_icon(bitmap);
                }
                // Re-applies the stored effect; does nothing when none has been selected yet.
                applyEffect(selectedEffect);
                hideLoading();
            }
        });

        showLoading();
    }


    private void applyEffect(OverlayItem item) {
        if (effectView == null) return;
        if (item == null) return;
        if (sourceBitmap == null || sourceBitmap.isRecycled()) return;

        int w = sourceBitmap.getWidth();
        int h = sourceBitmap.getHeight();
        // 原始布局中效果的显示区域
        float l = item.getL_Offset() / item.getWidth() * canvasSize;
        // Each offset is taken as a share of the item's own width or height and scaled to the
        // canvas, giving the effect's rectangle in preview pixels.
        float t = item.getT_Offset() / item.getHeight() * canvasSize;
        float r = item.getR_Offset() / item.getWidth() * canvasSize;
        float b = item.getB_Offset() / item.getHeight() * canvasSize;
        effectView.setRegion(l, t, r, b, w, h, canvasSize);

        // Bundled (ASSERT) items load mask and overlay synchronously, while ONLINE and CACHE items
        // fetch them remotely. Any other icon type sets the region but leaves the mask images
        // unchanged.
        if (item.getIconType() == MaterialItem2.IconType.ASSERT) {
            applyLocalEffect(item);
        } else if (item.getIconType() == MaterialItem2.IconType.ONLINE || item.getIconType() == MaterialItem2.IconType.CACHE) {
            applyOnlineEffect(item);
        }

    }

    private void applyLocalEffect(OverlayItem item) {
        // Both images are decoded from the item's paths through the app resources and passed to
        // the view as a mask/overlay pair.
        Bitmap mask = BitmapLoader3.loadBitmap(getApplicationContext().getResources(), item.getMaskPath());
        Bitmap overlay = BitmapLoader3.loadBitmap(getApplicationContext().getResources(), item.getOverlayPath());
        effectView.setMaskBitmaps(mask, overlay);
    }

    private void applyOnlineEffect(OverlayItem item) {
        // The loading hint stays visible until both images are present or either load fails.
        findViewById(R.id.splash_hint).setVisibility(View.VISIBLE);
        // Shared slots for the mask (0) and the overlay (1); each callback fills its slot, and
        // only a completed pair is applied to the view.
        final Bitmap[] bitmaps = new Bitmap[2];

        RemoteBitmapLoader imgHelper = new RemoteBitmapLoader();
        // The bitmap returned by load is stored in the slot, and the callback may fill it later.
        bitmaps[0] = imgHelper.load(this, item.getMaskPath(), new RemoteBitmapLoader.Callback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                bitmaps[0] = bitmap;
                if (bitmaps[0] != null && bitmaps[1] != null) {
                    findViewById(R.id.splash_hint).setVisibility(View.GONE);
                    if (effectView != null)
                        effectView.setMaskBitmaps(bitmaps[0], bitmaps[1]);
                }
            }

            @Override
            public void onFailed(Exception e) {
                // Failure callbacks post their UI work to the main executor, hiding the hint and
                // showing a toast.
                TaskExecutor.mainExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.splash_hint).setVisibility(View.GONE);
                        Toast.makeText(PIPMainActivity.this, "source load failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        bitmaps[1] = imgHelper.load(this, item.getOverlayPath(), new RemoteBitmapLoader.Callback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                bitmaps[1] = bitmap;
                if (bitmaps[0] != null && bitmaps[1] != null) {
                    findViewById(R.id.splash_hint).setVisibility(View.GONE);
                    if (effectView != null)
                        effectView.setMaskBitmaps(bitmaps[0], bitmaps[1]);
                }
            }

            @Override
            public void onFailed(Exception e) {
                TaskExecutor.mainExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.splash_hint).setVisibility(View.GONE);
                        Toast.makeText(PIPMainActivity.this, "source load failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // Applies the pair when both load calls returned their bitmaps directly.
        if (bitmaps[0] != null && bitmaps[1] != null) {
            findViewById(R.id.splash_hint).setVisibility(View.GONE);
            if (effectView != null)
                effectView.setMaskBitmaps(bitmaps[0], bitmaps[1]);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the gift-entry overlay is visible, every key is consumed, so Back does not reach
        // the exit dialog.
        if (findViewById(R.id.iv_tigger_match).getVisibility() == View.VISIBLE) {
            return true;
        }
        // Back goes through goBack to the exit confirmation instead of finishing immediately.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击返回按钮
     */
    private void goBack() {
        requestExit();
    }

    private void saveWithAd(final boolean share) {
        AnalyticsTracker.getInstance().logEvent("app_pip_save");
        // The save starts from the ad callbacks. On impression, the image is saved with
        // shareAfterAd set and savedUri cleared, so the share waits for the new file. On error, it
        // saves and shares directly. onAdClose only marks the share as pending.
        BackInterstitialAd.getInstance().showInterstitialAd(new AdListener() {
            @Override
            public void onAdClose(Ad ad) {
                super.onAdClose(ad);
                shareAfterAd = true;
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                super.onLoggingImpression(ad);
                shareAfterAd = true;
                savedUri = null;

                saveImage(false);
            }

            @Override
            public void onError(Ad ad, String s) {
                super.onError(ad, s);
                shareAfterAd = false;

                saveImage(true);
            }
        });
    }

    /**
     * 保存修改后到本地
     */
    public void saveImage(final boolean share) {
        // Renders the current composition; a null or recycled render stops here without showing
        // the loading indicator.
        Bitmap currentBitmap = effectView.renderToBitmap();
        if (currentBitmap == null || currentBitmap.isRecycled()) return;
        showLoading();
        // Writes a PNG into the app's pictures directory under the app name.
        ImageSaver.saveBitmap(this, currentBitmap, MediaDirectory.PICTURESAPPDIR, getResources().getString(R.string.app_name), Bitmap.CompressFormat.PNG,
                new SaveCallback() {
                    @Override
                    public void onSaved(String savedPath, Uri savedUri) {
                        hideLoading();
                        PIPMainActivity.this.savedUri = savedUri;
                        // With share true the screen opens at once. Otherwise it opens only if an
                        // ad flow left shareAfterAd set and the activity is in the foreground; if
                        // not, onResume opens it later from the stored savedUri.
                        if (share)
                            openShare(PIPMainActivity.this.savedUri);
                        else if (shareAfterAd && resumed) {
                            shareAfterAd = false;
                            openShare(PIPMainActivity.this.savedUri);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        hideLoading();
                        Toast.makeText(PIPMainActivity.this, "picture save failed", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * 分享
     */
    private void openShare(Uri fileUri) {
        if (fileUri != null) {
            Intent shareIntent = new Intent(this, ShareActivity.class);
            // Only the URI's path is passed, under "share_uri", and the screen is started for a
            // result that onActivityResult handles.
            shareIntent.putExtra("share_uri", fileUri.getPath());
            shareIntent.putExtra("SHARE_FROM", "SHARE_PIP");
            startActivityForResult(shareIntent, 272);
        }
    }

    public void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public void showAdLoadingDialog() {
        // Removes any earlier dialog fragment in a back-stacked transaction, then shows a fresh
        // one with the text "Showing ads..."; exceptions are swallowed.
        try {
            if (progressDialog != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (transaction != null) {
                    transaction.remove(progressDialog);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                progressDialog = null;
            }
            if (progressDialog == null) {
                progressDialog = new ProgressDialogFragment();
                progressDialog.setMode(0);
                Bundle args = new Bundle();
                args.putString("text", "Showing ads...");
                progressDialog.setArguments(args);
            }
            progressDialog.show(getSupportFragmentManager(), "Showing ads...");
        } catch (Exception e) {
            // ignored
        }
    }

    public void dismissAdLoadingDialog() {
        try {
            if (progressDialog != null) {
                // Dismisses with state loss allowed, removes the fragment, and resets the field;
                // errors are ignored.
                progressDialog.dismissAllowingStateLoss();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (progressDialog != null && transaction != null) {
                    transaction.remove(progressDialog);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                progressDialog = null;
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Bridges bar events to the effect view: overlay picks update selectedEffect, filter and blur
     * changes go to the view, and a picked image comes back through onActivityResult with request
     * code 1.
     */
    private PIPOperationBar.OperationListener operationListener = new PIPOperationBar.OperationListener() {
        @Override
        public void onItemSelected(OverlayItem item) {
            selectedEffect = item;
            applyEffect(item);
        }

        @Override
        public void onFilterTabSelected() {
            // Hands the bar the view's current blur and foreground sources, which it crops into
            // filter thumbnails.
            operationBar.setBitmaps(effectView.getBlurOri_bitmap(), effectView.getFrontOri_bitmap());
        }

        @Override
        public void onFrontFilterSelected(MaterialItem2 item, int type, int subtype, String name) {
            // The cast assumes filter strips deliver FilterItem2 items; a null item is ignored.
            FilterItem2 filterItem = (FilterItem2) item;
            if (filterItem != null) {
                GPUFilterType filterType = filterItem.getFilterType();
                effectView.applyFrontFilter(filterType);
            }
        }

        @Override
        public void onBackFilterSelected(MaterialItem2 item, int type, int subtype, String name) {
            FilterItem2 filterItem = (FilterItem2) item;
            if (filterItem != null) {
                GPUFilterType filterType = filterItem.getFilterType();
                effectView.applyBlurFilter(filterType);
            }
        }

        @Override
        public void onBlurChanged(int progress) {
            // Called only when the user releases the seek bar.
            effectView.setBlurLevel(progress);
        }

        @Override
        public void onPickImage() {
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            i.setType("image/*");
            startActivityForResult(i, 1);
        }
    };
}
