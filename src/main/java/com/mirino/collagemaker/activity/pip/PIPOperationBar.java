/*
 * Bottom control bar for the picture-in-picture editor. It fills a horizontal RecyclerView with
 * overlay materials from PipMaterialManager and sends every user action to the single
 * OperationListener set by the host: overlay taps, filter picks from two PIPFilterView thumbnail
 * strips, blur seek-bar changes, image-picker taps and filter-tab switches. setupView builds all
 * of this at construction. The host must call setPipOpListener before refreshSelection so the
 * initial item is delivered, and setBitmaps before the filter strips can show thumbnails. At most
 * one filter strip sits in filterContainer at a time, because each show method clears and releases
 * the previous ones.
 */
package com.mirino.collagemaker.activity.pip;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirino.collagemaker.R;
import com.branefen.core.AnalyticsTracker;
import com.branefen.core.BitmapCropper;
import com.branefen.core.MaterialItem2;
import com.branefen.core.OverlayItem;
import com.branefen.core.PipMaterialManager;
import com.branefen.core.PipSplashAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 画中画底部操作栏
 */
public class PIPOperationBar extends RelativeLayout {

    private ImageView imgIcon;
    private Context context;
    /**
     * Adapter position of the chosen overlay; starts at 1 and is overwritten by taps or
     * setPositionFromIndex.
     */
    private int selectedIndex = 1;
    private RecyclerView filterList;
    private FrameLayout filterContainer;
    private PIPFilterView blurFilterView;
    private PIPFilterView frontFilterView;
    private SeekBar blurSeekBar;
    private PipSplashAdapter adapter;
    /**
     * Null until setPipOpListener runs; every callback checks it before use.
     */
    private OperationListener listener;
    private ImageView moduleIcon;
    private ImageView foreIcon;
    private ImageView backIcon;
    /**
     * Sources for filter thumbnails, supplied by setBitmaps; the strips are built only while these
     * are non-null and not recycled.
     */
    private Bitmap blurBitmap;
    private Bitmap frontBitmap;
    private int filterStyle = 0x00;

    public PIPOperationBar(Context context) {
        super(context);
        setupView(context);
    }

    public PIPOperationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public PIPOperationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    private void setupView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_pip_op_bar, this, true);

        // The adapter has to exist before it is attached to the list below.
        initFilterList();

        filterContainer = (FrameLayout) findViewById(R.id.filter_container);
        imgIcon = (ImageView) findViewById(R.id.img_icon);
        filterList = (RecyclerView) findViewById(R.id.pip_list);
        filterList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        filterList.setAdapter(adapter);
        // A tap logs the position, stores it, and forwards the item to the listener.
        adapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                logPipSelect("pip_res_" + position);
                selectedIndex = position;
                selectItem(position);
            }
        });
        findViewById(R.id.img_icon).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onPickImage();
            }
        });
        initBlurSeekBar();
        setupTabs();

        // Mode buttons are bound last, with the foreground mode preselected.
        bindModeButtons();
    }

    private void bindModeButtons() {
        moduleIcon = (ImageView) findViewById(R.id.pip_module_iv);
        foreIcon = (ImageView) findViewById(R.id.pip_fore_g_iv);
        backIcon = (ImageView) findViewById(R.id.pip_back_g_iv);
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Module mode hides the filter strip and shows the blur seek bar. Back and fore
                // modes do the opposite and rebuild the matching strip, whose show methods also
                // set the button selection.
                switch (v.getId()) {
                    case R.id.pip_module_iv:// default module
                        filterContainer.setVisibility(GONE);
                        blurSeekBar.setVisibility(VISIBLE);

                        clearModeSelection();
                        moduleIcon.setSelected(true);
                        break;

                    case R.id.pip_back_g_iv:// back filter
                        filterContainer.setVisibility(VISIBLE);
                        blurSeekBar.setVisibility(GONE);
                        showBlurFilter();
                        break;

                    case R.id.pip_fore_g_iv:// fore filter
                        filterContainer.setVisibility(VISIBLE);
                        blurSeekBar.setVisibility(GONE);
                        showFrontFilter();
                        break;
                }
            }
        };
        moduleIcon.setOnClickListener(listener);
        foreIcon.setOnClickListener(listener);
        backIcon.setOnClickListener(listener);
        clearModeSelection();
        foreIcon.setSelected(true);
    }

    private void clearModeSelection() {
        moduleIcon.setSelected(false);
        foreIcon.setSelected(false);
        backIcon.setSelected(false);
    }

    private void setupTabs() {
        final TextView tvTab = (TextView) findViewById(R.id.pip_tab);
        final ImageView ivTabIcon = (ImageView) findViewById(R.id.pip_tab_icon);
        final TextView tvFilterTab = (TextView) findViewById(R.id.pip_filter_tab);
        final ImageView ivFilteTabIcon = (ImageView) findViewById(R.id.pip_filter_tab_icon);

        FrameLayout tabContainer = (FrameLayout) findViewById(R.id.pip_tab_container);
        // Frame tab: highlights its label in orange, greys the filter label, and swaps the filter
        // panel for the bar container.
        tabContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle to frame list
                ivTabIcon.setVisibility(View.VISIBLE);
                ivFilteTabIcon.setVisibility(View.INVISIBLE);

                tvTab.setTextColor(0xFFFF8822);
                tvFilterTab.setTextColor(0xFF333333);

                findViewById(R.id.pip_filter_op).setVisibility(View.GONE);
                findViewById(R.id.ll_bar_container).setVisibility(View.VISIBLE);
            }
        });
        FrameLayout filterTabContainer = (FrameLayout) findViewById(R.id.pip_filter_tab_container);
        // Filter tab does the reverse and asks the listener for bitmaps; in the host this leads to
        // setBitmaps, which opens the foreground strip.
        filterTabContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle to filter list
                ivFilteTabIcon.setVisibility(View.VISIBLE);
                ivTabIcon.setVisibility(View.INVISIBLE);

                tvFilterTab.setTextColor(0xFFFF8822);
                tvTab.setTextColor(0xFF333333);
                findViewById(R.id.pip_filter_op).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_bar_container).setVisibility(View.GONE);

                if (listener != null) {
                    listener.onFilterTabSelected();
                }
            }
        });

    }

    private void selectItem(int position) {

        // Forwards the adapter item at position and then highlights selectedIndex; a null item
        // only updates the highlight.
        OverlayItem item = (OverlayItem) adapter.getItem(position);
        if (item != null && listener != null) {
            listener.onItemSelected(item);
        }
        adapter.setSelectedIndex(selectedIndex);
    }

    private void initFilterList() {
        adapter = new PipSplashAdapter(context);
        // The listener is registered before the current materials are read, so lists that arrive
        // later are added to what is already shown.
        PipMaterialManager.getInstance().setListener(newMaterialListener(adapter));
        adapter.addItems(PipMaterialManager.getInstance().getMaterials());
    }

    private static PipMaterialManager.MaterialListener newMaterialListener(PipSplashAdapter adapter) {
        // The adapter is held weakly, so the manager does not keep it alive; after it is
        // collected, updates are dropped.
        final WeakReference<PipSplashAdapter> adapterRef = new WeakReference<PipSplashAdapter>(adapter);
        return new PipMaterialManager.MaterialListener() {
            @Override
            public void onMaterialsLoaded(List<OverlayItem> materials) {
                PipSplashAdapter a = adapterRef.get();
                if (a != null) a.addItems(materials);
            }

            @Override
            public void onCachedMaterialsLoaded(List<OverlayItem> materials) {
                PipSplashAdapter a = adapterRef.get();
                if (a != null) a.addItems(materials);
            }
        };
    }

    private void initBlurSeekBar() {
        blurSeekBar = (SeekBar) findViewById(R.id.pip_blur_seek_bar);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The blur level is reported only when dragging stops, not on each progress
                // change.
                if (listener != null) {
                    listener.onBlurChanged(seekBar.getProgress());
                }
            }
        });
    }

    public void setImg_icon(Bitmap bitmap) {
        imgIcon.setImageBitmap(bitmap);
    }


    private void showBlurFilter() {
        clearModeSelection();
        backIcon.setSelected(true);
        clearFilterViews();

        // A fresh strip is created each time, after clearFilterViews has released the old ones.
        blurFilterView = new PIPFilterView(context, filterStyle);

        if (blurBitmap != null && (!blurBitmap.isRecycled())) {
            // Thumbnail side is 58dp divided by 1.5; for example, density 3.0 gives 58 * 3.0 / 1.5
            // = 116 pixels.
            int reqWidth = (int) ((58 * getResources().getDisplayMetrics().density) / 1.5);
            Bitmap smallBitmap = BitmapCropper.cropToSize(blurBitmap, reqWidth, reqWidth);
            blurFilterView.setFiterBitmap(smallBitmap);


            // The new view is not a child yet, so indexOfChild returns -1 and it is added. Without
            // a usable blurBitmap nothing is added and the cleared container stays empty.
            int idx = filterContainer.indexOfChild(blurFilterView);
            blurFilterView.setOnSquareUiFilterToolBarViewListener(new PIPFilterView.FilterToolBarListener() {
                @Override
                public void onFilterSelected(MaterialItem2 item, int type, int subtype, String name) {
                    if (listener != null) {
                        listener.onBackFilterSelected(item, type, subtype, name);
                    }
                }
            });
            if (idx == -1) {
                filterContainer.addView(blurFilterView);
            }
        }
    }

    private void showFrontFilter() {
        clearModeSelection();
        foreIcon.setSelected(true);
        clearFilterViews();

        // Mirrors showBlurFilter for the foreground source, reporting picks through
        // onFrontFilterSelected.
        frontFilterView = new PIPFilterView(context, filterStyle);
        if (frontBitmap != null && (!frontBitmap.isRecycled())) {
            int reqWidth = (int) ((58 * getResources().getDisplayMetrics().density) / 1.5);
            Bitmap smallBitmap = BitmapCropper.cropToSize(frontBitmap, reqWidth, reqWidth);
            frontFilterView.setFiterBitmap(smallBitmap);

            int idx = filterContainer.indexOfChild(frontFilterView);
            frontFilterView.setOnSquareUiFilterToolBarViewListener(new PIPFilterView.FilterToolBarListener() {
                @Override
                public void onFilterSelected(MaterialItem2 item, int type, int subtype, String name) {
                    if (listener != null) {
                        listener.onFrontFilterSelected(item, type, subtype, name);
                    }
                }
            });

            if (idx == -1) {
                filterContainer.addView(frontFilterView);
            }
        }
    }

    public void setBitmaps(Bitmap blurbitmap, Bitmap bitmap_ori) {
        frontBitmap = bitmap_ori;
        blurBitmap = blurbitmap;
        // Always switches to the foreground strip with the seek bar hidden, whatever mode was
        // active.
        filterContainer.setVisibility(VISIBLE);
        blurSeekBar.setVisibility(GONE);
        showFrontFilter();
    }

    private void clearFilterViews() {
        // Views are removed from the container before release, so no released strip stays
        // attached.
        filterContainer.removeAllViews();
        if (blurFilterView != null) blurFilterView.release();
        blurFilterView = null;
        if (frontFilterView != null) frontFilterView.release();
        frontFilterView = null;
    }

    public void setPipOpListener(OperationListener listener) {
        this.listener = listener;
    }

    public interface OperationListener {
        void onItemSelected(OverlayItem item);

        void onFrontFilterSelected(MaterialItem2 item, int type, int subtype, String name);

        void onBackFilterSelected(MaterialItem2 item, int type, int subtype, String name);

        void onBlurChanged(int progress);

        void onPickImage();

        void onFilterTabSelected();
    }

    public void setPositionFromIndex(int index) {
        // Indices at or past the adapter size are ignored; for example, with 5 items, index 7
        // leaves the previous selectedIndex (1 by default) in place.
        if (adapter != null && index < adapter.size()) {
            selectedIndex = index;
        }
    }

    public void refreshSelection() {
        // Re-sends the current item to the listener and scrolls the list to it.
        selectItem(selectedIndex);
        filterList.smoothScrollToPosition(selectedIndex);
    }

    private void logPipSelect(String label) {
        AnalyticsTracker.getInstance().logPipSelect("pip_select", label);
    }
}
