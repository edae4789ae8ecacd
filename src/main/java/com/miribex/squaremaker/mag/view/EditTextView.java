/*
 * Builds the on-screen text of one TextPuzzle, copying its size, colour, locale-formatted text,
 * font, stroke, alignment and shadow into a TextContentView. setmTextPuzzlePiece must be called
 * before setTextString, getTextString or getTextMagLengh, since those read textPiece, which starts
 * as null. setTextRect places the content and starts a fade of the highlight view over the same
 * area.
 */
package com.miribex.squaremaker.mag.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.branefen.core.FontUtils;
import com.branefen.core.TextPuzzle;
import com.branefen.core.LocaleTextUtils;

import java.util.Locale;

/**
 * Wraps a TextContentView that draws a TextPuzzle. bgView is kept apart from the layout and only
 * used for the highlight fade.
 */
public class EditTextView extends FrameLayout {
	Context context;
	TextContentView contentView;
	TextBgView bgView;
	TextPuzzle textPiece = null;
	private Typeface typeface = Typeface.DEFAULT;
	public EditTextView(Context context) {
		super(context);

		this.context = context;

		bgView = new TextBgView(this.context);
		contentView = new TextContentView(context);
		addView(contentView);
	}
	public Bitmap renderText(float ratio) {
		return contentView.getTextBitmap(ratio);
	}
	public void setmTextPuzzlePiece(TextPuzzle m) {
		textPiece = m;
		// The drawn size is the base size times the scale, so a size of 20 at scale 1.5 is drawn
		// at 30.
		contentView.setTextSize(textPiece.getTextSize() * textPiece.getScale());
		contentView.setTextColor(textPiece.getTextColor());
		String countryName = textPiece.getLocaleName();
		String cityName = textPiece.getFormatText();
		Locale locale = Locale.getDefault();
		// Only these three names pick a locale; any other name keeps the device default.
		if (countryName.equals("en_US")) {
			locale = Locale.US;
		} else if (countryName.equals("cn_CN")) {
			locale = Locale.CHINA;
		} else if (countryName.equals("cn_TW")) {
			locale = Locale.TAIWAN;
		}
		contentView.setTextMaxLength(textPiece.getMaxLength());

		String text = textPiece.getText();
		// Type 1 formats the puzzle's format text for the chosen locale and writes the result back
		// into the puzzle, so getTextString then returns the formatted text.
		if (m.getType() == 1) {
			cityName = LocaleTextUtils.format(cityName, locale);

			textPiece.setText(cityName);
			contentView.setTextString(cityName);
		} else if (m.getType() == 2) {
			// type 2 keeps the current text
		} else {
			contentView.setTextString(text);
		}
		String font = textPiece.getFontName();

		if (font.equals("default")) {
			contentView.setTypeface(Typeface.DEFAULT);
		} else {
			String fileName = textPiece.getFontFile();
			String location = textPiece.getFontLocation();
			// The font is looked up by the font name joined with the file name; if it is not
			// found, the content falls back to the default typeface.
			if (FontUtils.hasTypeface(context, font
					+ fileName, location)) {
				Typeface typeFace = FontUtils.loadTypeface(context, font
						+ fileName, location);
				contentView.setTypeface(typeFace);
				// Only a font that is found updates the typeface field; the default-font branches
				// leave getmTypeface returning its previous value.
				this.setmTypeFace(typeFace);
			} else {
				contentView.setTypeface(Typeface.DEFAULT);
			}
		}
		contentView.setStrokeWidth(textPiece.getStrokeWidth());
		contentView.setmAlign(textPiece.getAlign());
		contentView.setIsShadow(textPiece.isShadow());
		contentView.setShadowRadius(textPiece.getShadowRadius());
		contentView.setShadowOffset(textPiece.getShadowDx(), textPiece.getShadowDy());
		contentView.setShadowColor(textPiece.getShadowColor());
	}
	public void setmTypeFace(Typeface face) {
		typeface = face;
		contentView.setTypeface(typeface);
	}
	public Typeface getmTypeface() {
		return typeface;
	}
	public void setTextString(String text) {
		textPiece.setText(text);
		contentView.setTextString(text);
	}
	public String getTextString() {
		return textPiece.getText();
	}
	public int getTextMagLengh() {
		return textPiece.getMaxLength();
	}
	Rect rect;
	public void setTextRect(Rect r) {
		rect = r;
		contentView.setViewRect(r);
		bgView.setViewRect(r);
		// The highlight fades from half to zero alpha over one second, after a 200 ms delay, and
		// runs once.
		ObjectAnimator oa = ObjectAnimator.ofFloat(bgView, "alpha", .5f, 0);
		oa.setDuration(1000);
		oa.setRepeatCount(0);
		oa.setStartDelay(200);
		oa.setInterpolator(new AccelerateDecelerateInterpolator());
		oa.start();
	}
}
