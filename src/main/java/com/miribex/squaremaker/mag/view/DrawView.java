/*
 * Draws a photo collage and lets the user edit it by touch. setTemplate turns the PuzzleInfo's
 * cells into three rectangles per cell: frameRects, the cell on screen; photoRects, the crop taken
 * from the cell's photo; and drawRects, where that crop is painted. One-finger moves pan the crop
 * and two-finger pinches zoom it, both through photoRects and photoScales. A quick tap reports
 * onItemClick, and a long press dropped on another cell reports onItemSwapped. onDraw reads all of
 * this state, so setData must run before setTemplate, because setTemplate reads photos.size(), and
 * setTemplate must run before the first draw. A watermark and its close button are added as child
 * ImageViews, and getDrawResult renders everything into a bitmap.
 */
package com.miribex.squaremaker.mag.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miribex.squaremaker.R;
import com.branefen.core.Bounds;
import com.branefen.core.ClipShape;
import com.branefen.core.PhotoPuzzle;
import com.branefen.core.FilterParams;
import com.branefen.core.BitmapLoader3;
import com.branefen.core.ImageFilters;
import com.branefen.core.ImageSource2;
import com.branefen.core.PuzzleInfo;
import com.branefen.core.ScreenUtils;
import com.branefen.core.StoreGroup;
import com.branefen.core.WaterMark;

import java.util.HashMap;
import java.util.List;

public class DrawView extends FrameLayout {

	/**
	 * Callbacks to the host: the watermark's close button was tapped, a cell was tapped (its index
	 * and frame rectangle are passed), or a long-pressed cell was dropped on cell j.
	 */
	public interface OnDrawViewListener {
		public void onCloseClick();
		public void onItemClick(int index, Rect rect);

		public void onItemSwapped(int i, int j);
	}

	/**
	 * Tinted watermark image shown in watermarkView; it is recycled and set to null before each
	 * rebuild and on hide.
	 */
	Bitmap watermarkBitmap;

	/**
	 * Created on the first applyWaterMarkFilter call and reused afterwards; its colour and mask
	 * are overwritten on every call.
	 */
	FilterParams blurParams;

	protected static final int MODE_NONE = 0, MODE_DRAG = 1, MODE_ZOOM = 2;
	public OnDrawViewListener listener;

	/**
	 * Photo for cell k is photos.get(k) when k < size, otherwise photos.get(0); entries may be
	 * null and are then treated as 1x1 or drawn as a grey fill.
	 */
	protected List<Bitmap> photos;

	/**
	 * Image for the translucent long-press preview, drawn with photoRects[pressedIndex] as its
	 * source rectangle; if there is none, a 100x100 solid green bitmap takes its place.
	 */
	protected Bitmap dragBitmap;
	
	protected int touchMode = MODE_NONE;

	protected PuzzleInfo template = null;


	/**
	 * Cell bounds in view pixels: template bounds multiplied by scale; also the hit-test areas
	 * used by findItemAt.
	 */
	private Rect[] frameRects;
	/**
	 * Integer copy of each sticker rectangle, used as the bounds for the sticker's clip path.
	 */
	private Rect[] maskRects;
	/**
	 * Optional shadow image per cell, drawn into outerRects beneath the masked photo layer.
	 */
	private Bitmap[] shadowBitmaps;
	/**
	 * Vector clip for a cell whose mask name contains ':'; onDraw prefers it over itemBitmaps when
	 * both exist.
	 */
	private ClipShape[] itemClips;
	private Bitmap[] itemBitmaps;
	/**
	 * Shadow area: the outer bounds offset by the cell's frame origin, then scaled and rounded.
	 */
	private RectF[] outerRects;
	/**
	 * Canvas destination of each photo; it starts equal to frameRects, and zoomPhoto insets it
	 * when the crop grows past the photo edges.
	 */
	private RectF[] drawRects;
	/**
	 * Photo pixels per view pixel for each cell. The crop size is the frame size times this value,
	 * so a larger value shows more of the photo, which reads as zoomed out.
	 */
	private Float[] photoScales;

	private RectF[] stickerRects;
	private Bitmap[] stickerBitmaps;
	private ClipShape[] stickerClips;
	private Bitmap[] stickerMasks;
	
	/**
	 * Per-cell offscreen result of rotation and mirroring; it is rebuilt on every draw while a
	 * cell is rotated or mirrored, and the previous one is recycled first.
	 */
	private Bitmap[] rotatedBitmaps;
	private Rect[] cropRects;
	/**
	 * Source crop in photo pixels; it stays null for every cell when setTemplate runs with an
	 * empty photo list.
	 */
	private Rect[] photoRects;

	/**
	 * 1 means the cell is mirrored and 0 means it is not; setMirror toggles between the two.
	 */
	int[] mirrorFlags;

	/**
	 * Accumulated rotation in degrees, reduced modulo 360 by rotateItem.
	 */
	int[] rotations;

	/**
	 * Cell under the finger at the start of the gesture; during a long-press drag it becomes the
	 * drop target, and on release animateFitPhoto reads it.
	 */
	private int dragIndex = -1;
	/**
	 * When 0 or more, zoomPhoto targets this cell instead of the cell under currentPoint; it is
	 * set only for the length of one animation step.
	 */
	private int fitIndex = -1;
	private int pressedIndex = -1;
	
	/**
	 * Position of the first pointer in the latest touch event.
	 */
	protected PointF currentPoint = new PointF();
	/**
	 * Reference point for pan deltas; after each applied pan it moves to the current point, so
	 * every pan step is incremental.
	 */
	protected PointF downPoint = new PointF();
	/**
	 * Position at ACTION_DOWN, kept fixed so the 10 px tap tolerance is measured from the original
	 * touch.
	 */
	protected PointF pressPoint = new PointF();
	protected PointF midPoint = new PointF();

	/**
	 * Time of ACTION_DOWN; compared against 500 ms for a tap and 400 ms for a long press.
	 */
	protected long pressTime = 0;
	protected long moveTime = 0;
	protected boolean longPressDragging = false;

	/**
	 * Set by a tap; makes onDraw outline the tapped cell until clearSelection or getDrawResult
	 * clears it.
	 */
	protected boolean shortPress = false;
	/**
	 * Set once a pan has been applied; while true, holding the finger cannot start a long-press
	 * drag.
	 */
	protected boolean moved = false;

	/**
	 * Pinch move events since the pointer went down; the first one does not zoom, it only counts.
	 */
	protected int zoomCount = 0;
	
	private boolean zoomEnabled = true;
	
	/**
	 * Set on finger lift so the next onDraw skips the drag preview, then cleared by that draw.
	 */
	boolean clearNext = false;

	/**
	 * Decode downsampling for template images: the integer part of 1/scale, at least 1. For
	 * example, scale 0.4 gives 2.
	 */
	private int sampleSize = 1;

	/**
	 * Factor from template units to view pixels.
	 */
	private float scale = 1;
	
	
	/**
	 * Cell drawn as a plain grey block for a single frame; onDraw resets it to -1 at the end of
	 * each draw.
	 */
	private int animatingIndex = -1;

	private Handler handler = new Handler();
	/**
	 * While below 5, onDraw draws every cell as a flashing colour block instead of its photo.
	 */
	private int blinkFrames = 0;
	/**
	 * Last flash colour of each cell, alternating between grey and highlightColor.
	 */
	private HashMap<Integer, Integer> blinkColors = new HashMap<Integer, Integer>();
	/**
	 * onDraw posts this every 500 ms during the blink; each run redraws and advances the counter,
	 * and after five runs the counter stops rising and photos are drawn.
	 */
	private Runnable blinkRunnable = new Runnable() {
		@Override
		public void run() {
			if (blinkFrames < 5)
			{
				invalidate();
				blinkFrames++;
			}
		}
	};

	/**
	 * Theme colour used for the blink, the tap outline and the masked-cell highlight.
	 */
	private int highlightColor;

	/**
	 * Adds degree modulo 360, so 270 + 90 gives 0. Java's % keeps the sign, so 0 + -90 stays -90.
	 * An out-of-range index changes nothing but still redraws.
	 */
	public void rotateItem(int degree, int index)
	{
		if (index >= 0 && index < rotations.length)
		{
			int rotation = (rotations[index] + degree) % 360;
			rotations[index] = rotation;
		}
		invalidate();
	}
	
	/**
	 * Toggles the flag between 0 and 1 and redraws; an index out of range is ignored without a
	 * redraw.
	 */
	public void setMirror(int index)
	{
		if (index >= 0 && index < mirrorFlags.length)
		{
			if (mirrorFlags[index] == 0)
			{
				mirrorFlags[index] = 1;
			}
			else if (mirrorFlags[index] == 1)
			{
				mirrorFlags[index] = 0;
			}
			invalidate();
		}
	}
	
	/**
	 * Marks one cell to be drawn as a grey block on the next frame only.
	 */
	public void setAnmidrawIndex(int index)
	{
		animatingIndex = index;
	}
	
	/**
	 * Paint shared by onDraw; it is reset at the start of each draw because xfermodes and styles
	 * are changed along the way.
	 */
	Paint paint;

	public DrawView(Context context) {
		super(context);

		// FrameLayout skips onDraw unless this flag is cleared, and the whole collage is drawn in
		// onDraw.
		setWillNotDraw(false);

		this.context = context;

		paint = new Paint();
		paint.setAntiAlias(true);

		highlightColor = getContext().getResources().getColor(
				R.color.app_theme_color);

	}

	// -------------------------------------------------

	public void setOnDrawViewListener(OnDrawViewListener l) {
		listener = l;
	}

	// -------------------------------------------------

	public void setData(List<Bitmap> photos) {
		this.photos = photos;

	}

	// -------------------------------------------------

	boolean containsPoint(float x, float y, Rect rect) {
		return (x < rect.right && x > rect.left && y > rect.top && y < rect.bottom);
	}

	/**
	 * Scans from the last cell to the first. onDraw paints cells in index order, so the first
	 * match found is the one drawn on top. Returns -1 when no cell contains the point.
	 */
	public int findItemAt(float x, float y) {
		for (int k = frameRects.length - 1; k >= 0; k--) {
			if (containsPoint(x, y, frameRects[k])) {
				return k;
			}
		}
		return -1;
	}

	/**
	 * Returns 0 unless both pointers lie on some cell; otherwise the straight-line distance, e.g.
	 * pointers at (0,0) and (30,40) give 50.
	 */
	private double getFingerDistance(MotionEvent event) {
		if (findItemAt(event.getX(0), event.getY(0)) < 0 || findItemAt(event.getX(1), event.getY(1)) < 0) {
			return 0.0;
		}
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return Math.sqrt(x * x + y * y);
	}

	/**
	 * Updates point only when the acting pointer index is 2 or more; otherwise point keeps its
	 * previous value.
	 */
	private void computeMidpoint(PointF point, MotionEvent event) {
		if (event.getActionIndex() >= 2) {
			point.set((event.getX(0) + event.getX(1)) / 2,
					(event.getY(0) + event.getY(1)) / 2);
		}
	}
	
	/**
	 * Dividing photoScales by scaleRatio zooms in when the ratio is above 1, then the crop is
	 * re-centred on the photo. Example: photo 1000x800, frame 500x400, scale 2.0, ratio 1.25 give
	 * scale 1.6; left = (int)(1000 - 800 + 0.5) / 2 = 100, top = (int)(800 - 640 + 0.5) / 2 = 80,
	 * right = 900, bottom = 720. Any pan on this cell is lost.
	 */
	public void zoomPhoto(float scaleRatio)
	{
		Log.e("draw ","scale="+scaleRatio);
		int translateIndex = fitIndex >= 0 ? fitIndex : findItemAt(currentPoint.x, currentPoint.y);
		if (translateIndex < 0 || translateIndex >= photoRects.length || photoRects[translateIndex] == null)
		{
			return;
		}
		Log.e("draw ","photoScales[translateIndex]="+photoScales[translateIndex]);

		if(photos != null && photos.size() != 0 && (translateIndex >= photos.size() || photos.get(translateIndex) == null)){
			return ;
		}
		int pictureH = photos.get(translateIndex).getHeight();
		int pictureW = photos.get(translateIndex).getWidth();

		int rWidth = pictureW / pictureH;

		int left = photoRects[translateIndex].left;
		int top = photoRects[translateIndex].top;
		int right = photoRects[translateIndex].right;
		int bottom = photoRects[translateIndex].bottom;
		
		// Kept so a rejected step can restore the previous scale along with the saved edges.
		Float oScale = photoScales[translateIndex];
		
		photoScales[translateIndex] = photoScales[translateIndex]/scaleRatio;

		photoRects[translateIndex].left = (int) (pictureW - frameRects[translateIndex].width()	* photoScales[translateIndex] + 0.5f) / 2;
		photoRects[translateIndex].top = (int) (pictureH - frameRects[translateIndex].height() * photoScales[translateIndex] + 0.5f) / 2;

		photoRects[translateIndex].right = (int) (photoRects[translateIndex].left	+ frameRects[translateIndex].width()	* photoScales[translateIndex] + 0.5f);
		photoRects[translateIndex].bottom = (int) (photoRects[translateIndex].top + frameRects[translateIndex].height() * photoScales[translateIndex] + 0.5f);

		// The new crop fits inside the photo. It is accepted only while it is larger than a
		// quarter of the photo in both directions; a 1000 px wide photo needs a crop wider than
		// 250 px. An accepted crop fills the whole frame again.
		if(pictureH > photoRects[translateIndex].height() && pictureW > photoRects[translateIndex].width()){
			
			int drawH = photoRects[translateIndex].height();
			int drawW = photoRects[translateIndex].width();
			
			if(drawH > (pictureH/4) && drawW > (pictureW/4)){
				drawRects[translateIndex].left = frameRects[translateIndex].left;
				drawRects[translateIndex].right = frameRects[translateIndex].right;
				drawRects[translateIndex].top = frameRects[translateIndex].top;
				drawRects[translateIndex].bottom = frameRects[translateIndex].bottom;
			}else{
				photoRects[translateIndex].left = left;
				photoRects[translateIndex].top = top;
				photoRects[translateIndex].right = right;
				photoRects[translateIndex].bottom = bottom;
				photoScales[translateIndex] = oScale;
				return;

			}

			invalidate();
		}else{
			int hoff = photoRects[translateIndex].height() - pictureH;
			int woff = photoRects[translateIndex].width() - pictureW;

			if (hoff < 100 && woff < 100) {
				if (woff > 0) {
					drawRects[translateIndex].left = frameRects[translateIndex].left + woff / 2;
					drawRects[translateIndex].right = frameRects[translateIndex].right - woff / 2;
				}
				if (hoff > 0) {
					drawRects[translateIndex].top = frameRects[translateIndex].top + hoff / 2;
					drawRects[translateIndex].bottom = frameRects[translateIndex].bottom - hoff / 2;
				}
				invalidate();
			}else {
				photoRects[translateIndex].left = left;
				photoRects[translateIndex].top = top;
				photoRects[translateIndex].right = right;
				photoRects[translateIndex].bottom = bottom;
				photoScales[translateIndex] = oScale;
				return;
			}
		}
		 
	}
	
	/**
	 * Runs only when the crop is larger than the photo on some axis. For up to one second, each
	 * frame zooms the cell in by 1.02 until its drawRects covers the frame again, then cancels.
	 */
	private void animateFitPhoto() {
		// Uses dragIndex from the gesture that just ended, and every step zooms that same cell.
		final int index = dragIndex;
		if(photos == null || photos.size() == 0 || index < 0 || index >= photos.size() || photos.get(index) == null){
			return ;
		}
		int pictureH = photos.get(index).getHeight();
		int pictureW = photos.get(index).getWidth();

		int hoff = photoRects[index].height() - pictureH;
				
		int woff = photoRects[index].width() - pictureW;

		if (hoff > 0 || woff > 0) {
			final ValueAnimator animator = ValueAnimator.ofInt(0, 10000);
			animator.setDuration(1000);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					if (drawRects[index].width() >= frameRects[index].width() && drawRects[index].height() >= frameRects[index].height()) {
						animator.cancel();
					} else {
						fitIndex = index;
						zoomPhoto(1.02F);
						fitIndex = -1;
					}	
				}
			});
			animator.start();
		}
	}
	
	/**
	 * The finger offset is converted to photo pixels through photoScales and subtracted, so the
	 * content follows the finger. Example: scale 2, frame width 400, crop left 150, drag of -40
	 * gives left 230 and right 1030; with a 1000 px photo, right clamps to 1000 and left shifts to
	 * 200.
	 */
	public void translatePhoto(float offsetX, float offsetY)
	{
		Log.e("draw ","postTranslate");

		int translateIndex = findItemAt(currentPoint.x, currentPoint.y);
		if (translateIndex < 0 || translateIndex >= photoRects.length || photoRects[translateIndex] == null)
		{
			return;
		}

		photoRects[translateIndex].left -= offsetX * photoScales[translateIndex];
		photoRects[translateIndex].top -= offsetY * photoScales[translateIndex];

		// Left and top are clamped before the right and bottom edges are rebuilt from the frame
		// size, so the crop keeps its scaled size.
		if (photoRects[translateIndex].left < 0) {
			photoRects[translateIndex].left = 0;
		}
		if (photoRects[translateIndex].top < 0) {
			photoRects[translateIndex].top = 0;
		}

		int pictureH, pictureW;

		if(photos == null){
			return ;
		}else if(photos.size() == 0){
			return ;
		}else if(translateIndex >= photos.size() ){
			return ;
		}else if(photos.get(translateIndex) == null){
			return ;
		}else{
			pictureH = photos.get(translateIndex).getHeight();
			pictureW = photos.get(translateIndex).getWidth();
		}


		photoRects[translateIndex].right = (int) (photoRects[translateIndex].left	+ frameRects[translateIndex].width()	* photoScales[translateIndex] + 0.5f);
		photoRects[translateIndex].bottom = (int) (photoRects[translateIndex].top	+ frameRects[translateIndex].height()	* photoScales[translateIndex] + 0.5f);

		if (photoRects[translateIndex].right > pictureW) {
			int width = photoRects[translateIndex].width();
			photoRects[translateIndex].right = pictureW;
			photoRects[translateIndex].left = pictureW - width;
		}
		if (photoRects[translateIndex].bottom > pictureH) {
			int height = photoRects[translateIndex].height();
			photoRects[translateIndex].bottom = pictureH;
			photoRects[translateIndex].top = pictureH - height;
		}

		invalidate();

	}
	
	/**
	 * Returns true for every event except a down outside all cells, so Android keeps delivering
	 * the rest of the gesture only when a cell was touched.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		currentPoint.set(event.getX(), event.getY());

		int pointerCount = event.getPointerCount();
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (pointerCount == 1) {
				touchMode = MODE_DRAG;

				pressTime = System.currentTimeMillis();
				downPoint.set( event.getX(), event.getY());
				pressPoint.set( event.getX(), event.getY());
				pressedIndex = findItemAt(downPoint.x, downPoint.y);
				dragIndex = pressedIndex;
				// Returning false on the down event stops Android from sending this gesture's
				// later events to the view.
				if (pressedIndex < 0)
					return false;

				if(photos != null && photos.size() != 0 && 
						(pressedIndex >= photos.size() || photos.get(pressedIndex) != null) 
						&& pressedIndex < photos.size()){
					// The bitmap from Bitmap.createBitmap becomes the long-press preview image;
					// moved resets so this gesture may still turn into a long press.
					dragBitmap = Bitmap.createBitmap(photos.get(pressedIndex));
					moved = false;					
				}
			}
			if (pointerCount == 2) {
				touchMode = MODE_ZOOM;
			}
			break;
		// A second pointer while the first is on a cell measures the finger span; only a span over
		// 10 px switches to zoom and restarts zoomCount.
		case MotionEvent.ACTION_POINTER_DOWN:
			if (findItemAt(currentPoint.x, currentPoint.y) >= 0
					&& event.getActionIndex() >= 1) {
				lastSpan = (float) getFingerDistance(event);
				if(lastSpan > 10){
					touchMode = MODE_ZOOM;
					zoomCount = 0;
				}
				
				if (zoomEnabled) {
					computeMidpoint(midPoint, event);
				}
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			break;

		case MotionEvent.ACTION_UP:

			// Read before it is cleared, because the swap branch below must still know whether a
			// long-press drag was active.
			boolean wasDragging = longPressDragging;
			longPressDragging = false;
			animateFitPhoto();
			
			clearNext = true;
			
			// Tap: released within 500 ms, not a pinch, and the finger moved less than 10 px on
			// each axis from the press point.
			if (System.currentTimeMillis() - pressTime < 500) {
				if (touchMode != MODE_ZOOM && listener != null) {
					if (pressedIndex >= 0)
					{
						if ((Math.abs(currentPoint.x - pressPoint.x) < 10 && Math.abs(currentPoint.y - pressPoint.y) < 10))
						{
							shortPress = true;
							listener.onItemClick(pressedIndex, frameRects[pressedIndex]);
						}
					}
				}
			} else {
				// Held 500 ms or longer: a long-press drag released over a different cell reports
				// the swap. Every cell's crop is then rebuilt from the photos list as it stands
				// after the callback, which discards pans and zooms.
				if (wasDragging && listener != null) {
					int overIndex = findItemAt(currentPoint.x, currentPoint.y);

					if (overIndex >= 0 && pressedIndex != overIndex) {
						listener.onItemSwapped(pressedIndex, overIndex);
						int count = template.getPhotos().size();
						int pictureIndex = 0, pictureH = 1, pictureW = 1;
						
						for(int k = 0 ; k < count ; k++){
							if(photos == null || photos.size() == 0){
								pictureW = pictureH = 1;
							}else{
								pictureIndex = k < photos.size() ?k:0;
								pictureW = pictureH = 1;
								if(photos.get(pictureIndex) != null){
									pictureW = photos.get(pictureIndex).getWidth();
									pictureH = photos.get(pictureIndex).getHeight();
								}
							}
							
							// Cover fit: the photo side that is relatively shorter fills the
							// frame. Example: photo 1200x800 (ratio 1.5) in a 300x300 frame gives
							// scale 800/300, about 2.67, a crop of 800x800, left = (int)(400.5) /
							// 2 = 200 and top = 0.
							float pictureRatio = pictureW * 1.0f / pictureH;
							float rectRatio = frameRects[k].width() * 1.0f / frameRects[k].height();
							if (pictureRatio == rectRatio) {
								photoScales[k] = pictureW / (float) frameRects[k].width();
							} else if (pictureRatio > rectRatio) {
								photoScales[k] = pictureH * 1.0f / frameRects[k].height();
							} else if (pictureRatio < rectRatio) {
								photoScales[k] = pictureW / (float) frameRects[k].width();
							}

							photoRects[k] = new Rect();// 上下居中位置
							photoRects[k].left = (int) (pictureW - frameRects[k].width() * photoScales[k] + 0.5f) / 2;
							photoRects[k].top = (int) (pictureH - frameRects[k].height() * photoScales[k] + 0.5f) / 2;
							photoRects[k].right =(int) (photoRects[k].left + frameRects[k].width() * photoScales[k] + 0.5f);
							photoRects[k].bottom = (int) (photoRects[k].top + frameRects[k].height() * photoScales[k] + 0.5f);
						}
					}
				}
			}
			moved = false;
			touchMode = MODE_NONE;
			invalidate();
			break;

		case MotionEvent.ACTION_MOVE:

			// Mode is decided again on every move from the pointer count, so lifting one finger of
			// a pinch turns the next moves into drags.
			if (pointerCount >= 2) {
				touchMode = MODE_ZOOM;
			} else {
				touchMode = MODE_DRAG;
			}

			float moveX = (currentPoint.x - downPoint.x);
			float moveY = (currentPoint.y - downPoint.y);

			if (touchMode == MODE_DRAG) {
				moveTime = System.currentTimeMillis();
				// Long press: more than 400 ms since down, no pan yet, and more than one cell.
				// dragIndex follows the finger as the drop target and falls back to the pressed
				// cell when the finger is between cells.
				if ((moveTime - pressTime) > 400 && !moved	&& frameRects.length > 1) {
					longPressDragging = true;
					Log.e("draw", "move touchMoveTime=" + moveTime + ";touchDownTime=" + pressTime);
					dragIndex = findItemAt(currentPoint.x, currentPoint.y);
					if (dragIndex < 0)
						dragIndex = findItemAt(downPoint.x, downPoint.y);

					if (dragBitmap == null) {
						dragBitmap = Bitmap.createBitmap(100, 100,Bitmap.Config.ARGB_8888);
						Canvas tempC = new Canvas(dragBitmap);
						tempC.drawARGB(255, 0, 255, 0);
					}
					invalidate();

				} else {
					// Pan: the finger must be over a cell and more than 10 px from downPoint. The
					// pan goes to the cell under the finger, which may differ from the pressed
					// one.
					if (findItemAt(currentPoint.x, currentPoint.y) >= 0) {
						if (Math.abs(moveX) > 10 || Math.abs(moveY) > 10) {
							translatePhoto(moveX, moveY);
							
							downPoint.set(currentPoint.x, currentPoint.y);
							moved = true;
						}
						
					}
				}
			}
			if (touchMode == MODE_ZOOM) {

				// Both pointers must be on cells, otherwise this event is ignored.
				if (findItemAt(event.getX(0), event.getY(0)) < 0
						|| findItemAt(event.getX(1), event.getY(1)) < 0) {
					break;
				}

				zoomCount++;

				/* 获得两手指间距 */
				float distance = (float) getFingerDistance(event);
				
				if (zoomEnabled) {
					// Ratio of the new span to the previous one. Example: lastSpan 200 and
					// distance 220 give 1.1, so the crop shrinks to about 91% and the photo looks
					// larger. lastSpan is updated only when a zoom step runs.
					float scale = distance / lastSpan;

					computeMidpoint(midPoint, event);
					if (zoomCount > 1) {
						
						zoomPhoto(scale);
						lastSpan = distance;

						if (Math.abs(moveX) > 10 || Math.abs(moveY) > 10) {
						}
						
					}
					break;
				}

			}
			break;
		}

		return true;
	}

	protected float lastSpan;// 保存touch事件前一次事件之前的距离

	public boolean getIsShortPress() {
		return shortPress;
	}

	protected Context context;

	/**
	 * Reallocates every per-cell array, so earlier rotations, mirrors, crops and shadows are
	 * dropped. Frame width and height are truncated while left and top are rounded: left 100.4
	 * with width 301 at s 0.5 gives left 50 and width 150.
	 */
	public void setTemplate(PuzzleInfo data, float s) {
		template = data;
		scale = s;
		sampleSize = (int)(1/s);
		if(sampleSize < 1)sampleSize = 1;

		int count = template.getPhotos().size();
		frameRects = new Rect[count];
		photoRects = new Rect[count];
		drawRects = new RectF[count];
		outerRects = new RectF[count];
		shadowBitmaps = new Bitmap[count];
		itemClips = new ClipShape[count];
		itemBitmaps = new Bitmap[count];
		photoScales = new Float[count];
		mirrorFlags = new int[count];
		rotations = new int[count];
		rotatedBitmaps = new Bitmap[count];

		for (int k = 0; k < count; k++) {
			mirrorFlags[k] = 0;
			rotations[k] = 0;
			
			PhotoPuzzle nsi = template.getPhotos().get(k);

			Bounds frame = nsi.getBoundsList().get(0);
			int width = (int) (frame.width * s);
			int height = (int) (frame.height * s);
			int rx = (int) (frame.left * s + 0.5f);
			int ry = (int) (frame.top * s + 0.5f);
			frameRects[k] = new Rect();
			frameRects[k].left = rx;
			frameRects[k].top = ry;
			frameRects[k].right = rx + width;
			frameRects[k].bottom = ry + height;

			drawRects[k] = new RectF();
			drawRects[k].left = frameRects[k].left;
			drawRects[k].right = frameRects[k].right;
			drawRects[k].top = frameRects[k].top;
			drawRects[k].bottom = frameRects[k].bottom;

			Bounds outer = nsi.getOuterBounds();
			int outerWidth = (int) (outer.width * scale + 0.5f);
			int outerHeight = (int) (outer.height * scale + 0.5f);
			int outerRX = (int) ((outer.left + frame.left) * scale + 0.5f);
			int outerRY = (int) ((outer.top + frame.top) * scale + 0.5f);
			outerRects[k] = new RectF();
			outerRects[k].left = outerRX;
			outerRects[k].right = outerRX + outerWidth;
			outerRects[k].top = outerRY;
			outerRects[k].bottom = outerRY + outerHeight;

			shadowBitmaps[k] = null;
			// Asset paths join root and name directly, while sdcard paths insert "/" between them;
			// any other source type leaves the image null.
			if (template.getSourceType() == ImageSource2.ASSERT) {
				shadowBitmaps[k] = (BitmapLoader3.loadSampledFromAssets(getResources(), template.getRootPath()
						+ nsi.getShadowImage(),sampleSize));
			}
			if (template.getSourceType() == ImageSource2.SDCARD) {
				shadowBitmaps[k] = (BitmapLoader3.loadSampledFromSdcard(getContext(), template.getRootPath()
						+ "/" + nsi.getShadowImage(),sampleSize));
			}

			// A mask name containing ':' is handed to ClipShape as a shape. A second mask adds a
			// second size, taken from the second bounds entry when there is one and otherwise from
			// a copy of the frame.
			if (nsi.getMaskImage().contains(":")) {
				itemClips[k] = null;
				if (nsi.getSecondMask().equals("")) {
					itemClips[k] = new ClipShape(nsi.getMaskImage(), frame.width,
							frame.height);
				} else {
					Bounds posBounds = frame.copy();
					if (nsi.getBoundsList().size() > 1) {
						posBounds = nsi.getBoundsList().get(1);
					}
					itemClips[k] = new ClipShape(nsi.getMaskImage(), nsi.getSecondMask(),
							frame.width, frame.height,
							posBounds.width, posBounds.height);
				}
				itemClips[k].setScale(scale, scale);
			}

			// The mask bitmap is loaded even when a ClipShape exists; onDraw uses it only when no
			// clip is present.
			itemBitmaps[k] = null;
			if (template.getSourceType() == ImageSource2.ASSERT) {
				itemBitmaps[k] = (BitmapLoader3.loadSampledFromAssets(getResources(), template
						.getRootPath() + nsi.getMaskImage(),sampleSize));
			}
			if (template.getSourceType() == ImageSource2.SDCARD) {
				itemBitmaps[k] = (BitmapLoader3.loadSampledFromSdcard(getContext(), template
						.getRootPath() + "/" + nsi.getMaskImage(),sampleSize));
			}

			// With no photos, cells keep null photoRects and photoScales, and the rest of this
			// cell's setup is skipped.
			if(photos.size() == 0){
				continue;
			}
			int pictureIndex = 0, pictureH = 1, pictureW = 1;
			if(photos == null || photos.size() == 0){
				pictureW = pictureH = 1;
			}else{
				pictureIndex = k < photos.size() ?k:0;
				pictureW = pictureH = 1;
				if(photos.get(pictureIndex) != null){
					pictureW = photos.get(pictureIndex).getWidth();
					pictureH = photos.get(pictureIndex).getHeight();
				}
			}
			// Same cover fit as after a swap; equal ratios take the else branch, which gives the
			// same value.
			if (pictureW * 1.0f / pictureH > frameRects[k].width() * 1.0f / frameRects[k].height()) {
				photoScales[k] =  pictureH * 1.0f / frameRects[k].height();
			} else {
				photoScales[k] = pictureW / (float) frameRects[k].width();
			}
			photoRects[k] = new Rect();// 上下居中位置
			photoRects[k].left = (int) (pictureW - frameRects[k].width() * photoScales[k] + 0.5f) / 2;
			photoRects[k].top = (int) (pictureH - frameRects[k].height() * photoScales[k] + 0.5f) / 2;
			photoRects[k].right = (int) (photoRects[k].left	+ frameRects[k].width() * photoScales[k] + 0.5f);
			photoRects[k].bottom = (int) (photoRects[k].top	+ frameRects[k].height() * photoScales[k] + 0.5f);
			

		}

		// Sticker rectangles round all four values, unlike cell frames.
		maskRects = new Rect[template.getStickers().size()];
		stickerRects = new RectF[template.getStickers().size()];
		stickerBitmaps = new Bitmap[template.getStickers().size()];
		stickerClips = new ClipShape[template.getStickers().size()];
		stickerMasks = new Bitmap[template.getStickers().size()];
		for (int k = 0; k < template.getStickers().size(); k++) {
			StoreGroup frame = template.getStickers().get(k);
			Bounds o = frame.getEntries().get(0);
			int width = (int)(o.width * s +0.5f);
			int height = (int) (o.height * s+0.5f);
			int rx = (int) (o.left * s+0.5f);
			int ry = (int) (o.top * s+0.5f);
			maskRects[k] = new Rect(rx, ry, rx + width, ry + height);
			stickerRects[k] = new RectF(rx, ry, rx + width, ry + height);

			stickerBitmaps[k] = null;
			if (template.getSourceType() == ImageSource2.ASSERT) {
				stickerBitmaps[k] = (BitmapLoader3.loadSampledFromAssets(getResources(),
						template.getRootPath() + frame.getName(),sampleSize));
			}
			if (template.getSourceType() == ImageSource2.SDCARD) {
				stickerBitmaps[k] = (BitmapLoader3.loadSampledFromSdcard(getContext(),
						template.getRootPath() + "/" + frame.getName(),sampleSize));
			}

			// Sticker masks follow the same ':' test as cells: a vector clip scaled by s,
			// otherwise a mask image.
			if (frame.getIconUrl().contains(":")) {
				stickerClips[k] = new ClipShape(
						frame.getIconUrl(), o.width,
						o.height);
				stickerClips[k].setScale(s, s);
			} else {
				stickerMasks[k] = null;
				if (template.getSourceType() == ImageSource2.ASSERT) {
					stickerMasks[k] = (BitmapLoader3.loadSampledFromAssets(getResources(),
							template.getRootPath() + frame.getIconUrl(),sampleSize));
				}
				if (template.getSourceType() == ImageSource2.SDCARD) {
					stickerMasks[k] = (BitmapLoader3.loadSampledFromSdcard(getContext(),
							template.getRootPath() + "/" + frame.getIconUrl(),sampleSize));
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paint.reset();
		paint.setAntiAlias(true);

		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		int layer = 0;

		// After the blink, draws as many cells as both the photo list and the template have. Each
		// photo goes into its own layer, so the DST_IN mask trims only that cell, while the shadow
		// drawn before the layer stays unmasked.
		if (blinkFrames >= 5) {
			int count = photos.size();
			if (photos.size() >= template.getPhotos().size()) {
				count = template.getPhotos().size();
			} else {
				count = photos.size();
			}
			int pictureIndex = 0, pictureH = 1, pictureW = 1;
			
			for(int k = 0 ; k < count ; k++){
				PhotoPuzzle nsi = template.getPhotos().get(k);

				Bounds frame = nsi.getBoundsList().get(0);

				if (shadowBitmaps.length > 0 && shadowBitmaps[k] != null)
					canvas.drawBitmap(shadowBitmaps[k], null, outerRects[k],paint);

				layer = canvas.saveLayer(0f, 0f, canvas.getWidth(),canvas.getHeight(), paint, Canvas.ALL_SAVE_FLAG);

				if(photos != null && photos.size() != 0){
					pictureIndex = k < photos.size() ?k:0;
					Bitmap photo = photos.get(pictureIndex);

					if (photo != null && !photo.isRecycled()) {


						// The previous rotated bitmap is freed on every pass, even when the cell
						// is no longer rotated, so at most one exists per cell.
						if (rotatedBitmaps[k] != null
								&& ! rotatedBitmaps[k].isRecycled())
						{
							rotatedBitmaps[k].recycle();
							rotatedBitmaps[k] = null;
						}

						if (mirrorFlags[k] == 1 || rotations[k] != 0)
						{
							rotatedBitmaps[k] = Bitmap.createBitmap(photo.getWidth(),
									photo.getHeight(), Bitmap.Config.ARGB_8888);
							Canvas tempCanvas = new Canvas(rotatedBitmaps[k]);

							Matrix matrix = new Matrix();
							// Rotation is about the centre into a bitmap of the same size as the
							// photo. For a mirrored cell, the flip axis depends on the angle:
							// horizontal at 0 or 180 and vertical at 90 or 270, and any other
							// angle gets no flip.
							matrix.setRotate(rotations[k], photo.getWidth() / 2,
									photo.getHeight() / 2);

							if (mirrorFlags[k] == 1) {

								if (rotations[k] == 0 || rotations[k] == 180) {
									matrix.postScale(-1, 1);
									matrix.postTranslate(photo.getWidth(), 0);
								}else if (rotations[k] == 90 || rotations[k] == 270) {
									matrix.postScale(1, -1);
									matrix.postTranslate(0, photo.getHeight());
								}
							}
							tempCanvas.drawBitmap(photo, matrix, null);
							canvas.drawBitmap(rotatedBitmaps[k], photoRects[k],drawRects[k], paint);
						}else{
							// A 1x1 grey bitmap stretched over drawRects gives a grey placeholder
							// without loading anything.
							if(animatingIndex == k){
								Bitmap tempBitmap = Bitmap.createBitmap(1, 1,Bitmap.Config.ARGB_4444 );
								Canvas tempCanvas = new Canvas(tempBitmap);
								tempCanvas.drawColor(Color.GRAY);
								canvas.drawBitmap(tempBitmap, null, drawRects[k],paint);
								tempBitmap.recycle();
							}else{
								canvas.drawBitmap(photo, photoRects[k], drawRects[k],paint);
							}
							
						}

					} else {
						Bitmap tempBitmap = Bitmap.createBitmap(1, 1,Bitmap.Config.ARGB_4444 );
						Canvas tempCanvas = new Canvas(tempBitmap);
						tempCanvas.drawColor(Color.GRAY);
						canvas.drawBitmap(tempBitmap, null, drawRects[k],paint);
						tempBitmap.recycle();
					}
				}

				// DST_IN keeps the layer's pixels only where the path or mask bitmap is opaque,
				// which cuts the photo to the cell shape.
				if (itemClips.length > 0 && itemClips[k] != null  ) {

					paint.setStyle(Paint.Style.FILL);
					Path path = itemClips[k].buildPath(frameRects[k]);
					PorterDuffXfermode xfermode_dstin = new PorterDuffXfermode(
							PorterDuff.Mode.DST_IN);
					paint.setXfermode(xfermode_dstin);
					canvas.drawPath(path, paint);
				} else {
					if (itemBitmaps.length > 0 && itemBitmaps[k] != null) {
						PorterDuffXfermode xfermode_dstin = new PorterDuffXfermode(
								PorterDuff.Mode.DST_IN);
						paint.setXfermode(xfermode_dstin);
						canvas.drawBitmap(itemBitmaps[k], null, drawRects[k],
								paint);
					}

				}

				// The xfermode is cleared before the layer is restored, so later draws with the
				// shared paint use normal blending.
				paint.setXfermode(null);
				canvas.restoreToCount(layer);
			}

		}

		// 反复闪烁
		if (blinkFrames < 5) {
			for (int k = 0; k < template.getPhotos().size(); k++) {
				layer = canvas.saveLayer(0f, 0f, canvas.getWidth(),
						canvas.getHeight(), paint, Canvas.ALL_SAVE_FLAG);
				PorterDuffXfermode xfermode_dstin;

				int c = 0;
				if (blinkColors.get(k) != null) {
					c = blinkColors.get(k);
					if (c == Color.GRAY)
						c = highlightColor;
					else
						c = Color.GRAY;

					blinkColors.put(k, c);
				} else {
					c = Color.GRAY;
					blinkColors.put(k, c);
				}

				Bitmap tempBitmap = Bitmap.createBitmap(1, 1,
						Bitmap.Config.ARGB_4444);
				Canvas tempCanvas = new Canvas(tempBitmap);

				tempCanvas.drawColor(c);

				canvas.drawBitmap(tempBitmap, null, drawRects[k], paint);

				tempBitmap.recycle();

				if (itemClips.length > 0 && itemClips[k] != null) {

					paint.setStyle(Paint.Style.FILL);
					Path path = itemClips[k].buildPath(frameRects[k]);
					xfermode_dstin = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
					paint.setXfermode(xfermode_dstin);
					canvas.drawPath(path, paint);
				} else {
					if (itemBitmaps.length > 0 && itemBitmaps[k] != null) {
						xfermode_dstin = new PorterDuffXfermode(
								PorterDuff.Mode.DST_IN);
						paint.setXfermode(xfermode_dstin);
						canvas.drawBitmap(itemBitmaps[k], null, drawRects[k],
								paint);
					}

				}

				paint.setXfermode(null);
				canvas.restoreToCount(layer);
			}

			handler.postDelayed(blinkRunnable, 500);
		}

		// sticker
		for (int k = 0; k < template.getStickers().size(); k++) {
			layer = canvas.saveLayer(0f, 0f, canvas.getWidth(),
					canvas.getHeight(), paint, Canvas.ALL_SAVE_FLAG);

			StoreGroup frame = template.getStickers().get(k);

			Bounds o = frame.getEntries().get(0);

			if (stickerBitmaps.length > 0)
				if (stickerBitmaps[k] != null) {

					canvas.drawBitmap(stickerBitmaps[k], null, stickerRects[k],
							paint);
				}

			PorterDuffXfermode xfermode_src_in;
			if (frame.getIconUrl().contains(":")) {
				xfermode_src_in = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
				paint.setXfermode(xfermode_src_in);
				paint.setStyle(Paint.Style.FILL);
				// stickerClips[k] exists here because setTemplate used the same ':' test on the
				// same name.
				Path path = stickerClips[k].buildPath(maskRects[k]);
				xfermode_src_in = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
				paint.setXfermode(xfermode_src_in);
				canvas.drawPath(path, paint);
			} else {
				if (stickerMasks.length > 0) {
					if (stickerMasks[k] != null) {
						xfermode_src_in = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
						paint.setXfermode(xfermode_src_in);
						canvas.drawBitmap(stickerMasks[k], null,
								stickerRects[k], paint);
					}
				}

			}

			paint.setXfermode(null);
			canvas.restoreToCount(layer);
		}

		// 点击图片高亮画框
		if (shortPress) {
			if (pressedIndex >= 0) {
				if (pressedIndex < itemBitmaps.length) {
					if (itemBitmaps[pressedIndex] == null) {
						paint.setColor(highlightColor);
						paint.setStrokeWidth(4);
						paint.setStyle(Paint.Style.STROKE);
						canvas.drawRect(frameRects[pressedIndex], paint);
					} else {
						Bitmap ibBitmap = null;
						Paint paintTemp = new Paint();
						Bitmap itemBitmap = itemBitmaps[pressedIndex].copy(Bitmap.Config.ARGB_8888, true);
						if (itemBitmap != null && !itemBitmap.isRecycled()) {
							ibBitmap = Bitmap.createBitmap(itemBitmap.getWidth(), itemBitmap.getHeight(),Bitmap.Config.ARGB_8888);
							Canvas canvasTemp = new Canvas(ibBitmap);
							canvasTemp.drawBitmap(itemBitmap, 0, 0, paintTemp);
							RectF dstRect = new RectF();
							dstRect.left = 5;
							dstRect.top = 5;
							dstRect.right = canvasTemp.getWidth() - 5;
							dstRect.bottom = canvasTemp.getHeight() - 5;
							
							paintTemp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
							canvasTemp.drawBitmap(itemBitmap, null, dstRect,paintTemp);
							canvasTemp.drawColor(highlightColor,
									PorterDuff.Mode.SRC_IN);
							itemBitmap.recycle();
						}
						canvas.drawBitmap(ibBitmap, null, drawRects[pressedIndex], null);
					}
				}
			} else {
				canvas.drawColor(Color.TRANSPARENT);
			}
		}

		// Clearing this here limits the grey placeholder to a single frame.
		animatingIndex = -1;
		
		// No preview without a touched cell, or while downPoint is still at its initial (0,0).
		if (pressedIndex < 0 && dragIndex < 0) {
			return;
		}
		if (downPoint.x == 0 && downPoint.y == 0) {
			return;
		}
		// 拖动
		if (clearNext)
		{
			canvas.drawColor(Color.TRANSPARENT);
			clearNext = false;
		}
		else if (longPressDragging && !moved) {
			paint.setColor(Color.parseColor("#ffaa22"));
			paint.setStrokeWidth(6);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(frameRects[dragIndex], paint);

			Rect rect = frameRects[pressedIndex];

			RectF rectF = new RectF();

			float moveX = currentPoint.x - downPoint.x;
			float moveY = currentPoint.y - downPoint.y;
			rectF.left = rect.left + moveX;
			rectF.top = rect.top + moveY;
			rectF.right = rect.right + moveX;
			rectF.bottom = rect.bottom + moveY;
			Paint paint2 = new Paint();
			paint2.setAntiAlias(true);
			paint2.setAlpha(150);

			canvas.drawBitmap(dragBitmap, photoRects[pressedIndex], rectF,paint2);

		}

	}

	public Rect getFrameRect(int k) {
		return frameRects[k];
	}
	
	public Rect getPhotoRect(int k) {
		return photoRects[k];
	}

	/**
	 * Returns a new mutable ARGB_8888 copy that the caller owns, or null when the cell has no mask
	 * bitmap.
	 */
	public Bitmap getItemBitmap(int k) {
		if (itemBitmaps[k] != null) {
			return itemBitmaps[k].copy(Bitmap.Config.ARGB_8888, true);
		}
		return null;
	}

	private Bitmap watermarkSource = null;
	private WaterMark waterMark = null;
	private int waterMarkColor = Color.WHITE;

	/**
	 * A non-null mark loads its image and resets the colour to a fixed grey; a null argument only
	 * refreshes the current mark.
	 */
	public void setWaterMark(WaterMark wm) {
		if (wm != null) {
			waterMark = wm;
			watermarkSource = BitmapLoader3.loadBitmap(getResources(),
					waterMark.getImagePath());
			waterMarkColor = Color.parseColor("#ff545556");
		}
		updateWaterMark();
	}

	public void setWaterMarkColor(int color) {
		waterMarkColor = color;
		updateWaterMark();
	}

	/**
	 * With an image loaded, a mask path leads to showing the mark, and no mask leads to removing
	 * it. With nothing loaded and no mark set, the default asset mark is installed and shown 100
	 * ms later, because showWaterMark positions itself from getWidth and getHeight. A set mark
	 * whose image failed to load does nothing here.
	 */
	private void updateWaterMark() {
		if (watermarkSource != null) {
           if (waterMark.getMaskPath()!= null) {

				showWaterMark(true);
			} else {

				showWaterMark(false);
			}
		}else if (waterMark == null) {
			// 初始值
			watermarkSource = BitmapLoader3.loadBitmap(getResources(),
					"water_mark/img1.png");
			waterMark = new WaterMark("water_mark/img1.png",
					"water_mark/mask/m1.png");
			waterMarkColor = Color.parseColor("#ff545556");

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showWaterMark(true);
				}
			}, 100);
		}
	}
	

	ImageView watermarkView;
	ImageView closeView;

	/**
	 * First tears down the current mark: clears the image, frees the bitmap and removes all child
	 * views, including the close button. Then it rebuilds at 40 dp wide with the source's aspect
	 * ratio, so a 200x100 source gets 20 dp of height, placed 10 px from the bottom-right corner.
	 */
	private void showWaterMark(Boolean show) {

		if (watermarkView != null) {
			watermarkView.setImageBitmap(null);
			if (watermarkBitmap != null && !watermarkBitmap.isRecycled()) {
				watermarkBitmap.recycle();
				watermarkBitmap = null;
			}
			if (watermarkView.getParent() != null) {
				removeAllViews();
			}
		}

		if (!show)
			return;

		watermarkBitmap = applyWaterMarkFilter(waterMark,waterMarkColor);

		int wmW =  ScreenUtils.dip2px(getContext(), 40);
		int wmH = (int) (wmW * (((float)watermarkSource.getHeight()) / (float)watermarkSource.getWidth()));

		int padding =  ScreenUtils.dip2px(getContext(), 16);
		Rect rect = new Rect(getWidth() - 10 - wmW, getHeight()- 10 - wmH, getWidth() - 10,getHeight() - 10);

		
		// The two ImageViews and their click listeners are created once and re-added on every
		// rebuild.
		if (watermarkView == null) {
			watermarkView = new ImageView(getContext());
			watermarkView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping the watermark shows or hides the close button.
					closeView.setVisibility(closeView.getVisibility() == View.VISIBLE?View.GONE:View.VISIBLE);
				}
			});
			
			closeView = new ImageView(getContext());
			closeView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Calls the host listener directly, so setOnDrawViewListener must have been
					// called before the close button is tapped.
					listener.onCloseClick();
				}
			});
		}

		LayoutParams layoutParams = new LayoutParams(rect.width(),rect.height());
		layoutParams.leftMargin = rect.left;
		layoutParams.topMargin = rect.top;
		addView(watermarkView, layoutParams);
		watermarkView.setImageBitmap(watermarkBitmap);
		
		
		// A 16 dp close button at the watermark's top-right corner, raised 10 dp above it and
		// hidden until the watermark is tapped.
		LayoutParams closeParams = new LayoutParams(ScreenUtils.dip2px(getContext(), 16), ScreenUtils.dip2px(getContext(), 16));
		closeParams.leftMargin = rect.right - ScreenUtils.dip2px(getContext(), 16);
		closeParams.topMargin = rect.top - ScreenUtils.dip2px(getContext(), 10);
		addView(closeView, closeParams);
		closeView.setVisibility(View.GONE);

	}

	/**
	 * Same teardown as at the start of showWaterMark, without rebuilding.
	 */
	public void hideWaterMark() {
		if (watermarkView != null) {
			watermarkView.setImageBitmap(null);
			if (watermarkBitmap != null && !watermarkBitmap.isRecycled()) {
				watermarkBitmap.recycle();
				watermarkBitmap = null;
			}
			if (watermarkView.getParent() != null) {
				removeAllViews();
			}
		}
	}

	/**
	 * Loads the mask and the image from resources on every call and returns the filter's output
	 * tinted with cl.
	 */
	public Bitmap applyWaterMarkFilter(WaterMark wmParams, int cl) {
		if (blurParams == null)
			blurParams = new FilterParams(cl);
		blurParams.setColor(cl);
		blurParams.setMask(BitmapLoader3.loadBitmap(
				getResources(), wmParams.getMaskPath()));
		return ImageFilters.applyFilter(BitmapLoader3.loadBitmap(getResources(),wmParams.getImagePath()), blurParams);

	}
	
	/**
	 * Clears the tap highlight first so it is not part of the result, then draws the background
	 * and the whole view into a bitmap of the current size. draw includes onDraw and the child
	 * watermark views.
	 */
	public Bitmap getDrawResult() {
		shortPress = false;
		
		int w = this.getWidth();
		int h = this.getHeight();
		
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bitmap);
	    
	    this.layout(getLeft(), getTop(), getLeft() + w, getTop() + h);
	    
	    Drawable bg = this.getBackground();
	    if (bg != null) {
	        bg.draw(canvas);
	    } else {
	    	canvas.drawColor(Color.TRANSPARENT);
	    }
	    
	    this.draw(canvas);
		return bitmap;
	}

	/**
	 * Only clears the flag; the outline disappears on the next redraw, since nothing is
	 * invalidated here.
	 */
	public void clearSelection() {
		shortPress = false;
		
	}

}
