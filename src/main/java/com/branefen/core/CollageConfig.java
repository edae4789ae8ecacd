/*
 * Holds static settings for a collage library: a package name, screen-width checks and a network
 * connectivity check. initMemoryFlags sets three memory flags from the device memory class.
 * sizeForLevel and sizeForImageCount read those flags to choose an image decode size, so
 * initMemoryFlags should run first. Before it runs, lowMemory is true and every size comes from
 * the low-memory tier. savePix and getSavePix store and read a pixel size as a string in the
 * "Config" preferences.
 */
package com.branefen.core;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CollageConfig {


    public static final String PACKAGE_NAME = "com.example.libcollage";
    public static final String APP_ID  = "xxxx";
    public static final String APP_KEY = "xxxx";

    public static String getPackageName(){
        return PACKAGE_NAME;
    }

    public static boolean isLargeScreen(Context context){
        // Compares the width from ScreenUtils against 800 inclusively.
        return ScreenUtils.getScreenWidth(context)>=800;
    }
    public static boolean isSmallScreen(Context context){
        // True for any width above 450, so an 800-wide screen passes both this check and
        // isLargeScreen.
        return ScreenUtils.getScreenWidth(context)>450;
    }


    /**
     * Returns false for a null context or a missing ConnectivityManager. Otherwise it returns true
     * when either Wi-Fi or mobile data is connected or still connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null)
            return false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;

        NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        boolean wifiNetworkIsConnected = wifiNetworkInfo != null
                && wifiNetworkInfo.isConnectedOrConnecting();
        boolean mobileNetworkIsConnected = mobileNetworkInfo != null
                && mobileNetworkInfo.isConnectedOrConnecting();

        return wifiNetworkIsConnected | mobileNetworkIsConnected;
    }

    /**
     * These start at low, high and medium respectively until initMemoryFlags overwrites them.
     */
    public static boolean lowMemory =true;
    public static boolean highMemory = false;
    public static boolean mediumMemory = false;
    public static void initMemoryFlags(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            // getMemoryClass is the per-app heap limit in megabytes. For example, 48 gives
            // lowMemory false, highMemory false and mediumMemory true.
            lowMemory = am.getMemoryClass() <= 32;
        highMemory = am.getMemoryClass() >= 64;
        if(am.getMemoryClass() > 32&&am.getMemoryClass()<64){
            mediumMemory = true;
        }
    }

    static final String PREFS_NAME = "Config";
    static final String KEY_SAVE_PIX = "key_save_pix";
    public  void savePix(Context context,int pix){
        // The int is saved as its decimal string, so getSavePix must parse it back.
        PrefsUtil.putString(context, PREFS_NAME, KEY_SAVE_PIX, ""+pix);
    }
    public  int getSavePix(Context context ){
        String s = PrefsUtil.getString(context, PREFS_NAME,KEY_SAVE_PIX);
        if( s != null) {
            try{
                return Integer.parseInt(s);
            }catch (Exception e){}
        }
        // Used when no value is stored or the stored string fails to parse.
        return 612;
    }


    /**
     * Matches by substring, checking high, middle and lower in that order, so "highmiddle" takes
     * the high branch. A string matching none of them gets 960, and a null string throws.
     */
    public static int sizeForLevel(String sizeLevel) {
        if(sizeLevel.contains("high")){
            if(CollageConfig.lowMemory) {
                return 800;
            }else if(CollageConfig.highMemory) {
                return 1280;
            }else{
                return 960;
            }
        }else if(sizeLevel.contains("middle")){
            if(CollageConfig.lowMemory) {
                return 600;
            }else if(CollageConfig.highMemory) {
                return 960;
            }else{
                return 800;
            }
        }else if(sizeLevel.contains("lower")){
            if(CollageConfig.lowMemory) {
                return 480;
            }else if(CollageConfig.highMemory) {
                return 800;
            }else{
                return 612;
            }
        }
        return 960;
    }

    /**
     * The decode size of each picture of a collage of count pictures: one picture at the "high"
     * size, up to four at "middle", more at "lower".
     */
    public static int sizeForImageCount(int count) {
        // A count of zero or less also takes the high branch. For example, 3 pictures on a 64 MB
        // device go to middle with highMemory set, which gives 960.
        if (count <= 1) {
            return sizeForLevel("high");
        } else if (count <= 4) {
            return sizeForLevel("middle");
        }
        return sizeForLevel("lower");
    }
}
