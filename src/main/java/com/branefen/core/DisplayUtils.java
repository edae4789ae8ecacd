/*
 * Converts between dp and pixels and reports screen, density and locale values. init copies
 * density and screen size into static fields once and records the calling thread as the main
 * thread. The getDisplay methods instead read fresh metrics from AppContext on every call.
 */
package com.branefen.core;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.zip.CRC32;

/**
 * 屏幕尺寸计算工具类
 */
public class DisplayUtils
{
    public static final String UNAVAILABLE_VALUE = "UNABLE-TO-RETRIEVE"; 
	public static float density;
	public static int screenWidth;
	public static int screenHeight;
	private static final float ROUNDING_OFFSET = 0.5f;
	private static boolean initialized;
    private static String cachedValue;
    private static long mainThreadId;
    private static CRC32 crc32;
    private static int cachedIntValue;
	
	/**
	 * Only the first call has an effect, and later calls keep the first values even if the display
	 * changes. isMainThread compares against the thread id saved here, so the first call belongs
	 * on the main thread.
	 */
	public static void init(Context context) 
	{
		if(!initialized)
		{
			density = context.getResources().getDisplayMetrics().density;
			screenWidth = context.getResources().getDisplayMetrics().widthPixels;
			screenHeight = context.getResources().getDisplayMetrics().heightPixels;
			mainThreadId = Thread.currentThread().getId();
		}
		initialized = true;
	}

	public static int dpToPx(final float dips, Context context)
	{
		if(!initialized)
		{
			init(context);
		}
		// Adds 0.5 before truncating, to round to the nearest pixel. 10dp at density 2.625 is
		// 26.25, giving 26; at density 2.75 it is 27.5 + 0.5 = 28.
		return (int) ((dips*density) + ROUNDING_OFFSET);
	}
	
    public static int dpToPx(final float dips)
    {
        // Reads current metrics from AppContext instead of the cached density, so it works without
        // init.
        return (int) ((dips * getDensity()) + ROUNDING_OFFSET);
    }

	public static int pxToDp(float pxs, Context context)
	{
		if(!initialized)
		{
			init(context);
		}
		// Rounds the same way, so 100px at density 2.625 is 38.1, giving 38.
		return (int)((pxs/density) + ROUNDING_OFFSET);
	}
	
	public static String getLanguage()
	{
		return Locale.getDefault().getLanguage();
	}
	
	public static String getCountry()
	{
		return Locale.getDefault().getCountry();
	}
	
	public static int getScreenWidth()
	{
		return screenWidth;
	}
	
	public static int getScreenHeight()
	{
		return screenHeight;
	}

    public static boolean isMainThread()
    {
        // Before init, mainThreadId is 0, and Java thread ids are positive, so this is false on
        // any thread.
        return Thread.currentThread().getId() == mainThreadId;
    }
    
    public static int getDisplayWidth()
    {
        return getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight()
    {
        return getDisplayMetrics().heightPixels;
    }

    public static int getDisplayWidthDp()
    {
        // Truncates instead of rounding, so 1080px at density 2.625 is 411.4, giving 411.
        return (int)(getDisplayWidth() / getDensity());
    }

    public static int getDisplayHeightDp()
    {
        return (int)(getDisplayHeight() / getDensity());
    }
    
    public static float getDensity()
    {
        return getDisplayMetrics().density;
    }
    
    public static float getScaledDensity()
    {
        return getDisplayMetrics().scaledDensity;
    }
    
    public static int getDensityDpi()
    {
        return getDisplayMetrics().densityDpi;
    }
    
    public static DisplayMetrics getDisplayMetrics()
    {
        return AppContext.get().getResources().getDisplayMetrics();
    }

    /**
     * 获取通知栏高度
     */
    public static int getStatusBarHeight() {
        int result = 0;
        int resourceId = AppContext.get().getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, and the height then
        // stays 0.
        if (resourceId > 0) {
            result = AppContext.get().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
