/*
 * Inflates the mag_tool layout and connects five buttons (change photo, filter, rotate, mirror,
 * down) to the matching methods of one OnMagToolItemClickListener. Each button forwards a click
 * only while a listener is set; a click with no listener does nothing. Setting a new listener
 * replaces the previous one, and the handlers read the field at click time, so the change takes
 * effect for the next click.
 */
package com.miribex.squaremaker.mag.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.miribex.squaremaker.R;

public class MagToolView extends LinearLayout {
	public interface OnMagToolItemClickListener {
		public void onChangePhotoClick();

		public void onFilterClick();

		public void onRotateClick();

		public void onMirrorClick();

		public void onDownClick();
	}
	private OnMagToolItemClickListener listener;
	public void setOnMagToolItemClickListener(OnMagToolItemClickListener l) {
		this.listener = l;
	}
	public MagToolView(Context context) {
		super(context);
		initView();
	}
	public void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing true attaches the inflated views to this LinearLayout, so the findViewById calls
		// below find them among its children.
		inflater.inflate(R.layout.mag_tool, this, true);

		findViewById(R.id.mag_change_photo).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View paramView) {
						if (listener != null) {
							listener.onChangePhotoClick();
						}
					}
				});
		findViewById(R.id.mag_filter).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onFilterClick();
				}
			}
		});

		findViewById(R.id.mag_rotate).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onRotateClick();
				}
			}
		});

		findViewById(R.id.mag_mirror).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onMirrorClick();
				}
			}
		});

		findViewById(R.id.tv_down).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onDownClick();
				}
			}
		});
	}
}
