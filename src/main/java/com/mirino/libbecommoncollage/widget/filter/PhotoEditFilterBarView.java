package com.mirino.libbecommoncollage.widget.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.branefen.core.BitmapFilterSaver;
import com.branefen.core.FilterItem2;
import com.branefen.core.MaterialItem2;
import com.mirino.libcollage.filter.LibCollageViewSelectorFilter;

import org.aurona.libcommoncollage.view.TemplateView;
import org.photoart.instafilter.activity.part.FilterViewScrollSelectorBase;
import org.photoart.lib.filter.gpu.GPUFilterType;

/**
 * The filter strip of one picture: the filters, previewed on the chosen area's picture; the chosen
 * one is applied to that picture as it was when the strip opened.
 */
public class PhotoEditFilterBarView extends FrameLayout {

    private TemplateView templateView;
    private Bitmap original;
    private LibCollageViewSelectorFilter selector;

    public PhotoEditFilterBarView(Context context) {
        super(context);
    }

    public PhotoEditFilterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoEditFilterBarView setTemplateView(TemplateView templateView) {
        this.templateView = templateView;
        return this;
    }

    /** Fills the parent's content with the strip. */
    public PhotoEditFilterBarView attach(FrameLayout parent) {
        original = templateView != null ? templateView.getSelectedBitmap() : null;
        selector = new LibCollageViewSelectorFilter(getContext(), null);
        selector.setSrcBitmap(original);
        selector.refreshAdapter();
        selector.setOnResourceChangedListener(new FilterViewScrollSelectorBase.OnResourceChangedListener() {
            @Override
            public void onResourceChanged(MaterialItem2 res, String text, int count, int position) {
                if (res instanceof FilterItem2) {
                    applyFilter((FilterItem2) res);
                }
            }
        });
        addView(selector, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (parent != null) {
            parent.removeAllViews();
            parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    private void applyFilter(FilterItem2 item) {
        if (templateView == null || original == null || original.isRecycled()) {
            return;
        }
        if (item.getFilterType() == GPUFilterType.NOFILTER) {
            templateView.setSelectedBitmap(original);
            return;
        }
        Bitmap result = BitmapFilterSaver.applyFilter(getContext(), original, item.getFilterType());
        if (result != null) {
            templateView.setSelectedBitmap(result);
        }
    }

    /** Takes the strip away. */
    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (selector != null) {
            selector.clear();
            selector = null;
        }
        templateView = null;
        original = null;
    }
}
