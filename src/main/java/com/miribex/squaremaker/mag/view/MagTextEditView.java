/*
 * Provides the text-editing panel for an EditTextView: an input field, an OK button, a font list
 * and a button that shows or hides the soft keyboard. setEditView copies the length limit and
 * typeface from the target. The OK handler writes the typed text and chosen typeface back to it
 * and then calls onEditDone. A global layout listener measures how much of the screen the keyboard
 * covers. It sizes contentParent to that height, so the font list takes the keyboard's place when
 * the keyboard is hidden. The view must be built with an Activity context, because the layout
 * listener casts getContext() to Activity.
 */
package com.miribex.squaremaker.mag.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.miribex.squaremaker.R;
import com.branefen.core.FontAdapter;
import com.branefen.core.ScreenUtils;

public class MagTextEditView extends FrameLayout {
	public interface OnMagTextListener {
		public void onEditDone();
	}
	private Context context;
	private LinearLayout root;
	private EditText editText;
	private Button okButton;
	private Button fontButton;
	private EditTextView editView;
	private FrameLayout contentParent;
	private String magText;
	public void setOnMagTextListener(OnMagTextListener l) {
		this.listener = l;
	}
	private OnMagTextListener listener;
	/**
	 * Set by the layout listener; the font button reads it to pick its label.
	 */
	private boolean keyboardShown = false;
	/**
	 * Keeps the last measured keyboard height even after the keyboard closes, so contentParent
	 * keeps that height.
	 */
	private int keyboardHeight = 0;
	private ListView fontList;
	private FontAdapter fontAdapter;
	private Typeface typeface = Typeface.DEFAULT;
	InputMethodManager inputMethodManager;
	public void hideKeyboard() {
		if (this.inputMethodManager != null
				&& this.inputMethodManager.isActive()) {
			this.inputMethodManager.hideSoftInputFromWindow(
					this.editText.getWindowToken(), 0);
		}
	}
	public MagTextEditView(Context context) {
		super(context);
		this.context = context;

		initView();

	}
	/**
	 * Must be called before the OK button is pressed, because the OK handler writes to editView
	 * without a null check.
	 */
	public void setEditView(EditTextView editView) {
		this.editView = editView;
		this.setMaxLengh(editView.getTextMagLengh());
		typeface = editView.getmTypeface();
	}
	public void setMaxLengh(int maxLengh) {
		// Replaces every filter on the field with a single length limit.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxLengh) });
	}
	void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_mag_edittext, this, true);
		root = (LinearLayout) findViewById(R.id.root);
		editText = (EditText) findViewById(R.id.mag_edit);
		inputMethodManager = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		contentParent = (FrameLayout) findViewById(R.id.content_parent);
		okButton = (Button) findViewById(R.id.ok);
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Focus is cleared and the keyboard hidden before the text is copied back.
				editText.clearFocus();
				if (inputMethodManager != null
						&& inputMethodManager.isActive()) {
					inputMethodManager.hideSoftInputFromWindow(
							editText.getWindowToken(), 0);
				}
				editView.setTextString(editText.getText().toString());
				editView.setmTypeFace(typeface);
				editView.invalidate();
				if (listener != null) {
					listener.onEditDone();
				}
			}
		});
		fontButton = (Button) findViewById(R.id.btn_font);
		fontButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label is chosen from the state before the toggle, so it names what the
				// button will bring back after this press.
				if (keyboardShown) {
					fontButton.setText("keyboard");
				} else {
					fontButton.setText("font");
				}
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		fontList = (ListView) findViewById(R.id.font_list);
		fontAdapter = new FontAdapter(context);

		fontList.setAdapter(fontAdapter);
		fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The chosen typeface only previews in the field here; it reaches editView when OK
				// is pressed.
				typeface = fontAdapter.getTypeface(position);
				editText.setTypeface(typeface);
			}
		});
		this.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						((Activity) getContext()).getWindow().getDecorView()
								.getWindowVisibleDisplayFrame(r);
						int screenHeight = ScreenUtils.getScreenHeight(context);
						// Example: with a screen height of 1920 and a visible bottom of 1100, the
						// difference is 820, which is over 384, so the keyboard counts as shown
						// and contentParent gets a height of 820.
						int heightDifference = screenHeight - (r.bottom);

						// more than a fifth of the screen hidden means the keyboard is up
						boolean visible = Math.abs(heightDifference) > screenHeight / 5;
						if (visible) {
							keyboardHeight = heightDifference;
						}

						keyboardShown = visible;
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentParent
								.getLayoutParams();
						lp.height = keyboardHeight;
						contentParent.setLayoutParams(lp);
					}
				});
	}
	/**
	 * Requests focus and then shows the keyboard so editing can start at once; the typeface used
	 * is the one last set by setEditView or the font list.
	 */
	public void setMagText(String text) {
		magText = text;
		editText.setText(magText);
		editText.setTypeface(typeface);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(),
				0);
		// hide first, then show the keyboard again for the edit field
		inputMethodManager.showSoftInput(editText, 0);
		invalidate();
	}
	public String getMagText() {
		return magText;
	}
	class KeyboardLayoutListener implements
			ViewTreeObserver.OnGlobalLayoutListener {

		int screenHeight = 0;

		private KeyboardLayoutListener() {
		}

		private int getScreenHeight() {
			if (screenHeight > 0) {
				return screenHeight;
			}

			screenHeight = ((WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
			return screenHeight;
		}

		@Override
		public void onGlobalLayout() {
			Rect r = new Rect();
			// 获取当前界面可视部分
			((Activity) getContext()).getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(r);
			// 获取屏幕的高度
			int screenHeight = getScreenHeight();
			int heightDifference = screenHeight - r.bottom;

			boolean visible = Math.abs(heightDifference) > screenHeight / 5;
			if (visible) {
				keyboardHeight = heightDifference;
			}

			keyboardShown = visible;

		}
	}

}
