/*
 * Draws a filled rectangle with a dashed border over the area last given to setViewRect.
 * EditTextView animates this view's alpha to show the highlight. setViewRect must be called before
 * the first draw, because onDraw uses bounds without checking for null.
 */
package com.miribex.squaremaker.mag.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.view.View;

public class TextBgView extends View {
	public TextBgView(Context context) {
		super(context);
	}
	Rect bounds = null;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int fillColor = Color.parseColor("#88ffaa22");
	private int borderColor = Color.YELLOW;

	public void setViewRect(Rect r) {
		this.bounds = r;
		invalidate();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(fillColor);
		paint.setStyle(Paint.Style.FILL);
		// The path effect is cleared because the same Paint carries the dash effect from the
		// previous draw.
		paint.setPathEffect(null);
		canvas.drawRect(bounds, paint);

		// dashed border around the text area
		paint.setColor(borderColor);
		// Dashes are 5 px on and 5 px off, starting 2 px into the pattern.
		PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 2);
		paint.setPathEffect(effects);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		Path path = new Path();

		path.moveTo(bounds.left, bounds.top);
		path.lineTo(bounds.right, bounds.top);
		path.lineTo(bounds.right, bounds.bottom);
		path.lineTo(bounds.left, bounds.bottom);
		// The path returns to the top-left corner so all four sides are stroked.
		path.lineTo(bounds.left, bounds.top);
		canvas.drawPath(path, paint);
	}
}
