/*
 * Lets the user pick one photo on the inherited selector screen, then sends the chosen Uri where
 * the function extra read in onCreate says. onPhotoPicked shows a warning toast for a null Uri;
 * otherwise returnPhotoUri either opens SnapPicMain2Activity with the Uri under KEY_URI or hands
 * it back to the caller as a result. Both of those paths finish this screen. When the activity is
 * destroyed it releases the shared PhotoSelectionManager instance.
 */
package com.melralin.snappic.activity;

import android.graphics.Color;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.melralin.stylesnappic.R;
import com.branefen.core.PhotoSelectionManager;

import org.photoart.lib.sysphotoselector.BMCommonSinglePhotoSelectorActivity;
import org.photoart.lib.sysphotoselector.BMPagerSlidingTabStrip;

public class SquarePhotoSelectorActivity extends BMCommonSinglePhotoSelectorActivity {
	public static final String KEY_URI = "uri";
	public static final String KEY_URI2 = "uri2";

	public static final String KEY_FUNCTION = "function";
	public static final int FUNCTION_NEW_PHOTO = 1;
	public static final int FUNCTION_RESULT = 2;
	public static final int FUNCTION_3 = 3;
	public static final int FUNCTION_4 = 4;
	public static final int FUNCTION_5 = 5;
	public static final int FUNCTION_6 = 6;
	public static final int FUNCTION_7 = 7;
	public static final int FUNCTION_8 = 8;

	public static final String KEY_STICKER_HOME = "sticker_home";
	
	Uri selectedUri = null;
	protected int function = FUNCTION_NEW_PHOTO;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If the caller sends no function extra, the screen behaves as FUNCTION_NEW_PHOTO.
		function = getIntent().getIntExtra(KEY_FUNCTION, FUNCTION_NEW_PHOTO);
		// This must come after super.onCreate, because the inherited layout has to contain
		// R.id.tabs already, or the lookup returns null.
		BMPagerSlidingTabStrip bmPagerSlidingTabStrip = (BMPagerSlidingTabStrip) findViewById(R.id.tabs);
		bmPagerSlidingTabStrip.setTextColor(Color.BLACK);
	}
	@Override
	public void onPhotoPicked(Uri uri) {
		if(uri == null) {
			Toast.makeText(SquarePhotoSelectorActivity.this, R.string.warning_no_sdmemory, Toast.LENGTH_LONG).show();
			return;
		}
		returnPhotoUri(uri);
	}

	public void returnPhotoUri(Uri uri) {
		if (uri != null) {
			// Only values 1 and 2 do anything. With FUNCTION_3 through FUNCTION_8 the Uri is
			// dropped and the screen stays open.
			if (function == FUNCTION_NEW_PHOTO) {
				Intent intent = new Intent(SquarePhotoSelectorActivity.this, SnapPicMain2Activity.class);
				intent.putExtra(KEY_URI, uri);
				startActivity(intent);
				finish();
			}  else if (function == FUNCTION_RESULT) {
				Intent intent = new Intent();
				intent.putExtra(KEY_URI, uri);
				// The result code is FUNCTION_RESULT (2), not RESULT_OK, so the caller has to
				// check for 2.
				setResult(FUNCTION_RESULT, intent);
				finish();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PhotoSelectionManager.getInstance().release();
	}
}
