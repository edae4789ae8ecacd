/*
 * Produces a filtered icon from a source bitmap and keeps it until disposed. setSRC, setFilterType
 * and setFilterIntensity record the inputs, and getAsyncIconBitmap either hands back the cached
 * result or runs applyFilter to build one. dispose recycles that cache. The icon arrives through a
 * callback, not as a return value.
 */
package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;

import org.photoart.lib.filter.gpu.GPUFilterType;
import org.photoart.lib.filter.gpu.father.GPUImageFilter;

public class FilterIconLoader extends FilterItem2 {
	/**
	 * Percent scale: applyFilter divides it by 100, so the default 100 gives full strength 1.0f.
	 */
	private int filterIntensity = 100;
	private GPUFilterType filterType = GPUFilterType.NOFILTER;
	private Bitmap sourceBitmap = null;
	private Bitmap cachedBitmap = null;

	public FilterIconLoader() {
	}

	@Override
	public void setFilterType(GPUFilterType filterType) {
		super.setFilterType(filterType);
		this.filterType = filterType;
	}

	@Override
	public GPUFilterType getFilterType() {
		// The superclass result is discarded; callers get the type stored here.
		super.getFilterType();
		return filterType;
	}

	@Override
	public void setSRC(Bitmap bitmap) {
		super.setSRC(bitmap);
		this.sourceBitmap = bitmap;
	}

	public void setFilterIntensity(int intensity) {
		this.filterIntensity = intensity;
	}

	public int getFilterIntensity() {
		return this.filterIntensity;
	}

	@Override
	public void dispose() {
		super.dispose();
		if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
			cachedBitmap.recycle();
		}
		cachedBitmap = null;
	}

	@Override
	public void getAsyncIconBitmap(final IconCallback callback) {
		// A cached icon that is not yet recycled is reused without filtering again.
		if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
			callback.onIconReady(cachedBitmap);
		} else {
			try {
				// If no source bitmap has been set, or filtering throws, the callback
				// receives null.
				synchronized (sourceBitmap) {
					applyFilter(context, sourceBitmap, filterType, filterIntensity, new com.branefen.core.BitmapCallback() {
						@Override
						public void onBitmapReady(Bitmap bitmap) {
							// Stored before the callback runs, so the next request is served from
							// the cache.
							cachedBitmap = bitmap;
							callback.onIconReady(cachedBitmap);
						}
					});
				}
			} catch (Exception exception) {
				callback.onIconReady(null);
				return;
			} catch (Throwable throwable) {
				callback.onIconReady(null);
				return;
			}
		}
	}

	public static void applyFilter(Context context, Bitmap sourceBitmap, GPUFilterType filterType, int intensity, final com.branefen.core.BitmapCallback callback) {
		GPUImageFilter filter = BitmapFilterSaver.createFilter(context, filterType);
		// Integer percent to float, e.g. 75 becomes 0.75f.
		filter.setIntensity(intensity / 100.0f);
		BitmapFilterSaver.applyFilter(sourceBitmap, filter, callback);
	}

}
