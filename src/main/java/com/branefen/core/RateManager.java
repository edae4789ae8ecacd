/*
 * Decides on each launch whether to show a RateDialog2 prompt, and stores the user's answers as
 * "true"/"false" strings through PrefsUtil under the name "rate". Each show...IfNeeded call raises
 * a stored launch count and returns whether a dialog was shown. One dialog at most is tracked in a
 * static field; every path that opens one cancels the previous one first. The dialog's buttons
 * call back into the setter, rate and feedback methods here.
 */
package com.branefen.core;

import android.content.Context;

public class RateManager {
	/**
	 * The single live dialog, set back to null by dismissDialog.
	 */
	private static RateDialog2 dialog = null;
	/**
	 * Launch count at which prompts begin. It is compared after the count is raised.
	 */
	private static int launchThreshold = 5;
	public static void resetRatePrefs(Context context){
		// Sets the count to 5, not 0, and clears liked and notLiked. The rated, latered and
		// feedbacked values are left unchanged.
		PrefsUtil.putString(context, "rate", "keyusecount", String.valueOf(5));
		PrefsUtil.putString(context, "rate", "notLiked", "false");
		PrefsUtil.putString(context, "rate", "liked", "false");
	}
	
	public static void setLaunchThreshold(int threshold){
		launchThreshold = threshold;
	}
	
	public static void showLikeDialog(Context context, RateCallback callback){
		dismissDialog();
		dialog = new RateDialog2(context, RateDialog2.Stage.Like, callback);
		dialog.show();
	}
	
	/**
	 * With threshold 5 and no stored count, launches 1 to 4 return false. From launch 5, a user
	 * who has not liked sees the Like stage. A user who liked but has neither rated nor chosen
	 * later sees Rate from launch 8.
	 */
	public static boolean showRateIfNeeded(Context context, RateCallback callback) {		
		String countStr = PrefsUtil.getString(context, "rate", "keyusecount");
		if(countStr == null){
			countStr = "0";
		}
		int count = 0;
		try{
			// A count that cannot be parsed counts as 0, so the value stored next is 1.
			count = Integer.valueOf(countStr);
		}catch(Exception ex){
		}		
		count++;
		PrefsUtil.putString(context, "rate", "keyusecount", String.valueOf(count));
		
		// The count is saved before this check, so launches below the threshold still advance it.
		if(count < launchThreshold) return false;
		
		// Once notLiked is stored, this method never shows a prompt again.
		if( isNotLiked(context) ){
			if(dialog != null){
				dismissDialog();
			}
			dialog = null;
			return false;
		}
		
		if(dialog != null){
			dismissDialog();
		}
		dialog = null;
		
		if(!isLiked(context)){
			dialog = new RateDialog2(context, RateDialog2.Stage.Like, callback);
			// Here the Like stage ends on a like, and Rate waits for a later launch once liked is
			// stored.
			dialog.setFirstTime(false);
		}else{
			boolean rated = isRated(context);
			boolean isLater = isLater(context);
			// Either answer stops the Rate prompt, until clearLater resets latered.
			if(rated || isLater){
				if(dialog != null){
					dismissDialog();
				}
				dialog = null;
			}else{
				// the rate prompt only appears a few launches after the threshold
				if(count >= launchThreshold + 3){
					dialog = new RateDialog2(context, RateDialog2.Stage.Rate, callback);
					dialog.setFirstTime(false);
				}				
			}
		}
		
		if(dialog != null){
			dialog.show();
			return true;
		}else{
			return false;
		}		
	}
	
	/**
	 * Shares the stored count with showRateIfNeeded, so calling both in one launch adds two. It
	 * offers only the Like stage, with firstTime left true, so a like moves straight on to Rate in
	 * the same dialog. Once liked is stored, both branches leave no dialog.
	 */
	public static boolean showLikeIfNeeded(Context context, RateCallback callback) {		
		String countStr = PrefsUtil.getString(context, "rate", "keyusecount");
		if(countStr == null){
			countStr = "0";
		}
		int count = 0;
		try{
			count = Integer.valueOf(countStr);
		}catch(Exception ex){
		}		
		count++;
		PrefsUtil.putString(context, "rate", "keyusecount", String.valueOf(count));
		
		if(count < launchThreshold) return false;
		
		if(isNotLiked(context)){
			if(dialog != null){
				dismissDialog();
			}
			dialog = null;
			return false;
		}
		
		if(!isLiked(context)){
			dismissDialog();
			dialog = new RateDialog2(context, RateDialog2.Stage.Like, callback);						
		}else{
			boolean rated = isRated(context);
			if(!rated){
				if(dialog != null){
					dismissDialog();
				}
				dialog = null;
			}else{
				if(dialog != null){
					dismissDialog();
				}
				dialog = null;
			}
		}
		
		if(dialog != null){
			dialog.show();
			return true;
		}else{
			return false;
		}		
	}
		
	public static void dismissDialog(){
		// cancel() also dismisses the dialog. Clearing the field lets the next show call start
		// fresh.
		if ( dialog != null) dialog.cancel();	
		dialog = null;
	}
	
	public static boolean isLiked(Context context){
		String likedStr = PrefsUtil.getString(context, "rate", "liked");
		if(likedStr == null){
			likedStr = "false";
			// A missing value is written back as "false". isNotLiked, isRated, isFeedbacked and
			// isLater follow the same pattern.
			PrefsUtil.putString(context, "rate", "liked", likedStr);
		}
		// Boolean.valueOf is true only for "true" in any letter case; every other string reads as
		// false.
		return Boolean.valueOf(likedStr);
	}
	
	public static void setLiked(Context context){
		PrefsUtil.putString(context, "rate", "liked", "true");
	}
	
	public static boolean isNotLiked(Context context){
		String notLikedStr = PrefsUtil.getString(context, "rate", "notLiked");
		if(notLikedStr == null){
			notLikedStr = "false";
			PrefsUtil.putString(context, "rate", "notLiked", notLikedStr);
		}
		return Boolean.valueOf(notLikedStr);
	}
	
	public static void setNotLiked(Context context){
		PrefsUtil.putString(context, "rate", "notLiked", "true");
	}
			
	public static boolean isRated(Context context){
		String rateStr = PrefsUtil.getString(context, "rate", "rated");
		if(rateStr == null){
			rateStr = "false";
			PrefsUtil.putString(context, "rate", "rated", rateStr);
		}
		return Boolean.valueOf(rateStr);
	}
	
	public static void rateApp(Context context){
		// The rated flag is stored before the store opens, so it stays set even if no store
		// activity starts.
		PrefsUtil.putString(context, "rate", "rated", "true");
		MarketIntents.openMarket(context, context.getPackageName());
		dismissDialog();
	}
	
	public static boolean isFeedbacked(Context context){
		String rateStr = PrefsUtil.getString(context, "rate", "feedbacked");
		if(rateStr == null){
			rateStr = "false";
			PrefsUtil.putString(context, "rate", "feedbacked", rateStr);
		}
		return Boolean.valueOf(rateStr);
	}
	
	public static void sendFeedback(Context context, RateCallback callback){
		PrefsUtil.putString(context, "rate", "feedbacked", "true");
		// onFeedback runs before the dialog is cancelled, and callback must not be null.
		callback.onFeedback();
		dismissDialog();
	}
	
	public static boolean isLater(Context context){
		String rateStr = PrefsUtil.getString(context, "rate", "latered");
		if(rateStr == null){
			rateStr = "false";
			PrefsUtil.putString(context, "rate", "latered", rateStr);
		}
		return Boolean.valueOf(rateStr);
	}
	
	public static void setLater(Context context){
		PrefsUtil.putString(context, "rate", "latered", "true");
		dismissDialog();
	}
	
	public static void clearLater(Context context){
		// Resets only the later answer, so showRateIfNeeded can offer Rate again to a user who
		// liked the app but has not rated.
		PrefsUtil.putString(context, "rate", "latered", "false");
	}
}
