/*
 * Drives a screen for filling a collage template with photos, then filtering, decorating and
 * saving it. The template's layout comes from a PuzzleInfo parsed out of assets or a cache folder
 * and is drawn by MagView, while one bottom panel at a time (photo picker, piece tools, filters,
 * stickers, text editor) lives in toolContainer. Every panel opener first calls collapsePanels,
 * which empties that container and restores the editing area's margins, and the panel handlers
 * test which child is in the container to decide whether a tap opens or closes a panel. Saving and
 * sharing are coordinated across an interstitial ad through the pendingShare, activityResumed and
 * sharePath fields, which onResume and the save callback both read.
 */
package com.mirino.collagemaker.activity.theme;

import android.support.design.widget.Snackbar;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miribex.squaremaker.mag.view.DrawView;
import com.miribex.squaremaker.mag.view.EditTextView;
import com.miribex.squaremaker.mag.view.MagTextEditView;
import com.miribex.squaremaker.mag.view.MagToolView;
import com.miribex.squaremaker.mag.view.MagView;
import com.extension.sight.init.Business;
import com.elradex.sdk.adsdk.interfaces.Ad;
import com.elradex.sdk.adsdk.interfaces.AdListener;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.ShareActivity;
import com.mirino.collagemaker.material.ui.MagMaterialLib;
import com.mirino.libfilter.filterbar.SquareUILidowFilterView;
import com.mirino.libstickercollage.stickervertical.VerStickerView;
import com.mirino.libstickercollage.stickervertical.ui.MaterialLibraryActivity;
import com.mirino.libstickercollage.stickervertical.ui.StickerMaterialDetailActivity;
import com.melralin.libsquare.ISShowTextStickerView;
import com.branefen.core.ErrorLogger;
import com.branefen.core.BackInterstitialAd;
import com.branefen.core.InterstitialAdManager;
import com.branefen.core.AnalyticsTracker;
import com.branefen.core.AppUtils;
import com.branefen.core.PipThemeAdapter;
import com.branefen.core.BlendFilter;
import com.branefen.core.SktFilter;
import com.branefen.core.ViewAnimator;
import com.branefen.core.ResourceConfigManager;
import com.branefen.core.StickerInfo;
import com.branefen.core.PuzzleInfo;
import com.branefen.core.PuzzleParser;
import com.branefen.core.ResourceItem;
import com.branefen.core.ResourceReader;
import com.branefen.core.FilterItem2;
import com.branefen.core.FontHelper;
import com.branefen.core.MediaDirectory;
import com.branefen.core.SaveCallback;
import com.branefen.core.ImageSaver;
import com.branefen.core.ImageSource2;
import com.branefen.core.BaseItem;
import com.branefen.core.MaterialItem2;
import com.branefen.core.ScreenUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;

import org.photoart.instatextview.textview.BMInstaTextView;
import org.photoart.lib.activity.BMFragmentActivityTemplate;

/**
 * Edits a template (theme) with photo selection, filters and stickers.
 */
public class ThemeActivity extends BMFragmentActivityTemplate {

    /**
     * Request code for the template library; onActivityResult only acts on it when the result is
     * RESULT_OK and the returned intent carries a "magres" item.
     */
    public final static int REQUEST_LIBRARY = 1;
    private static final String TAG = "ThemeActivity";
    private MagToolView magToolView;
    private MagTextEditView magTextEdit;
    private MagView magView;
    private SquareUILidowFilterView filterView;
    private VerStickerView stickerView;
    private BMInstaTextView instaTextView;
    private FrameLayout toolContainer;
    private ImageView animImageView;
    private PuzzleInfo puzzleInfo;
    private Bitmap transitionBitmap;
    private FrameLayout rootLayout;
    private View nextButton;
    private View shareButton;
    private PipThemeAdapter templateAdapter;
    private View themeView;
    private FrameLayout topLayout;
    /**
     * Extra bottom spacing added under the editing area whenever a panel is open; it is added
     * inside dip2px for the fixed-height panels but straight onto the pixel height in
     * showPhotoSelectView.
     */
    private int bottomOffset = 20;
    /**
     * Time of the last accepted tap on empty canvas, used with CLICK_INTERVAL_MS to drop repeated
     * taps in onPieceSelected.
     */
    private long lastClickTime = 0;
    ThemePhotoSelectView photoSelectView;
    View themeButton;
    View photoSelButton;
    View filterButton;
    View stickerButton;
    RelativeLayout magViewParent;
    /**
     * Set when a share should follow once the saved image path exists and the screen is in front;
     * shareImage clears it when it actually opens the share screen.
     */
    boolean pendingShare = false;
    /**
     * True between onResume and onPause, so the save callback only starts the share screen while
     * this activity is in the foreground.
     */
    private boolean activityResumed = false;
    /**
     * Path of the most recent saved image; cleared at the start of each save so a pending share
     * never picks up an older file.
     */
    String sharePath;

    /**
     * Minimum gap in milliseconds between two accepted empty-canvas taps; for example taps at 1000
     * ms and 1300 ms differ by 300, which is not more than 500, so the second is ignored.
     */
    public final static int CLICK_INTERVAL_MS = 500;

    @Override
    protected void onPause() {
        // Clearing activityResumed here means a save that completes while another screen (such as
        // the ad) is in front only records the path and leaves the share to onResume.
        super.onPause();
        activityResumed = false;
        Business.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_theme);
        //防止重新展示
        this.pendingShare = false;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bindViews();
        loadResource();
        initGuide();
        // Preloads the interstitial that shareWithAd and the exit dialog later show; the string is
        // an opaque placement id passed through as is.
        BackInterstitialAd.getInstance().loadInterstitialAd(this, "6_242");
    }

    /**
     * Hands the four entry views to the interstitial manager's gift-entry setup; the placement id
     * is passed through unchanged, and onKeyDown swallows all keys while the iv_tigger_match
     * container is visible.
     */
    private void initGuide() {
        ImageView giftIcon = findViewById(R.id.iv_tigger_top);
        FrameLayout adContainer = findViewById(R.id.iv_tigger_match);
        ImageView adImageView = findViewById(R.id.iv_tigger);
        ImageView vipIcon = findViewById(R.id.iv_subs);
        InterstitialAdManager.getInstance().setupGiftEntry(this, vipIcon, giftIcon, adContainer, adImageView, "6_235");

    }

    private void bindViews() {
        magView = (MagView) findViewById(R.id.mag_view);
        magViewParent = (RelativeLayout) findViewById(R.id.rl_magview_parent);
        toolContainer = (FrameLayout) findViewById(R.id.fl_tool);

        // All canvas interactions come back through this listener; each branch decides which
        // single bottom panel, if any, should be open afterwards.
        magView.setOnMagContentChangeListener(new MagView.OnMagContentChangeListener() {
            @Override
            public void onStickerRemoved() {
            }

            @Override
            public void onPieceSelected(boolean selected, final int current, Rect pieceRect) {
                // A selected piece toggles: if the photo picker or the piece tool is already in
                // the container, the tap clears the selection and closes it, otherwise the piece
                // tool opens for that piece.
                if (selected) {
                    if (toolContainer.indexOfChild(photoSelectView) != -1) {
                        if (null != magView && null != magView.getDrawView()) {
                            magView.getDrawView().clearSelection();
                        }
                        //收起
                        collapsePanels();
                    } else if ((magToolView != null) && (toolContainer.indexOfChild(magToolView) != -1)) {
                        if (null != magView && null != magView.getDrawView()) {
                            magView.getDrawView().clearSelection();
                        }
                        //收起
                        collapsePanels();
                    } else {
                        showMagTool(current, pieceRect);
                    }
                } else {
                    // A tap that selects nothing is debounced, then closes the piece tool if open
                    // and toggles the photo picker, so repeated taps alternate between opening and
                    // closing it.
                    long curTime = Calendar.getInstance().getTimeInMillis();
                    if (curTime - lastClickTime > CLICK_INTERVAL_MS) {
                        lastClickTime = curTime;

                        // 收起其他已经弹出的panel
                        if ((magToolView != null) && (toolContainer.indexOfChild(magToolView) != -1)) {
                            if (null != magView && null != magView.getDrawView()) {
                                magView.getDrawView().clearSelection();
                            }
                            //收起
                            collapsePanels();
                        }
                        if (toolContainer.indexOfChild(photoSelectView) != -1) {
                            if (null != magView && null != magView.getDrawView()) {
                                magView.getDrawView().clearSelection();
                            }
                            //收起
                            collapsePanels();
                        } else {
                            showPhotoSelectView();
                        }
                    }
                }

            }

            @Override
            public void onTextClicked(String text, EditTextView editView) {
                collapsePanels();
                // A new editor is created for every text tap; collapsePanels hides its keyboard
                // and drops the reference, so nothing from an earlier edit is reused.
                magTextEdit = new MagTextEditView(ThemeActivity.this);
                magTextEdit.setMagText(text);
                magTextEdit.setEditView(editView);
                toolContainer.addView(magTextEdit);
                magTextEdit.setOnMagTextListener(new MagTextEditView.OnMagTextListener() {
                    @Override
                    public void onEditDone() {
                        collapsePanels();
                    }
                });
            }

            @Override
            public void onPiecesSwapped(int pos1, int pos2) {
                // Keeps the picker's photo order matched to the pieces after two pieces are
                // swapped on the canvas, so later picker changes map to the right pieces.
                photoSelectView.swapPhotos(pos1, pos2);
            }

            @Override
            public void onContentSizeChanged(int width, int height) {
                // Resizes the text overlay to the content size so text and stickers share the
                // canvas area; applying the params inside post defers the layout change to the
                // view's message queue instead of doing it in this callback.
                if (instaTextView != null) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) instaTextView.getLayoutParams();
                    params.width = width;
                    params.height = height;
                    final FrameLayout.LayoutParams finalParams = params;
                    instaTextView.post(new Runnable() {
                        @Override
                        public void run() {
                            instaTextView.setLayoutParams(finalParams);
                        }
                    });
                }
            }
        });

        nextButton = findViewById(R.id.vNext);
        shareButton = findViewById(R.id.vShare);
        shareButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
        // The next button only closes whatever panel is open, which swaps it back for the share
        // button inside collapsePanels.
        findViewById(R.id.vNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //收起
                collapsePanels();
            }
        });

        findViewById(R.id.vShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWithAd();
            }
        });

        findViewById(R.id.vBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps out one level at a time: first any open panel, then the theme list,
                // and only then the exit dialog.
                if (toolContainer.getChildCount() != 0) {
                    if (null != magView && null != magView.getDrawView()) {
                        magView.getDrawView().clearSelection();
                    }
                    //收起
                    collapsePanels();
                } else if (themeView.getVisibility() == View.VISIBLE) {
                    // Restores the top bar that the theme button hid, before hiding the theme list
                    // itself.
                    ViewAnimator.showTop(topLayout, ScreenUtils.dip2px(ThemeActivity.this, 50), null, null);
                    themeView.setVisibility(View.GONE);
                } else {
                    goBack();
                }

            }
        });

        findViewById(R.id.lib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ThemeActivity.this, MagMaterialLib.class);
                // The "theme_activity" extra is sent with the request; the chosen item comes back
                // in onActivityResult under REQUEST_LIBRARY.
                startActivityForResult(intent.putExtra("theme_activity", true), REQUEST_LIBRARY);
            }
        });

        filterButton = findViewById(R.id.btn_filter);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterBar();
                highlightButton(filterButton);
            }
        });

        stickerButton = findViewById(R.id.btn_sticker);
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStickerPanel();
                highlightButton(stickerButton);
            }
        });

        themeButton = findViewById(R.id.btn_theme);
        themeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //收起，并重置magview的位置
                collapsePanels();
                // The theme list is not a child of toolContainer, so it is shown by visibility;
                // collapsePanels runs first and sets it GONE, hence it is made visible after that
                // call.
                ViewAnimator.hideTop(topLayout, ScreenUtils.dip2px(ThemeActivity.this, 50), null, null);
                themeView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) magViewParent.getLayoutParams();
                // Shrinks the editing area to sit above the 150 dp theme list plus bottomOffset,
                // for 170 dp of bottom margin with the default offset of 20; the height is the
                // screen height minus both margins.
                lp.bottomMargin = ScreenUtils.dip2px(ThemeActivity.this, 150 + bottomOffset);
                lp.topMargin = ScreenUtils.dip2px(ThemeActivity.this, 0);
                lp.height = ScreenUtils.getScreenHeight(ThemeActivity.this) - lp.topMargin - lp.bottomMargin;
                magViewParent.setLayoutParams(lp);
                nextButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.GONE);
                ViewAnimator.showFromBottom((ViewGroup) themeView, ScreenUtils.dip2px(ThemeActivity.this, 150), null);
                highlightButton(themeButton);
            }
        });
        findViewById(R.id.iv_theme_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != magView && null != magView.getDrawView()) {
                    magView.getDrawView().clearSelection();
                }
                //收起
                collapsePanels();
            }
        });

        photoSelButton = findViewById(R.id.btn_photosel);
        photoSelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoSelectView();
            }
        });

        instaTextView = (BMInstaTextView) findViewById(R.id.instaTextView);
        FontHelper.initFonts(this);
        // The text overlay draws onto MagView's sticker canvas and is registered as a sticker
        // callback on MagView; onDestroy clears these callbacks again.
        instaTextView.getShowTextView().setStickerCanvasView(magView.getSfcView_faces());
        magView.addStickerCallback(instaTextView.getShowTextView());

        themeView = findViewById(R.id.view_theme);
        topLayout = (FrameLayout) findViewById(R.id.fl_top);
    }

    /**
     * Returns a new ARGB_8888 bitmap in which every pixel takes the theme color but keeps the
     * source pixel's alpha, because SRC_IN with a solid color keeps only where the destination is
     * opaque. The input is recycled, so callers must not use it afterwards; a null or already
     * recycled input returns null.
     */
    public Bitmap tintBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            Bitmap tempCanvasBmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(tempCanvasBmp);
            tempCanvas.drawBitmap(bitmap, 0, 0, null);
            tempCanvas.drawColor(getResources().getColor(R.color.app_theme_color), PorterDuff.Mode.SRC_IN);
            bitmap.recycle();
            return tempCanvasBmp;
        }
        return null;
    }

    private void shareWithAd() {
        // Logs the save event and then shows the interstitial; the save itself is started from the
        // ad callbacks, not here.
        AnalyticsTracker.getInstance().logEvent("app_tem_save");
        //分享之前 展示广告
        BackInterstitialAd.getInstance().showInterstitialAd(new AdListener() {
            @Override
            public void onAdClose(Ad ad) {
                //展示完开始分享
                pendingShare = true;
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Once the ad is shown the image is saved with shareImmediately false: if the save
                // ends while this screen is resumed onSaved shares, otherwise onResume does after
                // the ad closes.
                super.onLoggingImpression(ad);
                //展示完开始分享
                pendingShare = true;
                saveMagImage(false);
            }

            @Override
            public void onError(Ad ad, String s) {
                // If the ad fails the save runs with shareImmediately true, so the share screen
                // opens as soon as the path is known and pendingShare is not needed.
                pendingShare = false;
                saveMagImage(true);
            }
        });
    }


    /**
     * The flag is cleared once a path is available so that a later resume does not open the share
     * screen again. If the save has not produced a path yet, the flag stays set until it does.
     */
    private void shareImage() {
        if (TextUtils.isEmpty(sharePath)) {
            return;
        }
        pendingShare = false;
        Intent intent=new Intent(this, ShareActivity.class);
        intent.putExtra("share_uri",sharePath);
        intent.putExtra("SHARE_FROM","SHARE_TEM");
        startActivity(intent);
    }

    /**
     * shareImmediately tells whether to share right after a successful save. The saved path goes
     * into the field sharePath.
     */
    private void saveMagImage(final boolean shareImmediately) {
        // Saving only starts while the window and its decor view exist, since the loading dialog
        // and the failure snackbar both depend on them.
        if (getWindow() != null && getWindow().getDecorView() != null) {
            showExitDialogLoading();
            ThemeActivity.this.sharePath = null;
            // Writes MagView's rendered result as PNG into the app's picture folder named after
            // the app; the result comes back asynchronously through SaveCallback.
            ImageSaver.saveBitmap(magView.getContext(), magView.getResultBitmap(), MediaDirectory.PICTURESAPPDIR, getResources().getString(R.string.app_name), Bitmap.CompressFormat.PNG, new SaveCallback() {
                @Override
                public void onSaved(String res, Uri uri) {
                    hideLoading();
                    // Storing the path before the check lets onResume share it later when the
                    // activity is not in front right now.
                    ThemeActivity.this.sharePath = res;
                    //开始分享动作
                    if (shareImmediately || (pendingShare && activityResumed)){
                        shareImage();
                    }
                }

                @Override
                public void onError(Exception exception) {
                    hideLoading();
                    AppUtils.showSnackbarRes(getWindow().getDecorView(), R.string.photoSaveFail, Snackbar.LENGTH_SHORT);
                }
            });//end save image
        }

    }

    public void loadResource() {
        // The template chosen on the previous screen arrives as the serialized "magres" extra.
        ResourceItem magres = (ResourceItem)
                getIntent().getSerializableExtra("magres");
        if (magres == null) {
            finish();
        }
        try {
            loadPuzzleInfo(magres);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        // Picking a template in the bottom list loads its layout and then the filter its
        // PuzzleInfo names, in that order, since applyThemeFilter reads the newly loaded
        // puzzleInfo.
        templateAdapter = new PipThemeAdapter(this, new PipThemeAdapter.OnThemeSelectListener() {
            @Override
            public void onSelect(ResourceItem magres) {
                applyMagResource(magres);
                applyThemeFilter();
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        // The template list scrolls horizontally; its items are filled in asynchronously once the
        // sorted resource list is ready, and stay empty until then.
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(templateAdapter);
        ResourceConfigManager.getInstance().sortAsync(new ResourceConfigManager.ConfigListener() {
            @Override
            public void onLoaded(List<ResourceItem> configs) {
                templateAdapter.setItems(configs);
            }
        });
    }

    /**
     * Precondition: photoSelectView must exist, which is true after the first onResume; the
     * picker's slot count follows the new template's photo count.
     */
    public void applyMagResource(ResourceItem magres) {
        loadPuzzleInfo(magres);
        magView.loadPuzzle(puzzleInfo, true);
        photoSelectView.setPhotosCount(puzzleInfo.getPhotoCount());
    }

    public void showMagTool(final int pieceCurrent, Rect pieceRect) {
        // collapsePanels runs first and sets magToolView to null, so this always builds and adds a
        // fresh tool view whose listener refers to the current pieceCurrent.
        collapsePanels();
        ViewAnimator.hideTop(topLayout, ScreenUtils.dip2px(ThemeActivity.this, 50), null, null);
        if (magToolView == null) {
            magToolView = new MagToolView(this);
            toolContainer.addView(magToolView);
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) magViewParent.getLayoutParams();
        lp.bottomMargin = ScreenUtils.dip2px(ThemeActivity.this, 150 + bottomOffset);
        lp.topMargin = ScreenUtils.dip2px(ThemeActivity.this, 0);
        lp.height = ScreenUtils.getScreenHeight(ThemeActivity.this) - lp.topMargin - lp.bottomMargin;
        magViewParent.setLayoutParams(lp);
        nextButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.GONE);

        // show magtool from the bottom
        ViewAnimator.showFromBottom(magToolView, ScreenUtils.dip2px(this, 150), null);
        // Rotate and mirror act only on the piece index captured when the tool opened, not on a
        // later selection.
        magToolView.setOnMagToolItemClickListener(new MagToolView.OnMagToolItemClickListener() {
            @Override
            public void onFilterClick() {
                showFilterBar();
            }

            @Override
            public void onRotateClick() {
                //rotate
                magView.rotateItem(90, pieceCurrent);
            }

            @Override
            public void onChangePhotoClick() {
                //pick photos
                showPhotoSelectView();
            }

            @Override
            public void onMirrorClick() {
                //mirror
                magView.setMirror(pieceCurrent);
            }

            @Override
            public void onDownClick() {
                if ((magToolView != null) && (toolContainer.indexOfChild(magToolView) != -1)) {
                    if (null != magView && null != magView.getDrawView()) {
                        magView.getDrawView().clearSelection();
                    }
                    //收起
                    collapsePanels();
                }
            }
        });
    }

    /**
     * Only ASSERT and CACHE resource types are read; any other type leaves puzzleInfo as it was.
     * Open and parse errors are logged and also leave the previous puzzleInfo in place, while a
     * parse that returns null sets it to null.
     */
    private void loadPuzzleInfo(ResourceItem magres) {
        if (magres.getResType() == MaterialItem2.IconType.ASSERT) {
            InputStream is;
            String puzzlePath;
            try {
                String path = magres.getResAddr();
                // The asset address is joined to the file name with no separator, so asset
                // addresses must already end with one, whereas the cache branch below adds "/"
                // itself.
                puzzlePath = path + "PuzzleInfo.xml";
                is = getResources().getAssets().open(puzzlePath);
                try {
                    puzzleInfo = PuzzleParser.parse(is);
                } finally {
                    // The stream is closed in finally so it is released even when parsing throws.
                    is.close();
                }
                if (puzzleInfo != null) {
                    // Later image lookups resolve template pieces against this root path and
                    // source type, so both are set only when parsing succeeded.
                    puzzleInfo.setRootPath(path);
                    puzzleInfo.setSourceType(ImageSource2.ASSERT);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        } else if (magres.getResType() == MaterialItem2.IconType.CACHE) {
            FileInputStream is;
            String puzzlePath;
            try {
                String path = magres.getResAddr();
                puzzlePath = path + "/PuzzleInfo.xml";
                is = new FileInputStream(new File(puzzlePath));
                try {
                    puzzleInfo = PuzzleParser.parse(is);
                } finally {
                    is.close();
                }
                if (puzzleInfo != null) {
                    puzzleInfo.setRootPath(path);
                    puzzleInfo.setSourceType(ImageSource2.SDCARD);
                }
            } catch (FileNotFoundException e) {
                ErrorLogger.log(e);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case REQUEST_LIBRARY:
                    final ResourceItem magres =
                            (ResourceItem) data.getSerializableExtra("magres");
                    if (magres != null) {
                        // Posting with zero delay runs the template switch on a later pass of the
                        // main looper rather than inside this result callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                applyMagResource(magres);
                                applyThemeFilter();
                            }
                        }, 0);
                    }
                    break;

                case ThemePhotoSelectView.REQUEST_CAMERA:

                    // Camera results are passed on to the picker, which owns that request code.
                    photoSelectView.onCameraResult(requestCode, resultCode, data);
                    break;
                default:
                    break;
            }
        } else if (resultCode == MaterialLibraryActivity.RESULT_CODE_CHANGED || resultCode == StickerMaterialDetailActivity.RESULT_CODE_APPLY) {
            if (stickerView != null) {
                stickerView.setNormalShow(false);
                stickerView.reloadData();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityResumed = true;
        Business.onResume(this);
        if (photoSelectView == null) {
            // The first resume builds the picker; the posted task reads puzzleInfo 200 ms later,
            // by which time photoSelectView has been assigned further down.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    photoSelectView.setPhotosCount(puzzleInfo.getPhotoCount());
                }
            }, 200);
            photoSelectView = new ThemePhotoSelectView(this);
            final int ps_h = ScreenUtils.dip2px(this, 300);
            // The picker is 300 dp high; showPhotoSelectView uses this height both for the editing
            // area's margin and for the slide-in distance.
            photoSelectView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ps_h));

            photoSelectView.setOnPhotoSelectViewClickListener(new ThemePhotoSelectView.PhotoSelectListener() {
                @Override
                public void onSelectionChanged(List<Uri> imageUris, List<Bitmap> bitmapList, View mask, final int piece) {
                    // Every selection change reloads the whole puzzle with the new bitmaps; the
                    // animated draw index tells MagView which piece is being filled, or -1 when
                    // there is no mask view to fly from.
                    magView.setSourceBitmaps(bitmapList, imageUris);
                    if (mask == null) {
                        magView.setAnmidrawIndex(-1);
                    } else {
                        magView.setAnmidrawIndex(piece);
                    }
                    magView.loadPuzzle(puzzleInfo, true);

                    if (mask != null && piece != -1) {
                        playFlyAnimation(magView.getDrawView(), mask, piece, bitmapList);
                    }
                    // Reapplied after loading because loading the puzzle again draws the pieces
                    // without the template's own filter.
                    applyThemeFilter();
                }

                @Override
                public void onBackClicked() {
                    if (null != magView && null != magView.getDrawView()) {
                        magView.getDrawView().clearSelection();
                    }
                    //收起
                    collapsePanels();
                }
            });
            showPhotoSelectView();
            // rootLayout is looked up only here, so playFlyAnimation relies on onResume having run
            // before the first selection.
            rootLayout = (FrameLayout) findViewById(R.id.root);
        }
        // Refreshes the template list each time the screen returns, for example after the template
        // library was shown.
        if (templateAdapter != null) {
            templateAdapter.notifyDataSetChanged();
        }
        // Handles a share that was waiting while the ad covered the screen; shareImage keeps the
        // flag when the save has not yet produced a path.
        if (pendingShare){
            shareImage();
        }
    }

    /**
     * The three named filter types force a fixed filter on every piece; any other type leaves the
     * current filters unchanged. The data files are read from assets as given, and the boolean
     * argument is the only difference between the two SktFilter types.
     */
    private void applyThemeFilter() {
        if (puzzleInfo.getFilterType().equals("sktcolor")) {
            magView.setAllFilters(new SktFilter(ResourceReader.readAsset(getResources(), "skt/skt_te.data"), ResourceReader.readAsset(getResources(),
                    "skt/skt_te_b.data"), false, this));
        } else if (puzzleInfo.getFilterType().equals("sktwb")) {
            magView.setAllFilters(new SktFilter(ResourceReader.readAsset(getResources(), "skt/skt_te.data"), ResourceReader.readAsset(getResources(),
                    "skt/skt_te_b.data"), true, this));
        } else if(puzzleInfo.getFilterType().equals("youhua_1")){
            // These same three types make the filter bar refuse user filters in showFilterBar.
            magView.setAllFilters(new BlendFilter(5));
        }
    }

    public void playFlyAnimation(final DrawView drawView, View mask, final int piece, List<Bitmap> bitmapList) {
        // Builds the flying image: the source photo is cropped to the piece's photo rect, then
        // masked by the piece's own bitmap so only pixels inside the piece shape stay.
        Bitmap pieceBmp = drawView.getItemBitmap(piece);
        Rect pieceRt = drawView.getPhotoRect(piece);

        // The crop rect must lie inside the source bitmap; the mutable ARGB_8888 copy is what gets
        // cropped.
        Bitmap pieceBmpClipZoom = Bitmap.createBitmap(bitmapList.get(piece).copy(Bitmap.Config.ARGB_8888, true),
                pieceRt.left, pieceRt.top, pieceRt.width(), pieceRt.height());

        Bitmap resBmp = Bitmap.createBitmap(pieceBmpClipZoom.getWidth(), pieceBmpClipZoom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(resBmp);
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Drawing into a separate layer makes DST_IN combine only the photo and the mask, and
        // restoreToCount below puts the result back onto resBmp.
        int sc = mCanvas.saveLayer(0, 0, mCanvas.getWidth(), mCanvas.getHeight(), mPaint, Canvas.ALL_SAVE_FLAG);

        RectF dstRect = new RectF();
        dstRect.left = 0; dstRect.top = 0;
        dstRect.right = mCanvas.getWidth(); dstRect.bottom = mCanvas.getHeight();

        mCanvas.drawBitmap(pieceBmpClipZoom, null, dstRect, mPaint);

        // DST_IN keeps the photo pixels scaled by the mask's alpha, so areas outside the piece
        // become transparent; with no piece bitmap the crop is left unmasked.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        if (pieceBmp != null) {
            mCanvas.drawBitmap(pieceBmp, null, dstRect, mPaint);
        }

        mPaint.setXfermode(null);
        mCanvas.restoreToCount(sc);
        transitionBitmap = resBmp;

        if (transitionBitmap == null)
            return;

        // A single overlay ImageView is created once and reused by later animations.
        if (animImageView == null) {
            animImageView = new ImageView(ThemeActivity.this);
            rootLayout.addView(animImageView);
        }


        Rect pieceRect = drawView.getFrameRect(piece);

        // 1. the flying view starts with the mask's width and the piece's aspect ratio
        int square_w = mask.getWidth();
        float maskWidth = square_w;
        // The start height keeps the piece's aspect ratio at the mask's width; for a 300x450 frame
        // and a 200 px mask this gives 450 * 200 / 300 = 300.
        int square_h = (int) (pieceRect.height() * maskWidth / pieceRect.width());

        // 2. target position: the piece's frame on screen
        int[] magviewParentLocation = new int[2];
        drawView.getLocationOnScreen(magviewParentLocation);

        // Target point is the draw view's top-left on screen moved by the piece frame's offset
        // inside that view.
        int to_x = magviewParentLocation[0];
        int to_y = magviewParentLocation[1];

        // add the movement
        to_x += pieceRect.left;
        to_y += pieceRect.top;

        int[] magviewLocation = new int[2];
        mask.getLocationOnScreen(magviewLocation);


        animImageView.setVisibility(View.VISIBLE);

        // Before showing the new image, the old drawable is detached and its bitmap recycled so
        // only one transition bitmap is held.
        BitmapDrawable drawable = (BitmapDrawable) animImageView.getDrawable();
        if (drawable != null) {
            drawable.setCallback(null);
            animImageView.setImageBitmap(null);

            Bitmap bmp = drawable.getBitmap();
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        animImageView.setImageBitmap(transitionBitmap);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(square_w, square_h);
        // Margins inside rootLayout are set from screen coordinates, so the overlay starts exactly
        // over the mask only when rootLayout's origin is the screen origin.
        layoutParams.leftMargin = magviewLocation[0];
        layoutParams.topMargin = magviewLocation[1];
        animImageView.setLayoutParams(layoutParams);

        int x = to_x - magviewLocation[0];
        int y = to_y - magviewLocation[1];

        // Scaling turns the start size into the frame size; with the example above both factors
        // are 300 / 200 = 1.5 and 450 / 300 = 1.5.
        float scale_x = pieceRect.width() / maskWidth;
        float scale_y = (float) pieceRect.height() / square_h;

        TranslateAnimation trans = new TranslateAnimation(0, x, 0, y);
        trans.setDuration(500);

        // Without pivot arguments the scale is about the view's top-left corner, which keeps that
        // corner on the translated target point.
        ScaleAnimation scale = new ScaleAnimation(1, scale_x, 1, scale_y);
        scale.setDuration(500);

        AnimationSet set = new AnimationSet(false);
        // setFillAfter keeps the overlay at the end position until the delayed hide runs, avoiding
        // a flash back to the start.
        set.setFillAfter(true);
        set.addAnimation(scale);
        set.addAnimation(trans);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The overlay is hidden and its bitmap recycled 50 ms after the end, while the
                // draw view is invalidated right away to show the piece in place.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animImageView.setVisibility(View.GONE);
                        animImageView.setImageBitmap(null);

                        if (transitionBitmap != null && !transitionBitmap.isRecycled()) {
                            transitionBitmap.recycle();
                            transitionBitmap = null;
                        }
                    }
                }, 50);

                drawView.invalidate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animImageView.startAnimation(set);
    }

    public void releaseAdapter() {
        // Needs templateAdapter, which loadResource creates during onCreate.
        templateAdapter.release();
    }

    public void showFilterBar() {
        collapsePanels();
        ViewAnimator.hideTop(topLayout, ScreenUtils.dip2px(ThemeActivity.this, 50), null, null);
        // A new filter bar is built on each open; collapsePanels releases it and drops the
        // reference on close.
        filterView = new SquareUILidowFilterView(this, 0);
        filterView.setOnSquareUiFilterToolBarViewListener(new SquareUILidowFilterView.OnSquareUiFilterToolBarViewListener() {

            @Override
            public void onClose() {
                if (null != filterView) {
                    if (null != magView && null != magView.getDrawView()) {
                        magView.getDrawView().clearSelection();
                    }
                    //收起
                    collapsePanels();
                }
            }

            @Override
            public void onFilterItemClick(MaterialItem2 itm, int position, int progress, String lastuid) {

                // Templates with a forced filter type reject user filters with a toast; for all
                // others the chosen item is applied to every piece as a FilterItem2.
                if (puzzleInfo.getFilterType().equals("sktcolor")) {
                    Toast.makeText(ThemeActivity.this, "this template not support filter", Toast.LENGTH_SHORT).show();
                } else if (puzzleInfo.getFilterType().equals("sktwb")) {
                    Toast.makeText(ThemeActivity.this, "this template not support filter", Toast.LENGTH_SHORT).show();
                } else if (puzzleInfo.getFilterType().equals("youhua_1")) {
                    Toast.makeText(ThemeActivity.this, "this template not support filter", Toast.LENGTH_SHORT).show();
                } else {
                    magView.setAllFilters((FilterItem2) itm);
                }
            }
        });
        toolContainer.addView(filterView);
        ViewAnimator.showFromBottom(filterView, ScreenUtils.dip2px(ThemeActivity.this, 150), null);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) magViewParent.getLayoutParams();
        // Leaves 150 dp for the filter bar plus bottomOffset below the editing area.
        lp.bottomMargin = ScreenUtils.dip2px(ThemeActivity.this, 150 + bottomOffset);
        lp.topMargin = ScreenUtils.dip2px(ThemeActivity.this, 0);
        lp.height = ScreenUtils.getScreenHeight(ThemeActivity.this) - lp.topMargin - lp.bottomMargin;
        magViewParent.setLayoutParams(lp);
        nextButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While this container is visible every key, back included, is consumed and nothing else
        // happens.
        if (findViewById(R.id.iv_tigger_match).getVisibility() == View.VISIBLE) {
            return true;
        }
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // With no panel and no theme list open, back opens the exit dialog; otherwise it only
        // clears the selection and closes the panels.
        if (toolContainer.getChildCount() == 0 && themeView.getVisibility() != View.VISIBLE) {
            if (themeView.getVisibility() == View.VISIBLE) {
                ViewAnimator.showTop(topLayout, ScreenUtils.dip2px(ThemeActivity.this, 50), null, null);
                themeView.setVisibility(View.GONE);
            } else {
                goBack();
            }
        } else {
            if (null != magView && null != magView.getDrawView()) {
                magView.getDrawView().clearSelection();
            }
            //收起
            collapsePanels();
        }
        // The back key is always reported as handled, so the system's default back handling never runs.
        return true;
    }

    protected void goBack() {
        showExitDialog();
    }

    private void showExitDialog() {
        AnalyticsTracker.getInstance().logEvent("app_tem_back");
        // Only the button value 1 leads to exit, and it first shows the interstitial; every other
        // choice leaves the screen as it is.
        AppUtils.showExitConfirmWithListener(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 1) {
                    //如果选择的是退出,那么需要展示广告
                    BackInterstitialAd.getInstance().showInterstitialAd(new AdListener() {
                        @Override
                        public void onAdClose(Ad ad) {
                            super.onAdClose(ad);
                            // Each of the three ad outcomes finishes the activity, and the
                            // isFinishing check means that when more than one callback fires
                            // finish runs only once.
                            if (!isFinishing()) {
                                //关闭广告后执行操作
                                finish();
                            }
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            super.onLoggingImpression(ad);
                            if (!isFinishing()) {
                                finish();
                            }
                        }

                        @Override
                        public void onError(Ad ad, String s) {
                            super.onError(ad, s);
                            if (!isFinishing()) {
                                finish();
                            }
                        }
                    });

                }
            }
        });
    }

    private void showStickerPanel() {
        collapsePanels();
        ViewAnimator.hideTop(topLayout, ScreenUtils.dip2px(ThemeActivity.this, 50), null, null);
        // Sticker panel is 220 dp high, taller than the other panels, so the editing area gets 220
        // dp plus bottomOffset below it.
        stickerView = new VerStickerView(this, true);
        toolContainer.addView(stickerView);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) magViewParent.getLayoutParams();
        lp.bottomMargin = ScreenUtils.dip2px(ThemeActivity.this, 220 + bottomOffset);
        lp.topMargin = ScreenUtils.dip2px(ThemeActivity.this, 0);
        lp.height = ScreenUtils.getScreenHeight(ThemeActivity.this) - lp.topMargin - lp.bottomMargin;
        magViewParent.setLayoutParams(lp);
        nextButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.GONE);

        // show sticker panel from the bottom
        ViewAnimator.showFromBottom(stickerView, ScreenUtils.dip2px(this, 220), null);


        stickerView.setOnStickerNewChooseListener(new VerStickerView.OnStickerNewChooseListener() {
            @Override
            public void onStickersChosen(List<MaterialItem2> lstUri) {
                // An empty choice closes the panel and shows the text overlay again; the count
                // check and loop below then have nothing to add.
                if (lstUri.size() == 0) {
                    //收起
                    collapsePanels();
                    instaTextView.setVisibility(View.VISIBLE);
                }
                final ISShowTextStickerView textSticker = (ISShowTextStickerView)
                        instaTextView.getShowTextView();
                //贴纸个数限制了
                if (textSticker.getStickerCount() + lstUri.size() > 10) {
                    String fmt = getResources().getString(R.string.max_selected_sticker_cnt);
                    String tips = String.format(fmt, 10);
                    Toast.makeText(ThemeActivity.this, tips, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each sticker bitmap loads asynchronously and is added when its callback fires,
                // so stickers may appear in a different order than chosen.
                for (MaterialItem2 item : lstUri) {
                    ((BaseItem) item).getImageBitmap(ThemeActivity.this, new BaseItem.BitmapCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bmp) {
                            if (instaTextView != null && textSticker != null) {
                                textSticker.addBitmapSticker(bmp);
                            }
                        }

                        @Override
                        public void onBitmapFailed() {
                            Toast.makeText(ThemeActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            @Override
            public void onMoreClick() {
                Intent intent = new Intent(ThemeActivity.this, MaterialLibraryActivity.class);
                intent.putExtra("for_result", true);
                // The sticker library is started with its own request code, but its result is
                // recognized in onActivityResult by result code only.
                startActivityForResult(intent, 1638);
            }

            @Override
            public void onStickerGroupClick(StickerInfo stk) {
                Intent intent = new Intent(ThemeActivity.this, StickerMaterialDetailActivity.class);
                intent.putExtra("sticker", stk);
                intent.putExtra("for_result", true);
                startActivityForResult(intent, 1911);
            }

            @Override
            public void onClose() {
                //收起
                if (null != magView && null != magView.getDrawView()) {
                    magView.getDrawView().clearSelection();
                }
                //收起
                collapsePanels();
                instaTextView.setVisibility(View.VISIBLE);
            }
        });
    }


    private void showPhotoSelectView() {
        // Collapsing first removes the reused picker from toolContainer; adding a view that still
        // has a parent would throw IllegalStateException.
        collapsePanels();

        ViewAnimator.hideTop(topLayout, ScreenUtils.dip2px(ThemeActivity.this, 50), null, null);
        toolContainer.addView(photoSelectView);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) magViewParent.getLayoutParams();
        // The bottom margin is the picker's pixel height plus bottomOffset taken as plain pixels,
        // not converted through dip2px.
        lp.bottomMargin = photoSelectView.getLayoutParams().height + bottomOffset;
        lp.topMargin = ScreenUtils.dip2px(ThemeActivity.this, 0);
        lp.height = ScreenUtils.getScreenHeight(ThemeActivity.this) - lp.topMargin - lp.bottomMargin;
        magViewParent.setLayoutParams(lp);
        nextButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.GONE);

        // show photo select view from the bottom
        ViewAnimator.showFromBottom(photoSelectView, photoSelectView.getLayoutParams().height, null);
        highlightButton(photoSelButton);
    }

    void collapsePanels() {
        // Resets every panel state: theme list hidden, editing area between a 50 dp top bar and 60
        // dp bottom bar, share button shown in place of next.
        themeView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) magViewParent.getLayoutParams();
        lp.bottomMargin = ScreenUtils.dip2px(ThemeActivity.this, 60);
        lp.topMargin = ScreenUtils.dip2px(ThemeActivity.this, 50);
        lp.height = ScreenUtils.getScreenHeight(ThemeActivity.this) - lp.topMargin - lp.bottomMargin;
        magViewParent.setLayoutParams(lp);
        nextButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.VISIBLE);

        // Removing all children is what the panel handlers detect through indexOfChild; the picker
        // is only removed, never released here, so it can be shown again.
        toolContainer.removeAllViews();
        if (magTextEdit != null) {
            magTextEdit.hideKeyboard();
            magTextEdit = null;
        }
        if (magToolView != null) {
            magToolView = null;
        }
        if (filterView != null) {
            // Filter and sticker panels are released and nulled, so each later open builds a new
            // one.
            filterView.release();
            filterView = null;
        }
        if (stickerView != null) {
            stickerView.release();
            stickerView = null;
        }

        ViewAnimator.showTop(topLayout, ScreenUtils.dip2px(ThemeActivity.this, 50), null, null);
    }

    @Override
    protected void onDestroy() {
        // The picker is kept across panel changes and released only here; the sticker callbacks
        // registered on MagView in bindViews are cleared too.
        super.onDestroy();
        if(photoSelectView!=null) {
            photoSelectView.release();
            photoSelectView = null;
        }
        magView.clearStickerCallbacks();
    }


    private void highlightButton(View btn) {
    }
}
