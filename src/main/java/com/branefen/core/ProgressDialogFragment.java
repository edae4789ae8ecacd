package com.branefen.core;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A modal progress dialog: a spinner and the "text" argument under it. The user cannot cancel it;
 * the screen that showed it dismisses it.
 */
public class ProgressDialogFragment extends DialogFragment {

    private int mode;

    /**
     * 0 is the spinner; any other mode shows the text alone.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = ScreenUtils.dip2px(getContext(), 16);
        layout.setPadding(padding, padding, padding, padding);
        if (mode == 0) {
            layout.addView(new ProgressBar(getContext()));
        }
        String text = getArguments() != null ? getArguments().getString("text") : null;
        if (text != null) {
            TextView textView = new TextView(getContext());
            textView.setText(text);
            layout.addView(textView);
        }
        return layout;
    }
}
