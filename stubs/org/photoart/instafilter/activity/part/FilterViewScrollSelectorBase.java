/*
 * Replacement for org.photoart.instafilter.activity.part.FilterViewScrollSelectorBase: the base of
 * a horizontal filter picker. A subclass fills horizontalListView through setDataAdapter and, on
 * a tap, tells the listener which resource was chosen.
 */
package org.photoart.instafilter.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.branefen.core.FilterItemAdapter;
import com.branefen.core.ItemProvider;
import com.branefen.core.MaterialItem2;

import org.photoart.lib.resource.widget.BMWBHorizontalListView;

public abstract class FilterViewScrollSelectorBase extends FrameLayout implements AdapterView.OnItemClickListener {

    public interface OnResourceChangedListener {
        /** res was chosen; it is item position of count (text is a caption, may be empty). */
        void onResourceChanged(MaterialItem2 res, String text, int count, int position);
    }

    protected BMWBHorizontalListView horizontalListView;
    protected FilterItemAdapter adapter;
    protected OnResourceChangedListener listener;

    public FilterViewScrollSelectorBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResourceChangedListener(OnResourceChangedListener listener) {
        this.listener = listener;
    }

    /** Shows the provider's items in horizontalListView. */
    public abstract void setDataAdapter(ItemProvider provider);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null && adapter != null) {
            listener.onResourceChanged(adapter.getItem(position), "", adapter.getCount(), position);
        }
    }
}
