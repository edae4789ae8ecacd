package com.branefen.core;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A modal progress dialog: a spinner (type 0) or a bar (any other type) with the "text" argument
 * beside it.
 */
public class ActivityHelper extends DialogFragment {

    private int type = 0;

    public void setType(int type) {
        this.type = type;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = ScreenUtils.dip2px(getActivity(), 16);
        layout.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = type == 0 ? new ProgressBar(getActivity())
                : new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);
        layout.addView(progressBar);
        TextView textView = new TextView(getActivity());
        textView.setPadding(padding, 0, 0, 0);
        if (getArguments() != null) {
            textView.setText(getArguments().getString("text"));
        }
        layout.addView(textView);
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(layout);
        setCancelable(false);
        return dialog;
    }
}
