/*
 * Shows the photo picker and hands the picked Uri to a destination screen chosen by the "function"
 * extra, which defaults to 1. returnPhotoUri acts only on the first pick, forwards the relevant
 * incoming extras, and finishes the picker in every known branch. When function is 7, both the
 * back button and the back key reopen KiraCameraActivity. The shared PhotoSelectionManager is
 * released in onDestroy.
 */
package com.mirino.collagemaker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.extension.sight.init.Business;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.kira.KiraCameraActivity;
import com.mirino.collagemaker.activity.kira.StarLighPicVideoActivity;
import com.mirino.collagemaker.activity.makeup.MakeUpActivity;
import com.mirino.collagemaker.activity.pip.PIPMainActivity;
import com.melralin.snappic.activity.SquarePhotoSelectorActivity;
import com.branefen.core.BitmapHolder;
import com.branefen.core.PhotoSelectionManager;
import com.branefen.core.ScreenUtils;
import com.branefen.core.InterstitialAdManager;
import com.branefen.core.UriBitmapDecoder;

import org.photoart.lib.sysphotoselector.BMPagerSlidingTabStrip;

public class SinglePhotoSelectorActivity extends SquarePhotoSelectorActivity {

    /**
     * Default value of the "function" extra; it routes the pick to SingleActivity.
     */
    public static final int FUNCTION_SINGLE = 1;
    public static final String EXTRA_INDEX = "index";
    private static final String TAG ="SingleActivity" ;
    /**
     * One-shot guard so a second returnPhotoUri call cannot launch a second screen.
     */
    private boolean handled = false;


    @Override
    protected void onResume() {
        super.onResume();
        Business.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Business.onPause(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The function field is inherited; its value picks the returnPhotoUri branch.
        function = getIntent().getIntExtra("function", FUNCTION_SINGLE);
        ((BMPagerSlidingTabStrip)findViewById(R.id.tabs)).setTextColor(Color.BLACK);
        setupBanner();
        findViewById(R.id.btBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // launchKiraCamera only opens the camera for function 7; the picker finishes
                // either way.
                launchKiraCamera();
                finish();
            }

        });
        setupViews();
    }

    private void setupViews() {
        ImageView iv_tigger_top = (ImageView)findViewById(R.id.iv_tigger_top);
        FrameLayout.LayoutParams topParams = (FrameLayout.LayoutParams) iv_tigger_top.getLayoutParams();
        // Right margins of 8 dp for the top view and 50 dp for iv_subs are set before
        // setupGiftEntry gets the views.
        topParams.rightMargin = ScreenUtils.dip2px(this,8.0F);
        FrameLayout iv_tigger_match = (FrameLayout) findViewById(R.id.iv_tigger_match);
        ImageView iv_tigger = (ImageView) findViewById(R.id.iv_tigger);
        ImageView iv_subs = (ImageView) findViewById(R.id.iv_subs);
        FrameLayout.LayoutParams subTopParams = (FrameLayout.LayoutParams) iv_subs.getLayoutParams();
        subTopParams.rightMargin = ScreenUtils.dip2px(this,50.0F);
        InterstitialAdManager.getInstance().setupGiftEntry(this, iv_subs, iv_tigger_top, iv_tigger_match, iv_tigger, "6_235");
    }
    private void setupBanner() {
        FrameLayout banner_container = (FrameLayout) findViewById(R.id.ly_banner_ad_container);
    }

    @Override
    public void returnPhotoUri(Uri uri) {
        if (handled) {
            return;
        }

        // Set before the null check, so a null pick also blocks any later pick.
        handled = true;

        if (uri == null) {
            return;
        }

        if (function == FUNCTION_SINGLE) {
            Intent intent = new Intent(this, SingleActivity.class);
            intent.putExtra("uri", uri);
            intent.putExtra("effect_home_select", getIntent().getSerializableExtra("effect_home_select"));
            intent.putExtra("sticker_home", getIntent().getSerializableExtra("sticker_home"));
            // Both flags are read in SingleActivity.onInitComplete to open the filter or slim-body
            // bar; each defaults to false.
            intent.putExtra("EXTRA_FILTER", getIntent().getBooleanExtra("EXTRA_FILTER", false));
            intent.putExtra("EXTRA_BODYSHAP", getIntent().getBooleanExtra("EXTRA_BODYSHAP", false));
            startActivity(intent);
            finish();
        } else if (function == FUNCTION_RESULT) {
            Intent intent = new Intent();
            intent.putExtra("uri", uri);
            setResult(FUNCTION_RESULT, intent);
            finish();
        }else if (function == 5) {
            Intent intent = new Intent(this, PIPMainActivity.class);
            intent.putExtra("uri", uri);
            // The "index" extra defaults to 0 when the caller omitted it.
            intent.putExtra("index",getIntent().getIntExtra(EXTRA_INDEX,0));
            startActivity(intent);
            finish();
        }else if (function == 6) {
            Intent intent = new Intent(this, MakeUpActivity.class);
            intent.putExtra("uri", uri);
            // The same Uri goes out under both "uri" and "uri2".
            intent.putExtra("uri2", uri);
            startActivity(intent);
            finish();
        } else if (function == 7) {
            Bitmap b1= UriBitmapDecoder.decode(this, uri);
            if (b1 != null && !b1.isRecycled()) {
                // The decoded bitmap is passed through the static BitmapHolder field rather than
                // the intent.
                BitmapHolder.secondBitmap = b1;
                Intent intent = new Intent(this, StarLighPicVideoActivity.class);
                // Height over width as a float; 1.0f avoids integer division, e.g. 1200x1600 gives
                // 1.333 instead of 1.
                intent.putExtra("pic_ratio", b1.getHeight() / (1.0f * b1.getWidth()));
                intent.putExtra("isFromAblum", true);
                startActivity(intent);
            }
            // Finishes even when decoding failed, in which case nothing else is started.
            finish();
        } else if (function == 8) {
            Intent intent = new Intent(this, SktActivity.class);
            intent.putExtra("uri", uri);
            // Forwards the sketch type; SktActivity reads it under the same "SKETCHTYPE" key.
            intent.putExtra("SKETCHTYPE",getIntent().getStringExtra("SKETCHTYPE"));
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Reopens the camera for function 7, then lets super handle the key as usual.
            if (function == 7) {
                launchKiraCamera();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private void launchKiraCamera() {
        if (function == 7) {
            startActivity(new Intent(this, KiraCameraActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A returned result from any request closes the picker.
        finish();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared PhotoSelectionManager after the super teardown.
        PhotoSelectionManager.getInstance().release();
    }
}
