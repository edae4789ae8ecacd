/*
 * Filter item that renders its icon by applying its GPU filter type, at a chosen strength, to a
 * source bitmap, and keeps the result for reuse. getAsyncIconBitmap reads the source set through
 * setSRC and the filter type, which is NOFILTER unless set. dispose recycles the kept bitmap, so
 * the next request renders again.
 */
package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;

import org.photoart.lib.filter.gpu.GPUFilterType;
import org.photoart.lib.filter.gpu.father.GPUImageFilter;

public class FilterThumbnail extends FilterItem2  {
	/**
	 * Strength in percent; renderFilter maps 100 to level 1.0 and 50 to 0.5.
	 */
	private int intensity = 100;

	private GPUFilterType filterType=GPUFilterType.NOFILTER;
	@Override
	public void setFilterType(GPUFilterType filterType) {
		super.setFilterType(filterType);
		this.filterType=filterType;
	}

	@Override
	public GPUFilterType getFilterType() {
		super.getFilterType();
		return filterType;
	}
	private Bitmap source=null;
	@Override
	public void setSRC(Bitmap src) {
		super.setSRC(src);
		source=src;
	}

	public void setIntensity(int value) {
		intensity = value;
	}

	public int getIntensity() {
		return intensity;
	}

	private Bitmap cachedBitmap=null;

	@Override
	public void getAsyncIconBitmap(final IconCallback callback) {
		// A cached icon that is still usable is returned at once. Otherwise the callback gets the
		// rendered bitmap, or null when rendering throws.
		if(cachedBitmap!=null&&!cachedBitmap.isRecycled()) {
			callback.onIconReady(cachedBitmap);
		}
		else {
			try {
				// Renders for the same source bitmap take turns on this lock. A null source throws
				// here, and the callback receives null.
				synchronized (source) {
					renderFilter(context,source, filterType, intensity, new com.branefen.core.BitmapCallback() {
						@Override
						public void onBitmapReady(Bitmap bitmap) {
							cachedBitmap=bitmap;
							callback.onIconReady(cachedBitmap);
						}

					});
				}
			}
			catch (Exception e) {
				callback.onIconReady(null);
				return;
			}
			catch (Throwable t) {
				callback.onIconReady(null);
				return;
			}
		}
	}
	@Override
	public void dispose() {
		super.dispose();
		if(cachedBitmap!=null&&!cachedBitmap.isRecycled()) {
			cachedBitmap.recycle();
		}
		cachedBitmap=null;
	}
	public static void renderFilter(Context context,Bitmap src, GPUFilterType filterType,
	                                int intensity,com.branefen.core.BitmapCallback callback) {

		GPUImageFilter filter = BitmapFilterSaver.createFilter(context,filterType);
		// Converts the integer percent to a float, so 75 gives 0.75; the value goes to the filter
		// through b_ before BitmapFilterSaver applies it.
		float level = intensity / 100.0f;

		filter.b_(level);
		BitmapFilterSaver.applyFilter(src, filter,callback);
	}
}
