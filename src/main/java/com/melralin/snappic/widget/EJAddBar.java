package com.melralin.snappic.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.melralin.stylesnappic.R;

/**
 * The top bar of the sticker, text and filter modes: cancel, add and confirm.
 */
public class EJAddBar extends FrameLayout implements View.OnClickListener {

    private final View addView;
    private OnTopbarItemClickListener listener;

    public EJAddBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_ej_add_bar, this, true);
        findViewById(R.id.ly_cancel).setOnClickListener(this);
        findViewById(R.id.ly_confirm).setOnClickListener(this);
        addView = findViewById(R.id.ly_add);
        addView.setOnClickListener(this);
    }

    public void setTopbarItemClickListener(OnTopbarItemClickListener listener) {
        this.listener = listener;
    }

    /** A disabled add button is hidden and takes no clicks. */
    public void setAddEnabled(boolean enabled) {
        addView.setEnabled(enabled);
        addView.setVisibility(enabled ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ly_cancel) {
            listener.onTopbarCancel();
        } else if (id == R.id.ly_confirm) {
            listener.onTopbarConfirm();
        } else if (id == R.id.ly_add) {
            listener.onTopbarAddClick();
        }
    }

    public interface OnTopbarItemClickListener {
        void onTopbarCancel();

        void onTopbarConfirm();

        void onTopbarAddClick();
    }
}
