package com.mirino.libbecommoncollage.widget.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.branefen.core.BitmapFilterSaver;
import com.branefen.core.FilterItem2;
import com.branefen.core.MaterialItem2;
import com.mirino.libbecommoncollage.widget.SubToolbarBase;
import com.mirino.libcollage.filter.LibCollageViewSelectorFilter;

import org.photoart.instafilter.activity.part.FilterViewScrollSelectorBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter panel of the whole collage: the filters, previewed on the first picture; the chosen
 * one is applied to every picture (always to the pictures as loaded, so filters do not add up).
 */
public class LibCollageFilterBarView extends SubToolbarBase {

    private LibCollageViewSelectorFilter selector;

    public LibCollageFilterBarView(Context context) {
        super(context);
    }

    public LibCollageFilterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initContentView(ViewGroup bottom) {
        selector = new LibCollageViewSelectorFilter(getContext(), null);
        if (templateView != null && templateView.imageBitmaps != null && !templateView.imageBitmaps.isEmpty()) {
            selector.setSrcBitmap(templateView.imageBitmaps.get(0));
            selector.refreshAdapter();
        }
        selector.setOnResourceChangedListener(new FilterViewScrollSelectorBase.OnResourceChangedListener() {
            @Override
            public void onResourceChanged(MaterialItem2 res, String text, int count, int position) {
                if (res instanceof FilterItem2) {
                    applyFilter((FilterItem2) res);
                }
            }
        });
        bottom.addView(selector, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void applyFilter(FilterItem2 item) {
        if (templateView == null || templateView.imageBitmaps == null) {
            return;
        }
        List<Bitmap> filtered = new ArrayList<>();
        for (Bitmap picture : templateView.imageBitmaps) {
            Bitmap result = BitmapFilterSaver.applyFilter(getContext(), picture, item.getFilterType());
            filtered.add(result != null ? result : picture);
        }
        templateView.applyImages(filtered, false);
    }

    @Override
    public void destroy() {
        if (selector != null) {
            selector.clear();
            selector = null;
        }
        super.destroy();
    }
}
