/*
 * Modal dialog that shows download progress. onCreate inflates the layout and caches the root, the
 * percentage label and the progress view. show resets the label and bar to zero, and
 * updateProgress pushes each new value to both. Touches outside do not dismiss it.
 */
package com.branefen.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.syneno.libkiracamera.R;
import org.syneno.libkiracamera.resource.onlinestore.widget.DownloadView;

public class DownloadDialog extends Dialog {
	private View rootView;
	private DownloadView progressView;
	private TextView progressText;
	
	public DownloadDialog(Context context) {
		super(context);
	}

	public DownloadDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_download);
		rootView = findViewById(R.id.root_view);
		progressText = (TextView) findViewById(R.id.download_cursor);
		progressView = (DownloadView) findViewById(R.id.download_view);
		this.setCanceledOnTouchOutside(false);
	}

	/**
	 * From 95 upward the label is capped at 99, so 97 or 100 both read "99%", while the bar gets
	 * the raw value. Any failure, such as a call before onCreate has found the views, is only
	 * logged.
	 */
	public void updateProgress(int value) {
		try {
			progressView.setProgress(value);
			progressText.setText((value >= 95 ? "" + 99 : "" + value) + "%");
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void show() {
		// super.show() runs onCreate on first display, so the cached views exist before the lines
		// below touch them.
		super.show();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) progressText.getLayoutParams();
		lp.leftMargin = 0;
		lp.topMargin = lp.topMargin;
		progressText.setLayoutParams(lp);
		progressText.setText("0%");
		progressView.reset();
		rootView.invalidate();
	}

}
