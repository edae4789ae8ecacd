/*
 * Photo picker for collage tasks: it caps the selection at 15, adds a control that empties the
 * selection, recolours the tab strip and places the gift and VIP icons. When the base selector
 * reports the picked URIs, it converts them to strings and forwards them in the launching intent.
 * It mirrors the Business pause and resume calls and clears the shared image cache when destroyed.
 */
package com.mirino.collagemaker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.extension.sight.init.Business;
import com.mirino.collagemaker.R;
import com.branefen.core.InterstitialAdManager;
import com.branefen.core.ImageCacheManager;
import com.branefen.core.PhotoSelectionManager;
import com.branefen.core.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.photoart.lib.sysphotoselector.BMCommonPhotoSelectorActivity;
import org.photoart.lib.sysphotoselector.BMPagerSlidingTabStrip;

public class MyPhotoSelectActivity extends BMCommonPhotoSelectorActivity {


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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set right after the base class is created, before any selection can be made.
        setMaxSelectCount(15);
        findViewById(R.id.ly_removeall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar, the shared selection manager and the pager tiles are reset together so
                // none still shows photos the others dropped; the count text is then rebuilt with
                // 0.
                selectedPhotoBar.clearPhotos();
                PhotoSelectionManager.getInstance().clearSelection();
                pagerAdapter.notifyDataSetChanged();
                String strCount = String.format(getResources().getString(R.string.photoselector_common_photo_selected_number), 0);
                selectedNumberText.setText(strCount);
            }
        });

        BMPagerSlidingTabStrip pagerSlidingTabStrip = (BMPagerSlidingTabStrip) findViewById(R.id.tabs);
		pagerSlidingTabStrip.setIndicatorColor(getResources().getColor(R.color.photoselector_common_main_color));
		pagerSlidingTabStrip.setDividerColor(getResources().getColor(R.color.photoselector_common_main_color));
        initGiftEntry();
    }

    private void initGiftEntry() {

        // The gift icon gets an 8 dp right margin and the VIP icon 50 dp, converted to pixels;
        // both casts require FrameLayout parents.
        ImageView giftIcon = (ImageView) findViewById(R.id.iv_tigger_top);
        ((FrameLayout.LayoutParams) giftIcon.getLayoutParams()).rightMargin= ScreenUtils.dip2px(this,8);
        FrameLayout adContainer = (FrameLayout) findViewById(R.id.iv_tigger_match);
        ImageView adImageView = (ImageView) findViewById(R.id.iv_tigger);
        ImageView vipIcon = (ImageView) findViewById(R.id.iv_subs);
        ((FrameLayout.LayoutParams)vipIcon.getLayoutParams()).rightMargin= ScreenUtils.dip2px(this,50);

        InterstitialAdManager.getInstance().setupGiftEntry(this,vipIcon,giftIcon,adContainer,adImageView,"6_235");
    }

    @Override
    public void onPhotoSelectDone(List<Uri> result) {
        // The progress dialog is dismissed first, even when the list turns out empty.
        dismissProgressDialog();
        ArrayList<String> paths = new ArrayList<>();
        // The incoming intent is reused, so all of its extras travel on to the next screen. Only
        // the tasks "collage" and "scrapbook" retarget it to MainActivity.
        Intent intent = getIntent();
        String taskName = intent.getStringExtra("EXTRA_TASK");


        if ("collage".equals(taskName) || "scrapbook".equals(taskName)) {
            intent.setClass(MyPhotoSelectActivity.this, MainActivity.class);
        }
        for (int i = 0; i < result.size(); i++) {
            paths.add(result.get(i).toString());
        }

        // An empty result returns without starting anything or finishing, so the user stays on the
        // picker.
        if (paths.size() == 0) {
            return;
        }
        // Stored under "uris", the key MainActivity reads on creation.
        intent.putStringArrayListExtra("uris", paths);

        startActivity(intent);
        // Finishes after starting the next screen, so back does not return to the picker.
        finish();
    }

    @Override
    public void onBack() {
        dismissProgressDialog();
        super.onBack();
    }

    @Override
    protected void onDestroy() {
        // Drops the shared cached images when the picker goes away, before the base teardown.
        ImageCacheManager.getInstance().clear();
        super.onDestroy();
    }


}
