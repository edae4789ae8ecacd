/*
 * Plays a short flash. flash shows the view and starts a 200 ms timer whose 100 ms ticks lower the
 * background alpha, and the view hides when the timer ends.
 */
package org.syneno.libkiracamera.view.countdowntimer;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TakePictureLightView extends FrameLayout {
	private Context context;
	private FlashTimer timer;
	private int tickCount;

	public TakePictureLightView(Context context) {
		super(context);
		this.context = context;
		tickCount = 0;
		initTimer();
	}

	public TakePictureLightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tickCount = 0;
		this.context = context;
		initTimer();
	}

	public TakePictureLightView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		tickCount = 0;
		this.context = context;
		initTimer();

	}

	private void initTimer() {
		// Created once and restarted by each flash call.
		timer = new FlashTimer(200, 100); //m secs
		tickCount = 0;
	}

	private void setMyAlpha(int a) {
		// Works on the background drawable, so the view needs a background set before flash is
		// called.
		getBackground().setAlpha(a);
	}

	private void hide() {
		setVisibility(INVISIBLE);
	}

	public void flash() {
		tickCount = 0;
		setVisibility(VISIBLE);
		timer.start();
	}

	class FlashTimer extends CountDownTimer {

		public FlashTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long arg) {
			tickCount++;
			// Drops by 80 per tick: tick 1 gives 175 and tick 2 gives 95.
			int alpha = 255 - tickCount * 80;
			setMyAlpha(alpha);
		}

		@Override
		public void onFinish() {
			hide();
		}

	}
}
