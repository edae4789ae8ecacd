package com.mirino.collagemaker.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.branefen.core.BaseCollageFragment;
import com.branefen.core.TemplateCollageFragment;
import com.mirino.collagemaker.R;

import java.util.ArrayList;

/**
 * The collage editor's top bar. setMode puts the editor for the pictures (the template collage,
 * the one mode there is) into the parent container; back goes to the editor first, then to the
 * listener; save asks the editor for the finished collage and hands it to the listener.
 */
public class MainTopBar extends FrameLayout {

    public interface OnTopBarListener {
        /** Back was pressed and the editor had nothing to close. */
        void onBackRequested();

        /** The finished collage, and the bar view that asked for it. */
        void onSaveRequested(Bitmap result, View maker);
    }

    private int parentId;
    private ArrayList<String> uris;
    private FragmentActivity activity;
    private OnTopBarListener listener;
    private BaseCollageFragment editor;

    public MainTopBar(Context context) {
        this(context, null);
    }

    public MainTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_main_top_bar, this, true);
        findViewById(R.id.top_bar_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor == null || !editor.handleBack()) {
                    if (listener != null) {
                        listener.onBackRequested();
                    }
                }
            }
        });
        findViewById(R.id.top_bar_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /** The id of the container the editor goes in. */
    public MainTopBar setParentId(int parentId) {
        this.parentId = parentId;
        return this;
    }

    /** The pictures, as Uri strings. */
    public MainTopBar setUris(ArrayList<String> uris) {
        this.uris = uris;
        return this;
    }

    public MainTopBar setActivity(FragmentActivity activity) {
        this.activity = activity;
        return this;
    }

    public MainTopBar setListener(OnTopBarListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows the editor of the mode (null for the default, the template collage, which is the only
     * one), in place of what the container held.
     */
    public void setMode(String mode) {
        if (activity == null) {
            return;
        }
        editor = TemplateCollageFragment.newInstance(uris);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(parentId, editor)
                .commitAllowingStateLoss();
    }

    private void save() {
        if (editor == null) {
            return;
        }
        editor.requestBitmap(new BaseCollageFragment.BitmapCallback() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                if (listener != null) {
                    listener.onSaveRequested(bitmap, MainTopBar.this);
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (editor != null) {
            editor.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Drops the screen, the listener and the editor. */
    public void release() {
        activity = null;
        listener = null;
        editor = null;
    }
}
