/*
 * Horizontal scroll view that builds its own LinearLayout row (10dp side padding, scroll bar
 * hidden) and holds added views there. Each view added through addItem gets a click handler that
 * reports the view and its position to the listener set with setOnItemClickListener.
 */
package com.mirino.collagemaker.material.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.branefen.core.ScreenUtils;

public class WHorizontalScrollView extends HorizontalScrollView {
    private LinearLayout container;
    private OnItemClickListener itemClickListener;

    public WHorizontalScrollView(Context context) {
        super(context);
        init(context);
    }

    public WHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(p);
        container.setPadding(ScreenUtils.dip2px(context, 10), 0,
                ScreenUtils.dip2px(context, 10), 0);

        addView(container);

        setHorizontalScrollBarEnabled(false);
    }

    public void addItem(final View item) {
        container.addView(item);
        // The child count is read after adding, so the first item gets 1, reported as position 0.
        // The position is fixed when the item is added.
        final int index = container.getChildCount();
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read on each click, so it can be set or replaced after items are
                // added.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, index - 1);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public LinearLayout getLinearLayout() {
        return container;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
