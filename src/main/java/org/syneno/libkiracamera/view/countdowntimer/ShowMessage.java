/*
 * Shows a short text message that stays opaque for a while, then fades out and hides itself
 * together with its parent view. A show method builds a fresh TextView and a FadeTimer lasting
 * showTime plus fadeTime milliseconds. startDisplay then makes this view and its parent visible
 * and starts that timer. The timer's 100 ms ticks share tickCount to decide when fading begins and
 * how far it has gone. onFinish calls hide, which drops the TextView and the timer, so a show
 * method must run again before each startDisplay.
 */
package org.syneno.libkiracamera.view.countdowntimer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ShowMessage extends FrameLayout {

	private Context context;
	private TextView textView;
	private FadeTimer timer;
	private int tickCount;

	private int fontColor;
	private int backgroundColor;

	/**
	 * Durations in milliseconds, turned into tick counts by dividing by 100.
	 */
	private int showTime, fadeTime;
	/**
	 * True from startDisplay until hide; the show methods use it to cancel a running timer and
	 * clear the old view before building a new one.
	 */
	private boolean showing;
	private CharSequence text;
	private float textSize;

	public ShowMessage(Context context) {
		super(context);
		this.context = context;
		tickCount = 0;
		textSize = 16;
		initState();
	}

	public void setTextSize(float ts) {
		textSize = ts;
	}

	public void setFontColor(int color) {
		fontColor = color;
	}

	@Override
	public void setBackgroundColor(int color) {
		// Only stored for the next TextView that a show method builds; this frame's own background
		// is left unchanged.
		backgroundColor = color;
	}

	@Override
	public void setBackgroundResource(int resourceID) {
		// Applies to the current TextView only; before a show method runs, or after hide, there is
		// none and the call does nothing.
		if (textView != null) textView.setBackgroundResource(resourceID);
	}

	public ShowMessage(Context context, AttributeSet attrs) {
		super(context, attrs);
		tickCount = 0;
		this.context = context;
		textSize = 16;
		initState();
	}

	public ShowMessage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		tickCount = 0;
		this.context = context;
		textSize = 16;
		initState();
	}

	private void initState() {
		timer = null;
		tickCount = 0;
		fontColor = Color.WHITE;
		backgroundColor = 0x00ffffff;
		showTime = 1000;
		fadeTime = 1000;
		showing = false;
		textSize = 16;
	}

	public void show3(CharSequence showing, int showTime, int fadeTime, int fontColor, int backgroundColor) {
		this.showTime = showTime;
		this.fadeTime = fadeTime;
		this.fontColor = fontColor;
		this.backgroundColor = backgroundColor;

		if (this.showing) {
			removeAllViews();
			textView = null;
			timer.cancel();
			timer = null;
		}

		textView = new TextView(context);
		textView.setText(showing);
		textView.setTextColor(fontColor);
		textView.setTextSize(textSize);
		textView.setBackgroundColor(backgroundColor);
		addView(textView);

		// The timer is created here but not started; startDisplay starts it.
		timer = new FadeTimer(this.showTime + this.fadeTime, 100); //m secs
	}

	public void show4(CharSequence showing, int showTime, int fadeTime) {
		this.showTime = showTime;
		this.fadeTime = fadeTime;

		if (this.showing) {
			removeAllViews();
			textView = null;
			timer.cancel();
			timer = null;
		}

		textView = new TextView(context);
		// Unlike show3, this sets a light sans-serif typeface and takes its colors from the stored
		// fields.
		textView.getPaint().setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
		textView.setText(showing);
		textView.setTextColor(fontColor);
		textView.setTextSize(textSize);
		textView.setBackgroundColor(backgroundColor);
		addView(textView);
		timer = new FadeTimer(this.showTime + this.fadeTime, 100); //m secs
	}

	public void show5(CharSequence showing) {
		if (this.showing) {
			removeAllViews();
			textView = null;
			timer.cancel();
			timer = null;
		}

		textView = new TextView(context);
		textView.setText(showing);
		textView.setTextColor(fontColor);
		textView.setBackgroundColor(backgroundColor);
		// Uses a fixed large size that ignores setTextSize; the durations and colors are the ones
		// already stored.
		textView.setTextSize(72);
		addView(textView);
		timer = new FadeTimer(this.showTime + this.fadeTime, 100); //m secs
	}

	private void setMyAlpha(int a) {
		// Fades the background drawable and rebuilds the text color with the same RGB and the new
		// alpha; for example, alpha 128 on white gives 0x80FFFFFF.
		textView.getBackground().setAlpha(a);
		textView.setTextColor(Color.argb(a, (fontColor >>16) & 0xff, (fontColor >> 8) & 0xff, fontColor & 0xff));
	}

	private void hide() {
		// Hides the parent too, then drops the TextView and the timer, so startDisplay shows the
		// toast until a show method runs again.
		setVisibility(INVISIBLE);
		((View)getParent()).setVisibility(INVISIBLE);
		showing = false;
        removeAllViews();
		textView = null;
		timer = null;
	}
	
	private boolean shouldDisable = false; 
    public void setIsShouldDisable(boolean is) {
		shouldDisable = is; 
	}
    
	public void startDisplay() {
		// Reached when no show method has run since construction or since the last hide.
		if (timer == null) {
			Toast.makeText(context, "MessageShow:NOT INIT TIMER", Toast.LENGTH_SHORT).show();
			return;
		}
		if (showing == true) {
			timer.cancel();
		}
		tickCount = 0;
		setVisibility(VISIBLE);
		((View)getParent()).setVisibility(VISIBLE);
        // If shouldDisable is set the parent is made clickable, otherwise it is not; this choice
        // is made again on every start.
        if (shouldDisable) {
            ((View) getParent()).setClickable(true);
        } else {
            ((View)getParent()).setClickable(false);
        }
        showing = true;
		timer.start();
	}

	class FadeTimer extends CountDownTimer {

		public FadeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long arg) {
			tickCount++;
			// The message stays at full opacity until showTime/100 ticks have passed; with
			// showTime 1000, that covers ticks 1 to 9.
			if (tickCount < showTime / 100) {
				// do nothing
			} else {
				// Fades linearly over fadeTime/100 ticks. With both times at 1000, tick 15 gives
				// 255 - 5*255/10 = 255 - 127 = 128 in integer math.
				int alpha = 255 - (tickCount - showTime / 100) * 255
						/ (fadeTime / 100);
				setMyAlpha(alpha);
			}
		}

		@Override
		public void onFinish() {
			hide();
		}

	}
}
