package com.mirino.libbecommoncollage.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.branefen.core.ViewAnimator;
import com.mirino.libbecommoncollage.widget.collage.BestViewTemplateBottomBar;

import org.aurona.libcommoncollage.view.TemplateView;

/**
 * The base of the collage editor's tool panels. Set the canvas, the container (and the panel's
 * height in it) and the bottom bar, then show(): the panel builds its content in initContentView
 * and slides up into the container. dismiss() (or close()) takes it out again and releases it.
 */
public abstract class SubToolbarBase extends FrameLayout {

    protected TemplateView templateView;
    protected BestViewTemplateBottomBar bottomBar;
    private ViewGroup container;
    private int panelHeight = LayoutParams.WRAP_CONTENT;
    private boolean shown;

    public SubToolbarBase(Context context) {
        super(context);
    }

    public SubToolbarBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the panel's views to bottom (the panel itself). */
    protected abstract void initContentView(ViewGroup bottom);

    public SubToolbarBase setTemplateView(TemplateView templateView) {
        this.templateView = templateView;
        return this;
    }

    /** The container the panel shows in, and the panel's height there in pixels. */
    public SubToolbarBase setContainer(ViewGroup container, int height) {
        this.container = container;
        this.panelHeight = height > 0 ? height : LayoutParams.WRAP_CONTENT;
        return this;
    }

    /** As setContainer. */
    public SubToolbarBase setToolContainer(ViewGroup container, int height) {
        return setContainer(container, height);
    }

    public SubToolbarBase setBottomBar(BestViewTemplateBottomBar bottomBar) {
        this.bottomBar = bottomBar;
        return this;
    }

    /** Builds the content (once) and shows the panel in its container. */
    public SubToolbarBase show() {
        if (shown || container == null) {
            return this;
        }
        if (getChildCount() == 0) {
            initContentView(this);
        }
        container.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, panelHeight));
        shown = true;
        ViewAnimator.showFromBottom(this, panelHeight > 0 ? panelHeight : 0, null);
        return this;
    }

    /** True from show() until dismiss(). */
    @Override
    public boolean isShown() {
        return shown;
    }

    /** Takes the panel out of its container and releases it. */
    public void dismiss() {
        if (!shown) {
            return;
        }
        shown = false;
        if (container != null) {
            container.removeView(this);
        }
        destroy();
    }

    public void close() {
        dismiss();
    }

    /** Releases what the panel holds; subclasses free theirs, then call this. */
    public void destroy() {
        templateView = null;
        bottomBar = null;
        container = null;
    }

    /**
     * Back closes a panel on show (through the bottom bar, which clears its highlight) and is then
     * used up.
     */
    public boolean onBackPressed() {
        if (!shown) {
            return false;
        }
        if (bottomBar != null) {
            bottomBar.closeSubPanel();
        }
        if (shown) {
            dismiss();
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
