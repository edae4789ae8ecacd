/*
 * Shows a camera self-timer countdown as a series of number images that fade out one after
 * another. startCountDown picks the first image for a 5, 3 or 1 second count and starts a
 * CountDownTicker that fires every 100 ms. Each tick advances the shared tickCount, which decides
 * both which image is shown and its alpha. When the timer ends, running is cleared so a new count
 * can start, and the registered FinishListener is told.
 */
package org.syneno.libkiracamera.view.countdowntimer;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.syneno.libkiracamera.R;

public class CountDownTimerView extends FrameLayout {
	public interface FinishListener {
		void onCountDownFinish();
	}

	private Context context;
	private ImageView imageView;
	private CountDownTicker timer;
	/**
	 * Guards startCountDown: it is true from start until onFinish, so a second call while counting
	 * is ignored instead of starting a parallel timer.
	 */
	private boolean running;
	/**
	 * Counts 100 ms ticks since the last start; ten ticks make one displayed second.
	 */
	private int tickCount;
	private int countSeconds;
	private FinishListener finishListener;

	public CountDownTimerView(Context context) {
		super(context);
		this.context = context;
		tickCount = 0;
		initView();
	}

	public CountDownTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tickCount = 0;
		this.context = context;
		initView();
	}

	public CountDownTimerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		tickCount = 0;
		this.context = context;
		initView();

	}

	private void initView() {

		imageView = new ImageView(context);
		imageView.setBackgroundResource(R.drawable.camera_count_down_num_3);
		addView(imageView);
		tickCount = 0;
		running = false;
		// Default length until startCountDown sets its own; it matches the number 3 image set
		// above.
		countSeconds = 3;
	}

	public void setFinishLintener(FinishListener fl) {
		finishListener = fl;
	}

	public void startCountDown(int seconds) {
		if (running == true) {
			return;
		}
		countSeconds = seconds;
		running = true;
		tickCount = 0;
		// Only 5, 3 and 1 have a start image; any other value keeps whatever image was last shown.
		if (countSeconds == 5) {
			imageView.setBackgroundResource(R.drawable.camera_count_down_num_5);
		} else if (countSeconds == 3) {
			imageView.setBackgroundResource(R.drawable.camera_count_down_num_3);
		} else if (countSeconds == 1) {
			imageView.setBackgroundResource(R.drawable.camera_count_down_num_1);
		}
		// Restores full opacity, since the ticks lower the background alpha as they run.
		imageView.getBackground().setAlpha(255);

		// Seconds become milliseconds; with a 100 ms interval, a 3-second count gives about 30
		// ticks.
		timer = new CountDownTicker(countSeconds * 1000, 100);
		timer.start();
	}

	class CountDownTicker extends CountDownTimer {

		public CountDownTicker(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long arg) {
			tickCount++;

			//Show number
			if (tickCount == 1) {
				if (countSeconds == 5) {
					imageView
							.setBackgroundResource(R.drawable.camera_count_down_num_5);
				} else if (countSeconds == 3) {
					imageView
							.setBackgroundResource(R.drawable.camera_count_down_num_3);
				} else if (countSeconds == 1) {
					imageView
							.setBackgroundResource(R.drawable.camera_count_down_num_1);
				}

			} else {
				// Fades by 25 per tick: tick 5 gives 255 - 125 = 130, and tick 9 gives 30.
				if (tickCount < 10) {
					imageView.getBackground().setAlpha(
							255 - tickCount * 25);
				} else if (tickCount == 10) {
					imageView.getBackground().setAlpha(255);
					// At this boundary 5 goes to 4, 3 goes to 2, and a one-second count keeps
					// showing 1.
					if (countSeconds == 5) {
						imageView
								.setBackgroundResource(R.drawable.camera_count_down_num_4);
					} else if (countSeconds == 3) {
						imageView
								.setBackgroundResource(R.drawable.camera_count_down_num_2);
					} else if (countSeconds == 1) {
						imageView
								.setBackgroundResource(R.drawable.camera_count_down_num_1);
					}
				} else if (tickCount < 20) {
					imageView.getBackground().setAlpha(
							255 - (tickCount - 10) * 25);
				} else if (tickCount == 20) {
					imageView.getBackground().setAlpha(255);
					// From here, any count other than 5 shows 1, so a 3-second count reaches 1 at
					// tick 20 and stays there.
					if (countSeconds == 5) {
						imageView
								.setBackgroundResource(R.drawable.camera_count_down_num_3);
					} else {
						imageView
								.setBackgroundResource(R.drawable.camera_count_down_num_1);
					}
				} else if (tickCount < 30) {
					imageView.getBackground().setAlpha(
							255 - (tickCount - 20) * 25);
				} else if (tickCount == 30) {
					imageView.getBackground().setAlpha(255);
					if (countSeconds == 5) {
						imageView
								.setBackgroundResource(R.drawable.camera_count_down_num_2);
					} else {
						imageView
								.setBackgroundResource(R.drawable.camera_count_down_num_1);
					}
				} else if (tickCount < 40) {
					imageView.getBackground().setAlpha(
							255 - (tickCount - 30) * 25);
				} else if (tickCount == 40) {
					imageView.getBackground().setAlpha(255);
					imageView
							.setBackgroundResource(R.drawable.camera_count_down_num_1);
				} else if (tickCount < 50) {
					imageView.getBackground().setAlpha(
							255 - (tickCount - 40) * 25);
				} else {
					// After tick 50 the five-second sequence is over and the image stays fully
					// transparent.
					imageView.getBackground().setAlpha(0);
				}
			}

		}

		@Override
		public void onFinish() {
			// Cleared before notifying, so the listener can start another countdown straight away.
			running = false;
			finishListener.onCountDownFinish();
		}

	}

}
