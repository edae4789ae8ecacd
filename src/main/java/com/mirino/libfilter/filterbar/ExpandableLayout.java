package com.mirino.libfilter.filterbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A group of the filter bar: the first child is the header, the second the content (the group's
 * filter list), hidden until the header is tapped. Tapping the header again, or collapse(), hides
 * it. The listener hears the start and the end of each change.
 */
public class ExpandableLayout extends LinearLayout {

    public interface OnExpandableLayoutListener {
        void onStartExpand();

        void onStartCollapse();

        void onEndExpand();

        void onEndCollapse();
    }

    private OnExpandableLayoutListener listener;
    private boolean expanded;

    public ExpandableLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = getContent();
        if (content != null) {
            content.setVisibility(GONE);
        }
        View header = getChildAt(0);
        if (header != null) {
            header.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expanded) {
                        collapse();
                    } else {
                        expand();
                    }
                }
            });
        }
    }

    public void setonExpandableLayoutListener(OnExpandableLayoutListener listener) {
        this.listener = listener;
    }

    /**
     * The listener's start runs while this group still counts as collapsed, so a collapse of all
     * groups made from it leaves this one alone.
     */
    private void expand() {
        if (expanded) {
            return;
        }
        if (listener != null) {
            listener.onStartExpand();
        }
        expanded = true;
        View content = getContent();
        if (content != null) {
            content.setVisibility(VISIBLE);
        }
        if (listener != null) {
            listener.onEndExpand();
        }
    }

    /**
     * Does nothing when the content is hidden already.
     */
    public void collapse() {
        if (!expanded) {
            return;
        }
        expanded = false;
        if (listener != null) {
            listener.onStartCollapse();
        }
        View content = getContent();
        if (content != null) {
            content.setVisibility(GONE);
        }
        if (listener != null) {
            listener.onEndCollapse();
        }
    }

    private View getContent() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }
}
