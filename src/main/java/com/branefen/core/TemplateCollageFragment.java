/*
 * Collage editing screen. It takes image paths as arguments, decodes them into bitmaps and lays
 * them out in the first template from TemplateManager, inside a square view sized to the free
 * screen area. Loading starts after view creation, and the shared loading overlay stays up until
 * the bitmaps are placed, a blurred background is applied and a small blurred thumbnail is stored
 * for each image. The bottom bar is wired to the collage view in onStart and cleared in onStop.
 * onDestroy releases the stored background and recycles the image bitmaps, and requestBitmap
 * renders the finished collage for the host.
 */
package com.branefen.core;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.mirino.libbecommoncollage.R;
import com.mirino.libbecommoncollage.view.CommonCollageView;
import com.mirino.libbecommoncollage.widget.collage.BestViewTemplateBottomBar;
import com.mirino.libbecommoncollage.widget.photoedit.TemplateViewEditBar2;
import com.mirino.libbecommoncollage.widget.text.ISInstaTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aurona.libcommoncollage.view.TemplateView;

public class TemplateCollageFragment extends BaseCollageFragment {
    private static final String TAG = "TemplateCollageFragment";

    private static final String SRC_URIS_KEY = "srcUris";
    private static final String BLUR_BITMAP_KEY = "iconBlurBitmap";

    private List<Uri> sourceUris = new ArrayList<Uri>();
    /**
     * Maps each image index to the TempBitmapStore key of its blurred thumbnail, e.g. 0 to
     * iconBlurBitmap0.
     */
    private Map<Integer, String> blurKeys = new HashMap<Integer, String>();
    /**
     * Decoded source images in argument order; null until loading finishes and again after
     * onDestroy.
     */
    private List<Bitmap> bitmaps;

    private TemplateManager templateManager;
    private CommonCollageView collageView;
    private int availableHeight;
    private int availableWidth;

    private BestViewTemplateBottomBar bottomBar;
    private FrameLayout subFunctionLayout;
    private FrameLayout stickerLayout;
    private FrameLayout photoEditLayout;
    private FrameLayout tagLayout;
    private TemplateViewEditBar2 editBar;
    /**
     * Height in pixels given to the tool panels; set in onStart.
     */
    private int barHeight;

    /**
     * Paths are stored as strings, and setupArguments turns each into a Uri with Uri.parse.
     */
    public static TemplateCollageFragment newInstance(ArrayList<String> srcFilePaths) {
        Bundle args = new Bundle();
        args.putStringArrayList(SRC_URIS_KEY, srcFilePaths);
        TemplateCollageFragment fragment = new TemplateCollageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupArguments() {
        List<String> srcFilePaths = getArguments().getStringArrayList(SRC_URIS_KEY);
        // Without a path list the screen warns and removes itself, and sourceUris stays empty.
        if (srcFilePaths == null) {
            Toast.makeText(getContext(), R.string.warning_no_image, Toast.LENGTH_SHORT).show();
            removeSelf();
            return;
        }
        for (String filename : srcFilePaths) {
            sourceUris.add(Uri.parse(filename));
        }
    }

    @Override
    protected void createLayout() {
        inflateLayout(R.layout.collage_fragment_template);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // All lookups come before computeCollageSize, which edits the collage view's layout
        // params, and before loading, whose callback fills these views.
        subFunctionLayout = (FrameLayout) findView(R.id.ly_sub_function);
        stickerLayout = (FrameLayout) findView(R.id.ly_sticker_function);
        photoEditLayout = (FrameLayout) findView(R.id.ly_photoeditor);
        tagLayout = (FrameLayout) findView(R.id.ly_tag_function);
        collageView = (CommonCollageView) findView(R.id.templateView);

        ViewGroup imageContainer = (ViewGroup) findView(R.id.collage_image_container);
        collageView.setContainer(imageContainer);
        collageView.selectListener = new TemplateView.OnSelectListener() {
            @Override
            public void onSelected() {
                showEditBar();
            }

            @Override
            public void onUnselected() {
                // Deselecting closes the bottom bar's sub panel and any open edit bar, so no tool
                // stays attached to a cleared selection.
                bottomBar.closeSubPanel();

                collageView.clearSelection();
                if (editBar != null) {
                    if (editBar.isShown()) {
                        editBar.close();
                    }
                }
            }
        };
        collageView.actionListener = new TemplateView.OnActionListener() {
            @Override
            public void onAction() {

            }
        };
        bottomBar = (BestViewTemplateBottomBar) findView(R.id.viewTemplateBottomBar1);

        computeCollageSize();

        // The decode size depends on how many images are loaded, through
        // CollageConfig.sizeForImageCount.
        BitmapLoader.load(getContext(), sourceUris, CollageConfig.sizeForImageCount(sourceUris.size()),
                new BitmapLoader.LoadCallback() {
            @Override
            public void onStart() {
                showOverlay();
            }

            @Override
            public void onLoaded(List<Bitmap> loadedBitmaps) {
                bitmaps = loadedBitmaps;
                if (bitmaps == null || bitmaps.size() < 1) {
                    Toast.makeText(getContext(), "Image is not exist!", Toast.LENGTH_LONG).show();
                    hideOverlay();
                    return;
                }

                // A single image also passes its width and height to the manager. Otherwise, or
                // when the first bitmap is unusable, setupCollage or the branch below builds one
                // from the count alone.
                if (bitmaps.size() == 1) {
                    if (loadedBitmaps.get(0) != null && loadedBitmaps.get(0).getWidth() > 0) {
                        templateManager = new TemplateManager(getContext(), bitmaps.size(),
                                loadedBitmaps.get(0).getWidth(), loadedBitmaps.get(0).getHeight());
                    } else {
                        templateManager = new TemplateManager(getContext(), bitmaps.size());
                    }
                }
                setupCollage();

                for (int i = 0; i < bitmaps.size(); ++i) {
                    Bitmap bitmap = bitmaps.get(i);
                    // blurBitmap gives a 100x100 blurred copy, or a solid colour square when
                    // blurring fails. It is saved under iconBlurBitmap plus the index, and the
                    // local copy is recycled unless it is the source bitmap itself.
                    Bitmap bitmapClone = blurBitmap(bitmap);
                    if (bitmapClone != null) {
                        String blurKey = BLUR_BITMAP_KEY + i;
                        TempBitmapStore.saveBitmap(blurKey, bitmapClone);
                        if (bitmapClone != null && bitmapClone != bitmap && !bitmapClone.isRecycled()) {
                            bitmapClone.recycle();
                        }
                        blurKeys.put(Integer.valueOf(i), blurKey);
                    }
                }

                hideOverlay();
            }

            @Override
            public void onError() {
                hideOverlay();
            }
        });

        // The base call comes last, so bindViews runs after everything above is wired.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void bindViews() {
    }

    private void showEditBar() {
        // Only one edit bar at a time, and none while the bottom bar shows its tool bar.
        if ((editBar != null && editBar.isShown()) || (bottomBar != null && bottomBar.isShowToolBar())) {
            return;
        }
        editBar = new TemplateViewEditBar2(getContext());
        editBar.setTemplateView(collageView)
                .setToolContainer(photoEditLayout, barHeight).setBottomBar(bottomBar).show();
    }

    /**
     * compute the size of collage view
     */
    private void computeCollageSize() {
        float topBarHeight = getResources().getDimension(R.dimen.top_bar_height);
        float bottomBarHeight = getResources().getDimension(R.dimen.bottom_bar_height);
        float collageYspace = getResources().getDimension(R.dimen.collage_common_bar_height);
        // availableHeight is the vertical space left after the bars, availableWidth the screen
        // width. The view becomes a square of the smaller one. Example: a 1080x1920 screen
        // with 420px of bars gives 1500 and 1080, so the view is 1080x1080.
        availableHeight = (int) (ScreenUtils.getScreenHeight(getContext()) - topBarHeight
                - bottomBarHeight - collageYspace);
        availableWidth = ScreenUtils.getScreenWidth(getContext());
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) collageView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        if (availableHeight > (int) (availableWidth + 0.5f)) {
            layoutParams.width = availableWidth;
            layoutParams.height = (int) (availableWidth + 0.5f);
        } else {
            layoutParams.width = (int) (availableHeight + 0.5f);
            layoutParams.height = availableHeight;
        }
        // Height comes before width in this call; setupCollage and onResume read the size back
        // from CollageLayoutHelper.
        CollageLayoutHelper.setSize(layoutParams.height, layoutParams.width);
    }

    private void setupCollage() {
        // Built here from the image count when onLoaded did not build one for a single image.
        if (templateManager == null) {
            templateManager = new TemplateManager(getContext(), bitmaps.size());
        }
        bottomBar.setTemplateManager(templateManager);
        TemplateItem item = templateManager.getTemplate(0);
        // The first template is applied only if it exists; the background, taken from image 0, is
        // applied in either case.
        if (item != null && bitmaps.size() > 0) {
            collageView.imageCount = bitmaps.size();
            collageView.setTemplate(item, CollageLayoutHelper.getWidth(), CollageLayoutHelper.getHeight());
            collageView.setBitmapList(bitmaps);
            collageView.applyImages(bitmaps, true);
        }
        applyBackground(collageView, 0, CollageLayoutHelper.getBlurPercent());
    }

    @Override
    public void onStart() {
        super.onStart();

        // Tool panels take the height of the collage bar plus the bottom bar.
        barHeight = (int) (getResources().getDimension(R.dimen.collage_common_bar_height)
                + getResources().getDimension(R.dimen.bottom_bar_height));

        // rebuild runs once all references are set, and setupBottomBarFunctions runs after it so
        // subclasses can hide functions of the rebuilt bar.
        bottomBar.setToolContainer(subFunctionLayout, barHeight)
                .setStickerContainer(stickerLayout, ScreenUtils.getScreenWidth(getContext()))
                .setTemplateView(collageView)
                .setScaleSize(availableHeight, availableWidth)
                .setFragment(this)
                .setOverlayContainer(tagLayout)
                .setTextView((ISInstaTextView) findView(R.id.show_text_view))
                .rebuild();
        setupBottomBarFunctions();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Applies the current template again at the stored size when the screen returns to the
        // foreground.
        if (collageView.currentTemplate != null) {
            collageView.setTemplate(collageView.currentTemplate, CollageLayoutHelper.getWidth(),
                    CollageLayoutHelper.getHeight());
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Drops the references set in onStart; the next onStart sets them again.
        bottomBar.clearReferences();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nothing is released when no images were loaded.
        if (bitmaps == null || bitmaps.size() < 1) {
            return;
        }
        // Removes the background entries written by applyBackground, then recycles the images held
        // by the collage view and by this fragment.
        TempBitmapStore.deleteBitmap("backgroundSrc");
        TempBitmapStore.deleteBitmap("backgroundBitmap");
        if (collageView != null) {
            collageView.clearBitmaps();
            collageView.releaseResources();
            if (collageView.imageBitmaps != null) {
                for (int index = 0; index < collageView.imageBitmaps.size(); ++ index) {
                    Bitmap toRecycle = collageView.imageBitmaps.get(index);
                    if (toRecycle != null && !toRecycle.isRecycled()) {
                        toRecycle.recycle();
                    }
                }
            }
        }
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.size(); ++i) {
                if (bitmaps.get(i) != null && !bitmaps.get(i).isRecycled()) {
                    bitmaps.get(i).recycle();
                }
            }
            bitmaps.clear();
            bitmaps = null;
        }
        // Resets the shared size state last, after all bitmaps are recycled.
        CollageLayoutHelper.reset();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        bottomBar.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void requestBitmap(final BitmapCallback callback) {
        // Renders at the size CollageConfig gives for the middle level; a null render never
        // reaches the callback.
        collageView.createOutputBitmap(CollageConfig.sizeForLevel("middle"),
                new TemplateView.OnBitmapReadyListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                if (bitmap != null) {
                    callback.onBitmap(bitmap);
                }
            }
        });
    }

    @Override
    public boolean handleBack() {
        // An open edit bar takes the back press first; otherwise the bottom bar decides, and false
        // leaves it to the host.
        if (editBar != null && editBar.isShown()) {
            editBar.close();
            return true;
        }

        return bottomBar != null && bottomBar.onBackPressed();
    }

    /**
     * Returns a 100x100 crop blurred with radius 11, or a 100x100 square filled with the main
     * collage colour when the source is missing or recycled or the blur gives nothing usable.
     */
    private Bitmap blurBitmap(Bitmap src) {
        Bitmap bitmap;
        if (src != null && !src.isRecycled()) {
            bitmap = BitmapCropper.cropToSize(src, 100, 100);
            bitmap = BitmapBlurUtil.blur(bitmap, 11, true);
            if (bitmap == null || bitmap.isRecycled()) {
                // default blur bitmap
                bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(getResources().getColor(R.color.common_collage_main_color));
            }
        } else {
            // default blur bitmap
            bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(getResources().getColor(R.color.common_collage_main_color));
        }
        return bitmap;
    }

    private void applyBackground(TemplateView view, int bgIndex, int blurPercent) {
        Bitmap clone;
        // A valid index crops that collage image to 200x200, and a negative index crops the stored
        // backgroundSrc image. Any other case applies no background.
        if (view.imageBitmaps != null && view.imageBitmaps.size() > 0 && bgIndex < view.imageBitmaps.size()
                && bgIndex >= 0) {
            Bitmap src = view.imageBitmaps.get(bgIndex);
            clone = BitmapCropper.cropToSize(src, 200, 200);
        } else if (bgIndex <= -1) {
            clone = BitmapCropper.cropToSize(TempBitmapStore.loadBitmap("backgroundSrc"), 200, 200);
        } else {
            clone = null;
        }
        // Blur radius scales up to 55: 40 percent gives 0.4 and radius 22, while 0 skips blurring.
        float blurRatio = blurPercent / 100.0f;
        if (blurRatio != 0 && clone != null && !clone.isRecycled()) {
            int blurRadius = (int) (55 * blurRatio);
            clone = BitmapBlurUtil.blur(clone, blurRadius, true);
        }
        if (clone != null && !clone.isRecycled()) {
            String bgKey = "backgroundBitmap";
            // The background reaches the view as a store key, and the local crop is recycled only
            // after refreshBackground.
            TempBitmapStore.saveBitmap(bgKey, clone);
            BackgroundResource res = new BackgroundResource();
            res.setKey(bgKey);
            view.setBackgroundResource(res);
            view.refreshBackground();
            clone.recycle();
        }
    }

    /**
     * if you want to to show your own functions or hide preset functions,should override this method in the Fragment like TemplateCollageFragment
     */
    protected void setupBottomBarFunctions() {
        // hide the functions that are not used on bottom bar.
        bottomBar.setFunctionsNone(new BestViewTemplateBottomBar.View_Template_BottomBarItem[]{
                BestViewTemplateBottomBar.View_Template_BottomBarItem.BLUR,
                BestViewTemplateBottomBar.View_Template_BottomBarItem.SNAP
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
