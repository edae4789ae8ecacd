/*
 * Horizontal bar of collage tool buttons that opens one tool panel at a time for a shared
 * TemplateView. The host configures it through the chaining setters and then calls rebuild, which
 * inflates the buttons, links the text view to the template view, binds click handlers and sizes
 * the items; child views exist only after rebuild. Most buttons mark themselves selected, close
 * any shown panel held in toolBar and open a new one in toolContainer, while the sticker button
 * puts a picker in stickerContainer and moves the template container above it. closeSubPanel
 * undoes both; back presses and activity results reach the picker or panel.
 */
package com.mirino.libbecommoncollage.widget.collage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirino.libbecommoncollage.R;
import com.mirino.libbecommoncollage.widget.SubToolbarBase;
import com.mirino.libbecommoncollage.widget.adjust.ViewTemplateAdjust;
import com.mirino.libbecommoncollage.widget.background.BackgroundBarView;
import com.mirino.libbecommoncollage.widget.filter.LibCollageFilterBarView;
import com.mirino.libbecommoncollage.widget.frame.FrameBarView;
import com.mirino.libbecommoncollage.widget.scale.ScaleBarView;
import com.mirino.libbecommoncollage.widget.text.ISInstaTextView;
import com.mirino.libstickercollage.stickervertical.VerStickerView;
import com.mirino.libstickercollage.stickervertical.ui.MaterialLibraryActivity;
import com.mirino.libstickercollage.stickervertical.ui.StickerMaterialDetailActivity;
import com.branefen.core.AnalyticsTracker;
import com.branefen.core.ViewAnimator;
import com.branefen.core.StickerInfo;
import com.branefen.core.TemplateManager;
import com.branefen.core.BaseItem;
import com.branefen.core.MaterialItem2;
import com.branefen.core.ScreenUtils;

import java.util.List;

import org.aurona.libcommoncollage.view.TemplateView;
import org.photoart.instatextview.textview.BMInstaTextView3;

public class BestViewTemplateBottomBar extends LinearLayout{

    private TemplateView templateView;

    private Fragment fragment;

    /**
     * Canvas size passed to ScaleBarView when the scale button opens it; both stay 0 until
     * setScaleSize is called.
     */
    private int scaleWidth;
    private int scaleHeight;

    private ViewGroup toolContainer;
    private ViewGroup stickerContainer;
    private ViewGroup overlayContainer;

    /**
     * Height handed to every panel together with toolContainer.
     */
    private int toolPanelHeight;

    private View templateLayout, adjustLayout, bgLayout, frameLayout, filterLayout, scaleLayout, blurLayout,
            stickerLayout, snapLayout, textLayout;

    private ImageView templateIcon, adjustIcon, bgIcon, frameIcon, filterIcon, scaleIcon, blurIcon,
            stickerIcon, snapIcon, textIcon;

    private TextView templateLabel, adjustLabel, borderLabel, frameLabel,
            filterLabel, scaleLabel, blurLabel, stickerLabel, snapLabel, textLabel;

    /**
     * The panel currently open or last opened. It is replaced on each panel button click and never
     * set back to null, so onBackPressed and onActivityResult still reach it after it is
     * dismissed.
     */
    private SubToolbarBase toolBar;

    /**
     * Non-null only while the sticker picker is open; closeSubPanel nulls it so that the sticker
     * button can open a new one.
     */
    private VerStickerView stickerView;
    private ISInstaTextView textView;
    private TemplateManager templateManager;

    /**
     * Set true here by any item selection and false by closeSubPanel or the public setter;
     * deselecting an item leaves it unchanged.
     */
    private boolean showToolBar = false;

    /**
     * Neither constructor inflates anything, so rebuild must run before any method that touches
     * the child views, such as setClickable or setFunctionsNone.
     */
    public BestViewTemplateBottomBar(Context context) {
        super(context);
    }

    public BestViewTemplateBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void applyDefaultLength() {
        // Sizes the items as if every enum value is shown. That makes ten items, so the 5.5 cap
        // applies.
        setBottomBarMinimumLength(View_Template_BottomBarItem.values().length);
    }

    private void setBottomBarMinimumLength(int numberOfItems) {
        // Item width is screen width / 5.5, so about five and a half items fit on screen. For
        // example, 1080px / 5.5 gives 196px per item. Fewer items share the whole width.
        float itemsPerScreen = (numberOfItems > 0 && numberOfItems < 5.5f) ? numberOfItems : 5.5f;
        int minWidth = (int) (ScreenUtils.getScreenWidth(getContext()) / itemsPerScreen);
        // Every item gets the same width, hidden ones included.
        adjustLayout.getLayoutParams().width = minWidth;
        bgLayout.getLayoutParams().width = minWidth;
        frameLayout.getLayoutParams().width = minWidth;
        filterLayout.getLayoutParams().width = minWidth;
        scaleLayout.getLayoutParams().width = minWidth;
        blurLayout.getLayoutParams().width = minWidth;
        stickerLayout.getLayoutParams().width = minWidth;
        snapLayout.getLayoutParams().width = minWidth;
        textLayout.getLayoutParams().width = minWidth;
        templateLayout.getLayoutParams().width = minWidth;
    }

    protected void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.common_collage_view_template_bottom_bar, this, true);

        adjustLayout = findViewById(R.id.ly_adjust);
        bgLayout = findViewById(R.id.ly_bg);
        frameLayout = findViewById(R.id.ly_frame);
        filterLayout = findViewById(R.id.ly_filter);
        scaleLayout = findViewById(R.id.ly_scale);
        blurLayout = findViewById(R.id.ly_blur);
        stickerLayout = findViewById(R.id.ly_sticker);
        snapLayout = findViewById(R.id.ly_snap);
        textLayout = findViewById(R.id.ly_text);
        templateLayout = findViewById(R.id.ly_template);

        adjustIcon = (ImageView) findViewById(R.id.img_adjust);
        bgIcon = (ImageView) findViewById(R.id.img_bg);
        frameIcon = (ImageView) findViewById(R.id.img_frame);
        filterIcon = (ImageView) findViewById(R.id.img_filter);
        scaleIcon = (ImageView) findViewById(R.id.img_scale);
        blurIcon = (ImageView) findViewById(R.id.img_blur);
        stickerIcon = (ImageView) findViewById(R.id.img_sticker);
        snapIcon = (ImageView) findViewById(R.id.img_snap);
        textIcon = (ImageView) findViewById(R.id.img_text);
        templateIcon = (ImageView) findViewById(R.id.img_template);


        adjustLabel = (TextView) findViewById(R.id.tv_adjust);
        borderLabel = (TextView) findViewById(R.id.tv_border);
        frameLabel = (TextView) findViewById(R.id.tv_frame);
        filterLabel = (TextView) findViewById(R.id.tv_filter);
        scaleLabel = (TextView) findViewById(R.id.tv_scale);
        blurLabel = (TextView) findViewById(R.id.tv_blur);
        stickerLabel = (TextView) findViewById(R.id.tv_sticker);
        snapLabel = (TextView) findViewById(R.id.tv_snap);
        textLabel = (TextView) findViewById(R.id.tv_text);
        templateLabel = (TextView) findViewById(R.id.tv_template);

        // The text view is linked to the template view's canvas only if setTextView and
        // setTemplateView were both called before rebuild; otherwise the link is skipped and not
        // retried.
        if (textView != null && templateView != null){
            textView.getShowTextView().setStickerCanvasView(templateView.getSfcView_faces());

            templateView.setShowTextView(textView.getShowTextView());
        }

        bindClickListeners();
    }

    /**
     * Binds handlers to the layouts just looked up in initViews, so it must run after them.
     */
    private void bindClickListeners() {

        adjustLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Selecting here does not clear other items; resetSelection, run from
                // closeSubPanel, clears all of them.
                setItemSelected(View_Template_BottomBarItem.ADJUST, true);

                // A shown panel is closed before the new one replaces it in toolBar, so
                // toolContainer holds only one panel.
                if(toolBar != null && toolBar.isShown()) {
                    toolBar.close();
                }

                // Each panel gets the shared template view, the container with its height and this
                // bar. show returns the panel, and that is what toolBar keeps.
                toolBar = new ViewTemplateAdjust(getContext())
                        .setTemplateView(templateView)
                        .setContainer(toolContainer, toolPanelHeight)
                        .setBottomBar(BestViewTemplateBottomBar.this)
                        .show();

                AnalyticsTracker.getInstance().logCollageButton("c_adjust");
            }
        });

        // Blur and snap get no click handler here, so tapping them does nothing.
        stickerLayout.setOnClickListener(new StickerClickListener());

        scaleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().logCollageButton("c_scale");
                setItemSelected(View_Template_BottomBarItem.SCALE, true);

                if (toolBar != null && toolBar.isShown()) {
                    toolBar.close();
                }
                // The scale panel also needs the canvas size from setScaleSize.
                toolBar = new ScaleBarView(getContext())
                        .setCanvasSize(scaleWidth, scaleHeight)
                        .setTemplateView(templateView)
                        .setContainer(toolContainer, toolPanelHeight)
                        .setBottomBar(BestViewTemplateBottomBar.this)
                        .show();
            }
        });

        bgLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().logCollageButton("c_background");
                setItemSelected(View_Template_BottomBarItem.BG, true);

                if (toolBar != null && toolBar.isShown()) {
                    toolBar.close();
                }
                // The background panel also receives the fragment from setFragment.
                toolBar = new BackgroundBarView(getContext())
                        .setFragment(fragment)
                        .setTemplateView(templateView)
                        .setContainer(toolContainer, toolPanelHeight)
                        .setBottomBar(BestViewTemplateBottomBar.this)
                        .show();
            }
        });

        frameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().logCollageButton("c_frame");
                setItemSelected(View_Template_BottomBarItem.FRAME, true);

                if (toolBar != null && toolBar.isShown()) {
                    toolBar.close();
                }
                toolBar = new FrameBarView(getContext())
                        .setTemplateView(templateView)
                        .setContainer(toolContainer, toolPanelHeight)
                        .setBottomBar(BestViewTemplateBottomBar.this)
                        .show();
            }
        });

        filterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().logCollageButton("c_filter");

                setItemSelected(View_Template_BottomBarItem.FILTER, true);

                if (toolBar != null && toolBar.isShown()) {
                    toolBar.close();
                }
                toolBar = new LibCollageFilterBarView(getContext())
                        .setTemplateView(templateView)
                        .setContainer(toolContainer, toolPanelHeight)
                        .setBottomBar(BestViewTemplateBottomBar.this)
                        .show();
            }
        });

        textLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().logCollageButton("c_text");
                // The text button neither selects an item nor closes the open panel. Selection
                // happens in the edit-start callback registered by setTextView, which must have
                // been called first.
                textView.addText();
            }
        });

        templateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().logCollageButton("c_template");

                setItemSelected(View_Template_BottomBarItem.TEMPLATE, true);

                if(toolBar != null && toolBar.isShown()) {
                    toolBar.close();
                }

                // The template panel uses the manager from setTemplateManager.
                toolBar = new TemplateViewBar(getContext(), null)
                        .setTemplateManager(templateManager)
                        .setTemplateView(templateView)
                        .setContainer(toolContainer, toolPanelHeight)
                        .setBottomBar(BestViewTemplateBottomBar.this)
                        .show();
            }
        });
    }

    /**
     * Clears the highlight on every item but does not change showToolBar.
     */
    public void resetSelection() {
        setItemSelected(View_Template_BottomBarItem.ADJUST, false);
        setItemSelected(View_Template_BottomBarItem.BG, false);
        setItemSelected(View_Template_BottomBarItem.FRAME, false);
        setItemSelected(View_Template_BottomBarItem.STICKER, false);
        setItemSelected(View_Template_BottomBarItem.FILTER, false);
        setItemSelected(View_Template_BottomBarItem.SCALE, false);
        setItemSelected(View_Template_BottomBarItem.BLUR, false);
        setItemSelected(View_Template_BottomBarItem.SNAP, false);
        setItemSelected(View_Template_BottomBarItem.TEXT, false);
        setItemSelected(View_Template_BottomBarItem.TEMPLATE, false);

    }

    /**
     * Any true selection sets showToolBar, while false leaves it alone. BG drives borderLabel,
     * which is read from tv_border. An enum value without a case here is silently ignored.
     */
    private void setItemSelected(View_Template_BottomBarItem type, boolean selected) {
        if (selected) {
            setShowToolBar(true);
        }
        switch (type) {
            case ADJUST:
                adjustIcon.setSelected(selected);

                ViewAnimator.setLabelSelected(adjustLabel, selected);
                break;
            case BG:
                bgIcon.setSelected(selected);

                ViewAnimator.setLabelSelected(borderLabel, selected);
                break;
            case FRAME:
                frameIcon.setSelected(selected);

                ViewAnimator.setLabelSelected(frameLabel, selected);
                break;
            case STICKER:
                stickerIcon.setSelected(selected);

                ViewAnimator.setLabelSelected(stickerLabel, selected);
                break;
            case FILTER:
                filterIcon.setSelected(selected);

                ViewAnimator.setLabelSelected(filterLabel, selected);
                break;
            case SCALE:
                scaleIcon.setSelected(selected);

                ViewAnimator.setLabelSelected(scaleLabel, selected);
                break;
            case BLUR:
                blurIcon.setSelected(selected);

                ViewAnimator.setLabelSelected(blurLabel, selected);
                break;
            case SNAP:
                snapIcon.setSelected(selected);

                ViewAnimator.setLabelSelected(snapLabel, selected);
                break;
            case TEXT:
                textIcon.setSelected(selected);

                ViewAnimator.setLabelSelected(textLabel, selected);
                break;
            case TEMPLATE:
                templateIcon.setSelected(selected);

                ViewAnimator.setLabelSelected(templateLabel, selected);
                break;
        }

    }

    /**
     * Removes the current children and inflates a fresh set, so items hidden by setFunctionsNone
     * reappear and widths fall back to the ten-item default. Call it after the setters that
     * initViews depends on.
     */
    public BestViewTemplateBottomBar rebuild() {
        removeAllViews();
        initViews();
        applyDefaultLength();
        return this;
    }

    /**
     * Read in initViews and whenever a button is clicked, so setting it after rebuild misses only
     * the text link.
     */
    public BestViewTemplateBottomBar setTemplateView(TemplateView templateView) {
        this.templateView = templateView;
        return this;
    }

    /**
     * Stores the container and height that every panel opens in; both are read on each click, not
     * here.
     */
    public BestViewTemplateBottomBar setToolContainer(ViewGroup container, int toolPanelHeight) {
        this.toolContainer = container;
        this.toolPanelHeight = toolPanelHeight;

        return this;
    }

    public BestViewTemplateBottomBar setStickerContainer(ViewGroup container, int containerId) {
        this.stickerContainer = container;
        return this;
    }

    public BestViewTemplateBottomBar setOverlayContainer(ViewGroup container) {
        this.overlayContainer = container;
        return this;
    }

    /**
     * Only these two references are dropped; values from the other setters stay.
     */
    public void clearReferences() {
        templateView = null;
        toolContainer = null;
    }

    class StickerClickListener implements OnClickListener {
        private StickerClickListener() {}

        @Override
        public void onClick(View v) {
            if (stickerView != null) {
                return;
            }
            AnalyticsTracker.getInstance().logCollageButton("c_sticker");

            setItemSelected(View_Template_BottomBarItem.STICKER, true);

            // A fresh picker is created each time it opens and is released in closeSubPanel.
            stickerView = new VerStickerView(getContext(), true);
            stickerView.setOnStickerNewChooseListener(new VerStickerView.OnStickerNewChooseListener() {
                @Override
                public void onStickersChosen(List<MaterialItem2> materials) {
                    loadStickerBitmaps(materials);
                }

                @Override
                public void onMoreClick() {
                    Intent intent = new Intent(getContext(), MaterialLibraryActivity.class);
                    // The host context must be an Activity for these casts. Results come back
                    // through onActivityResult when the host forwards them, with 1638 and 1911 as
                    // the request codes.
                    intent.putExtra("for_result", true);
                    ((Activity) getContext()).startActivityForResult(intent, 1638);
                }

                @Override
                public void onStickerGroupClick(StickerInfo stickerInfo) {
                    Intent intent = new Intent(getContext(), StickerMaterialDetailActivity.class);
                    intent.putExtra("sticker", stickerInfo);
                    intent.putExtra("for_result", true);
                    ((Activity) getContext()).startActivityForResult(intent, 1911);
                }

                @Override
                public void onClose() {

                    // Closing the picker re-anchors the template container above this bar and
                    // restores the top-bar margin before the shared teardown in closeSubPanel.
                    RelativeLayout.LayoutParams templateParams = (RelativeLayout.LayoutParams) templateView.getContainer().getLayoutParams();
                    templateParams.addRule(RelativeLayout.ABOVE, BestViewTemplateBottomBar.this.getId());
                    templateParams.topMargin = (int) BestViewTemplateBottomBar.this.getResources().getDimension(R.dimen.top_bar_height);
                    templateView.getContainer().setLayoutParams(templateParams);

                    closeSubPanel();
                }
            });
            // Hides the edit views while the picker is open; closeSubPanel shows them again.
            setEditing(true);

            // A second click while the picker is open does nothing, so only one VerStickerView
            // exists at a time.
            RelativeLayout.LayoutParams templateParams = (RelativeLayout.LayoutParams) templateView.getContainer().getLayoutParams();
            // addRule replaces the earlier ABOVE anchor, so the template sits directly over the
            // picker with no top margin.
            templateParams.addRule(RelativeLayout.ABOVE, BestViewTemplateBottomBar.this.stickerContainer.getId());
            templateParams.topMargin = 0;
            templateView.getContainer().setLayoutParams(templateParams);

            stickerContainer.addView(stickerView);
        }
    }

    private void loadStickerBitmaps(List<MaterialItem2> materials) {

        for (MaterialItem2 item : materials) {
            // Each chosen material must also be a BaseItem, or this cast throws.
            BaseItem baseItem = (BaseItem) item;
            // True when more than one sticker is chosen together; the same value goes to every
            // addSticker call in this batch.
            final boolean multiple = materials.size() > 1;

            // Bitmaps arrive through callbacks, so stickers may be added in any order, and each
            // item that fails shows its own toast.
            baseItem.getImageBitmap(getContext(), new BaseItem.BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {

                    // templateView must still be set when each bitmap arrives.
                    templateView.addSticker(bitmap, multiple);
                }

                @Override
                public void onBitmapFailed() {
                    Toast.makeText(getContext(), "Resource Load faile !", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public BestViewTemplateBottomBar setScaleSize(int width, int height) {
        scaleWidth = width;
        scaleHeight = height;
        return this;
    }

    public BestViewTemplateBottomBar setFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    /**
     * Teardown runs in this order: clear the selection and the flag; if the picker is open,
     * restore the edit views, empty stickerContainer, then release and null the picker; dismiss a
     * shown panel; restore the top margin. The ABOVE rule is left as it is, and onClose sets it
     * back before calling here. templateView must still be set.
     */
    public void closeSubPanel() {
        resetSelection();
        setShowToolBar(false);
        if (stickerView != null) {
            setEditing(false);
            stickerContainer.removeAllViews();
            stickerView.release();
            stickerView = null;
        }

        if (toolBar != null && toolBar.isShown())
            toolBar.dismiss();

        RelativeLayout.LayoutParams templateParams = (RelativeLayout.LayoutParams) templateView.getContainer().getLayoutParams();
        templateParams.topMargin = (int) this.getResources().getDimension(R.dimen.top_bar_height);
        templateView.getContainer().setLayoutParams(templateParams);
    }

    /**
     * Hides each listed item and resizes by the remaining count. Hiding three leaves seven, still
     * above 5.5, while hiding six leaves four items of a quarter screen width each. Every array
     * entry counts, duplicates included, so [BLUR, BLUR] sizes for eight. Call it after rebuild.
     */
    public void setFunctionsNone(View_Template_BottomBarItem[] disabledItems) {
        for (View_Template_BottomBarItem item : disabledItems) {
            hideItem(item);
        }

        setBottomBarMinimumLength(View_Template_BottomBarItem.values().length - disabledItems.length);
    }

    private void hideItem(View_Template_BottomBarItem item) {
        switch (item) {
            case ADJUST:
                adjustLayout.setVisibility(View.GONE);
                break;
            case BG:
                bgLayout.setVisibility(View.GONE);
                break;
            case FRAME:
                frameLayout.setVisibility(View.GONE);
                break;
            case STICKER:
                stickerLayout.setVisibility(View.GONE);
                break;
            case FILTER:
                filterLayout.setVisibility(View.GONE);
                break;
            case SCALE:
                scaleLayout.setVisibility(View.GONE);
                break;
            case BLUR:
                blurLayout.setVisibility(View.GONE);
                break;
            case SNAP:
                snapLayout.setVisibility(View.GONE);
                break;
            case TEXT:
                textLayout.setVisibility(View.GONE);
                break;
            case TEMPLATE:
                templateLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Checked in order: the text view's own back handling, then an open sticker picker, which gets
     * closed, then the last panel's own result. Returns false only when none of these exists.
     */
    public boolean onBackPressed() {
        if (textView != null && textView.backKey()) {
            return true;
        } else if (stickerView != null && stickerView.isShown()) {
            closeSubPanel();
            return true;
        } else if (toolBar != null) {
            return toolBar.onBackPressed();
        }
        return false;
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);

        // Each item layout carries its own click handler, so the flag is applied to all ten.
        templateLayout.setClickable(clickable);
        adjustLayout.setClickable(clickable);
        bgLayout.setClickable(clickable);
        blurLayout.setClickable(clickable);
        filterLayout.setClickable(clickable);
        frameLayout.setClickable(clickable);
        scaleLayout.setClickable(clickable);
        snapLayout.setClickable(clickable);
        stickerLayout.setClickable(clickable);
        textLayout.setClickable(clickable);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Either change code makes an open picker reload its data; the request code is not checked
        // here.
        if ((resultCode == MaterialLibraryActivity.RESULT_CODE_CHANGED ||
                resultCode == StickerMaterialDetailActivity.RESULT_CODE_APPLY) && stickerView != null) {
            stickerView.setNormalShow(false);
            stickerView.reloadData();
        }

        // Every result, sticker results included, is passed on to the last panel.
        if (toolBar != null) {
            toolBar.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The argument must be non-null. Its callbacks keep the TEXT selection and edit-view
     * visibility in step with text editing.
     */
    public BestViewTemplateBottomBar setTextView(ISInstaTextView ISInstaTextView) {
        this.textView = ISInstaTextView;
        this.textView.setFinishEditTextCall(new BMInstaTextView3.FinishEditTextCall() {
            @Override
            public void onStartEdit() {
                setEditing(true);
                setItemSelected(View_Template_BottomBarItem.TEXT, true);
            }

            @Override
            public void onFinishEdit() {
                // Deselecting TEXT leaves showToolBar true.
                setEditing(false);
                setItemSelected(View_Template_BottomBarItem.TEXT, false);
            }
        });
        return this;
    }

    public void setTemplateManager(TemplateManager templateManager) {
        this.templateManager = templateManager;
    }

    /**
     * Edit views go GONE while editing and VISIBLE otherwise.
     */
    private void setEditing(boolean editing) {
        ViewAnimator.setEditViewsVisibility(getContext(), editing ? View.GONE : View.VISIBLE);
    }

    public boolean isShowToolBar() {
        return showToolBar;
    }

    public void setShowToolBar(boolean show) {
        this.showToolBar = show;
    }

    /**
     * values().length sets the default item count. A new constant changes the default width and
     * needs its own case in setItemSelected and hideItem.
     */
    public enum View_Template_BottomBarItem {
        TEMPLATE,
        ADJUST,
        BLUR,
        STICKER,
        SCALE,
        BG,
        FRAME,
        FILTER,
        SNAP,
        TEXT;
    }
}
