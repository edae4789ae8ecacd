/*
 * Checker set up with a context; says whether an activity may request, and signals completion.
 */
package com.branefen.core;

import android.app.Activity;
import android.content.Context;

public interface PermissionChecker {
	  void init(Context context);
	  void setListener(Listener listener);
	  boolean canRequest(Activity activity);

	  interface Listener {
		  void onComplete();
	  }
}
