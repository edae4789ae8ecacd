/*
 * Runs the main photo editing screen. It loads one image from the launching intent, scaled to at
 * most 1200 pixels, and shows it in a SquareView. The bottom bar opens one tool panel at a time
 * inside editorContainer. Every accepted result passes through pushBitmap, which replaces the
 * static currentBitmap and saves a JPEG snapshot under a timestamp name. undo and redo move those
 * snapshot names between two stacks and reload the files through restoreBitmap. hideAllBars clears
 * every panel field, so opening any panel first closes the others. Back, cancel and confirm all
 * end in hideAllBars.
 */
package com.melralin.snappic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirino.libfilter.filterbar.SquareUILidowFilterView;
import com.mirino.libstickercollage.stickervertical.VerStickerView;
import com.mirino.libstickercollage.stickervertical.ui.MaterialLibraryActivity;
import com.mirino.libstickercollage.stickervertical.ui.StickerMaterialDetailActivity;
import com.melralin.libfuncview.beauty.BeautyBar;
import com.melralin.libfuncview.bodyshaper.BodyShaperBar;
import com.melralin.libfuncview.effect.EffectBar;
import com.melralin.libfuncview.masicview.MasicBarView;
import com.melralin.libfuncview.slimbody.SlimBodyBar;
import com.melralin.libfuncview.stretchlegs.StretchLegsBar;
import com.melralin.libsquare.ISShowTextStickerView;
import com.melralin.libsquare.view.SquareView;
import com.melralin.snappic.view.ClearBMShowTextStickerView3;
import com.melralin.snappic.widget.BottomBar;
import com.melralin.snappic.widget.CropBar;
import com.melralin.snappic.widget.EJAddBar;
import com.melralin.snappic.widget.EditorBar;
import com.melralin.stylesnappic.R;
import com.branefen.core.ErrorLogger;
import com.branefen.core.AnalyticsTracker;
import com.branefen.core.StickerInfo;
import com.branefen.core.BaseStickerItem;
import com.branefen.core.BarControlListener;
import com.branefen.core.MemoryUtil;
import com.branefen.core.BottomBarAdapter;
import com.branefen.core.BitmapStorage;
import com.branefen.core.FilterItem2;
import com.branefen.core.EmojiPanelHolder;
import com.branefen.core.StickerItem;
import com.branefen.core.EmojiAdapter;
import com.branefen.core.FontHelper;
import com.branefen.core.ActivityHelper;
import com.branefen.core.BitmapLoader2;
import com.branefen.core.BitmapLoader3;
import com.branefen.core.BitmapLoadCallback;
import com.branefen.core.ProcessCallback;
import com.branefen.core.BaseItem;
import com.branefen.core.MaterialItem2;
import com.branefen.core.ScreenUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.photoart.instatextview.edit.BMEditTextView3;
import org.photoart.instatextview.edit.BM_FontAdapter3;
import org.photoart.instatextview.textview.BMConstRelativeLayout;
import org.photoart.instatextview.textview.BMInstaTextView;
import org.photoart.instatextview.textview.BMInstaTextView3;
import org.photoart.instatextview.textview.BM_BasicColorView3;
import org.photoart.lib.filter.gpu.GPUFilterType;
import org.photoart.lib.widget.colorgallery.BMColorGalleryView;
import org.photoart.lib.widget.pointer.BMGalleryPointerView;

/**
 * @desc 主编辑界面
 */

public class SnapPicMain2Activity extends AppCompatActivity implements SquareView.OnGetResultBitmapListener, EJAddBar.OnTopbarItemClickListener, BarControlListener {


    private static final String TAG = "SnapPicMain2Activity";


    //底部栏
    protected BottomBar bottomBar;


    /**
     * Mode constants for currentMode; among the shown code only MODE_TEXT is ever assigned or
     * tested.
     */
    private static final int MODE_STICKER = 1;

    private static final int MODE_FILTER = 2;

    private static final int MODE_TEXT = 3;

    private static final int MODE_EFFECT = 4;

    /**
     * Set to MODE_TEXT by addTextSticker; onTopbarAddClick reads it to add another text when no
     * sticker panel is open.
     */
    private int currentMode = 0;

    private CropBar cropBar;

    /**
     * Static, so it is shared by every instance of this activity class. pushBitmap and
     * restoreBitmap recycle the previous value before replacing it, so other code must not hold on
     * to an old reference.
     */
    public static  Bitmap currentBitmap;

    private int previousMode;

    protected View rootView;
    private ImageView originalImageView;
    private View originalImageLayout;
    private FrameLayout containerLayout;
    private BMInstaTextView instaTextView;
    private BMInstaTextView3 instaTextView3;
    private BMConstRelativeLayout constLayout;
    private ClearBMShowTextStickerView3 clearTextStickerView; //新模式下的文本贴图view
    private ISShowTextStickerView stickerTextView;

    private boolean isLoading = false;
    private EJAddBar addBar;

    private SquareView squareView;

    int defaultSize = 300;
    /**
     * Extra height in dp, added to the 140 dp that adjustCanvasSize reserves for bars before it
     * fits the canvas.
     */
    protected int extraHeight = 0; //额外偏移的高度


    private TextView buyTopView;
    /**
     * Passed to ActivityHelper.setType each time showProgress builds a new dialog.
     */
    private int progressType = 0;
    private EditorBar editorBar;

    private VerStickerView stickerView;
    private SquareUILidowFilterView filterView;
    private EffectBar effectBar;
    private BodyShaperBar bodyShaperBar;
    private BeautyBar beautyBar;

    private SlimBodyBar slimBodyBar;

    private StretchLegsBar stretchLegsBar;

    private View topBar;
    private View backButton;
    private View doneButton;
    private FrameLayout editorContainer;
    // 撤销、重做按钮
    private ImageView undoButton;
    private ImageView redoButton;

    /**
     * Names of the saved JPEG snapshots, oldest first; the last name is the image now on screen.
     * undo never removes the first entry, so the loaded image always stays in the history.
     */
    private List<String> undoStack = new ArrayList<String>();
    /**
     * Names taken off undoStack by undo, newest last; any new pushBitmap clears the list.
     */
    private List<String> redoStack = new ArrayList<String>();

    public static final int DEFAULT_REQUEST_CODE = 49;

    private MasicBarView masicBar;

    private View compareButton;
    protected ActivityHelper progressDialog;
    private Uri imageUri;
    private Bitmap originalBitmap;
    private Bitmap resultBitmap;

    /**
     * Upper bound in pixels for the decoded image, set by loadImage before decodeImage runs.
     */
    private int maxImageSize;
    /**
     * Mirrors whether the add bar is showing instead of the top bar; onKeyDown treats true as an
     * open panel.
     */
    private boolean topBarHidden = false;
    boolean firstShow = true;
    /**
     * Starts at -1 so that the first real image ratio differs from it and always triggers
     * adjustCanvasSize.
     */
    float aspectRatio = -1f;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window goes fullscreen and the action bar is hidden before any view is set up.
        setContentView(R.layout.activity_snappic_mainview2);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Drops cached snapshots so the undo history of this session starts empty.
        BitmapStorage.clearCache();

        //初始化控件
        initViews();
        //获取数据
        Intent intent = getIntent();
        // The image can come as the intent data or as a "uri" parcelable extra; the data wins when
        // both are present.
        imageUri = intent.getData();
        if (imageUri == null) {
            imageUri = intent.getParcelableExtra("uri");
        }
        if (imageUri == null) {
            Toast.makeText(this, "data wrong", Toast.LENGTH_LONG).show();
            finish();
        }
        // Decoding finishes in a callback. Until pushBitmap runs there, currentBitmap is not the
        // new image, so panels that read it must not open before then.
        loadImage(imageUri);
        onInitComplete();
    }


    private void initTextViews() {
        //新方式下的文本编辑模式
        instaTextView3 = (BMInstaTextView3) findViewById(R.id.instaTextView3);
        FontHelper.initFonts(this);
        clearTextStickerView = (ClearBMShowTextStickerView3) instaTextView3.getShowTextView();
        // Both text systems draw onto the same sticker canvas view of squareView and are
        // registered with it, so a composite from squareView includes text from either.
        clearTextStickerView.setStickerCanvasView(squareView.getBMStickerCanvasView());
        squareView.addTextStickerView(clearTextStickerView);


        // 旧方式下的文本编辑模式
        instaTextView = (BMInstaTextView) findViewById(R.id.instaTextView);
        FontHelper.initFonts(this);
        // The same font setup is run again before wiring the second text view.
        stickerTextView = (ISShowTextStickerView) instaTextView.getShowTextView();

        //设置sticker canvas view
        stickerTextView.setStickerCanvasView(squareView.getBMStickerCanvasView());
        squareView.addTextStickerView(stickerTextView);
        squareView.setOnGetResultBitmapListener(this);
    }


    @Override
    protected void onDestroy() {
        BitmapStorage.clearCache();
        super.onDestroy();
    }


    /**
     * Takes ownership of bmp as the new current image and records it in history. It does nothing
     * when bmp is null, recycled or already current, so such a call adds no undo step. Otherwise
     * the old current bitmap is recycled, the view is updated, and the canvas is refitted only
     * when the width/height ratio changed. The image is then written to the cache under a fresh
     * timestamp name. The history holds file names rather than bitmaps, which is why the old
     * bitmap can be freed.
     */
    private void pushBitmap(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled() && bmp != currentBitmap) {
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                currentBitmap.recycle();
                currentBitmap = null;
            }
            currentBitmap = bmp;
            squareView.setPictureBitmap(currentBitmap);
            float ratio = (float) bmp.getWidth() / (float) bmp.getHeight();
            if (ratio != aspectRatio) {
                aspectRatio = ratio;
                adjustCanvasSize();
            }
            // Each snapshot file gets a millisecond timestamp name; the new entry makes any redo
            // history stale, so redoStack is emptied.
            String fileName = "Snappic_" + System.currentTimeMillis();
            undoStack.add(fileName);
            redoStack.clear();

            BitmapStorage.saveAsJpeg(fileName, currentBitmap);
            // The undo button is marked active only when there is an earlier snapshot to go back
            // to, that is when the stack holds two or more names.
            if (undoStack.size() > 1) {
                undoButton.setSelected(true);
            } else {
                undoButton.setSelected(false);
            }
            redoButton.setSelected(false);
        }
        // Runs whether or not bmp was taken, so a failed decode with nothing loaded still tells
        // the user.
        if (currentBitmap == null || currentBitmap.isRecycled()) {
            Toast.makeText(this, "data load error,please try again!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a bitmap loaded from a snapshot without touching either stack; undo and redo have
     * already moved the names before calling. The button states are then read from the stack
     * sizes: with undoStack [A] undo is off, and with redoStack [] redo is off.
     */
    private void restoreBitmap(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled() && bmp != currentBitmap) {
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                currentBitmap.recycle();
                currentBitmap = null;
            }
            currentBitmap = bmp;
            squareView.setPictureBitmap(currentBitmap);
            float ratio = (float) bmp.getWidth() / (float) bmp.getHeight();

            if (ratio != aspectRatio) {
                aspectRatio = ratio;
                adjustCanvasSize();
            }

            if (undoStack.size() == 1) {
                undoButton.setSelected(false);
            } else {
                undoButton.setSelected(true);
            }
            if (redoStack.size() == 0) {
                redoButton.setSelected(false);
            } else {
                redoButton.setSelected(true);
            }
        }
        if (currentBitmap == null || currentBitmap.isRecycled()) {
            Toast.makeText(this, "data load error,please try again!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With undoStack [A, B, C], this loads B, moves C to redoStack and leaves [A, B] and [C]. The
     * size check above one keeps the first snapshot in place.
     */
    private void undo() {
        if (undoStack != null && undoStack.size() > 1) {
            String oldFileName = undoStack.get(undoStack.size() - 1 - 1);
            redoStack.add(undoStack.remove(undoStack.size() - 1));
            restoreBitmap(BitmapStorage.loadBitmap(oldFileName));
        }
    }

    /**
     * Reverses undo. With redoStack [C], the name C goes back on top of undoStack and that file is
     * shown again.
     */
    private void redo() {

        if (redoStack != null && redoStack.size() > 0) {
            String oldfileName = redoStack.get(redoStack.size() - 1);
            undoStack.add(redoStack.remove(redoStack.size() - 1));
            restoreBitmap(BitmapStorage.loadBitmap(oldfileName));
        }
    }


    //初始化界面控件
    private void initViews() {
        //顶部栏
        topBar = findViewById(R.id.topbar);
        // The compare button, top bar and addBar must exist before setAddBarVisible is first
        // called below, because that method changes their visibility.
        compareButton = findViewById(R.id.bt_compare);
        editorContainer = (FrameLayout) findViewById(R.id.layout_editor_container);

        buyTopView = (TextView) findViewById(R.id.buyViewTop);
        buyTopView.setVisibility(View.GONE);

        constLayout = (BMConstRelativeLayout) findViewById(R.id.ly_const);
        containerLayout = (FrameLayout) findViewById(R.id.layout_container);

        originalImageLayout = findViewById(R.id.ly_img_ori);
        originalImageView = (ImageView) findViewById(R.id.img_ori);

        // Holding the compare button shows the saved original on top of the edit; releasing it
        // hides it again. Returning true on the down event keeps the following up event coming to
        // this listener.
        compareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    originalImageView.setVisibility(View.VISIBLE);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    originalImageView.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });


        backButton = findViewById(R.id.ly_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        doneButton = findViewById(R.id.ly_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copy is handed to onResultSaved, so that callee can keep it while later
                // edits recycle currentBitmap. onResultSaved is empty here and is meant to be
                // overridden.
                if (currentBitmap == null || currentBitmap.isRecycled()) {
                    return;
                }
                Bitmap result = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
                onResultSaved(result);

            }
        });

        //添加栏
        addBar = new EJAddBar(this);

        addBar.setTopbarItemClickListener(this);
        setAddBarVisible(false);
        RelativeLayout.LayoutParams addParams = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        constLayout.addView(addBar, addParams);

        /**
         * 关于撤销、重做功能
         */
        undoButton = (ImageView) findViewById(R.id.img_undo);
        redoButton = (ImageView) findViewById(R.id.img_redo);

        findViewById(R.id.view_undo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undo();
            }
        });

        findViewById(R.id.view_redo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redo();
            }
        });


        // squareView is looked up before initTextViews, which attaches the text views to its
        // sticker canvas.
        squareView = (SquareView) findViewById(R.id.squareMainView);
        squareView.setOnGetResultBitmapListener(this);
        squareView.setEditEnabled(true);

        initTextViews();


        bottomBar = (BottomBar) findViewById(R.id.bottom_bar);
        bottomBar.getBottomRecyclerViewAdapter().setListener(new BottomBarAdapter.BottomItemClickListener() {
            @Override
            public void onItemClick(int position, MaterialItem2 item, boolean fromClick, boolean longClick) {


                // The item name is logged only when it is non-empty, but the switch below still
                // runs on it; "scene" and any name not listed do nothing.
                if (!TextUtils.isEmpty(item.getName())) {
                    AnalyticsTracker.getInstance().logSingleButton(item.getName()); //日志统计底部按钮
                }

                switch (item.getName()) {

                    case "bodyshaper":
                        showBodyShaperBar();
                        break;


                    case "beauty":
                        showBeautyBar();
                        break;

                    case "slimbody":
                        showSlimBodyBar();
                        break;

                    case "stretch":
                        showStretchLegsBar();
                        break;

                    case "effect":

                        showEffectBar();

                        break;

                    case "text":
                        addTextSticker();
                        break;

                    case "filter":
                        showFilterBar();
                        break;

                    case "sticker":
                        showStickerBar(null);
                        break;

                    case "crop":
                        showEditorBar();
                        break;

                    case "scene":
                        break;

                    case "mosaic":
                        showMosaicBar();
                        break;
                }
            }
        });


    }


    /**
     * Each show method works as a toggle. If the panel is not open, the others are closed without
     * resetting the bottom bar selection, and a new panel is built from the current image. Tapping
     * the same item while its panel is open closes everything and clears the selection.
     */
    private void showBeautyBar() {
        if (beautyBar == null) {
            hideAllBars(false);
            beautyBar = new BeautyBar(this, currentBitmap);
            beautyBar.setBarViewControlListener(this);
            editorContainer.addView(beautyBar);
        } else {
            hideAllBars(true);
        }
    }


    public void showBodyShaperBar() {
        if (bodyShaperBar == null) {
            hideAllBars(false);
            bodyShaperBar = new BodyShaperBar(this, currentBitmap);
            bodyShaperBar.setBarViewControlListener(this);
            editorContainer.addView(bodyShaperBar);
        } else {
            hideAllBars(true);
        }
    }


    protected void showSlimBodyBar() {
        if (slimBodyBar == null) {
            hideAllBars(false);
            slimBodyBar = new SlimBodyBar(this, currentBitmap);
            slimBodyBar.setBarViewControlListener(this);
            editorContainer.addView(slimBodyBar);
        } else {
            hideAllBars(true);
        }


    }


    private void showStretchLegsBar() {
        if (stretchLegsBar == null) {
            hideAllBars(false);
            stretchLegsBar = new StretchLegsBar(this, currentBitmap);
            stretchLegsBar.setBarViewControlListener(this);
            editorContainer.addView(stretchLegsBar);
        } else {
            hideAllBars(true);
        }
    }


    private void showEffectBar() {
        if (effectBar == null) {
            hideAllBars(false);
            // The effect panel also gets buyTopView, which initViews hides at start.
            effectBar = new EffectBar(this, currentBitmap, buyTopView);
            effectBar.setBarViewControlListener(this);
            editorContainer.addView(effectBar);
        } else {
            hideAllBars(true);
        }
    }


    private void showEditorBar() {
        if (editorBar == null) {
            hideAllBars(false);
            editorBar = new EditorBar(this, currentBitmap);
            editorBar.setBarViewControlListener(this);
            // The crop entry inside the editor panel opens the crop panel, which replaces the
            // editor panel because showCropBar calls hideAllBars.
            editorBar.getLy_crop().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCropBar();
                }
            });
            editorContainer.addView(editorBar);
        } else {
            hideAllBars(true);
        }
    }

    /**
     * Crops the latest snapshot file in the cache rather than the in-memory bitmap, so it needs at
     * least one entry in undoStack. A crop result becomes a new undo step through pushBitmap.
     */
    private void showCropBar() {
        if (cropBar == null) {
            if (undoStack.isEmpty()) {
                return;
            }
            hideAllBars(false);
            String fileName = BitmapStorage.getCacheDirectory() + "/" + undoStack.get(undoStack.size() - 1);
            File file = new File(fileName);
            Uri fileUri = Uri.fromFile(file);
            cropBar = new CropBar(this, fileUri);
            cropBar.setOnCropBarClickListner(new CropBar.CropBarListener() {
                @Override
                public void onCropped(Bitmap bmp) {
                    pushBitmap(bmp);
                    hideAllBars(true);
                }

                @Override
                public void onCancel() {
                    hideAllBars(true);
                }

                @Override
                public void onRatioSelected(int ratioType, MaterialItem2 ratioItem, boolean fromClick) {

                }
            });
            editorContainer.addView(cropBar);
        } else {
            hideAllBars(true);
        }
    }


    protected void showFilterBar() {
        if (filterView == null) {
            hideAllBars(false);
            // The filter is previewed live on squareView with a progress dialog. It becomes part
            // of the image only when onTopbarConfirm composites it; onTopbarCancel resets it to
            // NOFILTER.
            filterView = new SquareUILidowFilterView(this, 0);
            filterView.setBackVisible(false);
            filterView.setOnSquareUiFilterToolBarViewListener(new SquareUILidowFilterView.OnSquareUiFilterToolBarViewListener() {
                @Override
                public void onClose() {
                    hideAllBars(true);
                }

                @Override
                public void onFilterItemClick(MaterialItem2 item, int position, int type, String text) {
                    showProgress();
                    squareView.setFilter(item, new ProcessCallback() {
                        @Override
                        public void onComplete() {
                            hideProgress();
                        }
                    });
                }
            });
            // filterView is assigned before this call, so setAddBarVisible sees it and disables
            // the add button on the add bar.
            setAddBarVisible(true);

            // Gives the image area 160 dp of bottom room for the filter panel and no top margin,
            // since the top bar is hidden; hideAllBars puts 50/50 back.
            setLayoutMargins(160, 0);

            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            params.setMargins(0, 0, 0, ScreenUtils.dip2px(this, 50.0F));
            editorContainer.addView(filterView, params);
        } else {
            hideAllBars(true);
        }
    }

    /**
     * Opens the sticker picker, preset to a sticker group when stickerInfo is given (for example
     * from the "sticker_home" extra). Chosen stickers load asynchronously and are added to
     * stickerTextView one by one. They are only baked into the image when onTopbarConfirm runs.
     */
    private void showStickerBar(StickerInfo stickerInfo) {

        if (stickerView == null) {

            hideAllBars(false);
            // Called after hideAllBars has cleared filterView, so the add button stays enabled for
            // the sticker panel.
            setAddBarVisible(true);

            if (stickerInfo != null) {
                stickerView = new VerStickerView(this, stickerInfo);
            } else {
                stickerView = new VerStickerView(this, true);
            }

            stickerView.setOnStickerNewChooseListener(new VerStickerView.OnStickerNewChooseListener() {
                @Override
                public void onClose() {
                    // Closing the picker only hides or shows it through onTopbarAddClick; the
                    // panel stays attached and the placed stickers remain.
                    onTopbarAddClick();
                }

                @Override
                public void onStickersChosen(List<MaterialItem2> selectedList) {
                    // An empty selection closes all panels, and the loop below then has nothing to
                    // add.
                    if (selectedList.size() == 0) {
                        hideAllBars(true);
                    }
                    // The limit counts the stickers already placed and this batch.
                    if (stickerTextView.getStickerCount() + selectedList.size() > 10) {

                        String maxSticker = String.format(getResources().getString(R.string.max_selected_sticker_cnt), 10);
                        Toast.makeText(SnapPicMain2Activity.this, maxSticker, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    for (MaterialItem2 selectedMaterialItem : selectedList) {
                        ((BaseItem) selectedMaterialItem).getImageBitmap(SnapPicMain2Activity.this, new BaseItem.BitmapCallback() {
                            @Override
                            public void onBitmapLoaded(Bitmap bmp) {
                                // Each bitmap arrives in its own callback, so stickers may be
                                // added in a different order than they were selected.
                                if (instaTextView3 != null && stickerTextView != null) {
                                    stickerTextView.addBitmapSticker(bmp);
                                }
                            }

                            @Override
                            public void onBitmapFailed() {
                                Toast.makeText(SnapPicMain2Activity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }

                @Override
                public void onMoreClick() {   //点击跳转素材库
                    Intent intent = new Intent(SnapPicMain2Activity.this, MaterialLibraryActivity.class);
                    intent.putExtra("for_result", true);
                    // Library and detail screens report back through onActivityResult by result
                    // code, which reloads this panel.
                    startActivityForResult(intent, 1638);
                }

                @Override
                public void onStickerGroupClick(StickerInfo sticker) {  //点击跳转贴图详情
                    Intent intent = new Intent(SnapPicMain2Activity.this, StickerMaterialDetailActivity.class);
                    intent.putExtra("sticker", sticker);
                    intent.putExtra("for_result", true);
                    startActivityForResult(intent, 1911);
                }
            });

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            params.setMargins(0, 0, 0, ScreenUtils.dip2px(this, 0.0F));
            editorContainer.addView(stickerView, params);
        } else {
            hideAllBars(true);
        }
    }

    /**
     * Converts the dp values to pixels and writes them into containerLayout's current layout
     * parameters.
     */
    private void setLayoutMargins(int bottom, int top) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
        params.bottomMargin = ScreenUtils.dip2px(this, bottom);
        params.topMargin = ScreenUtils.dip2px(this, top);
    }

    private void showMosaicBar() {
        if (masicBar == null) {
            hideAllBars(false);
            masicBar = new MasicBarView(this, currentBitmap);
            masicBar.setonMasicBarViewClickLinstener(new MasicBarView.OnMasicBarViewClickListener() {
                @Override
                public void onCancel() {
                    hideAllBars(true);
                }

                @Override
                public void onConfirm(Bitmap bmp) {
                    // Only a valid bitmap is recorded as a new step; either way the panel closes.
                    if (bmp != null && !bmp.isRecycled()) {
                        pushBitmap(bmp);
                    }
                    hideAllBars(true);
                }
            });
            editorContainer.addView(masicBar);
        } else {
            hideAllBars(true);
        }
    }

    /**
     * Opens a new text entry in the BMInstaTextView3 editor and sets currentMode so the add button
     * can start another. Then, through reflection on private fields, it sets the font adapter's
     * app name and the colors of the color pointer view, and installs the emoji list. Any missing
     * field or method throws. The exception is logged and the remaining steps are skipped,
     * including setEmojiList, which is only reached after every earlier lookup succeeds.
     */
    public void addTextSticker() {

        if (instaTextView3 != null) {
            hideAllBars(false);
            currentMode = MODE_TEXT;
            setAddBarVisible(true);
            instaTextView3.addText();

            // 通过反射设置字体适配器的应用名及颜色面板指示器的颜色
            Field fontAdapterField;
            try {
                // Chain of private lookups: editTextView in BMInstaTextView3, then fontAdapter in
                // BMEditTextView3, then appName in BM_FontAdapter3.
                Field editTextViewField = BMInstaTextView3.class.getDeclaredField("editTextView");
                editTextViewField.setAccessible(true);
                Object editTextViewParam = editTextViewField.get(instaTextView3);

                fontAdapterField = BMEditTextView3.class.getDeclaredField("fontAdapter");
                fontAdapterField.setAccessible(true);
                Object paramsList = fontAdapterField.get(editTextViewParam);
                Class clsFilterAdapter = BM_FontAdapter3.class;
                Field appNameField = clsFilterAdapter.getDeclaredField("appName");
                appNameField.setAccessible(true);
                appNameField.set(paramsList, getString(R.string.app_name));


                // Second chain: colorView in BMEditTextView3, then field b of BM_BasicColorView3,
                // then field c of BMColorGalleryView. The last object must be a
                // BMGalleryPointerView for the two public setters to be invoked on it.
                Field colorViewFiled = BMEditTextView3.class.getDeclaredField("colorView");
                colorViewFiled.setAccessible(true);

                Object colorViewObj = colorViewFiled.get(editTextViewParam);
                Field bField = BM_BasicColorView3.class.getDeclaredField("b");
                bField.setAccessible(true);
                Object bFieldObj = bField.get(colorViewObj);
                Field cFiled = BMColorGalleryView.class.getDeclaredField("c");
                cFiled.setAccessible(true);

                Object cFiledObj = cFiled.get(bFieldObj);
                Method setTriangleColorMethod = BMGalleryPointerView.class.getMethod("setTriangleColor", int.class);
                setTriangleColorMethod.invoke(cFiledObj, getResources().getColor(com.mirino.libbecommoncollage.R.color.text_background));
                Method setItemBorderColorMethod = BMGalleryPointerView.class.getMethod("setItemBorderColor", int.class);
                setItemBorderColorMethod.invoke(cFiledObj, getResources().getColor(com.mirino.libbecommoncollage.R.color.app_theme_color));

                setEmojiList();
            } catch (Exception ex) {

                ErrorLogger.log(ex);
            }
        }
    }

    /**
     * Builds a sticker item whose icon and full image are both read with the ASSERT icon type from
     * the given paths.
     */
    protected StickerItem createSticker(String name, String IconUrl, String url, Context context) {
        StickerItem stickerItem = new StickerItem();
        stickerItem.setContext(context);
        stickerItem.setName(name);
        stickerItem.setIconFileName(IconUrl);
        stickerItem.setIconType(MaterialItem2.IconType.ASSERT);
        stickerItem.setImageFileName(url);
        stickerItem.setImageType(MaterialItem2.IconType.ASSERT);
        return stickerItem;
    }

    /**
     * Builds 30 emoji items, numbered 1 to 30, each using "sticker/emoji/N.png" for both icon and
     * image. It replaces the list inside the text editor's emoji adapter by setting field a of
     * EmojiPanelHolder and then field c of EmojiAdapter. A failed lookup is logged and leaves the
     * editor's own list in place.
     */
    private void setEmojiList() {
        List<MaterialItem2> emojis = new ArrayList<>();
        for (int i = 1; i <= 30; i++) {
            emojis.add(createSticker("sticker1_" + i, "sticker/emoji/" + i + ".png",
                    "sticker/emoji/" + i + ".png", this));
        }

        try {
            Field editTextViewField = BMInstaTextView3.class.getDeclaredField("editTextView");
            editTextViewField.setAccessible(true);
            Object editTextViewParam = editTextViewField.get(instaTextView3);

            Field emojiAdapterField = BMEditTextView3.class.getDeclaredField("emojiAdapter");
            emojiAdapterField.setAccessible(true);
            Object emojiAdapterParam = emojiAdapterField.get(editTextViewParam);


            Field EmojiListFiled = EmojiPanelHolder.class.getDeclaredField("a");
            EmojiListFiled.setAccessible(true);

            Object paramsList = EmojiListFiled.get(emojiAdapterParam);
            Field cField = EmojiAdapter.class.getDeclaredField("c");
            cField.setAccessible(true);

            cField.set(paramsList, emojis);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }


    /**
     * Closes whatever panel is open. Only the sticker panel is released; the other panel fields
     * are just cleared, and every panel view is removed from editorContainer at the end. isReInit
     * is false when another panel is about to open, so the bottom bar keeps its highlight; true
     * resets the selection to -1. The top bar, compare button and 50 dp margins are restored in
     * both cases.
     */
    private void hideAllBars(boolean isReInit) {

        if (masicBar != null) {
            masicBar = null;
        }
        if (stickerView != null) {
            stickerView.release();
            stickerView = null;
        }
        if (filterView != null) {
            filterView = null;
        }
        if (cropBar != null) {
            cropBar = null;
        }

        if (effectBar != null) {
            effectBar = null;
        }
        if (bodyShaperBar != null) {
            bodyShaperBar = null;
        }
        if (beautyBar != null) {
            beautyBar = null;
        }
        if (slimBodyBar != null) {
            slimBodyBar = null;
        }
        if (stretchLegsBar != null) {
            stretchLegsBar = null;
        }

        if (editorBar != null) {
            editorBar = null;
        }
        if (bottomBar != null && bottomBar.getBottomRecyclerViewAdapter() != null && isReInit) {
            bottomBar.getBottomRecyclerViewAdapter().setSelectedPosition(-1);//重置
        }
        bottomBar.setVisibility(View.VISIBLE);
        originalImageLayout.setVisibility(View.VISIBLE);

        setAddBarVisible(false);

        setLayoutMargins(50, 50);

        editorContainer.removeAllViews();
    }

    private void loadImage(Uri imageUri) {

        // The helper's value is capped at 1200: 2048 becomes 1200, while 800 stays 800.
        int maxSize = MemoryUtil.getMaxImageSize(this, "middle");
        maxImageSize = (maxSize > 1200) ? 1200 : maxSize;

        decodeImage(imageUri);
    }

    private void decodeImage(Uri imageUri) {
        // The loader is asked for maxImageSize and the result is scaled again to that bound.
        BitmapLoader2.loadBitmap(this, imageUri, maxImageSize, new BitmapLoadCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (bitmap != null) {
                    Bitmap compressedBitmap = BitmapLoader3.scaleToSize(bitmap, maxImageSize);
                    // The source is recycled only when scaling returned a different, valid bitmap;
                    // if it returned the same object, that object is still needed.
                    if (compressedBitmap != bitmap && compressedBitmap != null && !compressedBitmap.isRecycled()) {
                        bitmap.recycle();
                    }

                    pushBitmap(compressedBitmap);
                    // A separate copy is kept for the compare view, because currentBitmap is
                    // recycled by later pushes.
                    originalBitmap = compressedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    originalImageView.setImageBitmap(originalBitmap);
                    //选中effect 特效
                    if (getIntent().getSerializableExtra("effect_home_select") != null) {
                        showEffectBar();
                        if (effectBar != null) {
                            effectBar.selectEffect((BaseStickerItem) getIntent().getSerializableExtra("effect_home_select"));
                        }
                    }

                    if (getIntent().getSerializableExtra("sticker_home") != null) {
                        showStickerBar((StickerInfo) getIntent().getSerializableExtra("sticker_home"));
                    }

                }
                // Called even when the loader returned null, so a progress dialog never stays up
                // after a failed load.
                hideProgress();
            }
        });
    }

    /**
     * Fits the canvas inside the screen minus (140 + extraHeight) dp while keeping aspectRatio.
     * For example, with a 1080 px width and a 1500 px peek height the limit is 0.72. A 3:4 image
     * (0.75) is as wide or wider, so it gets 1080 x 1440. A 9:16 image (0.5625) is narrower, so it
     * gets 843 x 1500.
     */
    protected void adjustCanvasSize() {
        int peekHeight = ScreenUtils.getScreenHeight(this) - ScreenUtils.dip2px(this, 140 + this.extraHeight);
        int maxWidth = ScreenUtils.getScreenWidth(this);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) squareView.getLayoutParams();
        if (aspectRatio < ((float) maxWidth / (float) peekHeight)) {
            params.width = (int) (((float) peekHeight) * aspectRatio);
            params.height = peekHeight;
        } else {
            params.width = maxWidth;
            params.height = (int) (((float) maxWidth) / aspectRatio);
        }
        squareView.setLayoutParams(params);
    }

    /**
     * Any dialog already shown is removed first, so at most one processing dialog is tracked at a
     * time. A fresh dialog with the processing text is then shown under the tag "process".
     * Exceptions, for example from showing after state is saved, are swallowed.
     */
    public void showProgress() {
        try {
            if (progressDialog != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                if (ft != null) {
                    ft.remove(progressDialog);
                    ft.addToBackStack(null);
                    ft.commit();
                }
                progressDialog = null;
            }
            if (progressDialog == null) {
                progressDialog = new ActivityHelper();
                progressDialog.setType(progressType);
                Bundle bundle = new Bundle();
                bundle.putString("text", getResources().getString(R.string.dlg_processing));
                progressDialog.setArguments(bundle);
            }
            progressDialog.show(getSupportFragmentManager(), "process");
        } catch (Exception e) {
        }
    }

    /**
     * The dialog is dismissed allowing state loss, and its fragment is removed in a transaction.
     * The field is then cleared so showProgress builds a new one next time.
     */
    public void hideProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismissAllowingStateLoss();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                if (progressDialog != null && ft != null) {
                    ft.remove(progressDialog);
                    ft.addToBackStack(null);
                    ft.commit();
                }
                progressDialog = null;
            }
        } catch (Exception e) {
        }
    }

    public void closeActivity() {
        finish();
    }

    public void onResultSaved(Bitmap bmp) {
    }

    protected void onInitComplete() {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A RESULT_OK is forwarded only for the effect panel's own request code and nothing else
        // is done. Library and detail results, identified by their custom result codes, reload the
        // sticker panel. Any other result goes to the effect panel if one is open.
        if (resultCode == RESULT_OK) {
            if (requestCode == EffectBar.REQUEST_CODE) {
                if (effectBar != null) {
                    effectBar.onActivityResult(requestCode, resultCode, data);
                }
            }
            return;
        }
        if (resultCode == MaterialLibraryActivity.RESULT_CODE_CHANGED ||
                resultCode == StickerMaterialDetailActivity.RESULT_CODE_APPLY) {
            if (stickerView != null) {
                // After the library changes, the panel switches away from its normal display and
                // reloads its data.
                stickerView.setNormalShow(false);
                stickerView.reloadData();
            }
            return;
        }

        if (effectBar != null) {
            effectBar.onActivityResult(requestCode, resultCode, data);
        }


    }

    /**
     * Receives a composite from squareView, closes any progress dialog and recycles the previous
     * result before keeping the new one. Only the latest result is held.
     */
    @Override
    public void onGetResultBitmap(Bitmap result) {
        hideProgress();
        if (resultBitmap != null) {
            if (!resultBitmap.isRecycled()) {
                resultBitmap.recycle();
            }
            resultBitmap = null;
        }
        resultBitmap = result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean handled;
            // Back closes an open panel or the add bar mode and clears text selection. It leaves
            // the screen only when nothing is open. Every back press is reported as handled.
            if (topBarHidden || stickerView != null || filterView != null || editorContainer.getChildCount() > 0) {
                clearTextSelection();
                hideAllBars(true);
                handled = true;
            } else {
                closeActivity();
                handled = true;
            }
            return handled;
        }
        return false;
    }


    /**
     * Cancel from the add bar. An open filter panel has its preview undone by applying NOFILTER,
     * which completes without waiting, and text selection is cleared. Stickers still on the canvas
     * are not removed here.
     */
    @Override
    public void onTopbarCancel() {
        if (filterView != null) {
            FilterItem2 filterItem = new FilterItem2();
            filterItem.setFilterType(GPUFilterType.NOFILTER);
            squareView.setFilter(filterItem,new ProcessCallback() {
                @Override
                public void onComplete() {

                }
            });
        }
        clearTextSelection();
        hideAllBars(true);
    }

    @Override
    public void onTopbarConfirm() {
        // Composites only when there is something to bake: stickers or text on either text view,
        // or an open filter panel. Otherwise no undo step is added. The composite becomes the new
        // current image and a new snapshot.
        if ((stickerTextView != null && stickerTextView.getStickerCount() != 0 ||
                (clearTextStickerView != null && clearTextStickerView.getStickerCount() != 0) ||
                filterView != null)) {
            Bitmap rstBmp = squareView.getResultBitmap(currentBitmap);//获取合成后的图像（贴纸、文字、滤镜等效果）
            pushBitmap(rstBmp);
        }
        clearTextSelection();

        hideAllBars(true);
    }


    @Override
    public void onTopbarAddClick() {

        // Inside the sticker panel this toggles the picker between visible and invisible. In text
        // mode it opens another text entry.
        if (stickerView != null) {
            stickerView.setVisibility((stickerView.getVisibility() == View.VISIBLE)
                    ? View.INVISIBLE : View.VISIBLE);
        } else if (currentMode == MODE_TEXT) {
            addTextSticker();
        }

    }


    /**
     * Ends editing on both text systems; it is called before panels close on back, cancel and
     * confirm.
     */
    private void clearTextSelection() {

        if (stickerTextView != null) {
            stickerTextView.refreshStickers();
        }


        if (clearTextStickerView != null) {
            clearTextStickerView.resetText();
        }
    }


    /**
     * Shows the add bar in place of the top bar, or the top bar again. topBarHidden is true while
     * the add bar is shown, and onKeyDown tests it to decide whether back closes a panel or the
     * screen.
     */
    private void setAddBarVisible(boolean addBarVisible) {
        topBarHidden = addBarVisible;
        if (addBarVisible) {
            addBar.setVisibility(View.VISIBLE);
            originalImageLayout.setVisibility(View.GONE);
            // This reads filterView at call time, so the add button is disabled only if the filter
            // panel was assigned before this call.
            if (filterView != null) {
                addBar.setAddEnabled(false);
            } else {
                addBar.setAddEnabled(true);
            }
            topBar.setVisibility(View.GONE);
            compareButton.setVisibility(View.GONE);
        } else {
            addBar.setVisibility(View.INVISIBLE);
            topBar.setVisibility(View.VISIBLE);
            compareButton.setVisibility(View.VISIBLE);
        }
    }

    //确定，应用功能栏的结果
    @Override
    public void onConfirm(Bitmap resultBitmap) {

        // Panels registered through setBarViewControlListener report their result here, and it
        // becomes a new undo step.
        pushBitmap(resultBitmap);
        hideAllBars(true);
    }

    //取消，关闭功能栏
    @Override
    public void onCancel() {
        hideAllBars(true);
    }
}
