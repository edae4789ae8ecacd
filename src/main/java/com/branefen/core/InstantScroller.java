/*
 * A Scroller that eases out with a quintic curve by default, and whose scrolls finish at once when
 * the instant flag is set before a scroll starts.
 */
package com.branefen.core;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class InstantScroller extends Scroller {
	private static final Interpolator sInterpolator = new Interpolator() {
		public float getInterpolation(float t) {
			// Quintic ease-out
			t -= 1.0f;
			// After the shift to t-1, input 0 gives 0 and input 1 gives 1. Input 0.5 gives
			// 1-0.03125=0.96875, so most of the distance is covered early.
			return t * t * t * t * t + 1;
		}
	};

	public void setInstant(boolean instant) {
		this.instant = instant;
	}

	public InstantScroller(Context context) {
		this(context, sInterpolator);
	}

	public InstantScroller(Context context, Interpolator interpolator) {

		super(context, interpolator);
	}

	/** When set, scrolls finish immediately (zero duration) */
	public boolean instant;

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {

		// A zero duration makes the scroll land on its end position at the next offset
		// computation.
		if (instant)
			super.startScroll(startX, startY, dx, dy, 0);
		else
			super.startScroll(startX, startY, dx, dy, duration);

	}

}
